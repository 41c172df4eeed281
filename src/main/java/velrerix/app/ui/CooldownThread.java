package velrerix.app.ui;

/**
 * Shows the connection error dialog, whose OK ends the share screen's wait.
 */
final class CooldownThread extends Thread
{

    final BaseGameActivity activity;

    CooldownThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mConnectionErrorDialog.show());
    }
}
