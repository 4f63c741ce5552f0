/*
 * Turns the bitmap that TextureBuilder paints into textures. It builds one atlas when the virtual
 * height is 512 or less, and a pair otherwise: the top 512 rows go into the primary and the rows
 * below into a secondary padded to a power-of-two height. All state is static, so the first build
 * creates the Textures and later builds call reload on the same objects. The heights recorded on
 * the first build tell BowlScene how tall its background quads are.
 */
package com.cyveria.smokeabowl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.Rect;

import com.cyveria.texture.Texture;

public class AtlasManager {

    private static Texture primaryAtlas;
    private static Texture secondaryAtlas;
    private static Bitmap atlasBitmap;
    private static Bitmap secondaryBitmap;
    private static int atlasHeight;
    private static int splitHeight;

    public static void buildAtlas() {
        if (ScreenScale.getVirtualHeight() <= 512) {
            buildSmall();
        } else {
            buildLarge();
        }
    }

    public static void setActive(boolean active) {
        if (primaryAtlas != null) {
            primaryAtlas.setLoaded(active);
        }
        if (secondaryAtlas != null) {
            secondaryAtlas.setLoaded(active);
        }
    }

    public static Texture getPrimary() {
        return primaryAtlas;
    }

    public static Texture getSecondary() {
        return secondaryAtlas;
    }

    public static int getAtlasHeight() {
        return atlasHeight;
    }

    public static int getSplitHeight() {
        return splitHeight;
    }

    private static void buildSmall() {
        if (primaryAtlas == null) {
            primaryAtlas = new Texture(TextureBuilder.getInstance(), true);
            // Recorded only on the first build; a later rebuild keeps this value.
            atlasHeight = ScreenScale.getVirtualHeight();
        } else {
            primaryAtlas.reload();
        }
    }

    // Screens taller than 512 pixels get a second texture holding the rows below 512
    private static void buildLarge() {
        Bitmap local = TextureBuilder.getInstance().getBitmap();
        // Rows past the first 512, e.g. a 640 virtual height gives 128.
        int split = ScreenScale.getVirtualHeight() - 512;
        if (atlasBitmap == null) {
            int size = nextPowerOfTwo(split);
            // A split above 256 (virtual heights above 768) would need a 512-row texture and
            // throws; 700 gives 188, padded to 256.
            if (size > 256) {
                throw new RuntimeException("powtwo=" + Integer.toString(size));
            }
            // Both bitmaps are allocated once and drawn over on every later build.
            atlasBitmap = Bitmap.createBitmap(local.getWidth(), 512, local.getConfig());
            secondaryBitmap = Bitmap.createBitmap(local.getWidth(), size, local.getConfig());
        }
        Canvas mainCanvas = new Canvas(atlasBitmap);
        mainCanvas.save();
        // A drawBitmap with a null paint blends over what is already there, so the sprite strip is
        // cleared first to keep old pixels from showing under transparent parts of the new copy.
        mainCanvas.clipRect(320, 0, 512, 512);
        mainCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mainCanvas.restore();
        Rect mainSrc = new Rect(0, 0, local.getWidth(), 512);
        mainCanvas.drawBitmap(local, mainSrc, mainSrc, null);
        Canvas extraCanvas = new Canvas(secondaryBitmap);
        Rect extraSrc = new Rect(0, 512, local.getWidth(), local.getHeight());
        Rect extraDst = new Rect(0, 0, local.getWidth(), split);
        extraCanvas.drawBitmap(local, extraSrc, extraDst, null);
        // The source is freed once both copies are made; TextureBuilder creates a new bitmap on
        // each call.
        local.recycle();
        if (primaryAtlas == null) {
            primaryAtlas = new Texture(atlasBitmap);
            secondaryAtlas = new Texture(secondaryBitmap);
            atlasHeight = 512;
            splitHeight = split;
        } else {
            primaryAtlas.reload();
            secondaryAtlas.reload();
        }
    }

    private static int nextPowerOfTwo(int size) {
        // Returns the smallest power of two at or above size, so 188 gives 256 and anything up to
        // 1 gives 1.
        int value = 1;
        while (value < 1073741824) {
            if (value >= size) {
                return value;
            }
            value <<= 1;
        }
        return 1073741824;
    }
}
