/*
 * Cancel button of the choice dialog.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener
{
   final ChoiceDialog list;
   
   CancelClickListener(ChoiceDialog list)
   {
      this.list = list;
   }
   
   /**
    * Empty on purpose: AlertDialog dismisses itself on a button click, and the selection stays
    * unchanged.
    */
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // Do nothing
   }
   
}
