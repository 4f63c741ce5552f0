/*
 * Builds and shows the license result dialog. When the check passed, it shows only Done. Otherwise
 * it shows Exit Game and Buy, both of which end the activity. The failure message includes the
 * error code, CrashReporter's report info and TrialManager's elapsed text.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;

public class LicenseDialog
{
   public LicenseDialog(AppActivity activity, boolean allowed, int errorCode)
   {
      // Create a dialog reporting the license check result
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle("License Error");
      if (allowed)
      {
         builder.setPositiveButton("Done", new DoneClickListener(this));
      }
      else
      {
         builder.setPositiveButton("Exit Game", new ExitClickListener(this, activity));
         builder.setNegativeButton("Buy", new BuyClickListener(this, activity));
         // The failure dialog can't be dismissed with the back key; the user must pick a button.
         builder.setCancelable(false);
      }
      if (allowed)
      {
         builder.setMessage("License check passed.");
      }
      else
      {
         // For example, error code 3 gives "Error SL3." followed by the report info and the
         // elapsed text.
         builder.setMessage("License check failed.\n\n"+
        		    "Please make sure you are connected to the Internet, then wait a few minutes and try again." +
                    "\n\n" +
                    "If you keep getting this message and you paid for this app, please email " +
                    "us the following info so we can help you out." +
                    "\n\n" +
                    "Email this:\n" +
                    "Error SL"+Integer.toString(errorCode)+"."+CrashReporter.getReportInfo(activity)+"."+TrialManager.getInstance().getElapsedText() +
                    "\nto support@games.example");
      }
      builder.create().show();
   }
   
   /**
    * Open the market page of the paid app
    */
   static void openMarket(AppActivity activity)
   {
      try
      {
         // Market URI for this app's own package id.
         Uri uri = Uri.parse("market://details?id=com.cyveria.smokeabowl");
         // Any failure to start it, such as no app handling the intent, is caught below.
         activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
      }
      catch (Throwable t)
      {
         // Ignore this.  If we can't open the market site then we'll just
         // have to sit there and do nothing.
      }
   }
   
}
