package com.cyveria.smokeabowl;

/**
 * Game-wide settings and requests, read by the scene classes and the renderer. Requests made here
 * (a screen, a new pipe or background) are carried out by the renderer on its next frame.
 */
public class GameSettings
{
   /**
    * Any value is stored. The renderer treats anything other than 1 and 2 as the bowl.
    */
   private static int screen;
   private static boolean sceneChanged;
   private static boolean active;
   /**
    * Set from the accelerometer. A cashed bowl is emptied while this is true.
    */
   private static boolean faceDown;
   private static boolean draining;
   private static boolean showHints = true;
   
   /**
    * Screen 0 is the bowl, 1 the mic sensitivity slider and 2 the strain chooser.
    */
   public static void setScreen(int newScreen)
   {
      screen = newScreen;
   }
   
   public static int getScreen() { return screen; }
   
   public static void setPipe(int index)
   {
      PipeType.setCurrentIndex(index);
      sceneChanged = true;
   }
   
   public static void setBackground(int index)
   {
      Background.setSelectedIndex(index);
      sceneChanged = true;
   }
   
   /**
    * Answers whether a pipe or background was set since the last call.
    */
   public static boolean takeSceneChanged()
   {
      // Read and cleared together, so several sets between frames cause a single rebuild.
      boolean changed = sceneChanged;
      sceneChanged = false;
      return changed;
   }
   
   /** Set by the renderer: true while the bowl screen runs and the renderer is not stopped. */
   public static void setActive(boolean isActive) { active = isActive; }
   public static boolean isActive() { return active; }
   
   /**
    * Both sounds follow the active flag, so they play only on the bowl screen of a running game.
    */
   public static boolean isBurnSoundEnabled() { return active; }
   public static boolean isBongSoundEnabled() { return active; }
   
   public static void setFaceDown(boolean isFaceDown) { faceDown = isFaceDown; }
   public static boolean isFaceDown() { return faceDown; }
   
   /** True while the lid of a lidded pipe is held. */
   public static void setDraining(boolean isDraining) { draining = isDraining; }
   public static boolean isDraining() { return draining; }
   
   public static void setShowHints(boolean show) { showHints = show; }
   public static boolean isShowHints() { return showHints; }
   /**
    * The level bar shares the hints switch; turning hints off hides both.
    */
   public static boolean showLevelBar() { return showHints; }
}
