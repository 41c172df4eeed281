package velrerix.app.ui;

/**
 * The gate before the share list: the disclaimer, unless it was accepted earlier with "Don't show
 * again." ticked.
 */
final class ConnectionCheckThread extends Thread
{

    final BaseGameActivity activity;

    ConnectionCheckThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        // Only an accept with the box ticked gives 1, and the game keeps 1 (it calls resetCount
        // after 2 and -1 only), so 1 here means that accept; otherwise the disclaimer asks again,
        // even with the box still ticked from a declined one.
        if (activity.disclaimerAnswer != 1)
        {
            activity.showDisclaimer();
        }
    }
}
