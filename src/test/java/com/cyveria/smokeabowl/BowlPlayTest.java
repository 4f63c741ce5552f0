/*
 * Plays whole bowls through GameHost: each test saves a pipe name, starts the game, feeds it
 * touches, microphone levels and accelerometer readings, and draws frames by hand. It then reads
 * private PromptOverlay flags, SoundPool playback and scene state through reflection. The checks
 * follow the renderer's steps: pack, hit, hold, exhale, cashed, then face down for a new bowl.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Playing a bowl, lidded pipes and face down, through AppActivity and its renderer. */
@RunWith(RobolectricTestRunner.class)
public class BowlPlayTest
{
   private GameHost host;
   
   @After
   public void close()
   {
      host.close();
   }
   
   /** Starts the game with the given pipe saved, and the microphone running. */
   private void start(String pipe)
   {
      host = new GameHost();
      host.save("pipe", pipe);
      host.start();
      // One frame runs the first bowl update before any input arrives.
      host.frames(1);
   }
   
   private static boolean shown(String prompt)
   {
      // The prompt name is a private boolean field of PromptOverlay, such as holdItVisible or
      // cashedVisible.
      return (Boolean) GameHost.field(PromptOverlay.class, prompt);
   }
   
   private static boolean played(int sound)
   {
      return shadowOf((SoundPool) GameHost.field(SoundManager.class, "soundPool")).wasResourcePlayed(sound);
   }
   
   /** Smokes the red and blue glass pipe until the bowl is cashed. */
   private void smokeUntilCashed()
   {
      start("redblueglass");
      // The mouth's y is measured from the top of the bottom 480 units, so a virtual height of 560
      // puts it at 560 - 480 + 119 = 199.
      host.packAndLight(163, ScreenScale.getVirtualHeight() - 480 + 119, 140);
      assertTrue(played(R.raw.lighter1));
      assertTrue(played(R.raw.burning1));
      // With the microphone silent, 100 frames let the hit end, so the renderer moves to the hold
      // step and shows the hold prompt while the smoke is still hidden.
      host.mic(0);
      host.frames(100);
      assertTrue(shown("holdItVisible"));
      assertTrue(SmokeOverlay.isHidden());
      
      // Blowing again starts the exhale, which hides the hold prompt and fades the smoke in.
      host.mic(16000);
      host.frames(15);
      assertFalse(shown("holdItVisible"));
      assertFalse(SmokeOverlay.isHidden());
      // Silence ends the exhale, and with the mic progress at 1 the renderer shows cashed instead
      // of starting another hit.
      host.mic(0);
      host.frames(50);
      assertTrue(shown("cashedVisible"));
   }
   
   @Test
   public void bowlIsPackedLitAndSmokedUntilCashed()
   {
      smokeUntilCashed();
      assertEquals(1, MicMonitor.getProgress(), 0);
   }
   
   @Test
   public void faceDownEmptiesACashedBowlForANewOne()
   {
      smokeUntilCashed();
      // Face down empties the bowl only in the cashed step, and newBowl resets the progress and
      // step, so a touch away from the lid picks up the bud again.
      host.faceDown(true);
      host.frames(1);
      assertFalse(shown("cashedVisible"));
      assertEquals(0, MicMonitor.getProgress(), 0);
      // The new bowl takes a bud again.
      host.touch(MotionEvent.ACTION_DOWN, 60, 400);
      assertTrue((Boolean) GameHost.field(BowlScene.class, "touching"));
   }
   
   @Test
   public void waterBongBarFillsAndTheHeldLidDrainsIt()
   {
      start("glassbong");
      int top = ScreenScale.getVirtualHeight() - 480;
      // A hit of 100 frames fills the bong's bar to 1, and the prompt appears on the next frame
      // because it needs a lidded pipe, a full bar and no draining.
      host.packAndLight(155, top + 139, 100);
      assertEquals(1, LevelBar.getProgress(), 0);
      assertTrue(played(R.raw.bong1));
      host.frames(1);
      assertTrue(shown("promptVisible"));
      
      // A touch near the lid sets draining, and 40 held frames empty the bar, which hides the
      // prompt.
      host.touch(MotionEvent.ACTION_DOWN, 302, top + 117);
      assertTrue(GameSettings.isDraining());
      host.frames(40);
      assertEquals(0, LevelBar.getProgress(), 0);
      assertFalse(shown("promptVisible"));
      host.touch(MotionEvent.ACTION_UP, 302, top + 117);
      assertFalse(GameSettings.isDraining());
   }
   
   @Test
   public void snowGlobeShowsItsSmokeCloudWhileBlowing()
   {
      start("snowglobe");
      host.mic(16000);
      host.frames(5);
      assertTrue(SmokeEffect.isVisible());
   }
}
