package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the ban dialog, its only way out: closes it and any progress dialog; the share screen is
 * already fading out.
 */
final class BanOkListener implements DialogInterface.OnClickListener
{

    final BanMessageTask banMessageTask;

    BanOkListener(BanMessageTask banMessageTask)
    {
        this.banMessageTask = banMessageTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        BaseGameActivity activity = banMessageTask.banDialogThread.activity;
        if (activity.isProgressShowing())
        {
            activity.hideProgress();
        }
        dialog.dismiss();
    }
}
