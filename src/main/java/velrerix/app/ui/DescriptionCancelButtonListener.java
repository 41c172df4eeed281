package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Cancel on the description prompt: description null, which the game reads as cancel.
 */
final class DescriptionCancelButtonListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DescriptionCancelButtonListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.description = null;
    }
}
