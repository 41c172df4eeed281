package velrerix.app.ui;

/**
 * Shows the dialog saying the save data could not be loaded.
 */
final class LoadSaveDataThread extends Thread
{

    final BaseGameActivity activity;

    LoadSaveDataThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mSaveDataErrorDialog.show());
    }
}
