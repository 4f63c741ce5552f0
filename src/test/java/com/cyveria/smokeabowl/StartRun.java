package com.cyveria.smokeabowl;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the game with Robolectric as its host and prints what the player sees after a few
 * hundred frames. Not part of the test run: see the README for its command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun
{
   @Test
   public void run()
   {
      GameHost host = new GameHost().start();
      host.frames(300);
      // Only the newest dialog is printed; null means no dialog was shown.
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      if (dialog == null)
         System.out.println("No dialog is showing.");
      else
         System.out.println("== " + shadowOf(dialog).getTitle() + " ==\n" + shadowOf(dialog).getMessage()
               + "\n[" + dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText() + "] ["
               + dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText() + "]");
      // The host is closed here as well, since this class has no @After.
      host.close();
   }
}
