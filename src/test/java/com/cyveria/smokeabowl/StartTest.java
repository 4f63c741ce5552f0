/*
 * Runs the launch through AppActivity. Drawing the launch view does not bring up the game surface,
 * start does, and after one frame the game is active. The licence check is refused, so two frames
 * after start a "License Error" dialog with code SL0 shows, and it cannot be cancelled.
 * refusedDialog checks this dialog, and the tests press each of its two buttons.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The launch and the licence check, through AppActivity as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest
{
   private GameHost host;
   
   @After
   public void close()
   {
      host.close();
   }
   
   @Test
   public void launchViewStartsTheGameAfterOneSecondOfDraws()
   {
      host = new GameHost();
      LaunchView launch = host.activity.findViewById(R.id.launchview);
      Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
      // Five draws in a row leave the game surface not yet created.
      for (int i = 0; i < 5; i++)
         launch.draw(canvas);
      assertNull(host.activity.getGameSurface());
      
      host.start();
      ViewGroup content = host.activity.findViewById(android.R.id.content);
      // Once started, the game surface is the first child of the content view.
      assertEquals(host.activity.getGameSurface(), content.getChildAt(0));
      host.frames(1);
      assertTrue(GameSettings.isActive());
   }
   
   private AlertDialog refusedDialog()
   {
      host = new GameHost().start();
      host.frames(2);
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals("License Error", shadowOf(dialog).getTitle());
      assertTrue(shadowOf(dialog).getMessage().toString().contains("Error SL0."));
      assertFalse(shadowOf(dialog).isCancelable());
      // The dialog alone leaves the activity running; only its buttons finish it.
      assertFalse(host.activity.isFinishing());
      return dialog;
   }
   
   @Test
   public void refusedCheckShowsTheLicenceErrorAndBuyOpensTheStoreAndFinishes()
   {
      AlertDialog dialog = refusedDialog();
      assertEquals("Buy", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
      dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
      // The click's handler runs on the main looper, which is idled before the started intent is
      // read. Buy opens the app's store page and finishes the activity.
      shadowOf(Looper.getMainLooper()).idle();
      Intent store = shadowOf(host.activity).getNextStartedActivity();
      assertEquals("market://details?id=com.cyveria.smokeabowl", store.getDataString());
      assertTrue(host.activity.isFinishing());
   }
   
   @Test
   public void exitGameFinishes()
   {
      AlertDialog dialog = refusedDialog();
      assertEquals("Exit Game", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText());
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      assertTrue(host.activity.isFinishing());
   }
}
