/*
 * Cancel handler for the locked dialog: when it is cancelled, e.g. by Back, it hides any progress
 * dialog and tells GameState the dialog closed, matching DialogOkListener's OK path.
 */
package velrerix.app.ui;

import android.content.DialogInterface;

import velrerix.reactionlab2.GameState;

final class DialogCancelListener implements DialogInterface.OnCancelListener
{

    final BaseGameActivity mGameActivity;

    DialogCancelListener(BaseGameActivity gameActivity)
    {
    	mGameActivity = gameActivity;
    }

    @Override
	public final void onCancel(DialogInterface dialog)
    {
    	if (mGameActivity.isProgressShowing())
    	{
    		mGameActivity.hideProgress();
    	}
    	
    	GameState.onDialogClosed();
    }
}
