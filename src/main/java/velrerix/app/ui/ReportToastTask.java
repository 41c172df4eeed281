package velrerix.app.ui;

import android.widget.Toast;

/**
 * Shows a long toast saying the item was already reported; duration 1 is Toast.LENGTH_LONG.
 */
final class ReportToastTask implements Runnable{
    final RefreshListThread refreshListThread;

	ReportToastTask(RefreshListThread refreshListThread)
    {
        this.refreshListThread = refreshListThread;
    }
    @Override
	public final void run(){
    	Toast.makeText(refreshListThread.activity.getApplicationContext(), "You've already reported this.", 1).show();
	}
}
