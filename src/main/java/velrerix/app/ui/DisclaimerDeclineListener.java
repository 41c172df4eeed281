package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Cancel on the disclaimer: disclaimerAnswer -1, which closes the share screen.
 */
final class DisclaimerDeclineListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DisclaimerDeclineListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.disclaimerAnswer = -1;
    }
}
