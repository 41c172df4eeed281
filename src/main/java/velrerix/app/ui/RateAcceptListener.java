package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * "Sure!" on the rate prompt: opens the game's store page.
 */
final class RateAcceptListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    RateAcceptListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.openPlayStore();
    }
}
