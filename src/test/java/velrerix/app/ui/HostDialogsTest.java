/*
 * Drives the host activity's dialogs, toasts, progress box and store link under Robolectric, and
 * checks what each answer leaves behind. A test calls an activity method and waits with idleUntil
 * until the posted UI work shows a dialog. It then checks the title with shows, answers through
 * press, back or answer, and reads the value that answer set. press and back idle the main looper
 * once more after acting, so the answer's handlers have run before state is read. A fresh activity
 * is built before each test and paused after it.
 */
package velrerix.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import java.lang.reflect.Field;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import velrerix.reactionlab2.BoardView;
import velrerix.reactionlab2.R;
import velrerix.reactionlab2.ReactionLabActivity;

@RunWith(RobolectricTestRunner.class)
public class HostDialogsTest {
    /**
     * Kept so that tearDown pauses the same activity that setUp brought up.
     */
    private ActivityController<ReactionLabActivity> controller;
    private BaseGameActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so its views and dialogs
        // exist before a test touches them.
        controller = Robolectric.buildActivity(ReactionLabActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() {
        controller.pause();
    }

    /** The host's threads post to the main looper when they get to it; run posted work until done. */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Allows up to 1000 rounds with a 10 ms sleep in each, so a condition gets about ten
        // seconds plus idling time before the test fails. Each round first runs everything posted
        // so far, so work posted from another thread between rounds is picked up on the next
        // round.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private static void shows(AlertDialog dialog, String title) throws InterruptedException {
        // The wait comes before the title check because a dialog shown through posted work may not
        // be up yet when this is called.
        idleUntil(dialog::isShowing);
        assertEquals(title, shadowOf(dialog).getTitle().toString());
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // The click handler may post further work; one idle runs it before the dialog is checked
        // as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    private static void back(AlertDialog dialog) {
        // Back goes through the dialog's own back handling instead of a button, so the cancel path
        // is tested apart from No.
        dialog.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    /** Answers with Yes (0), No (1) or Back (2). */
    private static void answer(AlertDialog dialog, int how) {
        if (how == 2) {
            back(dialog);
        } else {
            press(dialog, how == 0 ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
        }
    }

    @Test
    public void reportAndDeleteDialogsGiveYesNoAndBack() throws InterruptedException {
        // Yes leaves index 1, while No and Back both leave -1. Both dialogs start each round at 0
        // and must map the three answers the same way.
        int[] expected = {1, -1, -1};
        for (int how = 0; how < 3; how++) {
            // Each of the three rounds reopens both dialogs, because the previous answer closed
            // them.
            activity.startRound();
            assertEquals(0, activity.getIndex());
            shows(activity.mReportDialog, "Report this as offensive?");
            answer(activity.mReportDialog, how);
            assertEquals(expected[how], activity.getIndex());

            activity.confirmDelete();
            assertEquals(0, activity.getDeleteIndex());
            shows(activity.mDeleteDialog, "Delete?");
            answer(activity.mDeleteDialog, how);
            assertEquals(expected[how], activity.getDeleteIndex());
        }
    }

    @Test
    public void descriptionPromptGivesTextOrNull() throws InterruptedException {
        activity.startNewDescription();
        // While the prompt is open the description reads "^". TextValidator rejects that
        // character, so no accepted description can be confused with the pending state.
        assertEquals("^", activity.getDescription());
        shows(activity.mDescriptionDialog, "Enter a short description.");
        activity.descriptionEditText.setText("Volcano");
        press(activity.mDescriptionDialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Volcano", activity.getDescription());

        activity.startNewDescription();
        shows(activity.mDescriptionDialog, "Enter a short description.");
        press(activity.mDescriptionDialog, DialogInterface.BUTTON_NEGATIVE);
        // A declined prompt yields null rather than an empty string, and Back below yields the
        // same.
        assertNull(activity.getDescription());

        activity.startNewDescription();
        shows(activity.mDescriptionDialog, "Enter a short description.");
        back(activity.mDescriptionDialog);
        assertNull(activity.getDescription());
    }

    /** The frame loop ends a share in one of these dialogs; the description prompt makes way for it. */
    @Test
    public void descriptionPromptHidesForTheDialogThatEndsTheShare() throws Exception {
        // Each row pairs an action with the dialog it must raise while the description prompt is
        // still up.
        Object[][] cases = {
            {(Runnable) activity::submitDescription, activity.mInvalidDescriptionErrorDialog},
            {(Runnable) activity::uploadCreation, activity.mRecentlySharedDialog},
            {(Runnable) activity::tryUnlockFeature, activity.mLockedDialog},
        };
        for (Object[] c : cases) {
            activity.startNewDescription();
            shows(activity.mDescriptionDialog, "Enter a short description.");
            // The action runs on its own thread, as the frame loop would run it. FutureTask.get
            // waits for the thread to finish and rethrows anything the action threw, so a failure
            // surfaces in the test.
            FutureTask<Void> call = new FutureTask<>((Runnable) c[0], null);
            new Thread(call, "frame loop").start();
            call.get();
            // Both conditions must hold in the same round: the prompt hidden and the ending dialog
            // showing.
            idleUntil(() -> !activity.mDescriptionDialog.isShowing() && ((AlertDialog) c[1]).isShowing());
            // Closing the ending dialog means the next case starts with no dialog up.
            press((AlertDialog) c[1], DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void disclaimerGatesTheShareList() throws InterruptedException {
        activity.checkConnection();
        shows(activity.mDisclaimerDialog, "Disclaimer:");
        press(activity.mDisclaimerDialog, DialogInterface.BUTTON_POSITIVE);
        // The first accept, with the box untouched, leaves the counter at 2; Back below leaves -1.
        assertEquals(2, activity.getCounter());

        // resetCount runs between tries, so each reading comes from a single answer.
        activity.resetCount();
        activity.checkConnection();
        shows(activity.mDisclaimerDialog, "Disclaimer:");
        back(activity.mDisclaimerDialog);
        assertEquals(-1, activity.getCounter());

        // A tick only counts with an accept: after a declined one the disclaimer asks again.
        activity.resetCount();
        activity.checkConnection();
        shows(activity.mDisclaimerDialog, "Disclaimer:");
        CheckBox box = activity.mDisclaimerDialog.findViewById(R.id.checkbox);
        box.setChecked(true);
        press(activity.mDisclaimerDialog, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(-1, activity.getCounter());
        activity.resetCount();
        activity.checkConnection();
        shows(activity.mDisclaimerDialog, "Disclaimer:");
        press(activity.mDisclaimerDialog, DialogInterface.BUTTON_POSITIVE);
        // This accept reads 1, not the 2 of the first accept. The only step that differs is the
        // ticked decline before it.
        assertEquals(1, activity.getCounter());
    }

    @Test
    public void banDialogShowsTheIdWithoutMarkers() throws InterruptedException {
        // The id arrives wrapped in "~/" and "/~"; the message must end with the bare id after a
        // blank line.
        activity.showBanDialog("~/id=abc-42/~");
        // No field holds the ban dialog, so the test finds it as the latest dialog Robolectric has
        // seen.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        AlertDialog ban = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You've been banned.", shadowOf(ban).getTitle().toString());
        String message = shadowOf(ban).getMessage().toString();
        assertTrue(message.endsWith("\n\nid=abc-42"));
        press(ban, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void okDialogsShowAndClose() throws InterruptedException {
        // Each row holds the action, the dialog it must show and that dialog's expected title.
        Object[][] cases = {
            {(Runnable) activity::loadSaveData, activity.mSaveDataErrorDialog,
                "There was an error loading the save data."},
            {(Runnable) activity::tryUnlockFeature, activity.mLockedDialog, "Locked..."},
            {(Runnable) activity::sendCreation, activity.mUploadLimitDialog, "Woah there!"},
            {(Runnable) activity::submitDescription, activity.mInvalidDescriptionErrorDialog, "Woah there!"},
            {(Runnable) activity::uploadCreation, activity.mRecentlySharedDialog, "Woah there!"},
            {(Runnable) activity::openMenu, activity.mAndroidVersionDialog,
                "Android 4.1+ is needed for this feature."},
            {(Runnable) activity::resetGame, activity.mUpdateDialog,
                "Looks like a new version of ReactionLab 2 is available."},
        };
        for (Object[] c : cases) {
            ((Runnable) c[0]).run();
            shows((AlertDialog) c[1], (String) c[2]);
            press((AlertDialog) c[1], DialogInterface.BUTTON_POSITIVE);
        }
    }

    @Test
    public void connectionErrorOkEndsTheShareWait() throws Exception {
        // shareStep is a private static field of BoardView, so it is set and read by reflection
        // with a null target.
        Field step = BoardView.class.getDeclaredField("shareStep");
        step.setAccessible(true);
        // Puts the share panel at step 1, waiting on a share, before the connection error is
        // raised.
        step.setInt(null, 1);
        activity.checkCooldown();
        shows(activity.mConnectionErrorDialog, "There was a problem connecting.");
        press(activity.mConnectionErrorDialog, DialogInterface.BUTTON_POSITIVE);
        // GameState.onDialogClosed turned the share panel's fade around.
        assertEquals(-1, step.getInt(null));
    }

    @Test
    public void progressShowsTheStatusUntilHidden() throws InterruptedException {
        // The status string passed in becomes the progress dialog's message.
        activity.submitReport("Connecting...");
        idleUntil(activity::isProgressShowing);
        assertEquals("Connecting...", shadowOf(activity.mProgressDialog).getMessage().toString());
        activity.hideProgress();
        // The test waits for the box to go instead of checking at once, because hiding may happen
        // through posted work.
        idleUntil(() -> !activity.isProgressShowing());
    }

    @Test
    public void reportToastsConfirmOrRefuse() throws InterruptedException {
        activity.reportCreation();
        // reportCreation must produce the thanks toast, and refreshList the refusal; each is
        // polled as the latest toast text.
        idleUntil(() -> "Thanks, this has been reported.".equals(ShadowToast.getTextOfLatestToast()));
        activity.refreshList();
        idleUntil(() -> "You've already reported this.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rateAcceptOpensTheStorePage() throws InterruptedException {
        activity.saveCreation();
        shows(activity.mRateDialog, "Like ReactionLab 2?");
        press(activity.mRateDialog, DialogInterface.BUTTON_POSITIVE);
        // Robolectric records the intent the activity tried to start instead of launching it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=velrerix.reactionlab2",
                intent.getDataString());
    }
}
