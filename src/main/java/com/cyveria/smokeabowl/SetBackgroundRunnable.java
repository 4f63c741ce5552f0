/*
 * Runnable queued by ChoiceDialog on the GL thread to apply the picked background index.
 */
package com.cyveria.smokeabowl;

class SetBackgroundRunnable implements Runnable
{
   final ChoiceDialog list;
   final int value;
   
   SetBackgroundRunnable(ChoiceDialog list, int value)
   {
      this.list = list;
      this.value = value;
   }
   
   @Override
   public void run()
   {
      GameSettings.setBackground(value);
   }
}
