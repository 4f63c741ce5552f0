/*
 * Holds the fixed catalogue of four strains and the index of the player's selection, all in static
 * state. resetSelection builds the catalogue on its first call and sets the selection back to 0,
 * so it must run before getSelected, getAt or getCount return data. Each strain has a slug that
 * names its image files, a display label, an RGB colour and up to ten description lines.
 */
package com.cyveria.smokeabowl;

public class Strain {
    private static Strain[] strains;
    private static int count;
    private static int selectedIndex;
    private static boolean initialized;
    public String slug;
    public String displayName;
    /**
     * The number of filled entries in descriptionLines; readers stop at this count.
     */
    public int descriptionCount;
    /**
     * RGB without an alpha byte; StrainCardRenderer ORs in full opacity before drawing.
     */
    public int color;
    public String[] descriptionLines = new String[10];

    private Strain() {
    }

    public String getNameImagePath() {
        return "strain_name_" + this.slug + ".png";
    }

    public String getBudImagePath() {
        return "strain_bud_" + this.slug + ".png";
    }

    public String getNormalBudImagePath() {
        return "bud_" + this.slug + "_medium_normal.png";
    }

    public String getBurningBudImagePath() {
        return "bud_" + this.slug + "_medium_burning.png";
    }

    public String getBurnedBudImagePath() {
        return "bud_" + this.slug + "_medium_burned.png";
    }

    private void addDescriptionLine(String line) {
        // Lines past the tenth are dropped without error.
        if (this.descriptionCount < 10) {
            this.descriptionLines[this.descriptionCount++] = line;
        }
    }

    public static void resetSelection() {
        if (!initialized) {
            createStrains();
            initialized = true;
        }
        selectedIndex = 0;
    }

    public static Strain getSelected() {
        // Requires resetSelection to have run, and uses the stored index without a bounds check.
        return strains[selectedIndex];
    }

    public static Strain getAt(int index) {
        return strains[index];
    }

    public static int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Not range-checked, so callers must keep index between 0 and getCount()-1.
     */
    public static void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /**
     * Needs an exact match. If no slug matches, the previous selection stays, and a null slug
     * throws from compareTo.
     */
    public static void selectBySlug(String slug) {
        int i = 0;
        while (i < count) {
            if (slug.compareTo(strains[i].slug) == 0) {
                selectedIndex = i;
                return;
            }
            i++;
        }
    }

    public static int getCount() {
        return count;
    }

    /**
     * count is never reset, and a second run would overrun the four-slot array; the initialized
     * guard in resetSelection makes this run once.
     */
    private static void createStrains() {
        strains = new Strain[4];
        Strain strain = new Strain();
        strains[count++] = strain;
        strain.slug = "sourdiesel";
        strain.displayName = "Sativa";
        strain.color = 13444903;
        strain.addDescriptionLine("Voted #1 choice by Smoke A Bowl");
        strain.addDescriptionLine("users! Pungent smell and an");
        strain.addDescriptionLine("uplifting high.");
        Strain strain2 = new Strain();
        strains[count++] = strain2;
        strain2.slug = "ogkush";
        strain2.displayName = "Indica";
        strain2.color = 2661158;
        strain2.addDescriptionLine("Super dense nugs and a heavy");
        strain2.addDescriptionLine("body high. The favorite bud at");
        strain2.addDescriptionLine("Nimbus Studio headquarters.");
        Strain strain3 = new Strain();
        strains[count++] = strain3;
        strain3.slug = "blueberrydiesel";
        strain3.displayName = "Sativa";
        strain3.color = 8341454;
        strain3.addDescriptionLine("Smells like blueberry muffins.");
        Strain strain4 = new Strain();
        strains[count++] = strain4;
        strain4.slug = "champagnesupernova";
        strain4.displayName = "Indica";
        strain4.color = 13553522;
        strain4.addDescriptionLine("These buds are covered in");
        strain4.addDescriptionLine("trichomes and will knock you");
        strain4.addDescriptionLine("on your ass if you're not careful.");
    }
}
