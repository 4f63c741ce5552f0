package com.cyveria.smokeabowl;

import android.content.DialogInterface;

/**
 * Closes the whole process when Exit Game is pressed, whichever button index is passed.
 */
class ExitClickListener2 implements DialogInterface.OnClickListener {
    final ErrorDialog dialog;

    ExitClickListener2(ErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        System.exit(0);
    }
}
