package com.cyveria.smokeabowl;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * OpenGL surface the game is drawn on. Forwards touch and accelerometer
 * events to the renderer.
 */
public class GameSurface extends GLSurfaceView implements SensorEventListener
{
   private AppActivity activity;
   private GameRenderer renderer;
   private SensorManager sensorManager;
   private Sensor sensor;
   
   public GameSurface(AppActivity activity)
   {
      super(activity);
      
      // Store reference to activity
      this.activity = activity;
      
      // false asks for a config without a depth buffer. This must come before setRenderer.
      setEGLConfigChooser(false);
      
      // Create the renderer, which can only be instantiated after the OpenGL
      // properties have been set
      renderer = new GameRenderer(activity);
      setRenderer(renderer);
      
      // Register a listener with the sensor manager
      sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
      if (sensorManager != null)
      {
         sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
         if (sensor != null)
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
      }
   }
   
   public GameRenderer getRenderer() { return renderer; }
   
   /**
    * Queues the event for the mic sensitivity menu item.
    */
   public void queueSensitivityEvent()
   {
      // Runs on the GL thread and opens the slider screen.
      queueEvent(new Runnable() {
         @Override
         public void run()
         {
            GameSettings.setScreen(1);
         }
      });
   }
   
   /**
    * Queues a strain switch on the GL thread.
    */
   public void queueStrainEvent()
   {
      queueEvent(new Runnable() {
         @Override
         public void run()
         {
            renderer.switchStrain();
         }
      });
   }
   
   @Override
   public void onPause()
   {
      // GLSurfaceView must be paused and resumed along with the activity, or the GL thread keeps
      // running.
      super.onPause();
      
      renderer.pause();
      // The accelerometer is only listened to while the game shows.
      if (sensor != null)
         sensorManager.unregisterListener(this);
   }
   
   @Override
   public void onResume()
   {
      super.onResume();
      
      renderer.resume();
      if (sensor != null)
         sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
   }
   
   @Override
   public boolean onTouchEvent(MotionEvent e)
   {
      float x = e.getX();
      float y = e.getY();
      // Every touch is copied into a queued runnable, because the renderer must only be touched on
      // the GL thread. The coordinates are captured now, since the event object may be reused.
      switch (e.getAction())
      {
         case MotionEvent.ACTION_DOWN:
            queuePrimaryDownEvent(x, y);
            break;
         case MotionEvent.ACTION_UP:
            queuePrimaryUpEvent(x, y);
            break;
         case MotionEvent.ACTION_MOVE:
            queuePrimaryMoveEvent(x, y);
            break;
      }
      // Handled it so return true
      return true;
   }

   protected void queuePrimaryDownEvent(final float x, final float y)
   {
      queueEvent(new Runnable() {
         @Override
         public void run()
         {
            renderer.primaryDown(x, y, 0, 0);
         }
      });
   }
   
   protected void queuePrimaryMoveEvent(final float x, final float y)
   {
      queueEvent(new Runnable() {
         @Override
         public void run()
         {
            renderer.primaryMove(x, y, 0, 0);
         }
      });
   }
   
   protected void queuePrimaryUpEvent(final float x, final float y)
   {
      queueEvent(new Runnable() {
         @Override
         public void run()
         {
            renderer.primaryUp(x, y, 0, 0);
         }
      });
   }
   
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy)
   {
	}
	
	@Override
	public void onSensorChanged(SensorEvent event)
   {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER)
      {
			float z = event.values[2];
			// A negative Z acceleration means the screen faces the ground.
			GameSettings.setFaceDown(z < 0.0f);
		}
	}
	
}
