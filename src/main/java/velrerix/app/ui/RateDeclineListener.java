/*
 * Closes the rate prompt on decline without recording any answer in the activity, unlike the
 * accept button, which opens the store page.
 */
package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * "No Thanks." on the rate prompt: closes it.
 */
final class RateDeclineListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    RateDeclineListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        dialog.dismiss();
    }
}
