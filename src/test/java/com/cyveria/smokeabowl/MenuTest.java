/*
 * Drives the options menu through GameHost, which starts the activity, runs frames and feeds menu
 * picks, taps, touches and microphone input, then checks each choice against the game's static
 * state. Menu items are picked by index from 0 to 5: pipe, strain, background, microphone
 * sensitivity, preferences and help. Several tests read atlasName before and after a change, and a
 * different value shows the textures were uploaded again. Each test gets a fresh started host and
 * leaves it to close.
 */
package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowSensorManager;

/** The options menu, its dialogs and sub-screens, saved settings, the back key and pausing. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest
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
   
   @Test
   public void pipeChosenFromTheMenuIsDrawnAndLaidOut()
   {
      Object before = host.atlasName();
      host.menu(0);
      // Item 1 of the pipe list is the glass bong, so the scene switches to its lidded layout as
      // well as new art.
      host.choose("Choose Your Pipe", 1);
      assertEquals("glassbong", PipeType.getCurrent().key);
      assertTrue(BowlScene.isLidded());
      assertNotEquals(before, host.atlasName());
   }
   
   @Test
   public void backgroundChosenFromTheMenuIsDrawn()
   {
      Object before = host.atlasName();
      host.menu(2);
      host.choose("Choose Background", 2);
      assertEquals("black", Background.getSelected().key);
      assertNotEquals(before, host.atlasName());
   }
   
   @Test
   public void budIsChosenOnTheStrainScreenBySwipingAndTapping()
   {
      host.menu(1);
      host.frames(1);
      assertFalse(host.renderer.canShowMenu());
      Object before = host.atlasName();
      // Each card's three bands cover its 480 rows of the bitmap, one after another.
      StrainSlot card = ((StrainSlot[]) GameHost.field(StrainChooserScreen.getInstance(), "slots"))[0];
      assertEquals(480, card.topSprite.getHeight() + card.middleSprite.getHeight()
            + card.bottomSprite.getHeight(), 0);
      
      // Swipe left to the next strain, then tap its card.
      host.touch(MotionEvent.ACTION_DOWN, 250, 200);
      host.touch(MotionEvent.ACTION_MOVE, 150, 200);
      host.frames(1);
      host.touch(MotionEvent.ACTION_UP, 150, 200);
      host.frames(8);
      host.tap(160, 200);
      host.frames(5);
      
      assertEquals("ogkush", Strain.getSelected().slug);
      assertTrue(host.renderer.canShowMenu());
      assertNotEquals(before, host.atlasName());
   }
   
   @Test
   public void micSensitivityStoresTheSliderOnOkOnly()
   {
      host.menu(3);
      host.frames(1);
      assertFalse(host.renderer.canShowMenu());
      // A loud microphone is fed first, so the screen shows a recorder level above 0.4 while the
      // slider is moved.
      host.mic(16000);
      host.frames(1);
      assertTrue(MicMonitor.getRecorderLevel() > 0.4f);
      
      // Taps the slider at x 100, then the point 60 and 20 pixels into the button placed at (28,
      // 412). This stores a threshold of 0.25.
      host.tap(100, 350);
      host.tap(28 + 60, 412 + 20);
      host.frames(1);
      assertEquals(0.25f, MicMonitor.getThreshold(), 1e-6f);
      assertTrue(host.renderer.canShowMenu());
      
      host.menu(3);
      host.frames(1);
      // On the second visit the slider moves to x 220, but the screen is left through the button
      // at (173, 412), so the threshold stays 0.25.
      host.tap(220, 350);
      host.tap(173 + 60, 412 + 20);
      host.frames(1);
      assertEquals(0.25f, MicMonitor.getThreshold(), 1e-6f);
      assertTrue(host.renderer.canShowMenu());
   }
   
   @Test
   public void hintsTurnedOffInPreferencesHideThePromptsAndLevelBar()
   {
      host.menu(4);
      AlertDialog dialog = host.dialog("Preferences");
      // Row 0 is the hints switch and is on at first. Choosing it turns it off, and the level bar
      // is hidden along with the hints.
      assertTrue(dialog.getListView().isItemChecked(0));
      host.choose("Preferences", 0);
      assertFalse(GameSettings.isShowHints());
      assertFalse(GameSettings.showLevelBar());
   }
   
   @Test
   public void helpShowsHowToPlayUntilDone()
   {
      host.menu(5);
      AlertDialog dialog = host.dialog("How to Play");
      assertTrue(shadowOf(dialog).getMessage().toString().contains("microphone"));
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      // The dismissal runs through the main looper, so the looper is idled before the dialog is
      // checked.
      shadowOf(Looper.getMainLooper()).idle();
      assertFalse(dialog.isShowing());
   }
   
   @Test
   public void settingsAreSavedOnPauseAndLoadedAtTheNextStart()
   {
      // Pipe 2 is snowglobe, background 1 is leaves and strain 3 is champagnesupernova. Closing
      // pauses the game, which saves these values, and the new host reads them back at start.
      GameSettings.setPipe(2);
      GameSettings.setBackground(1);
      Strain.setSelectedIndex(3);
      MicMonitor.setThreshold(0.7f);
      GameSettings.setShowHints(false);
      host.close();
      
      host = new GameHost().start();
      assertEquals("snowglobe", PipeType.getCurrent().key);
      assertEquals("leaves", Background.getSelected().key);
      assertEquals("champagnesupernova", Strain.getSelected().slug);
      assertEquals(0.7f, MicMonitor.getThreshold(), 1e-6f);
      assertFalse(GameSettings.isShowHints());
   }
   
   @Test
   public void backKeyLeavesASubScreenAndClosesTheGameFromTheBowl()
   {
      RoboMenu menu = new RoboMenu();
      // On the bowl, onPrepareOptionsMenu offers six items. On a sub-screen it returns false, so
      // no menu opens.
      assertTrue(host.activity.onPrepareOptionsMenu(menu));
      assertEquals(6, menu.size());
      host.menu(3);
      host.frames(1);
      assertFalse(host.activity.onPrepareOptionsMenu(new RoboMenu()));
      
      // The first back key only leaves the sub-screen, and after one frame the bowl's menu is
      // available again. The second back key, pressed on the bowl, finishes the activity.
      host.back();
      assertFalse(host.activity.isFinishing());
      host.frames(1);
      assertTrue(host.renderer.canShowMenu());
      host.back();
      assertTrue(host.activity.isFinishing());
   }
   
   @Test
   public void pauseStopsTheMicrophoneSoundsAndAccelerometerAndResumeRestartsThem()
   {
      ShadowSensorManager sensors = shadowOf((SensorManager) host.activity.getSystemService(Context.SENSOR_SERVICE));
      // Pausing mutes SoundManager, drops the recorder level to 0 and unregisters the game surface
      // from the accelerometer. Resuming restores the sound and the listener.
      host.controller.pause();
      assertTrue((Boolean) GameHost.field(SoundManager.class, "muted"));
      assertEquals(0, MicMonitor.getRecorderLevel(), 0);
      assertFalse(sensors.hasListener(host.activity.getGameSurface()));
      
      host.controller.resume();
      assertFalse((Boolean) GameHost.field(SoundManager.class, "muted"));
      assertTrue(sensors.hasListener(host.activity.getGameSurface()));
      host.frames(1);
      host.mic(16000);
      
      // A new surface after a lost context uploads the textures again.
      Object before = host.atlasName();
      host.newSurface();
      assertNotEquals(before, host.atlasName());
   }
}
