/*
 * Builds and shows an alert dialog with a single Show Hints checkbox, pre-checked from the current
 * setting; OK saves the checkbox state and Cancel closes without saving.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;

/**
 * Dialog for editing the game preferences.
 */
public class PreferencesDialog {
	PreferencesDialog(AppActivity activity) {
		final PreferencesOkListener okListener = new PreferencesOkListener(this);

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Preferences");
		builder.setMultiChoiceItems(new String[] {
			"Show Hints"
		}, new boolean[] {
			GameSettings.isShowHints()
		}, new HintsChoiceListener(this));

		builder.setPositiveButton("OK", okListener);
		builder.setNegativeButton("Cancel", new CancelListener(this));

		AlertDialog alertDialog = builder.create();
		// The OK listener reads the checkbox from this dialog's list view, so it gets the dialog
		// before the dialog is shown.
		okListener.setDialog(alertDialog);
		alertDialog.show();
	}
}
