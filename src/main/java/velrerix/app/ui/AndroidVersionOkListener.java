package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the Android 4.1+ dialog: closes it; the share screen is already fading out.
 */
final class AndroidVersionOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    AndroidVersionOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
