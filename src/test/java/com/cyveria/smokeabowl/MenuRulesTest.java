/*
 * Exercises the menu screens through GameHost: the strain chooser's drags and taps, the mic
 * slider's buttons, the pipe list and the loading of stored names. Each test starts the game and
 * draws two frames first. canShowMenu is true only when the renderer is on the bowl screen and no
 * other screen is asked for, so it shows whether a sub-screen has closed.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the menus rest on: the strain chooser's touches, the slider's buttons, the lists. */
@RunWith(RobolectricTestRunner.class)
public class MenuRulesTest
{
   private GameHost host;
   
   @Before
   public void start()
   {
      host = new GameHost().start();
      host.frames(2);
   }
   
   @After
   public void close()
   {
      host.close();
   }
   
   private void drag(float fromX, float toX)
   {
      // Each drag moves in one step along y 200, draws a frame while the finger is still down,
      // then eight frames after release.
      host.touch(MotionEvent.ACTION_DOWN, fromX, 200);
      host.touch(MotionEvent.ACTION_MOVE, toX, 200);
      host.frames(1);
      host.touch(MotionEvent.ACTION_UP, toX, 200);
      host.frames(8);
   }
   
   @Test
   public void strainCardsTellTapsFromDragsWrapAroundAndTheButtonGoesBack()
   {
      // Menu item 1 queues the strain chooser on the GL thread, and the next frame switches the
      // renderer to it.
      host.menu(1);
      host.frames(1);
      // Too long for a tap, too short for a swipe: nothing is chosen.
      drag(160, 190);
      assertFalse(host.renderer.canShowMenu());
      assertFalse(StrainChooserScreen.getInstance().isStrainChosen());
      
      // Right of the first strain is the last one.
      drag(80, 200);
      // Tapping the centre card chooses that strain and closes the chooser, so the menu is allowed
      // again.
      host.tap(160, 200);
      host.frames(5);
      assertTrue(host.renderer.canShowMenu());
      assertEquals("champagnesupernova", Strain.getSelected().slug);
      
      host.menu(1);
      host.frames(1);
      // A drag of 100 units to the left and a tap on the button near the bottom leave without
      // choosing, so the earlier strain stays selected.
      drag(250, 150);
      host.tap(160, ScreenScale.getVirtualHeight() - 60);
      host.frames(5);
      assertTrue(host.renderer.canShowMenu());
      assertEquals("champagnesupernova", Strain.getSelected().slug);
   }
   
   @Test
   public void sliderButtonReleasedOffItDoesNothing()
   {
      host.menu(3);
      host.frames(1);
      // Neither the tap nor the press dragged off its button and released at y 300 changes the
      // threshold from 0.1, and the slider screen stays open.
      host.tap(100, 350);
      host.touch(MotionEvent.ACTION_DOWN, 88, 432);
      host.touch(MotionEvent.ACTION_MOVE, 88, 300);
      host.touch(MotionEvent.ACTION_UP, 88, 300);
      host.frames(1);
      assertFalse(host.renderer.canShowMenu());
      assertEquals(0.1f, MicMonitor.getThreshold(), 1e-6f);
   }
   
   @Test
   public void choosingTheCurrentPipeChangesNothing()
   {
      // The atlas name changes whenever the atlas is uploaded again, so an unchanged name means
      // that choosing row 0 caused no rebuild.
      Object before = host.atlasName();
      host.menu(0);
      host.choose("Choose Your Pipe", 0);
      assertEquals(before, host.atlasName());
   }
   
   @Test
   public void unknownStoredNamesKeepTheSelection()
   {
      host.save("pipe", "nosuchpipe");
      host.save("strain", "nosuchstrain");
      host.save("background", "nosuchbackground");
      // Setting indices just before loading shows that each unknown stored name leaves its
      // selection where it was instead of resetting it.
      PipeType.setCurrentIndex(3);
      Strain.setSelectedIndex(2);
      Background.setSelectedIndex(1);
      Preferences.load(host.activity);
      assertEquals(3, PipeType.getCurrentIndex());
      assertEquals(2, Strain.getSelectedIndex());
      assertEquals(1, Background.getSelectedIndex());
   }
}
