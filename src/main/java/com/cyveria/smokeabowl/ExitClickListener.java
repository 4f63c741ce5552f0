/*
 * Exit Game button of the license dialog; it finishes the activity.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class ExitClickListener implements DialogInterface.OnClickListener
{
   final LicenseDialog dialog;
   final AppActivity activity;
   
   ExitClickListener(LicenseDialog dialog, AppActivity activity)
   {
      this.dialog = dialog;
      this.activity = activity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // Exit app
      activity.finish();
   }
}
