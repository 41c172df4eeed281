package velrerix.app.ui;

/**
 * Shows the description prompt; startNewDescription has already set description to "^" and
 * emptied the field.
 */
final class DescriptionPromptThread extends Thread
{

    final BaseGameActivity activity;

    DescriptionPromptThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mDescriptionDialog.show());
    }
}
