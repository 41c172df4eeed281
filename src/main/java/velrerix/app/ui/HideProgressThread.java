package velrerix.app.ui;

/**
 * Closes the progress dialog, if it is showing, on the UI thread.
 */
final class HideProgressThread extends Thread
{

    final BaseGameActivity activity;

    HideProgressThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> {
            if (activity.mProgressDialog.isShowing())
            {
                activity.mProgressDialog.dismiss();
            }
        });
    }
}
