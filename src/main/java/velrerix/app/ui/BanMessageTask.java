package velrerix.app.ui;

import android.app.AlertDialog;

/**
 * Builds and shows the ban dialog; it creates a dialog, so it has to run on the UI thread.
 */
final class BanMessageTask implements Runnable{
	final BanDialogThread banDialogThread;
	private final AlertDialog.Builder builder;
	private final String id;

	BanMessageTask(BanDialogThread banDialogThread, AlertDialog.Builder builder,
			String id) {
		this.banDialogThread = banDialogThread;
		this.builder = builder;
		this.id = id;
	}
	@Override
	public final void run(){
		// The ~/ and /~ markers that getDeviceIdString wraps ids in are stripped before display. Not
		// cancelable, so BanOkListener handles the only way out.
		this.builder
	.setMessage("This is probably because you've posted offensive content multiple times or otherwise intentionally. \n\nIf you believe this to be an error, email me at: developer@mail.example, please mention this id number: \n\n"
			+ this.id
			.replaceAll("~/", "")
			.replaceAll(
					"/~",
					""))
							.setTitle(
									"You've been banned.")
							.setCancelable(
									false)
							.setPositiveButton(
									"OK",
									new BanOkListener(this));
							this.builder
									.create().show();
	}
}
