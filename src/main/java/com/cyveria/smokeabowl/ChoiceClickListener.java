/*
 * Listener for taps on the list items of the choice dialog.
 */
package com.cyveria.smokeabowl;

import android.content.DialogInterface;

class ChoiceClickListener implements DialogInterface.OnClickListener
{
   final ChoiceDialog list;
   
   ChoiceClickListener(ChoiceDialog list)
   {
      this.list = list;
   }
   
   /**
    * A tap only moves the check mark; the choice is read from the ListView when OK is pressed.
    */
   @Override
   public void onClick(DialogInterface dialog, int which)
   {
      // Do nothing
   }
   
}
