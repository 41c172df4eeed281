package velrerix.app.ui;

/**
 * Shows the dialog saying the description has characters or phrases that are not allowed.
 */
final class SubmitDescriptionThread extends Thread
{

    final BaseGameActivity activity;

    SubmitDescriptionThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mInvalidDescriptionErrorDialog.show());
    }
}
