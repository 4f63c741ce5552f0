package com.cyveria.smokeabowl;

import android.app.AlertDialog;
import android.content.DialogInterface;

/*
 * Save the hints preference and close the preferences dialog.  OK button
 * listener.
 */
class PreferencesOkListener implements DialogInterface.OnClickListener
{
	/**
	 * Set once by setDialog before show; onClick relies on it being there.
	 */
	private AlertDialog dialog;

	PreferencesOkListener(PreferencesDialog _owner)
	{
		owner = _owner;
	}

	public void setDialog(AlertDialog _dialog)
	{
		dialog = _dialog;
	}

	@Override
	public void onClick(DialogInterface iDialog, int which)
	{
		// Item 0 is the only choice, "Show Hints".
		boolean savePref = dialog.getListView().isItemChecked(0);
		GameSettings.setShowHints(savePref);
	}

	final PreferencesDialog owner;
};
