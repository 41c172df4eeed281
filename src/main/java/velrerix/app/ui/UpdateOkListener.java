package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the new version dialog: closes it; the share screen is already fading out.
 */
final class UpdateOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    UpdateOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
