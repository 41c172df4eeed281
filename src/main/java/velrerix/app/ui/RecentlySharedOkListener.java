package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the recently shared dialog: closes it; the game already stopped waiting for the upload.
 */
final class RecentlySharedOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    RecentlySharedOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
