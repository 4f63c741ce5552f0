package com.cyveria.smokeabowl;

import android.content.DialogInterface;

/*
 * Close the preferences dialog without saving any changes.  Cancel
 * button listener.
 */
class CancelListener implements DialogInterface.OnClickListener {
	final PreferencesDialog owner;

	CancelListener(PreferencesDialog _owner) {
		owner = _owner;
	}

	/**
	 * Does nothing here; the dialog closes by itself and nothing is saved.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
