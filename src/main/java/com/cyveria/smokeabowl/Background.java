/*
 * Static registry of three backgrounds, two image files and one solid black colour, plus the index
 * of the selected one. init builds the list once and resets the selection to the first entry.
 * Preferences selects an entry by key, and ChoiceDialog reads the label list and current index.
 */
package com.cyveria.smokeabowl;

public class Background
{
   private static Background[] BACKGROUNDS;
   private static String[] NAMES;
   /**
    * Incremented only inside createBackgrounds, which the initialized flag allows to run once.
    */
   private static int count;
   private static boolean initialized;
   private static int selectedIndex;
   
   public String key;
   public String label;
   public String file;
   public int color;
   public boolean solid;
   
   public static void init()
   {
      if (!initialized)
      {
         createBackgrounds();
         initialized = true;
      }
      // The reset happens on every init call, even when the list already exists.
      selectedIndex = 0;
   }
   
   public static Background getSelected()
   {
      // Needs init first, and the index must lie in 0..2.
      return BACKGROUNDS[selectedIndex];
   }
   
   public static int getSelectedIndex()
   {
      return selectedIndex;
   }
   
   public static void setSelectedIndex(int index)
   {
      selectedIndex = index;
   }
   
   public static void selectByKey(String key)
   {
      for (int i=0; i < count; i++)
      {
         // An unknown key leaves the selection unchanged; a null key throws.
         if (key.compareTo(BACKGROUNDS[i].key) == 0)
         {
            selectedIndex = i;
            break;
         }
      }
   }
   
   public static String[] getNames()
   {
      return NAMES;
   }
   
   private static void createBackgrounds()
   {
      Background pb;
      BACKGROUNDS = new Background[3];
      
      pb = new Background();
      BACKGROUNDS[count++] = pb;
      pb.key = "rasta";
      pb.label = "Rasta";
      pb.file = "background_rasta.png";
      pb.color = 0;
      pb.solid = false;
      
      pb = new Background();
      BACKGROUNDS[count++] = pb;
      pb.key = "leaves";
      pb.label = "Leaves";
      pb.file = "background_leaves.png";
      pb.color = 0;
      pb.solid = false;
      
      pb = new Background();
      BACKGROUNDS[count++] = pb;
      pb.key = "black";
      pb.label = "Black";
      pb.file = null;
      // Opaque black in ARGB; solid entries have no image file.
      pb.color = 0xff000000;
      pb.solid = true;
      
      // Labels keep the array order, so a dialog position equals a background index.
      NAMES = new String[count];
      for (int i=0; i < count; i++)
      {
         NAMES[i] = BACKGROUNDS[i].label;
      }
   }

}
