/*
 * Posts the locked dialog's show to the UI thread, where dialogs must be shown, and then ends.
 */
package velrerix.app.ui;

/**
 * Shows the "Locked..." dialog (sharing needs 75% completion).
 */
final class LockedFeatureThread extends Thread
{

    final BaseGameActivity activity;

    LockedFeatureThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mLockedDialog.show());
    }
}
