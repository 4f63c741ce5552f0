/*
 * Shows an alert that cannot be cancelled, with the given title and description plus the error
 * code and CrashReporter's device details for the player to send in. Its only button closes the
 * game.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;

public class ErrorDialog {
    public ErrorDialog(AppActivity activity, String errorCode, String title, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setNegativeButton("Exit Game", new ErrorExitClickListener(this));
        builder.setCancelable(false);
        builder.setMessage(description + "\n\nEmail this:\nError " + errorCode + "." + CrashReporter.getDeviceInfo(activity) + "\n+ what kind of phone you have\nto support@nimbus-studio.example");
        builder.create().show();
    }
}
