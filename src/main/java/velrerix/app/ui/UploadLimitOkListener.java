package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the upload limit dialog: closes it; the game already gave up the upload.
 */
final class UploadLimitOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    UploadLimitOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
