package velrerix.app.ui;

import android.widget.Toast;

/**
 * Confirms with a short toast that a report was sent; the game has already sent it.
 */
final class ReportCreationThread extends Thread
{

    final BaseGameActivity activity;

    ReportCreationThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> Toast.makeText(activity.getApplicationContext(),
                "Thanks, this has been reported.", Toast.LENGTH_SHORT).show());
    }
}
