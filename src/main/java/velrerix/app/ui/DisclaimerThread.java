package velrerix.app.ui;

/**
 * Shows the disclaimer; its listeners set disclaimerAnswer to 1 or 2 (accept) or -1 (cancel).
 */
final class DisclaimerThread extends Thread
{

    final BaseGameActivity activity;

    DisclaimerThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mDisclaimerDialog.show());
    }
}
