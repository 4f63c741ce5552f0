/*
 * A Runnable that opens a "Microphone Error" ErrorDialog on the owning MicThread's activity and
 * passes the stored message as the error code. Because it builds a dialog, it must run on the UI
 * thread.
 */
package com.cyveria.smokeabowl;

class MicrophoneErrorTask implements Runnable {
    final MicThread owner;
    final String message;

    MicrophoneErrorTask(MicThread owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        new ErrorDialog(owner.activity, this.message, "Microphone Error",
                "Please try restarting your phone.\n\nIf you keep getting this error, please email us the following info so that we can fix it and make the game better! Your help is appreciated!");
    }
}
