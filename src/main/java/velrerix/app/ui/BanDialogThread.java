package velrerix.app.ui;

import android.app.AlertDialog;

/**
 * Hands the ban dialog to BanMessageTask on the UI thread, which builds it from the given builder.
 */
final class BanDialogThread extends Thread
{

    final BaseGameActivity activity;
    final AlertDialog.Builder builder;
    final String id;

    BanDialogThread(BaseGameActivity activity, AlertDialog.Builder builder, String id)
    {
        this.activity = activity;
        this.builder = builder;
        this.id = id;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(new BanMessageTask(this, builder, id));
    }
}
