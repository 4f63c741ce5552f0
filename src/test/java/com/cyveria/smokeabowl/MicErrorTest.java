/*
 * Starts the game on a microphone source that fails in one of two ways and checks the error dialog
 * each failure brings. A source that reads 0 samples every time gives "Microphone Error" with code
 * STM, and one that throws gives "Unexpected Error" with code SRN. errorFrom holds the checks both
 * share: the dialog cannot be cancelled, only its "Exit Game" button is visible, and the game is
 * no longer active.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;

/** Microphone faults stop the game and show an error dialog whose only button exits. */
@RunWith(RobolectricTestRunner.class)
public class MicErrorTest
{
   private GameHost host;
   
   @After
   public void close()
   {
      host.close();
   }
   
   /** Starts the game on a faulty microphone and waits for the dialog its thread posts. */
   private AlertDialog errorFrom(ShadowAudioRecord.AudioRecordSource microphone)
   {
      host = new GameHost().start();
      // The source is set after start, so the game's reads from then on come from it.
      ShadowAudioRecord.setSource(microphone);
      host.frames(1);
      // The dialog is posted from the microphone's thread, so the main looper is idled in a loop
      // until the dialog appears. The five-second deadline fails the test instead of letting it
      // hang.
      long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
      while (ShadowAlertDialog.getLatestAlertDialog() == null)
      {
         assertTrue(System.nanoTime() < end);
         shadowOf(Looper.getMainLooper()).idle();
      }
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertFalse(shadowOf(dialog).isCancelable());
      assertEquals("Exit Game", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText());
      assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
      assertFalse(GameSettings.isActive());
      return dialog;
   }
   
   @Test
   public void microphoneThatYieldsNothingShowsMicrophoneErrorSTM()
   {
      AlertDialog dialog = errorFrom(new ShadowAudioRecord.AudioRecordSource() {
         @Override
         public int readInShortArray(short[] data, int offset, int size, boolean blocking)
         {
            return 0;
         }
      });
      assertEquals("Microphone Error", shadowOf(dialog).getTitle());
      assertTrue(shadowOf(dialog).getMessage().toString().contains("Error STM."));
      // Stopped, the game still draws its frames but no longer plays.
      host.frames(3);
      assertFalse(GameSettings.isActive());
   }
   
   @Test
   public void microphoneThatCrashesIsReportedWithCodeSRN()
   {
      AlertDialog dialog = errorFrom(new ShadowAudioRecord.AudioRecordSource() {
         @Override
         public int readInShortArray(short[] data, int offset, int size, boolean blocking)
         {
            throw new IllegalStateException("broken microphone");
         }
      });
      assertEquals("Unexpected Error", shadowOf(dialog).getTitle());
      assertTrue(shadowOf(dialog).getMessage().toString().contains("Error SRN."));
   }
}
