/*
 * Shows a three-step splash before the game starts, then hands control to AppActivity.startGame.
 * Each onDraw draws one step and calls invalidate, so drawing repeats until the game view replaces
 * this one. Step 0 creates the paint and records the start time, step 1 waits one second, and step
 * 2 starts the game once the activity has been set.
 */
package com.cyveria.smokeabowl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * View for the logo launch animation to be displayed before the game starts.
 */
public class LaunchView extends View
{
   private Context context;
   private AppActivity activity;
   private Paint paint;
   /**
    * Step counter: 0, 1 and 2 draw, and 3 draws nothing.
    */
   private int frame;
   private long startTime;
   
   public LaunchView(Context context, AttributeSet attrs)
   {
      super(context, attrs);
      this.context = context;
   }
   
   public void setAppActivity(AppActivity activity)
   {
      this.activity = activity;
   }
   
   private void drawLabel(Canvas canvas, String label)
   {
      // Text baseline at y=40, 2 pixels from the left edge.
      canvas.drawText(label, 2, 40, paint);
   }
   
   private void drawSplash(Canvas canvas)
   {
      if (frame == 0)
      {
         paint = new Paint();
         paint.setARGB(255, 255, 255, 255);
         paint.setTextSize(48);
         drawLabel(canvas, "XY");
         
         startTime = SystemClock.uptimeMillis();
         frame++;
      }
      else if (frame == 1)
      {
         drawLabel(canvas, "XYZ");
         long time = SystemClock.uptimeMillis() - startTime;
         // For example, with a start of 5000 ms and now at 6000 ms, the elapsed 1000 ms moves on
         // to step 2.
         if (time >= 1000)
            frame++;
      }
      else if (frame == 2)
      {
         drawLabel(canvas, "X");
         // Without an activity the view stays on step 2, redrawing until setAppActivity is called.
         if (activity != null)
         {
            activity.startGame();
            frame++;
         }
      }
   }
   
   @Override
   protected void onDraw(Canvas canvas)
   {
      try
      {
         super.onDraw(canvas);
         drawSplash(canvas);
         // Requests the next draw, which keeps the animation moving.
         invalidate();
      }
      catch (Throwable t)
      {
         // The tag carries the step, for example "SLN1".
         new CrashReporter(context, t, "SLN"+Integer.toString(frame));
      }
   }
   
}
