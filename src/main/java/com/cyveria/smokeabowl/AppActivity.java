/*
 * Drives the app from the launch animation into the game and routes system events to the game
 * view. onCreate shows the launch layout, and its LaunchView calls startGame when the animation
 * ends. startGame then prepares TrialManager, goes fullscreen, makes a GameSurface the content
 * view and starts the license check. After that, lifecycle calls are passed to the surface, while
 * the back key and the options menu go through its renderer. Any Throwable in these callbacks is
 * handed to CrashReporter with a short tag and not rethrown.
 */
package com.cyveria.smokeabowl;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

public class AppActivity extends Activity
{
   /**
    * Created on the main thread in onCreate; LicenseCallback posts its license-result runnables
    * through getHandler, so they run on this thread.
    */
   private Handler handler;
   /** The view used for the game */
   private GameSurface gameSurface;
   
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      
      handler = new Handler();
      
      // Show the launch view first; it starts the game when done
      setContentView(R.layout.main);
      // If the layout has no view with this id, nothing here calls startGame.
      LaunchView launchView = findViewById(R.id.launchview);
      if (launchView != null)
         launchView.setAppActivity(this);
   }
   
   public void startGame()
   {
      // TrialManager is set up before the game view exists, and checkLicense runs only after the
      // game view has been made the content view.
      TrialManager.getInstance().init(this);
      
      setVolumeControlStream(AudioManager.STREAM_MUSIC);
      // Fullscreen is requested before setContentView replaces the launch layout with the game
      // view.
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  WindowManager.LayoutParams.FLAG_FULLSCREEN);
      // Create the game view and set it as the content of our
      // Activity
      gameSurface = new GameSurface(this);
      setContentView(gameSurface);
      
      TrialManager.getInstance().checkLicense();
   }
   
   public Handler getHandler()
   {
      return handler;
   }
   
   /**
    * Null until startGame has run.
    */
   public GameSurface getGameSurface() { return gameSurface; }
   
   @Override
   protected void onPause()
   {
      try
      {
         super.onPause();
         // onPause and onResume can arrive during the launch animation, before startGame has
         // created the surface.
         if (gameSurface != null)
            gameSurface.onPause();
      }
      catch (Throwable t)
      {
         // Reporting replaces the exception, so a failure here does not crash the activity.
         new CrashReporter(this, t, "APA");
      }
   }
   
   @Override
   protected void onResume()
   {
      try
      {
         super.onResume();
         if (gameSurface != null)
            gameSurface.onResume();
      }
      catch (Throwable t)
      {
         new CrashReporter(this, t, "ARE");
      }
   }
   
   @Override
   protected void onDestroy()
   {
      super.onDestroy();
      
      // Paired with the init call in startGame.
      TrialManager.getInstance().destroy();
   }
   
   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event)
   {
      try
      {
         // The renderer gets the back key first; if it consumes the key, the default handling
         // (which finishes the activity) is skipped.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && gameSurface != null)
         {
            if (gameSurface.getRenderer().handleBackKey())
               return true;
         }
         return super.onKeyDown(keyCode, event);
      }
      catch (Throwable t)
      {
         new CrashReporter(this, t, "AKD");
         // A failing key event is treated as consumed.
         return true;
      }
   }
   
   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      try
      {
         // Both the down and the up event call handleBackKey, so one press reaches the renderer
         // twice.
         if ((keyCode == KeyEvent.KEYCODE_BACK) && gameSurface != null)
         {
            if (gameSurface.getRenderer().handleBackKey())
               return true;
         }
         return super.onKeyUp(keyCode, event);
      }
      catch (Throwable t)
      {
         new CrashReporter(this, t, "AKU");
         return true;
      }
   }
   
   @Override
   public boolean onPrepareOptionsMenu(Menu menu)
   {
      try
      {
         super.onPrepareOptionsMenu(menu);
         
         // Returning false keeps the menu from showing while the renderer forbids it or before the
         // game view exists.
         boolean canShow = (gameSurface != null && gameSurface.getRenderer().canShowMenu());
         if (canShow)
         {
            menu.clear();
            // Item ids 0 to 5 are the cases handled in onOptionsItemSelected.
            menu.add(0, 0, 0, "Pipe");
            menu.add(0, 1, 1, "Bud");
            menu.add(0, 2, 2, "Background");
            menu.add(0, 3, 3, "Mic Sensitivity");
            menu.add(0, 4, 4, "Preferences");
            menu.add(0, 5, 5, "Help");
         }
         return canShow;
      }
      catch (Throwable t)
      {
         new CrashReporter(this, t, "APM");
         return false;
      }
   }
   
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
      try
      {
         switch (item.getItemId())
         {
            case 0:
               // ChoiceDialog builds and shows itself in its constructor.
               new ChoiceDialog(this, ChoiceDialog.PIPE_LIST);
               return true;
            case 1:
               if (gameSurface != null)
                  gameSurface.queueStrainEvent();
               return true;
            case 2:
               new ChoiceDialog(this, ChoiceDialog.BACKGROUND_LIST);
               return true;
            case 3:
               if (gameSurface != null)
                  gameSurface.queueSensitivityEvent();
               return true;
            case 4:
               new PreferencesDialog(this);
               return true;
            case 5:
               new HelpActivity(this);
               return true;
            default:
               break;
         }
      }
      catch (Throwable t)
      {
         new CrashReporter(this, t, "AIS");
      }
      // Reached for unknown ids and after a caught failure.
      return false;
   }
}
