package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Back or outside touch on the disclaimer: disclaimerAnswer -1, the same as its Cancel button.
 */
final class DisclaimerCancelListener implements DialogInterface.OnCancelListener
{

    final BaseGameActivity mGameActivity;

    DisclaimerCancelListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        mGameActivity.disclaimerAnswer = -1;
    }
}
