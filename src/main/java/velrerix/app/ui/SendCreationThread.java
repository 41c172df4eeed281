/*
 * Posts the upload limit dialog's show to the UI thread, so a thread other than the UI thread can
 * raise it.
 */
package velrerix.app.ui;

/**
 * Shows the daily upload limit dialog.
 */
final class SendCreationThread extends Thread
{

    final BaseGameActivity activity;

    SendCreationThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mUploadLimitDialog.show());
    }
}
