/*
 * Runnable that MicThread posts to the activity's handler when its run loop throws, raising a
 * CrashReporter with the section code.
 */
package com.cyveria.smokeabowl;

class ErrorDialogTask implements Runnable {
	final MicThread owner;
	final Throwable error;
	final String code;
	ErrorDialogTask(MicThread _owner, Throwable _error, String _code) {
		owner = _owner;
		error = _error;
		code = _code;
	}
	@Override
	public void run() {
		new CrashReporter(owner.activity, error, code);
	}
}
