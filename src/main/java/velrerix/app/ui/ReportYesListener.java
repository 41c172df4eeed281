package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Yes on the report dialog: reportAnswer 1, which the game reads through getIndex as "report it".
 */
final class ReportYesListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    ReportYesListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.reportAnswer = 1;
    }
}
