package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Back or outside touch on the description prompt: description null, the same cancel as the button.
 */
final class DescriptionCancelListener implements DialogInterface.OnCancelListener
{

    final BaseGameActivity mGameActivity;

    DescriptionCancelListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        mGameActivity.description = null;
    }
}
