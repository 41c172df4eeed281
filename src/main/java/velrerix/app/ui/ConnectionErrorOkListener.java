package velrerix.app.ui;

import android.content.DialogInterface;

import velrerix.reactionlab2.GameState;

/**
 * OK on the connection error dialog: clears any progress dialog, then tells GameState the dialog
 * closed, so the share screen stops waiting.
 */
final class ConnectionErrorOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    ConnectionErrorOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        if (mGameActivity.isProgressShowing())
        {
            mGameActivity.hideProgress();
        }

        GameState.onDialogClosed();
    }
}
