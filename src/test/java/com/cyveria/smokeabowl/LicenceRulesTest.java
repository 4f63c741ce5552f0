/*
 * Checks the trial licence rules through TrialManager and DeviceKeyCipher. Times are stored as
 * 32-character cipher strings, and the trial's expiry follows from the stored first-run and
 * last-check times. The elapsed text picks its unit from the time that has passed, and a check
 * that gets no answer is refused after 30 seconds. Each test gets its own GameHost, so the device
 * id, accelerometer and microphone are set before any time is stored or the game starts.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

/** The rules the licence check rests on: the stored times, the trial's expiry and the timeout. */
@RunWith(RobolectricTestRunner.class)
public class LicenceRulesTest
{
   /**
    * HOUR is a long, so products such as 28 * HOUR are worked out in long arithmetic.
    */
   private static final long HOUR = 60 * 60 * 1000L;
   
   private final GameHost host = new GameHost();
   
   @After
   public void close()
   {
      host.close();
   }
   
   /** Stores the first-run and last-check times as TrialManager.init reads them. */
   private void storeTimes(long firstRun, Long latestCheck)
   {
      // The cipher is initialized from the activity before it encodes either time.
      DeviceKeyCipher.init(host.activity);
      host.activity.getSharedPreferences(Preferences.getPrefsName(), Context.MODE_PRIVATE).edit()
            .putString("statsBest", new DeviceKeyCipher(firstRun).toString())
            .putString("statsLatest", latestCheck == null ? "" : new DeviceKeyCipher(latestCheck).toString())
            .commit();
   }
   
   @Test
   public void cipherRoundTripsAndRefusesKeysItDidNotMake()
   {
      DeviceKeyCipher.init(host.activity);
      long time = 1754006400123L;
      String key = new DeviceKeyCipher(time).toString();
      // Every encoded key is 32 characters long, and decodeId gives back the exact long that was
      // encoded.
      assertEquals(32, key.length());
      assertEquals(Long.valueOf(time), new DeviceKeyCipher(key).decodeId());
      
      // Choosing '1' for a '0' and '0' for anything else means the character always changes, and a
      // key changed by one character must decode to null.
      char flipped = key.charAt(5) == '0' ? '1' : '0';
      assertNull(new DeviceKeyCipher(key.substring(0, 5) + flipped + key.substring(6)).decodeId());
      assertNull(new DeviceKeyCipher("not a key").decodeId());
   }
   
   @Test
   public void trialExpiresOnceACheckIsRecorded28HoursAfterTheFirstRun()
   {
      long now = System.currentTimeMillis();
      // A last check 1 ms short of 28 hours after the first run leaves the trial running, while
      // one at exactly 28 hours expires it.
      storeTimes(now - 28 * HOUR, now - 1);
      TrialManager.getInstance().init(host.activity);
      assertFalse(TrialManager.getInstance().isExpired());
      
      storeTimes(now - 28 * HOUR, now);
      // Starting the game reads the stored times again, so no separate init call is made here.
      host.start();
      assertTrue(TrialManager.getInstance().isExpired());
      // No check was started, so nothing is refused and nothing times out.
      ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
      host.frames(3);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
   }
   
   @Test
   public void elapsedTextCountsMinutesThenHoursThenDays()
   {
      long now = System.currentTimeMillis();
      // Ninety-nine minutes still shows in minutes; 150 minutes shows as 2H, so hours are rounded
      // down; 120 hours shows as 5D.
      storeTimes(now - 99 * 60 * 1000L, null);
      TrialManager.getInstance().init(host.activity);
      assertEquals("99M", TrialManager.getInstance().getElapsedText());
      
      storeTimes(now - 150 * 60 * 1000L, null);
      TrialManager.getInstance().init(host.activity);
      assertEquals("2H", TrialManager.getInstance().getElapsedText());
      
      storeTimes(now - 120 * HOUR, null);
      TrialManager.getInstance().init(host.activity);
      assertEquals("5D", TrialManager.getInstance().getElapsedText());
   }
   
   @Test
   @Config(instrumentedPackages = "com.cyveria.smokeabowl") // the game's clock follows Robolectric's
   public void checkWithoutAnAnswerIsDeniedWithCode1After30Seconds()
   {
      host.start();
      // A server that never answers: the refusal the stand-in posted is dropped.
      host.activity.getHandler().removeCallbacksAndMessages(null);
      // At 29 seconds, three frames of polling show no dialog; two more seconds, 31 in all, pass
      // the limit and bring up the error dialog with its code.
      ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
      host.frames(3);
      assertNull(ShadowAlertDialog.getLatestAlertDialog());
      
      ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
      host.frames(3);
      String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
      assertTrue(message, message.contains("Error SL1."));
   }
}
