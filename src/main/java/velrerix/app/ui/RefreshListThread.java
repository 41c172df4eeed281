package velrerix.app.ui;

/**
 * Shows ReportToastTask's "You've already reported this." toast on the UI thread.
 */
final class RefreshListThread extends Thread
{

    final BaseGameActivity activity;

    RefreshListThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new ReportToastTask(this));
    }
}
