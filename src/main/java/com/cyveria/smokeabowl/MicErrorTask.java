/*
 * Runnable that MicThread posts when microphone reads stall; on run it shows an error dialog with
 * the section code, asking the user to restart and send the info.
 */
package com.cyveria.smokeabowl;

//shows the microphone error dialog
class MicErrorTask implements Runnable {
	final MicThread owner;
	final String code;
	MicErrorTask(MicThread _owner, String _code) {
		owner = _owner;
		code = _code;
	}
	@Override
	public void run() {
		new ErrorDialog(
			owner.activity,
			code, "Microphone Error",
			"Please try restarting your phone.\n\n" +
			"If you keep getting this error, please email us the following info so " +
			"that we can fix it and make the game better! Your help is appreciated!");
	}
};
