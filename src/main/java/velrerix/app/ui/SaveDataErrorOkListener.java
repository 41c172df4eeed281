package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the save data error dialog: closes it, after which loadSaveData may try again.
 */
final class SaveDataErrorOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    SaveDataErrorOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
