package com.cyveria.smokeabowl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.cyveria.stubs.PlainGL;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowSensor;

/**
 * Plays the host's part in a run: the device's id, accelerometer and microphone, the launch
 * view's draw passes, and the GL thread's calls to the renderer with the plain GL stand-in.
 */
class GameHost
{
   /** The level of every sample the microphone hands out. */
   static volatile short loudness;
   
   final ActivityController<AppActivity> controller;
   final AppActivity activity;
   GameRenderer renderer;
   private final GL10 gl = PlainGL.create();
   private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
   
   GameHost()
   {
      Context app = RuntimeEnvironment.getApplication();
      // The device id is fixed, so anything derived from it is the same on every run.
      Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5a3c9e17b2d40f68");
      // Registered before the activity is built, so the game finds the accelerometer when it asks
      // for it.
      shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(accelerometer);
      // Static, so it is reset for each host; otherwise a level left by an earlier test would leak
      // into the next.
      loudness = 0;
      ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
         @Override
         public int readInShortArray(short[] data, int offset, int size, boolean blocking)
         {
            // Every sample equals loudness. Example: 16000 reads back as 16000/32768, about 0.488.
            Arrays.fill(data, offset, offset + size, loudness);
            try
            {
               // A real read blocks until the samples are there.
               Thread.sleep(5);
            }
            catch (InterruptedException e)
            {
               // Restores the interrupt flag so the recorder thread can still see it and end.
               Thread.currentThread().interrupt();
            }
            // Always reports a full read.
            return size;
         }
      });
      // setup takes the activity through create, start and resume.
      controller = Robolectric.buildActivity(AppActivity.class).setup();
      activity = controller.get();
   }
   
   /** Draws the launch view past one second so the game starts, then gives it its surface. */
   GameHost start()
   {
      LaunchView launch = activity.findViewById(R.id.launchview);
      Canvas canvas = new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
      launch.draw(canvas);
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
      launch.draw(canvas);
      launch.draw(canvas);
      // The accelerometer reports the phone lying face up as soon as the game listens.
      faceDown(false);
      renderer = activity.getGameSurface().getRenderer();
      // Created, then changed, in the order the GL thread calls them.
      newSurface();
      return this;
   }
   
   /** Gives the renderer a surface, as the GL thread does at start and after a lost context. */
   void newSurface()
   {
      renderer.onSurfaceCreated(gl, null);
      // This only sets the viewport; the scene stays in virtual units whatever the pixel size.
      renderer.onSurfaceChanged(gl, 480, 800);
   }
   
   /** Picks an options menu item, and waits for what it queued on the GL thread. */
   void menu(int item)
   {
      shadowOf(activity).clickMenuItem(item);
      // The main thread runs first, so whatever the menu posts is handled before waiting on the GL
      // queue.
      shadowOf(Looper.getMainLooper()).idle();
      sync();
   }
   
   /** The dialog showing last, checked by its title. */
   AlertDialog dialog(String title)
   {
      AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
      assertEquals(title, shadowOf(dialog).getTitle());
      return dialog;
   }
   
   /** Taps a row of the dialog's list, presses OK, and draws the frame that follows. */
   void choose(String title, int row)
   {
      AlertDialog dialog = dialog(title);
      shadowOf(dialog).clickOnItem(row);
      dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
      shadowOf(Looper.getMainLooper()).idle();
      sync();
      // One frame lets the renderer act on the choice.
      frames(1);
   }
   
   /** The GL name of the scene's atlas, which changes whenever the atlas is uploaded again. */
   Object atlasName()
   {
      return field(AtlasManager.getPrimary(), "textureId");
   }
   
   /** Presses and releases the back key. */
   void back()
   {
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
      activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
      shadowOf(Looper.getMainLooper()).idle();
   }
   
   /** Draws frames as the GL thread would, running what they post to the main thread. */
   void frames(int count)
   {
      for (int i = 0; i < count; i++)
      {
         renderer.onDrawFrame(gl);
         // Idled after each frame so anything a frame posts, such as a dialog, shows before the
         // next frame.
         shadowOf(Looper.getMainLooper()).idle();
      }
   }
   
   /** Waits until the GL thread has run every event queued before this call. */
   void sync()
   {
      CountDownLatch done = new CountDownLatch(1);
      // Queued events run in order, so when this one runs every earlier one has run.
      activity.getGameSurface().queueEvent(done::countDown);
      try
      {
         // Five seconds limits the wait on a stuck GL thread; a timeout fails the test.
         assertTrue(done.await(5, TimeUnit.SECONDS));
      }
      catch (InterruptedException e)
      {
         throw new AssertionError(e);
      }
   }
   
   /** A touch at a point in the game's 320-wide units, given to the surface in screen pixels. */
   void touch(int action, float x, float y)
   {
      // Example: a 480-pixel-wide display gives 1.5, so (100, 200) is sent as (150, 300).
      float pixels = activity.getResources().getDisplayMetrics().widthPixels / 320f;
      MotionEvent event = MotionEvent.obtain(0, 0, action, x * pixels, y * pixels, 0);
      activity.getGameSurface().onTouchEvent(event);
      event.recycle();
      // The touch reaches the renderer through the GL queue, so wait before checking its effect.
      sync();
   }
   
   void tap(float x, float y)
   {
      touch(MotionEvent.ACTION_DOWN, x, y);
      touch(MotionEvent.ACTION_UP, x, y);
   }
   
   /** Drags the bud to the mouth of the bowl, then holds the lighter over it through a hit. */
   void packAndLight(float mouthX, float mouthY, int hitFrames)
   {
      // On an empty bowl, any press away from the lid starts dragging the bud.
      touch(MotionEvent.ACTION_DOWN, 60, 400);
      touch(MotionEvent.ACTION_MOVE, mouthX, mouthY);
      touch(MotionEvent.ACTION_UP, mouthX, mouthY);
      // A second press on the packed bowl holds the lighter, 10 right of and 20 below the mouth.
      touch(MotionEvent.ACTION_DOWN, mouthX + 10, mouthY + 20);
      frames(12);
      mic(16000);
      frames(hitFrames);
      // Released only after the hit frames, so the lighter burns through all of them.
      touch(MotionEvent.ACTION_UP, mouthX + 10, mouthY + 20);
   }
   
   /** Saves a setting as the game keeps it, to be loaded when the game starts. */
   void save(String key, String value)
   {
      // commit writes before it returns, so the value is stored before the game loads it.
      activity.getSharedPreferences(Preferences.getPrefsName(), Context.MODE_PRIVATE).edit()
            .putString(key, value).commit();
   }
   
   /** Sets the microphone's level and waits until the recorder thread has heard it. */
   void mic(int level)
   {
      loudness = (short) level;
      long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(5);
      // Waits until the recorder's level is within 0.001 of level/32768. Example: 16000 gives
      // about 0.488, and 0 waits for silence.
      while (Math.abs(MicMonitor.getRecorderLevel() - level / 32768f) > 0.001f)
      {
         assertTrue("the microphone thread reads", System.nanoTime() < end);
         Thread.yield();
      }
   }
   
   /** Turns the phone face down or up, through the accelerometer. */
   void faceDown(boolean down)
   {
      SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
      shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
            .setSensor(accelerometer).setValues(new float[] { 0, 0, down ? -9.8f : 9.8f }).build());
   }
   
   /** Pauses and closes the activity, which stops its microphone thread. */
   void close()
   {
      // Runs pause, stop and destroy in that order.
      controller.pause().stop().destroy();
   }
   
   /** Reads a field that a class keeps to itself: a static one when the owner is a class. */
   static Object field(Object owner, String name)
   {
      // A Class owner reads a static field. Any other owner reads an instance field declared on
      // its own class, not on a superclass.
      boolean isStatic = owner instanceof Class;
      try
      {
         Field field = (isStatic ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
         field.setAccessible(true);
         return field.get(isStatic ? null : owner);
      }
      catch (ReflectiveOperationException e)
      {
         // A missing or unreadable field fails the test.
         throw new AssertionError(e);
      }
   }
}
