/*
 * Holds the fixed table of pipe layouts and which entry is selected. initialize fills the table
 * once and resets the selection to the first entry. getCurrent then serves that entry to BowlScene
 * and TextureBuilder, which place the pipe image and its bowl, mouth and lid from these fields.
 * getNames returns the titles in table order, so a title's index is the value to pass to
 * setCurrentIndex, while selectByName picks an entry by key.
 */
package com.cyveria.smokeabowl;

public class PipeType {

    /**
     * Sized for exactly the ten entries that createPipes adds; adding an eleventh needs a larger
     * array.
     */
    private static PipeType[] pipes;
    private static String[] pipeNames;
    /**
     * Counts the filled slots and serves as the next write index while createPipes runs.
     */
    private static int pipeCount = 0;
    private static int currentIndex = 0;
    private static boolean initialized = false;
    public String key;
    public String title;
    public String imageFile;
    /**
     * Decides in BowlScene whether the lid, lift, smoke and level bar logic applies.
     */
    public boolean hasCover;
    public boolean hasSnow;
    public int bowlOffsetX;
    public int bowlOffsetY;
    /**
     * Together with the mouth point this sets where the pipe image is painted: at (mouthX -
     * anchorX, mouthY - anchorY) plus the screen's extra height, e.g. (10, 2) for the water bong
     * on a 480-high screen.
     */
    public int anchorX;
    public int anchorY;
    /**
     * Mouth point in screen pixels for a 480-high screen; BowlScene shifts only its y, by the
     * extra height.
     */
    public int mouthX;
    public int mouthY;
    /**
     * The lid points are offset by the image position like the bowl; they and the level bar fields
     * are set only for pipes with a cover and stay 0 for the rest.
     */
    public int lidX;
    public int lidY;
    public int lidBottom;
    public int levelBarX;
    public int levelBarWidth;

    public static void initialize() {
        if (!initialized) {
            createPipes();
            initialized = true;
        }
        // Runs on every call, so calling initialize again returns the selection to the first pipe.
        currentIndex = 0;
    }

    public static PipeType getCurrent() {
        // initialize must run first, because the table is null until then.
        return pipes[currentIndex];
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static void setCurrentIndex(int index) {
        // There is no range check here; an index outside 0 to 9 makes the next getCurrent throw.
        currentIndex = index;
    }

    public static void selectByName(String key) {
        // Compares keys exactly and case-sensitively and stops at the first match; an unknown key
        // leaves the selection unchanged, and a null key throws.
        for (int i = 0; i < pipeCount; i++) {
            if (key.compareTo(pipes[i].key) == 0) {
                currentIndex = i;
                return;
            }
        }
    }

    public static String[] getNames() {
        // Returns the shared array itself, so writing into it changes the titles for every caller.
        return pipeNames;
    }

    private static void createPipes() {
        pipes = new PipeType[10];

        PipeType redBlue = new PipeType();
        pipes[pipeCount++] = redBlue;
        redBlue.key = "redblueglass";
        redBlue.title = "Red and Blue Glass";
        redBlue.imageFile = "pipe_redblueglass.png";
        redBlue.hasCover = false;
        redBlue.hasSnow = false;
        redBlue.bowlOffsetX = 97 - 1;
        redBlue.bowlOffsetY = 59;
        redBlue.anchorX = 98 - 1;
        redBlue.anchorY = 59;
        redBlue.mouthX = 164 - 1;
        redBlue.mouthY = 119;

        PipeType waterBong = new PipeType();
        pipes[pipeCount++] = waterBong;
        waterBong.key = "glassbong";
        waterBong.title = "Water Bong";
        waterBong.imageFile = "pipe_glassbong.png";
        // Covered pipes also set lid and level bar positions.
        waterBong.hasCover = true;
        waterBong.hasSnow = false;
        waterBong.bowlOffsetX = 145;
        waterBong.bowlOffsetY = 129;
        waterBong.anchorX = 145;
        waterBong.anchorY = 137;
        waterBong.mouthX = 155;
        waterBong.mouthY = 139;
        waterBong.lidX = 292;
        waterBong.lidY = 115;
        waterBong.lidBottom = 185;
        waterBong.levelBarX = 150;
        waterBong.levelBarWidth = 168;

        PipeType snowGlobe = new PipeType();
        pipes[pipeCount++] = snowGlobe;
        snowGlobe.key = "snowglobe";
        snowGlobe.title = "Christmas Snow Globe";
        snowGlobe.imageFile = "pipe_snowglobe.png";
        snowGlobe.hasCover = true;
        snowGlobe.hasSnow = true;
        snowGlobe.bowlOffsetX = 155;
        snowGlobe.bowlOffsetY = 306;
        snowGlobe.anchorX = 155;
        snowGlobe.anchorY = 312;
        snowGlobe.mouthX = 159;
        snowGlobe.mouthY = 316;
        snowGlobe.lidX = 300;
        snowGlobe.lidY = 294;
        snowGlobe.lidBottom = 280;
        snowGlobe.levelBarX = 162;
        snowGlobe.levelBarWidth = 205;

        PipeType turkeyLeg = new PipeType();
        pipes[pipeCount++] = turkeyLeg;
        turkeyLeg.key = "turkeyleg";
        turkeyLeg.title = "Christmas Turkey";
        turkeyLeg.imageFile = "pipe_turkeyleg.png";
        turkeyLeg.hasCover = false;
        turkeyLeg.hasSnow = false;
        turkeyLeg.bowlOffsetX = 117;
        turkeyLeg.bowlOffsetY = 106;
        turkeyLeg.anchorX = 117;
        turkeyLeg.anchorY = 106;
        turkeyLeg.mouthX = 162 - 1;
        turkeyLeg.mouthY = 107;

        PipeType fruitcake = new PipeType();
        pipes[pipeCount++] = fruitcake;
        fruitcake.key = "fruitcake";
        fruitcake.title = "Christmas Fruitcake";
        fruitcake.imageFile = "pipe_fruitcake.png";
        fruitcake.hasCover = false;
        fruitcake.hasSnow = false;
        fruitcake.bowlOffsetX = 146;
        fruitcake.bowlOffsetY = 109;
        fruitcake.anchorX = 146;
        fruitcake.anchorY = 109;
        fruitcake.mouthX = 164;
        fruitcake.mouthY = 110;

        PipeType metal = new PipeType();
        pipes[pipeCount++] = metal;
        metal.key = "metal";
        metal.title = "Metal";
        metal.imageFile = "pipe_metal.png";
        metal.hasCover = false;
        metal.hasSnow = false;
        metal.bowlOffsetX = 46;
        metal.bowlOffsetY = 46;
        metal.anchorX = 46;
        metal.anchorY = 46;
        metal.mouthX = 155;
        metal.mouthY = 185;
        
        PipeType sodaCan = new PipeType();
        pipes[pipeCount++] = sodaCan;
        sodaCan.key = "sodacan";
        sodaCan.title = "Soda Can";
        sodaCan.imageFile = "pipe_sodacan.png";
        sodaCan.hasCover = false;
        sodaCan.hasSnow = false;
        sodaCan.bowlOffsetX = 145;
        sodaCan.bowlOffsetY = 137;
        sodaCan.anchorX = 145;
        sodaCan.anchorY = 137;
        sodaCan.mouthX = 151;
        sodaCan.mouthY = 167;

        PipeType pumpkin = new PipeType();
        pipes[pipeCount++] = pumpkin;
        pumpkin.key = "pumpkin";
        pumpkin.title = "Halloween";
        pumpkin.imageFile = "pipe_pumpkin.png";
        pumpkin.hasCover = false;
        pumpkin.hasSnow = false;
        pumpkin.bowlOffsetX = 167;
        pumpkin.bowlOffsetY = 47;
        pumpkin.anchorX = 168;
        pumpkin.anchorY = 50;
        pumpkin.mouthX = 168;
        pumpkin.mouthY = 127;

        PipeType cohill = new PipeType();
        pipes[pipeCount++] = cohill;
        cohill.key = "cohill";
        cohill.title = "Cohill Special";
        cohill.imageFile = "pipe_cohill.png";
        cohill.hasCover = false;
        cohill.hasSnow = false;
        cohill.bowlOffsetX = 123;
        cohill.bowlOffsetY = 109;
        cohill.anchorX = 123;
        cohill.anchorY = 109;
        cohill.mouthX = 158 - 1;
        cohill.mouthY = 112;
        
        PipeType swirlyGlass = new PipeType();
        pipes[pipeCount++] = swirlyGlass;
        swirlyGlass.key = "swirlyglass";
        swirlyGlass.title = "Swirly Glass";
        swirlyGlass.imageFile = "pipe_swirlyglass.png";
        swirlyGlass.hasCover = false;
        swirlyGlass.hasSnow = false;
        swirlyGlass.bowlOffsetX = 80;
        swirlyGlass.bowlOffsetY = 49;
        swirlyGlass.anchorX = 80;
        swirlyGlass.anchorY = 58;
        swirlyGlass.mouthX = 155;
        swirlyGlass.mouthY = 121;

        // Titles are copied in table order, so an index into this array is the matching index for
        // setCurrentIndex.
        pipeNames = new String[pipeCount];
        for (int i = 0; i < pipeCount; i++) {
            pipeNames[i] = pipes[i].title;
        }
    }
}
