/*
 * OK button of the choice dialog; it passes the ListView's checked position to the ChoiceDialog.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;

class ChoiceOkListener implements DialogInterface.OnClickListener
{
   /**
    * Set through setList to the same ChoiceDialog as owner.
    */
   private ChoiceDialog list;
   private AlertDialog dialog;
   final ChoiceDialog owner;
   
   ChoiceOkListener(ChoiceDialog owner)
   {
      this.owner = owner;
   }
   
   public void setList(ChoiceDialog list)
   {
      this.list = list;
   }
   
   public void setDialog(AlertDialog dialog)
   {
      this.dialog = dialog;
   }
   
   @Override
   public void onClick(DialogInterface dialogInterface, int which)
   {
      // Pass the checked item on to the list
      ListView lv = dialog.getListView();
      // Needs setDialog before the first click, or dialog is null here.
      int i = lv.getCheckedItemPosition();
      list.onItemChosen(i);
   }
   
}
