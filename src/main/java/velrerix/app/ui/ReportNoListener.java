package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * No on the report dialog: reportAnswer -1, which the game reads through getIndex as cancel.
 */
final class ReportNoListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    ReportNoListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.reportAnswer = -1;
    }
}
