package velrerix.app.ui;

/**
 * Shows the "Delete?" dialog; confirmDelete has already set deleteAnswer to 0.
 */
final class ConfirmDeleteThread extends Thread
{

    final BaseGameActivity activity;

    ConfirmDeleteThread(BaseGameActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        activity.runOnUiThread(() -> activity.mDeleteDialog.show());
    }
}
