package velrerix.app.ui;

import android.widget.Toast;

/**
 * Shows a long toast saying the item was already reported.
 */
final class ReportToastTask implements Runnable{
    final RefreshListThread refreshListThread;

	ReportToastTask(RefreshListThread refreshListThread)
    {
        this.refreshListThread = refreshListThread;
    }
    @Override
	public final void run(){
    	Toast.makeText(refreshListThread.activity.getApplicationContext(), "You've already reported this.", Toast.LENGTH_LONG).show();
	}
}
