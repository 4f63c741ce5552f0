/*
 * Runnable queued by ChoiceDialog on the GL thread to apply the picked pipe index.
 */
package com.cyveria.smokeabowl;

class SetPipeRunnable implements Runnable
{
   final ChoiceDialog list;
   final int value;
   
   SetPipeRunnable(ChoiceDialog list, int value)
   {
      this.list = list;
      this.value = value;
   }
   
   @Override
   public void run()
   {
      GameSettings.setPipe(value);
   }
}
