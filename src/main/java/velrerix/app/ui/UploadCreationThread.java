package velrerix.app.ui;

/**
 * Shows the dialog saying this creation was shared recently.
 */
final class UploadCreationThread extends Thread
{

    final BaseGameActivity activity;

    UploadCreationThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mRecentlySharedDialog.show());
    }
}
