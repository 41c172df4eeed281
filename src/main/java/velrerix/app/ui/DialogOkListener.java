package velrerix.app.ui;

import android.content.DialogInterface;

import velrerix.reactionlab2.GameState;

/**
 * OK handler for the locked and connection error dialogs: clears any progress dialog, then tells
 * GameState the dialog closed.
 */
final class DialogOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DialogOkListener(BaseGameActivity gameActivity)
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
