package velrerix.app.ui;

import android.widget.CompoundButton;

/**
 * Records the disclaimer's "Don't show again." box as soon as it is toggled, for
 * DisclaimerAcceptListener.
 */
final class DisclaimerCheckListener implements CompoundButton.OnCheckedChangeListener
{

    final BaseGameActivity mGameActivity;

    DisclaimerCheckListener(BaseGameActivity gameActivity)
    {
        mGameActivity = gameActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked)
    {
        mGameActivity.dontShowAgain = isChecked;
    }
}
