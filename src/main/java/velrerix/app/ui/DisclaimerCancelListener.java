package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Back or outside touch on the disclaimer: counter -1, the same as its Cancel button.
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
        mGameActivity.counter = -1;
    }
}
