package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Accept on the disclaimer: disclaimerAnswer 1 with "Don't show again." ticked (the game keeps it,
 * so no more disclaimer), else 2 (the game clears it, so the next open asks again).
 */
final class DisclaimerAcceptListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DisclaimerAcceptListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.disclaimerAnswer = mGameActivity.dontShowAgain ? 1 : 2;
    }
}
