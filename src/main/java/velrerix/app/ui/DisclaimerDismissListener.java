package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Runs on every close of the disclaimer, after the button, back or onPause has set
 * disclaimerAnswer, so it leaves disclaimerAnswer alone and only clears any progress dialog.
 */
final class DisclaimerDismissListener implements DialogInterface.OnDismissListener
{

    final BaseGameActivity mGameActivity;

    DisclaimerDismissListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        if (mGameActivity.isProgressShowing())
        {
            mGameActivity.hideProgress();
        }
    }
}
