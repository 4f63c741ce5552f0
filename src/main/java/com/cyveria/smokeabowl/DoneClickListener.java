/*
 * Done button of the license dialog when the check passed.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class DoneClickListener implements DialogInterface.OnClickListener
{
   final LicenseDialog dialog;
   
   DoneClickListener(LicenseDialog dialog)
   {
      this.dialog = dialog;
   }
   
   /**
    * Empty on purpose: the button click closes the dialog.
    */
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // Do nothing.  Dismiss dialog automatically.
   }
}
