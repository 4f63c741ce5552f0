/*
 * Ends the whole process with System.exit(0) when the dialog's button is clicked, whatever button
 * value arrives.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class ErrorExitClickListener implements DialogInterface.OnClickListener {
    final ErrorDialog dialog;

    ErrorExitClickListener(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        System.exit(0);
    }
}
