package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Back or outside touch on the delete dialog: deleteAnswer -1, the same cancel as No.
 */
final class DeleteCancelListener implements DialogInterface.OnCancelListener
{

    final BaseGameActivity mGameActivity;

    DeleteCancelListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        mGameActivity.deleteAnswer = -1;
    }
}
