/*
 * Builds and shows a help dialog in the given activity, with a title, a fixed how-to-play text and
 * one button; creating the object is the whole action, and nothing is kept afterwards.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;

/**
 * The Help menu item: shows how to play in a dialog that its button closes.
 */
public class HelpActivity
{
   public HelpActivity(AppActivity activity)
   {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("How to Play");
      builder.setMessage(
            "Drag the bud onto the mouth of the bowl to pack it.\n\n" +
            "Touch to hold the lighter over the bowl, and blow into the microphone to light it " +
            "and take a hit.\n\n" +
            "Hold it in, then breathe out into the microphone.\n\n" +
            "On the water bong and the snow globe, hold the lid to clear the chamber.\n\n" +
            "When the bowl is cashed, turn your phone face down to empty it for a new one.\n\n" +
            "The menu changes the pipe, bud, background and mic sensitivity.");
      // With a null listener, pressing Done only dismisses the dialog, as any AlertDialog button
      // does.
      builder.setPositiveButton("Done", null);
      builder.create().show();
   }
}
