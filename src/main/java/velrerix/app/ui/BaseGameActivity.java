/*
 * Runs the game as a full-screen Activity and carries out the GameActivityHost calls. onCreate
 * builds the render view, the bitmap it shares with the texture loader, the renderer, the
 * subclass's state manager and every dialog once for reuse; most other methods dereference those
 * dialogs, so none may run before onCreate. Prompt and network calls mostly hide the progress
 * dialog, check isShowing to avoid a second copy, and start a helper thread. Answers land in
 * fields that each prompt method resets first and that game code polls through getters. onPause
 * closes all dialogs before pausing the view and state manager; onResume resumes them in reverse.
 */
package velrerix.app.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;

import velrerix.app.GameActivityHost;
import velrerix.app.Renderer;
import velrerix.app.StateManager;
import velrerix.app.TextureLoader;
import velrerix.reactionlab2.GameSession;
import velrerix.reactionlab2.R;

import java.util.Locale;

@SuppressLint("InlinedApi")
public abstract class BaseGameActivity extends Activity implements GameActivityHost {
	/**
	 * Text of the description prompt; startNewDescription sets it to "^" before each prompt, and
	 * getDescription hands it out unless paused.
	 */
	String description = "";
	/**
	 * Answer to the report prompt, set to 0 by startRound before its thread starts and read back
	 * through getIndex.
	 */
	int reportAnswer;
	/**
	 * Answer to the delete prompt, set to 0 by confirmDelete and read through getDeleteIndex.
	 */
	int deleteAnswer;
	EditText descriptionEditText;

	/**
	 * Static, so it holds whichever instance ran onCreate last and keeps that activity referenced
	 * for as long as the class is loaded.
	 */
	public static Context activityContext;
	
    ProgressDialog mProgressDialog;
	AlertDialog mRateDialog;
	AlertDialog mUpdateDialog;
	AlertDialog mAndroidVersionDialog;
	AlertDialog mLockedDialog;
	AlertDialog mUploadLimitDialog;
	AlertDialog mInvalidDescriptionErrorDialog;
	AlertDialog mRecentlySharedDialog;
	AlertDialog mDisclaimerDialog;
	AlertDialog mDeleteDialog;
	AlertDialog mDescriptionDialog;

	AlertDialog mReportDialog;
	AlertDialog mConnectionErrorDialog;
	AlertDialog mSaveDataErrorDialog;
	
	/**
	 * True from the start of onPause until resumeFromPause clears it; onResume does not clear it,
	 * so it stays true after the activity resumes until game code calls resumeFromPause.
	 */
	boolean paused = false;
	GameSession gameSession;
	TextureLoader textureLoader;
	Renderer renderer;
	GameView renderView;
	StateManager stateManager;
	/**
	 * Last key read in capture mode, already lowercased or mapped to KEYCODE_ENTER or KEYCODE_DEL;
	 * 0 after resetLastKey.
	 */
	int lastKey = 0;
	boolean isLoaded = false;
	/**
	 * While true, onKeyDown stores every key into lastKey and consumes it, Back included.
	 */
	boolean keyCaptureMode = false;
	boolean resetPending = false;
	/**
	 * Time of the previous checkCooldown call in epoch milliseconds; the initial 0 lets the first
	 * call through.
	 */
	long lastTime = 0;
	/**
	 * Returned by getCounter; reset to 0 by resetCount and resetGame.
	 */
	int disclaimerAnswer = 0;
	/** Disclaimer's "Don't show again." box, kept by DisclaimerCheckListener for the accept. */
	boolean dontShowAgain;
	AlertDialog.Builder connectionErrorBuilder;
	
	    @Override
	    public final void resetCount() {
	    	disclaimerAnswer = 0;
	    }
	    
    @Override
    public final String getDeviceIdString() {
    	// Builds "~/id=" + the ANDROID_ID + "-" + a random whole number from 0 to 999999 + "/~",
    	// for example ~/id=<android id>-48213/~; the suffix is drawn from Math.random on each
    	// call, so repeated calls almost never return the same string.
    	return "~/" + "id=" + Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID) + "-" + Integer.toString((int)(Math.random()*1000000)) + "/~";
    }
    
    @Override
	    public final void sendCreation(){
	    	// Any progress dialog is hidden before the thread starts; most prompt and network
	    	// methods below open with the same step.
	    	if(isProgressShowing())
	    	{
	    		hideProgress();
	    	}
	    	new SendCreationThread(this).start();
	    }
    
    @Override
	    public final void loadSaveData(){
	    	if(isProgressShowing())
	    	{
	    		hideProgress();
	    	}
	    	// Skipped while the save-data error dialog is up, so a repeat call cannot start a
	    	// second load behind the error.
	    	if(!mSaveDataErrorDialog.isShowing())
	    	{
	    		new LoadSaveDataThread(this).start();
	    	}
	    	
	    }
    
    @Override
	    public final void startNewDescription(){
	    	// The "^" replaces the last round's text before the prompt opens, so a caller polling
	    	// getDescription meanwhile reads "^" rather than stale input; the text box is cleared
	    	// to match.
	    	description = "^";
	    	descriptionEditText.setText("");
	    	
	    	if(isProgressShowing())
	    	{
	    		hideProgress();
	    	}
	    	// At most one prompt thread is started while the description dialog is showing.
	    	if(!mDescriptionDialog.isShowing())
	    	{
	    		new DescriptionPromptThread(this).start();
	    	}
	    }
    
    @Override
    public final String getDescription() {
    	// Returns null while paused, so a caller polling for the description must handle null
    	// until resumeFromPause runs.
    	if (paused)
    	{
    		return null;
    	}
    	return this.description;
    }
    
    @Override
    public final void submitDescription() {
    	if (mDescriptionDialog.isShowing())
    	{
    		// hide goes through runOnUiThread so it runs on the UI thread whichever thread calls
    		// this; it may be posted rather than run at once, so the dialog can still be showing
    		// when the thread below starts.
    		runOnUiThread(() -> mDescriptionDialog.hide());
    	}
    	if(isProgressShowing())
    	{
    		hideProgress();
    	}
    	new SubmitDescriptionThread(this).start();
    }
    
    @Override
    public final void resumeFromPause() {
    	paused = false;
    }
    
    @Override
    public final boolean isPaused() {
    	return this.paused;
    }
    
    
    @Override
    public final int getMemoryClass() {
    	ActivityManager am = (ActivityManager) getSystemService( ACTIVITY_SERVICE );
    	// Per-application heap limit in megabytes as reported by ActivityManager.
    	return am.getMemoryClass();
    }
    
    
    @Override
    public final void uploadCreation() {
    	
    	if (mDescriptionDialog.isShowing())
    	{
    		runOnUiThread(() -> mDescriptionDialog.hide());
    	}
    	
    	if(isProgressShowing())
    	{
    		hideProgress();
    	}
    	new UploadCreationThread(this).start();
    	
    	
    }
    
    @Override
    public final void tryUnlockFeature() {
    	
    	if (mDescriptionDialog.isShowing())
    	{
    		runOnUiThread(() -> mDescriptionDialog.hide());
    	}
    	if(isProgressShowing())
    	{
    		hideProgress();
    	}
    	// This guard keeps a second thread from starting while the locked dialog shows; that
    	// dialog closes by OK or, being cancelable, by Back through DialogCancelListener.
    	if(!mLockedDialog.isShowing())
    	{
    		new LockedFeatureThread(this).start();
    	}
    }
    	
    
    
    @Override
	    public final void dismissLockedDialog(){
	    	// Does nothing when the dialog is not showing.
	    	if (mLockedDialog.isShowing())
	    	{
	    		mLockedDialog.dismiss();
	    	}
	    }
    public final void openPlayStore()
    {
    	// Opens this app's store page through any activity that handles ACTION_VIEW; startActivity
    	// throws ActivityNotFoundException if none can.
    	Intent i = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=velrerix.reactionlab2"));    
		this.startActivity(i);
    }
    
    public final StateManager getStateManager() {
        return stateManager;
    }
    
    @Override
    public final Renderer getRenderer() {
    	return renderer;
    }
 
    @Override
    public final void setStateManager(final StateManager stateManager) {
        // A null argument is rejected before anything changes, leaving the current manager
        // running.
        if (stateManager == null) {
            throw new IllegalArgumentException("");
        }
       
        // The old manager is paused, then the new one is resumed and initialised, and only then
        // becomes current; if resume or init throws, the old one stays current but paused.
        // this.stateManager is dereferenced here, so createStateManager must not have returned
        // null.
        this.stateManager.pause();
        stateManager.resume();
        stateManager.init();
        this.stateManager = stateManager;
    }
    
    
    @Override
    public final void showBanDialog(final String id){
    	if (isProgressShowing())
    	{
    		hideProgress();
    	}
    	// The builder is made here with the activity as context; BanMessageTask fills it with the
    	// message and the id and shows it.
    	AlertDialog.Builder builder = new AlertDialog.Builder(BaseGameActivity.this);
    	new BanDialogThread(this, builder, id).start();
    }
    
    @Override
    public final void setKeyCapture(boolean capture) {
    	keyCaptureMode = capture;
    }
    
    @Override
    public final TextureLoader getTextureLoader() {
    	return textureLoader;
    }
    
    @Override
    public final void submitReport(String description) {
    	new SubmitReportThread(this, description).start();
    }
    
    @Override
    public final void minimizeApp() {
    	// true lets the task move back even when this activity is not its root; the activity
    	// itself is not finished.
    	this.moveTaskToBack(true);
    }
    
    @Override
    public final void openWebsite() {
    	this.startActivity(new Intent(Intent.ACTION_VIEW,
    			Uri.parse("http://game.example")));
    	
    }
    
    @Override
    public final void toggleKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(
    		      INPUT_METHOD_SERVICE);
    		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, as hideKeyboard
    		// does.
    		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }
    
    @Override
    public final int getLastKey() {
    	return lastKey;
    }
    
    @Override
    public final void resetLastKey() {
    	lastKey = 0;
    }
    
    @Override
    public final void hideKeyboard() {
    	InputMethodManager imm = (InputMethodManager) getSystemService(
    		      INPUT_METHOD_SERVICE);
    		// Uses the render view's window token, so it has effect only while that view is
    		// attached to a window.
    		imm.hideSoftInputFromWindow(renderView.getWindowToken(), 0);
    }
    
    @Override
    public final void saveCreation() {
    		// Unlike most host calls, the progress dialog is left as it is here.
    		new SaveCreationThread(this).start();
    		
    }
    
    @Override
	    public final void checkCooldown(){
	    	
	    	if (isProgressShowing())
	    	{
	    		hideProgress();
	    	}
	    	
	    	long time = System.currentTimeMillis();
	    	// lastTime moves on every call, even a skipped one, so the thread starts only when at
	    	// least 300 ms passed since the previous call. Calls at 0, 200 and 400 ms: the first
	    	// runs, the second comes 200 ms after it and is skipped, the third comes 200 ms after
	    	// the second and is skipped too, so steady calls under 300 ms apart never start
	    	// another thread.
	    	if (lastTime + 300 <= time)
	    	{
	    	// A visible connection error dialog also blocks the thread, while lastTime still moves
	    	// below.
	    	if (!mConnectionErrorDialog.isShowing())
	    	{
	    		new CooldownThread(this).start();
	    		
	    	}
	    	}
	    	lastTime = time;
	    }
    
    
    @Override
    public final int getCounter() {
    	return this.disclaimerAnswer;
    }
    
    @Override
    public final void resetGame() {
    	if (isProgressShowing())
    	{
    		hideProgress();
    	}
    	// Both are cleared before the thread starts, so getCounter reads 0 from the start of the
    	// reset.
    	disclaimerAnswer = 0;
    	resetPending = false;
    	new ResetGameThread(this).start();
    	
    	}
    
    @Override
    public final void showDisclaimer() {
    	new DisclaimerThread(this).start();
    	
    }
    
    @Override
    public final void checkConnection() {
    	// The thread starts only when no connection error is on screen, GameSession.isBusy() is
    	// false and the disclaimer is not showing, so a check never lands over those dialogs.
    	if (!mConnectionErrorDialog.isShowing() && !GameSession.isBusy() && !mDisclaimerDialog.isShowing())
    	{
    		if (!mConnectionErrorDialog.isShowing())
    		{
    			new ConnectionCheckThread(this).start();
    		}
    	}
    }
    
    @Override
    public void onCreate(final Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        activityContext = this;
        // requestWindowFeature must run before setContentView, which comes later in this method;
        // calling it afterwards throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        
  // One RGB_565 bitmap the size of the default display is shared by the view and the texture
  // loader, so both work on the same pixels; at 2 bytes per pixel, a 1080x1920 display takes about
  // 4.1 million bytes.
  final Bitmap bitmap = Bitmap.createBitmap(getWindowManager().getDefaultDisplay().
                getWidth(), getWindowManager().getDefaultDisplay().getHeight(),
                Bitmap.Config.RGB_565);
 
  this.renderView = new GameView(this, bitmap);
        
  this.textureLoader = new AssetTextureLoader(this.getAssets(), bitmap);
 
        
        this.renderer = new ViewRenderer(this.renderView);
  // createStateManager is not defined in this abstract class, so the concrete subclass supplies
  // it; it runs after renderer and textureLoader are set, so it can already read them.
  this.stateManager = createStateManager();
  this.setContentView(renderView);
      
      //
      // Dialogs
      //
        mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setTitle("Loading...");
		mProgressDialog.setMessage("One moment...");
		// Not cancelable, so Back cannot close it; it stays until code dismisses it.
		mProgressDialog.setCancelable(false);
    
    
    	// Connection issues
	
	connectionErrorBuilder = new AlertDialog.Builder(BaseGameActivity.this);
	
			
				// Built once and reused; not cancelable, so every close by the user goes through
				// DialogOkListener, as the locked dialog does.
				connectionErrorBuilder
						.setMessage(
								"Sorry about that, this may be an issue with your network or with the server.")
						.setTitle(
								"There was a problem connecting.")
						.setCancelable(
								false)
						.setPositiveButton(
								"OK",
								new DialogOkListener(this));
				mConnectionErrorDialog = connectionErrorBuilder
						.create();
    	
    	
		// Recently shared
	
		AlertDialog.Builder recentlySharedBuilder = new AlertDialog.Builder(BaseGameActivity.this);
	
			
				recentlySharedBuilder
						.setMessage(
								"Looks like this creation has recently been shared. Try sharing something new.")
						.setTitle(
								"Woah there!")
						.setCancelable(
								false)
						.setPositiveButton(
								"OK",
								new RecentlySharedOkListener(this));
				// Not cancelable, so OK, handled by RecentlySharedOkListener, is the user's only
				// way to close it; the invalid description, version, update, upload-limit and
				// save-data dialogs below follow the same pattern with their own listeners.
				mRecentlySharedDialog = recentlySharedBuilder
						.create();
				
				
				
				
				// Locked
			    	
	    		AlertDialog.Builder lockedBuilder = new AlertDialog.Builder(BaseGameActivity.this);
	    	
	    			// Unlike the notice dialogs this one is cancelable, so it carries a cancel
	    			// listener as well as the OK one; both paths end in GameState.onDialogClosed.
	    			lockedBuilder
	    					.setMessage(
	    							"Reach 75% completion to unlock this feature.")
	    					.setTitle(
	    							"Locked...")
	    							.setIcon(R.drawable.lock)
	    					.setCancelable(
	    							true)

	    					.setPositiveButton(
	    							"OK",
	    							new DialogOkListener(
	    									this));
	    			mLockedDialog = lockedBuilder
	    					.create();
	    			mLockedDialog.setOnCancelListener(new DialogCancelListener(this));
		    	
		    	
		    	
	    			
	    			
	    			// Invalid
    		    	
			    		AlertDialog.Builder invalidDescriptionBuilder = new AlertDialog.Builder(BaseGameActivity.this);
			    	
			    			invalidDescriptionBuilder
			    					.setMessage(
			    							"Looks like your description contains characters or phrases which aren't allowed. Please try again with a new description.")
			    					.setTitle(
			    							"Woah there!")
			    					.setCancelable(
			    							false)
			    					.setPositiveButton(
			    							"OK",
			    							new InvalidDescriptionOkListener(this));
			    	mInvalidDescriptionErrorDialog = invalidDescriptionBuilder.create();
			    	
			    	
			    	// Android 4.1+ needed
   		    	
		    		AlertDialog.Builder androidVersionBuilder = new AlertDialog.Builder(BaseGameActivity.this);
		    	
		    			androidVersionBuilder
		    					.setMessage(
		    							"Sorry about that, you'll need to update before going online.")
		    					.setTitle(
		    							"Android 4.1+ is needed for this feature.")
		    					.setCancelable(
		    							false)
		    					.setPositiveButton(
		    							"OK",
		    							new AndroidVersionOkListener(this));
			    	mAndroidVersionDialog = androidVersionBuilder
		    					.create();
		    	
			    	
			    	// Update required
		   		    	
			    		AlertDialog.Builder updateRequiredBuilder = new AlertDialog.Builder(BaseGameActivity.this);
			    	
			    			updateRequiredBuilder
			    					.setMessage(
			    							"You'll need to update before going online.")
			    					.setTitle(
			    							"Looks like a new version of ReactionLab 2 is available.")
			    					.setCancelable(
			    							false)
			    					.setPositiveButton(
			    							"OK",
			    							new UpdateOkListener(this));
			    	mUpdateDialog = updateRequiredBuilder
			    					.create();
			    	
			
				// Rate prompt
					
					AlertDialog.Builder rateBuilder = new AlertDialog.Builder(BaseGameActivity.this);
					
					// Cancelable with no cancel listener, so Back closes it without running either
					// button listener.
					rateBuilder
							.setMessage(
									"You can help support it by leaving a quick rating or review! " +
											"\n \n(This message won't show again.)")
							.setTitle(
									"Like ReactionLab 2?")
							.setCancelable(
									true)
							.setNegativeButton(
									"No Thanks.",
									new RateDeclineListener(this))
							.setPositiveButton(
									"Sure!",
									new RateAcceptListener(this));
					mRateDialog = rateBuilder.create();
				
					

					
					// Upload limit
			    	
    		    	AlertDialog.Builder uploadLimitBuilder = new AlertDialog.Builder(BaseGameActivity.this);
    		    	
    		    			uploadLimitBuilder
    		    					.setMessage(
    		    							"To help cut down on spam, please wait until tomorrow before uploading anything else. \n\nThank you for your patience!")
    		    					.setTitle(
    		    							"Woah there!")
    		    					.setCancelable(
    		    							false)
    		    					.setPositiveButton(
    		    							"OK",
    		    							new UploadLimitOkListener(this));
    			    	mUploadLimitDialog = uploadLimitBuilder
    		    					.create();
    		    	
					
    			    	
    			// Report
    	    	
	    	    AlertDialog.Builder reportBuilder = new AlertDialog.Builder(BaseGameActivity.this);
		    				// Cancelable; Back reaches ReportCancelListener rather than the No
		    				// listener.
		    				reportBuilder.setMessage("")
    						.setTitle("Report this as offensive?")
    						
    						.setCancelable(true)
    						.setNegativeButton("No", 
    								new ReportNoListener(this))
    						.setPositiveButton("Yes", new ReportYesListener(this));

    				
    				mReportDialog = reportBuilder.create();
    				mReportDialog.setOnCancelListener(new ReportCancelListener(this));
    				
    				
    				
    				// Enter a description
    				
    				
    				 AlertDialog.Builder descriptionBuilder = new AlertDialog.Builder(this);

    				        descriptionBuilder.setTitle("Enter a short description.");
    				        descriptionBuilder.setMessage("Let others know what your creation does:");
    				        descriptionBuilder.setCancelable(true);
    				        

    				        // Set an EditText view to get user input 
    				        descriptionEditText = new EditText(this);
    				        
    				        
    				        descriptionEditText.setSingleLine();
    				        descriptionEditText.setHint("Description");
    				        
    				        // Padding

   				                       
   				            float scale = getResources().getDisplayMetrics().density;

   				            // Density-independent sizes are converted to pixels with rounding: at
   				            // density 2.0, 60 becomes 120 px, 18 becomes 36 px and the left
   				            // padding of 24 becomes 48 px.
   				            int size = (int) (60 * scale + 0.5f);
   				            int padding = (int) (18 * scale + 0.5f);
   				            
   				        	descriptionEditText.setLayoutParams(new ViewGroup.LayoutParams(size, size));
					    	int px = (int) (24 * scale + 0.5f);
					    	descriptionEditText.setPadding(px, padding, padding, padding);
   				        
					    	
					    	
						// Input is capped at 20 characters; the filter cuts off longer typing or
						// pasting.
						descriptionEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });

    				      
    				        descriptionBuilder.setView(descriptionEditText);

    				        descriptionBuilder.setPositiveButton("OK", new DescriptionOkListener(this));

    				        descriptionBuilder.setNegativeButton("Cancel", new DescriptionCancelButtonListener(this));
    				        
    				       mDescriptionDialog = descriptionBuilder.create();
    				       // Back goes to DescriptionCancelListener, while the Cancel button has
    				       // its own DescriptionCancelButtonListener.
    				       mDescriptionDialog.setOnCancelListener(new DescriptionCancelListener(this));
    	
    	
    	
    	// Delete?
	
	AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(BaseGameActivity.this);
		deleteBuilder.setMessage("")
				.setTitle("Delete?")
				.setCancelable(true)
				.setNegativeButton("No", 
						new DeleteNoListener(this))
				.setPositiveButton("Yes", new DeleteYesListener(this));
		
		
		mDeleteDialog = deleteBuilder.create();
		mDeleteDialog.setOnCancelListener(new DeleteCancelListener(this));

	
	// Disclaimer
	
		// Create the checkbox
	  	// Load check box layout
	      View checkboxLayout = View.inflate(this, R.layout.checkbox, null);
	      // The inflated layout must hold a CheckBox with id checkbox; otherwise findViewById
	      // returns null and the next line throws.
	      final CheckBox donotShowAgain = checkboxLayout.findViewById(R.id.checkbox);
	      donotShowAgain.setOnCheckedChangeListener(new DisclaimerCheckListener(this));
	      donotShowAgain.setText("Don't show again.");
	     
	      // Make AlertDialog, add text and checkbox
			AlertDialog.Builder disclaimerBuilder =  new AlertDialog.Builder(this)
											.setMessage("This menu contains user created content from around the world. While it's generally very clean, there is no guarantee that" +
													" it will be completely free of offensive content." +
													" \n\n" +
													"Abusing this feature can lead to a ban from uploading.")
			                                .setTitle("Disclaimer:")
			                                .setCancelable(true)
			                                .setView(checkboxLayout)
			                                .setNegativeButton("Cancel",
			                                        new DisclaimerDeclineListener(this))
			                                .setPositiveButton("Accept and continue",
			                                        new DisclaimerAcceptListener(this));

			mDisclaimerDialog = disclaimerBuilder.create();
			mDisclaimerDialog.setOnCancelListener(new DisclaimerCancelListener(this));
			// A cancel is followed by a dismiss, so on Back both listeners run, cancel first.
			mDisclaimerDialog.setOnDismissListener(new DisclaimerDismissListener(this));

			
	// Save data load error
			
			final AlertDialog.Builder saveDataErrorBuilder = new AlertDialog.Builder(this);
			
			saveDataErrorBuilder
					.setMessage(
							"Please try again later. If the problem persists, send me an email at: developer@mail.example.")
					.setTitle(
							"There was an error loading the save data.")
					.setCancelable(
							false)
					.setPositiveButton(
							"OK",
							new SaveDataErrorOkListener(this));
			// loadSaveData checks this dialog before starting another load.
			mSaveDataErrorDialog = saveDataErrorBuilder
					.create();
	
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean returnValue;
        if (keyCaptureMode) {
            // Return the pressed key character; newline maps to the enter key code, no character to the delete key code
            lastKey = event.getUnicodeChar();
            // Lowercasing keeps uppercase B and C (codes 66 and 67) out of lastKey, so the mapped
            // KEYCODE_ENTER (66) and KEYCODE_DEL (67) cannot be mistaken for typed letters.
            lastKey = Character.toLowerCase((char) lastKey);
            if (lastKey == '\n') {
                lastKey = KeyEvent.KEYCODE_ENTER;
            } else if (lastKey == 0) {
                // 0 comes from any key without a character, not just delete, so arrows or Shift
                // alone are also stored as KEYCODE_DEL.
                lastKey = KeyEvent.KEYCODE_DEL;
            }
            // Every key is consumed in capture mode, so the state manager never sees Back while
            // capturing.
            returnValue = true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Outside capture mode Back goes to the state manager, which closes the open panel or
            // saves and leaves.
            this.stateManager.stop();
            returnValue = true;
        } else {
            returnValue = super.onKeyDown(keyCode, event);
        }
        return returnValue;
    }
 
    @Override
    public void onPause() {
    	// Set first, then every dialog is closed so none stays up across the pause. Closing the
    	// disclaimer sets disclaimerAnswer to -1 and closing the delete dialog sets deleteAnswer to
    	// -1; besides these, only the two dialogs' No/Cancel buttons and Back set either to -1.
    	paused = true;
    	if (mDescriptionDialog.isShowing())
		{
			mDescriptionDialog.dismiss();
		}
    	if (mConnectionErrorDialog.isShowing())
		{
    		mConnectionErrorDialog.dismiss();
		}
    	
    	if (isProgressShowing())
		{
			hideProgress();
		}
    	if (mReportDialog.isShowing())
		{
    		mReportDialog.dismiss();
		}
    	if (mDisclaimerDialog.isShowing())
		{
    		mDisclaimerDialog.dismiss();
    		disclaimerAnswer = -1;
		}
    	if (mDeleteDialog.isShowing())
		{
    		mDeleteDialog.dismiss();
    		deleteAnswer = -1;
    	}
    	if (mSaveDataErrorDialog.isShowing())
		{
    		mSaveDataErrorDialog.dismiss();
		}
    	if (mUploadLimitDialog.isShowing())
		{
    		mUploadLimitDialog.dismiss();
		}
    	if (mRateDialog.isShowing())
		{
    		mRateDialog.dismiss();
		}
    	if (mUpdateDialog.isShowing())
		{
    		mUpdateDialog.dismiss();
		}
    	if (mAndroidVersionDialog.isShowing())
		{
    		mAndroidVersionDialog.dismiss();
		}
		if (mInvalidDescriptionErrorDialog.isShowing())
		{
			mInvalidDescriptionErrorDialog.dismiss();
		}
    	if (mRecentlySharedDialog.isShowing())
		{
			mRecentlySharedDialog.dismiss();
		}
    	if (mLockedDialog.isShowing())
		{
			mLockedDialog.dismiss();
		}
        // Dialogs are closed before super.onPause; the view is paused before the state manager,
        // and onResume resumes them in the reverse order.
        super.onPause();
        renderView.pause();
        this.stateManager.pause();
    }
 
    @Override
    public void onResume() {
        super.onResume();
        this.stateManager.resume();
        renderView.resume();
    }
    
    @Override
    public final void hideProgress() {
    	// Always asynchronous: hiding runs on a new thread, so isProgressShowing can still be true
    	// right after this returns, and callers that hide and then start another thread do not
    	// wait for the hide.
    	new HideProgressThread(this).start();
    	
    }
    
    
    @Override
    public final GameSession createGame() {
		// Each call builds a new GameSession and replaces the one held in gameSession.
		gameSession = new GameSession(this);
		return gameSession;
    	
    }
    
    @Override
    public final void reportCreation() {
    	if (isProgressShowing())
    	{
    		hideProgress();
    	}
    	
    	new ReportCreationThread(this).start();
    }
    
    
    @Override
    public final boolean isProgressShowing() {
    	return mProgressDialog.isShowing();
    }
    
    @Override
    public final void refreshList() {
    	
    	new RefreshListThread(this).start();
    }
    
    @Override
    public final void openMenu() {
    	if (isProgressShowing())
		{
			hideProgress();
		}
    	
    	new OpenMenuThread(this).start();
    }
    
    
    @Override
    public final String getCountryName() {
		// Country name in English from the configuration locale; with no country set,
		// getDisplayCountry returns an empty string, which passes through unchanged.
		String country = getResources().getConfiguration().locale.getDisplayCountry(Locale.US);
		if (country.equals("United Kingdom"))
		{
			return "UK";
		}
		else if (country.equals("United States") || country.equals("The United States") || country.equals("The United States of America") || country.equals("U.S.A."))
		{
			return "USA";
		}
		else if (country.equals("Russian Federation"))
		{
			return "Russia";
		}
		else 
		{
			// Names over 14 characters become the first 12 plus "...": "Dominican Republic" (18)
			// becomes "Dominican Re...", 15 characters, while a 14-character name such as "Czech
			// Republic" is kept whole.
			if (country.length() > 14)
			{
				country = country.substring(0, 12);
				
				country = country + "...";
				
			}
			return country;
		}
    }
    
    @Override
    public final void startRound() {
    	if (isProgressShowing())
    	{
    		hideProgress();
    	}
    	// Reset before the thread starts so getIndex does not return the last round's answer.
    	reportAnswer = 0;
    	new StartRoundThread(this).start();
    }
    
    
    @Override
    public final void confirmDelete() {
    	// Reset before the thread starts, so polling getDeleteIndex reads 0 until the prompt's
    	// listeners set a new answer.
    	deleteAnswer = 0;
    	new ConfirmDeleteThread(this).start();
    }
    
    
    @Override
    public final int getIndex() {
    	return reportAnswer;
    }
    
    
    @Override
    public final int getDeleteIndex() {
    	return deleteAnswer;
    }
}
