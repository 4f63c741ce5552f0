package com.cyveria.smokeabowl;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.cyveria.texture.Texture;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Runs the game on the GL thread: builds the scene on the first surface, steps and draws the
 * current screen each frame, and turns touches into scene input. Screen 0 is the bowl, 1 the mic
 * sensitivity slider and 2 the strain chooser.
 */
public class GameRenderer implements GLSurfaceView.Renderer
{
   /**
    * Static so other classes reach them through getGL and getContext; each new surface or renderer
    * replaces them.
    */
   private static GL10 gl;
   private static AppActivity activity;
   
   // What the finger is doing on the bowl screen
   private static final int TOUCH_NONE = 0;
   private static final int TOUCH_LID = 1;
   private static final int TOUCH_BUD = 2;
   private static final int TOUCH_LIGHTER = 3;
   
   // Steps of a bowl: SessionFlow mode 1 follows a hit, mode 2 the exhale after holding it in
   private static final int STEP_EMPTY = 0;
   private static final int STEP_HIT = 1;
   private static final int STEP_HOLD = 2;
   private static final int STEP_EXHALE = 3;
   private static final int STEP_CASHED = 4;
   
   private boolean surfaceReady;
   /**
    * Volatile because stop may run on another thread while the GL thread reads this every frame.
    */
   private volatile boolean stopped;
   /** The screen now running; GameSettings holds the one asked for. */
   private volatile int screen;
   private int touch;
   private int step;
   
   public GameRenderer(AppActivity activity)
   {
      GameRenderer.activity = activity;
      ScreenScale.init(activity);
      PipeType.initialize();
      Strain.resetSelection();
      Background.init();
      MicMonitor.init(activity);
      SoundManager.init(activity);
      // Loaded after the pipe, strain and background lists are set up, since it picks saved
      // entries among them. An unknown saved name keeps the current selection.
      Preferences.load(activity);
      // The game always opens on the bowl screen with sounds active.
      GameSettings.setScreen(0);
      GameSettings.setActive(true);
   }
   
   public static GL10 getGL() { return gl; }
   public static Context getContext() { return activity; }
   
   @Override
   public void onSurfaceCreated(GL10 gl10, EGLConfig config)
   {
      gl = gl10;
      // 320 units wide and the virtual height tall, with y pointing down
      gl.glMatrixMode(GL10.GL_PROJECTION);
      gl.glLoadIdentity();
      // Example: with a virtual height of 480, y=0 is the top edge and y=480 the bottom.
      gl.glOrthof(0, ScreenScale.getVirtualWidth(), ScreenScale.getVirtualHeight(), 0, -1, 1);
      gl.glMatrixMode(GL10.GL_MODELVIEW);
      gl.glLoadIdentity();
      gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
      gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
      
      // A new surface has a new context, so textures made for an earlier one are uploaded again.
      Texture.reloadAll();
      // Scene objects outlive a lost context, so they are built on the first surface only. Later
      // surfaces only reload textures.
      if (!surfaceReady)
      {
         ScoreDrawer.init();
         // The level bar and smoke effect cut their sprites from the overlay's texture.
         SmokeOverlay.init();
         BowlScene.initialize();
         LevelBar.init();
         SmokeEffect.init();
         PromptOverlay.init();
         surfaceReady = true;
      }
   }
   
   @Override
   public void onSurfaceChanged(GL10 gl10, int width, int height)
   {
      // The projection stays in virtual units, and the viewport stretches it over the whole
      // surface in pixels.
      gl10.glViewport(0, 0, width, height);
   }
   
   @Override
   public void onDrawFrame(GL10 gl10)
   {
      // Polled every frame, even after stop, so licence results are still handled.
      TrialManager.getInstance().pollLicense();
      if (!stopped)
      {
         // The switch happens before the update, so this frame's update and draw act on the same
         // screen.
         switchScreen();
         if (screen == 1)
            SliderControls.tickAudio();
         else if (screen == 2)
            StrainChooserScreen.getInstance().update();
         else
            updateBowl();
      }
      SoundManager.updateVolumes();
      
      if (screen == 1)
         SliderControls.draw();
      else if (screen == 2)
         StrainChooserScreen.getInstance().draw();
      else
      {
         BowlScene.draw();
         SmokeOverlay.draw();
         if (GameSettings.isShowHints())
            PromptOverlay.draw();
      }
   }
   
   /**
    * Leaves the running screen and enters the one GameSettings asks for.
    */
   private void switchScreen()
   {
      // Only the last request made between frames takes effect, and only once.
      int next = GameSettings.getScreen();
      if (next == screen)
         return;
      
      // The old screen is torn down before the new one is set up.
      if (screen == 1)
         SliderControls.disable();
      else if (screen == 2)
      {
         StrainChooserScreen chooser = StrainChooserScreen.getInstance();
         chooser.hide();
         // The atlas carries the bud, so a new strain needs it drawn again.
         if (chooser.isStrainChosen())
            rebuildScene();
      }
      
      if (next == 1)
         SliderControls.init();
      else if (next == 2)
         StrainChooserScreen.getInstance().initialize();
      screen = next;
      // Sub-screens and a stopped game turn off the burn and bong sounds, which follow this flag.
      GameSettings.setActive(screen == 0 && !stopped);
   }
   
   /**
    * Steps the bowl one frame. The cycle is hit, hold, exhale, then another hit until mic progress
    * reaches 1. The bowl is then cashed and waits for the phone to be turned face down.
    */
   private void updateBowl()
   {
      // Taken before any update, so a changed pipe or background is rebuilt before this frame
      // draws.
      if (GameSettings.takeSceneChanged())
         rebuildScene();
      
      MicMonitor.update(false);
      BowlScene.update();
      if (BowlScene.isLidded())
         LevelBar.update();
      SmokeEffect.update();
      SessionFlow.update();
      SmokeOverlay.updateFade();
      
      // These branches are exclusive, so the step advances at most once per frame.
      if (step == STEP_HIT && SessionFlow.isFinished())
      {
         PromptOverlay.setHoldItVisible(true);
         SessionFlow.startMode(2);
         step = STEP_HOLD;
      }
      else if (step == STEP_HOLD && SessionFlow.isPlaying())
      {
         PromptOverlay.setHoldItVisible(false);
         SmokeOverlay.fadeIn();
         step = STEP_EXHALE;
      }
      else if (step == STEP_EXHALE && SessionFlow.isFinished())
      {
         SmokeOverlay.fadeOut();
         // At progress 1 the bowl is finished. Below it the player takes another hit.
         if (MicMonitor.getProgress() >= 1)
         {
            PromptOverlay.setCashedVisible(true);
            step = STEP_CASHED;
         }
         else
         {
            SessionFlow.startMode(1);
            step = STEP_HIT;
         }
      }
      else if (step == STEP_CASHED && GameSettings.isFaceDown())
         newBowl();
      
      // The cashed banner has a texture of its own, so the lid prompt stays off once cashed.
      PromptOverlay.setPromptVisible(step != STEP_CASHED && BowlScene.isLidded()
            && LevelBar.getProgress() >= 1 && !GameSettings.isDraining());
   }
   
   private void rebuildScene()
   {
      // A rebuild always starts a fresh bowl, so the bowl in progress is dropped.
      AtlasManager.buildAtlas();
      newBowl();
   }
   
   /**
    * Puts every bowl piece back to its start and releases the lid and any held touch. The step
    * returns to empty, so the next touch picks up a bud.
    */
   private void newBowl()
   {
      BowlScene.resetLayout();
      LevelBar.layout();
      SmokeEffect.reset();
      SmokeOverlay.reset();
      PromptOverlay.reset();
      MicMonitor.reset();
      GameSettings.setDraining(false);
      touch = TOUCH_NONE;
      step = STEP_EMPTY;
   }
   
   public void primaryDown(float screenX, float screenY, int pointer, int flags)
   {
      // Touches arrive in screen pixels and are converted to the virtual units the scene uses.
      float x = ScreenScale.toVirtualX(screenX);
      float y = ScreenScale.toVirtualY(screenY);
      if (screen == 1)
         SliderControls.touchDown(x, y);
      else if (screen == 2)
         StrainChooserScreen.getInstance().onTouchDown(x, y);
      else if (BowlScene.isNearLid(x, y))
      {
         touch = TOUCH_LID;
         BowlScene.setLifting(true);
         GameSettings.setDraining(true);
      }
      else if (step == STEP_EMPTY)
      {
         // The bud follows the finger until it is let go at the mouth of the bowl.
         touch = TOUCH_BUD;
         BowlScene.setTouching(true);
         BowlScene.setTouchPoint(x, y);
      }
      else
      {
         touch = TOUCH_LIGHTER;
         BowlScene.setAimPoint(x, y);
         // The lighter is mirrored for touches on the left half, e.g. x below 160 when the width
         // is 320.
         BowlScene.setFlipped(x < ScreenScale.getVirtualWidth() / 2);
         BowlScene.setLighterHeld(true);
         SoundManager.playLighter();
      }
   }
   
   public void primaryMove(float screenX, float screenY, int pointer, int flags)
   {
      float x = ScreenScale.toVirtualX(screenX);
      float y = ScreenScale.toVirtualY(screenY);
      if (screen == 1)
         SliderControls.touchMove(x, y);
      else if (screen == 2)
         StrainChooserScreen.getInstance().onTouchMove(x, y);
      else if (touch == TOUCH_BUD)
         BowlScene.setTouchPoint(x, y);
      else if (touch == TOUCH_LIGHTER)
         BowlScene.setAimPoint(x, y);
   }
   
   public void primaryUp(float screenX, float screenY, int pointer, int flags)
   {
      float x = ScreenScale.toVirtualX(screenX);
      float y = ScreenScale.toVirtualY(screenY);
      if (screen == 1)
         SliderControls.touchUp(x, y);
      else if (screen == 2)
         StrainChooserScreen.getInstance().onTouchUp(x, y);
      else if (touch == TOUCH_LID)
      {
         BowlScene.setLifting(false);
         GameSettings.setDraining(false);
      }
      else if (touch == TOUCH_BUD)
      {
         BowlScene.setTouchPoint(x, y);
         BowlScene.setTouching(false);
         // A bud let go anywhere else is not packed, and the step stays empty.
         if (BowlScene.isTouchingMouth())
         {
            BowlScene.setPacked(true);
            SessionFlow.startMode(1);
            step = STEP_HIT;
         }
      }
      else if (touch == TOUCH_LIGHTER)
         BowlScene.setLighterHeld(false);
      // Cleared after every release, so a move without a press does nothing on the bowl.
      touch = TOUCH_NONE;
   }
   
   /**
    * Opens the strain chooser; queued on the GL thread by the Bud menu item.
    */
   public void switchStrain()
   {
      // This only asks; switchScreen opens the chooser on the next frame.
      GameSettings.setScreen(2);
   }
   
   /**
    * A sub-screen, running or asked for, goes back to the bowl and the key is consumed; on the
    * bowl screen the key is left to the activity, which closes the game.
    */
   public boolean handleBackKey()
   {
      // Both the running screen and the requested one are checked, so a back press right after a
      // menu request still returns to the bowl.
      if (screen == 0 && GameSettings.getScreen() == 0)
         return false;
      GameSettings.setScreen(0);
      return true;
   }
   
   public boolean canShowMenu()
   {
      // False while a screen change is pending, so no menu opens during the switch.
      return screen == 0 && GameSettings.getScreen() == 0;
   }
   
   public void pause()
   {
      MicMonitor.stopRecorder();
      SoundManager.mute();
      // Settings are saved on every pause, not only on exit.
      Preferences.save(activity);
   }
   
   public void resume()
   {
      MicMonitor.ensureRecorder();
      SoundManager.reload(activity);
   }
   
   /**
    * Ends the game updates after an error; the last scene is still drawn.
    */
   public void stop()
   {
      stopped = true;
      // Turning this off mutes scene sounds at once. Since switchScreen no longer runs, nothing
      // turns it back on.
      GameSettings.setActive(false);
   }
}
