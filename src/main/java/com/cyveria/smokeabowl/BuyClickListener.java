/*
 * Buy button of the license dialog: it opens the app's market page, then finishes the activity.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class BuyClickListener implements DialogInterface.OnClickListener
{
   final LicenseDialog dialog;
   final AppActivity activity;
   
   BuyClickListener(LicenseDialog dialog, AppActivity activity)
   {
      this.dialog = dialog;
      this.activity = activity;
   }
   
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // Go to market site
      LicenseDialog.openMarket(activity);
      
      // Exit game
      activity.finish();
   }
}
