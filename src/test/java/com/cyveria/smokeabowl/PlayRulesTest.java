/*
 * Checks the rules behind play by calling MicMonitor, SessionFlow and BowlScene directly once play
 * has started the game on a chosen pipe, and runs frames where timing matters. Each call to quiet
 * or speak is one microphone step followed by one session update, so call counts are update
 * counts. Aimed points are given relative to top.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules play rests on: MicMonitor's level, peak and bar, SessionFlow's phases, BowlScene's aim. */
@RunWith(RobolectricTestRunner.class)
public class PlayRulesTest
{
   private GameHost host;
   private int top;
   
   @Before
   public void start()
   {
      host = new GameHost();
   }
   
   @After
   public void close()
   {
      host.close();
   }
   
   private void play(String pipe)
   {
      host.save("pipe", pipe);
      host.start();
      host.frames(1);
      // top is the virtual height less 480. On a 480-row screen it is 0, and a taller screen moves
      // every aimed point down by the difference.
      top = ScreenScale.getVirtualHeight() - 480;
   }
   
   private static void update(int times)
   {
      for (int i = 0; i < times; i++)
         MicMonitor.update(false);
   }
   
   @Test
   public void levelIsSmoothedAgainstTheThresholdAndSmallTailsSnapToZero()
   {
      play("redblueglass");
      host.mic(16000);
      MicMonitor.reset();
      // The asserted 0.4 after one update and 0.784 after three fit a step of 40 percent of the
      // gap to 1 each update: 0.4, then 0.64, then 0.784.
      update(1);
      assertEquals(0.4f, MicMonitor.getLevel(), 1e-6f);
      update(2);
      assertEquals(0.784f, MicMonitor.getLevel(), 1e-6f);
      
      // The same breath under a higher threshold counts as silence.
      MicMonitor.setThreshold(0.6f);
      // Under 0.6 the same input counts as silence and the level falls. It is still above 0.05
      // after five updates, and the sixth sets it to exactly 0. A threshold of 2 is then clamped
      // to 1.
      update(5);
      assertTrue(MicMonitor.getLevel() > 0.05f);
      update(1);
      assertEquals(0, MicMonitor.getLevel(), 0);
      
      MicMonitor.setThreshold(2);
      assertEquals(1, MicMonitor.getThreshold(), 0);
   }
   
   @Test
   public void peakIsHeldAtTheHitLevelThenTheBowlFlashesOnceSilent()
   {
      play("redblueglass");
      host.packAndLight(163, top + 119, 20);
      host.mic(0);
      // Waits, for at most 100 frames, until the peak comes down to the 0.4 hit level. The peak
      // must then hold at 0.4 for 29 more frames and drop on the 30th.
      for (int frames = 0; MicMonitor.getPeak() > 0.4f; frames++)
      {
         assertTrue(frames < 100);
         host.frames(1);
      }
      for (int i = 0; i < 29; i++)
      {
         host.frames(1);
         assertEquals(0.4f, MicMonitor.getPeak(), 0);
      }
      host.frames(1);
      assertTrue(MicMonitor.getPeak() < 0.4f);
      
      // The flash timer stays 0 while the peak falls. On the frame the peak reaches zero the timer
      // starts at 1. It counts to 60 over 59 frames, and the next frame resets it to 0.
      for (int frames = 0; MicMonitor.getPeak() > 0; frames++)
      {
         assertTrue(frames < 100);
         assertEquals(0, GameHost.field(BowlScene.class, "flashTimer"));
         host.frames(1);
      }
      assertEquals(1, GameHost.field(BowlScene.class, "flashTimer"));
      host.frames(59);
      assertEquals(60, GameHost.field(BowlScene.class, "flashTimer"));
      host.frames(1);
      assertEquals(0, GameHost.field(BowlScene.class, "flashTimer"));
   }
   
   @Test
   public void barOfALiddedPipeWaitsForAHit()
   {
      play("glassbong");
      host.mic(16000);
      // Thirty loud frames push the level above 0.9, yet the lidded pipe's bar stays at 0 without
      // a hit.
      host.frames(30);
      assertTrue(MicMonitor.getLevel() > 0.9f);
      assertEquals(0, LevelBar.getProgress(), 0);
   }
   
   /** Silence: the level is dropped to zero before the session looks. */
   private static void quiet(int times)
   {
      for (int i = 0; i < times; i++)
      {
         MicMonitor.reset();
         SessionFlow.update();
      }
   }
   
   /** Breath: the level rises with a loud microphone before the session looks. */
   private static void speak(int times)
   {
      for (int i = 0; i < times; i++)
      {
         MicMonitor.update(false);
         SessionFlow.update();
      }
   }
   
   @Test
   public void exhaleNeedsTenQuietThenTenSpokenUpdatesInARowAndEndsAfter30Quiet()
   {
      play("redblueglass");
      host.mic(16000);
      SessionFlow.startMode(2);
      // Ten quiet updates in a row must come first. Nine quiet, one spoken and nine quiet leave no
      // run of ten, so even ten spoken updates do not start play.
      quiet(9);
      speak(1);
      quiet(9);
      speak(10);
      assertFalse(SessionFlow.isPlaying());
      
      quiet(10);
      // One quiet update breaks the spoken run, so only the tenth spoken update of the next run
      // starts play. Thirty quiet updates then finish the session.
      speak(9);
      quiet(1);
      speak(9);
      assertFalse(SessionFlow.isPlaying());
      speak(1);
      assertTrue(SessionFlow.isPlaying());
      quiet(29);
      assertFalse(SessionFlow.isFinished());
      quiet(1);
      assertTrue(SessionFlow.isFinished());
   }
   
   @Test
   public void hitNeedsSustainedLoudnessAndOtherModesAreRefused()
   {
      play("redblueglass");
      host.mic(16000);
      SessionFlow.startMode(1);
      quiet(10);
      // Breath alone, without the lit bowl raising the peak, is no hit.
      speak(20);
      assertTrue(MicMonitor.isSpeaking());
      assertFalse(SessionFlow.isPlaying());
      
      // Mode 3 is refused with a RuntimeException.
      assertThrows(RuntimeException.class, () -> SessionFlow.startMode(3));
   }
   
   @Test
   public void lighterLightsOnlyWhenAimedAtTheMouthAndBuildsUpWhenMovedOntoIt()
   {
      play("redblueglass");
      host.mic(16000);
      MicMonitor.reset();
      update(10);
      
      // Aimed 200 rows below the mouth at (163, top + 119), the held lighter does not light over
      // five updates.
      BowlScene.setAimPoint(163, top + 119 + 200);
      BowlScene.setLighterHeld(true);
      for (int i = 0; i < 5; i++)
      {
         BowlScene.update();
         assertFalse(BowlScene.isLighting());
      }
      
      // Moved onto the mouth, the aim builds up for three updates and lights on the fourth.
      BowlScene.setAimPoint(173, top + 139);
      for (int i = 0; i < 3; i++)
      {
         BowlScene.update();
         assertFalse(BowlScene.isLighting());
      }
      BowlScene.update();
      assertTrue(BowlScene.isLighting());
      
      BowlScene.setLighterHeld(false);
      BowlScene.update();
      assertFalse(BowlScene.isLighting());
      // Held again while aimed, the aim is full at once.
      BowlScene.setLighterHeld(true);
      BowlScene.update();
      assertTrue(BowlScene.isLighting());
   }
}
