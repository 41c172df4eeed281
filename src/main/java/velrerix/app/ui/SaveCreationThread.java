/*
 * Posts the rate prompt's show to the UI thread; the thread ends as soon as the task is queued.
 */
package velrerix.app.ui;

/**
 * Shows the rate prompt.
 */
final class SaveCreationThread extends Thread
{

    final BaseGameActivity activity;

    SaveCreationThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mRateDialog.show());
    }
}
