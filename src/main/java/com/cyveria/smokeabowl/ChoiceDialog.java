/*
 * Builds and shows a single-choice AlertDialog for either pipes or backgrounds, then applies the
 * picked entry. The list type and activity are stored in static fields, so the dialog built most
 * recently decides which list later calls refer to. On OK, ChoiceOkListener passes the checked
 * position to onItemChosen, which queues a runnable on the game surface's GL thread, and only when
 * the choice differs from the current one.
 */
package com.cyveria.smokeabowl;

import android.app.AlertDialog;

public class ChoiceDialog
{
   /**
    * Compared with == against listType; any other value makes the helpers throw.
    */
   public static int PIPE_LIST = 1;
   public static int BACKGROUND_LIST = 2;
   
   /**
    * Static, so they are shared by all instances and overwritten by each new dialog.
    */
   private static int listType;
   private static AppActivity activity;
   
   ChoiceDialog(AppActivity activity, int listType)
   {
      ChoiceDialog.activity = activity;
      ChoiceDialog.listType = listType;
      
      ChoiceOkListener okListener = new ChoiceOkListener(this);
      
      // Create a single choice dialog for the list
      AlertDialog.Builder builder = new AlertDialog.Builder(activity);
      builder.setTitle(getTitle());
      
      // The current selection is pre-checked.
      builder.setSingleChoiceItems(getItems(), getSelectedIndex(), new ChoiceClickListener(this));
      builder.setPositiveButton("OK", okListener);
      builder.setNegativeButton("Cancel", new CancelClickListener(this));
      
      AlertDialog dialog = builder.create();
      okListener.setList(this);
      okListener.setDialog(dialog);
      dialog.show();
   }
   
   private String getTitle()
   {
      String title;
      // The RuntimeException for an unknown type reaches the catch in
      // AppActivity.onOptionsItemSelected.
      if (listType == PIPE_LIST)
         title = "Choose Your Pipe";
      else if (listType == BACKGROUND_LIST)
         title = "Choose Background";
      else
         throw new RuntimeException("unexpected list type");
      return title;
   }
   
   private String[] getItems()
   {
      String[] items;
      if (listType == PIPE_LIST)
         items = PipeType.getNames();
      else if (listType == BACKGROUND_LIST)
         items = Background.getNames();
      else
         throw new RuntimeException("unexpected list type");
      return items;
   }
   
   private int getSelectedIndex()
   {
      int index;
      if (listType == PIPE_LIST)
         index = PipeType.getCurrentIndex();
      else if (listType == BACKGROUND_LIST)
         index = Background.getSelectedIndex();
      else
         throw new RuntimeException("unexpected list type");
      return index;
   }
   
   /**
    * Choosing the entry that is already current queues nothing.
    */
   public void onItemChosen(int i)
   {
      if (listType == PIPE_LIST)
      {
         // Check to see if current value is selected
         if (i != PipeType.getCurrentIndex()) {
        	 // Queued so that GameSettings changes on the GL thread; the menu is only shown once
        	 // the game surface exists.
        	 activity.getGameSurface().queueEvent(new SetPipeRunnable(this, i));
         }
      }
      else if (listType == BACKGROUND_LIST)
      {
         // Check to see if current value is selected
         if (i != Background.getSelectedIndex())
         {
        	 activity.getGameSurface().queueEvent(new SetBackgroundRunnable(this, i));
         }
      }
      else
         throw new RuntimeException("unexpected list type");
   }
}
