/*
 * Loads and saves five game settings in one private SharedPreferences file. load reads each value
 * with a default and pushes it into the static holders (MicMonitor, GameSettings, PipeType,
 * Strain, Background). save reads the current values back from those holders and commits them. The
 * registries have to be built before load, and for Background a later init call resets the
 * selection to 0.
 */
package com.cyveria.smokeabowl;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
   private static String PREFS_NAME = "MyPrefs";
   
   public static String getPrefsName() { return PREFS_NAME; }
   
   /** Load settings from permanent storage */
   public static void load(Context context)
   {
      // MODE_PRIVATE keeps the file readable only by this app.
      SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      
      // Sound Threshold
      float soundThreshold = prefs.getFloat("soundThreshold", 0.1f);
      MicMonitor.setThreshold(soundThreshold);
      
      // Show hints
      boolean showHints = prefs.getBoolean("showHints", true);
      GameSettings.setShowHints(showHints);
      
      // Pipe
      String pipe = prefs.getString("pipe", "redblueglass");
      PipeType.selectByName(pipe);
      
      // Strain
      String strain = prefs.getString("strain", "sourdiesel");
      Strain.selectBySlug(strain);
      
      // Background
      String background = prefs.getString("background", "rasta");
      // An unknown stored key leaves the current background unchanged.
      Background.selectByKey(background);
      
   }
   
   /** Save settings to permanent storage */
   public static void save(Context context)
   {
      SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = prefs.edit();
      
      editor.putFloat("soundThreshold", MicMonitor.getThreshold());
      editor.putBoolean("showHints", GameSettings.isShowHints());
      editor.putString("pipe", PipeType.getCurrent().key);
      editor.putString("strain", Strain.getSelected().slug);
      editor.putString("background", Background.getSelected().key);
      
      // commit writes to storage on the calling thread before returning.
      editor.commit();
   }

}
