package velrerix.app.ui;

/**
 * Puts a status text in the progress dialog and shows the dialog if it is hidden; the title stays
 * "Loading...".
 */
final class SubmitReportThread extends Thread
{

    final BaseGameActivity activity;
    final String message;

    SubmitReportThread(BaseGameActivity activity, String message)
    {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> {
            activity.mProgressDialog.setMessage(message);
            if (!activity.mProgressDialog.isShowing())
            {
                activity.mProgressDialog.show();
            }
        });
    }
}
