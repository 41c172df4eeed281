package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the invalid description dialog: closes it; the game already stopped waiting for the upload.
 */
final class InvalidDescriptionOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    InvalidDescriptionOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
