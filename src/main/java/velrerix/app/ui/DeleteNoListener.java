package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * No on the delete dialog: deleteAnswer -1, which the game reads as cancel.
 */
final class DeleteNoListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DeleteNoListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.deleteAnswer = -1;
    }
}
