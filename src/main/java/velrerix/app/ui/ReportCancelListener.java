package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * Back or outside touch on the report dialog: reportAnswer -1, the same cancel as No.
 */
final class ReportCancelListener implements DialogInterface.OnCancelListener
{

    final BaseGameActivity mGameActivity;

    ReportCancelListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialog)
    {
        mGameActivity.reportAnswer = -1;
    }
}
