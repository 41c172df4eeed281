package velrerix.app.ui;

import android.content.DialogInterface;

/**
 * OK on the description prompt: description becomes the typed text, never null, maybe "".
 */
final class DescriptionOkListener implements DialogInterface.OnClickListener
{

    final BaseGameActivity mGameActivity;

    DescriptionOkListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int i)
    {
        mGameActivity.description = mGameActivity.descriptionEditText.getText().toString();
    }
}
