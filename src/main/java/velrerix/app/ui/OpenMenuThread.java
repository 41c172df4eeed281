package velrerix.app.ui;

/**
 * Shows the dialog saying going online needs Android 4.1+.
 */
final class OpenMenuThread extends Thread
{

    final BaseGameActivity activity;

    OpenMenuThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mAndroidVersionDialog.show());
    }
}
