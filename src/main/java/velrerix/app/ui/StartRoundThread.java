package velrerix.app.ui;

/**
 * Shows the "Report this as offensive?" dialog; startRound has already set reportAnswer to 0.
 */
final class StartRoundThread extends Thread
{

    final BaseGameActivity activity;

    StartRoundThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mReportDialog.show());
    }
}
