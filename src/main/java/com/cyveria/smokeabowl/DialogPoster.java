/*
 * Runnable that, posted to the activity's handler, builds a LicenseDialog from the owning
 * TrialManager's activity and stored error code.
 */
package com.cyveria.smokeabowl;

class DialogPoster implements Runnable {
	final TrialManager owner;
	
	DialogPoster(TrialManager owner) {
		this.owner = owner;
	}
	
	public void run() { 							
		new LicenseDialog(owner.activity, false, owner.errorCode);
	}
}
