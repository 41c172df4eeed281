package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Yes on the delete dialog: deleteAnswer 1, which the game reads through getDeleteIndex as
 * "delete".
 */
final class DeleteYesListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DeleteYesListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.deleteAnswer = 1;
    }
}
