package com.cyveria.smokeabowl;

import android.content.DialogInterface;

/*
 * Listen for clicks on the hints checkbox in the preferences dialog.
 */
class HintsChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	final PreferencesDialog owner;

	HintsChoiceListener(PreferencesDialog _owner) {
		owner = _owner;
	}

	/**
	 * Does nothing; the checkbox state is read when OK is pressed.
	 */
	@Override
	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
	}
}
