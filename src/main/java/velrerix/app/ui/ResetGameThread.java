package velrerix.app.ui;

/**
 * Shows the dialog saying a new version must be installed before going online; resetGame has
 * already cleared disclaimerAnswer and resetPending.
 */
final class ResetGameThread extends Thread
{

    final BaseGameActivity activity;

    ResetGameThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mUpdateDialog.show());
    }
}
