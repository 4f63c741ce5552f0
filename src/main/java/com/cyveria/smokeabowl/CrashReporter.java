package com.cyveria.smokeabowl;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

/**
 * Reports a caught crash: logs it and shows the error dialog with the code of the place it was
 * caught, so the player can send that code to support.
 */
public class CrashReporter
{
   public CrashReporter(Context context, Throwable error, String code)
   {
      // The error is logged before the dialog is built, so the stack trace is in the log even if
      // showing the dialog fails.
      Log.e("CrashReporter", "Error " + code, error);
      // The context must be an AppActivity; any other context makes this cast throw.
      new ErrorDialog((AppActivity) context, code, "Unexpected Error",
            "Sorry, something went wrong and the game has to close.\n\n" +
            "If you keep getting this error, please email us the following info so " +
            "that we can fix it and make the game better! Your help is appreciated!");
   }
   
   /**
    * The Android version and the phone model, such as "35.Pixel".
    */
   public static String getDeviceInfo(AppActivity activity)
   {
      return Integer.toString(Build.VERSION.SDK_INT) + "." + Build.MODEL;
   }
   
   /**
    * The game's version code before the device info.
    */
   public static String getReportInfo(AppActivity activity)
   {
      int version = 0;
      try
      {
         // If the package is not found, the version stays 0 and the report starts with "0.".
         version = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
      }
      catch (PackageManager.NameNotFoundException e)
      {
         // Leave the version at 0.
      }
      // Example: version 12 on SDK 35 gives "12.35." followed by the model.
      return Integer.toString(version) + "." + getDeviceInfo(activity);
   }
}
