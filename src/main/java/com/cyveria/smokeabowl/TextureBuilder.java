/*
 * Paints a fresh atlas bitmap on each getBitmap call. The selected strain's bud images go into the
 * strip from x 321, and the left 320 columns get the selected background and then the current pipe
 * image. AtlasManager copies from the one shared instance and then recycles each bitmap it
 * returns.
 */
package com.cyveria.smokeabowl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.cyveria.texture.BitmapSource;

public class TextureBuilder implements BitmapSource {

    private static TextureBuilder instance;

    public static TextureBuilder getInstance() {
        if (instance == null) {
            instance = new TextureBuilder();
        }
        return instance;
    }

    @Override
    public Bitmap getBitmap() {
        // At least 512 rows: 512 for a 480-high screen, 640 for a 640-high one.
        Bitmap output = Bitmap.createBitmap(
                512,
                ScreenScale.getVirtualHeight() > 512 ? ScreenScale.getVirtualHeight() : 512,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.save();
        canvas.clipRect(320, 0, 512, 512);
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        canvas.restore();
        
	    BitmapDrawing.drawBitmap(canvas, "texture_pipe_extras.png", 321, 0);
	    
	    Strain strain = Strain.getSelected();
	    // The bud images at y 1, 77 and 153 land where BowlScene's ring, glow and flare quads read
	    // from.
	    BitmapDrawing.drawBitmap(canvas, strain.getNormalBudImagePath(), 321, 1);
	    BitmapDrawing.drawBitmap(canvas, strain.getBurningBudImagePath(), 321, 77);
	    BitmapDrawing.drawBitmap(canvas, strain.getBurnedBudImagePath(), 321, 153);
	    
        int height = ScreenScale.getVirtualHeight();
        Background selectedBackground = Background.getSelected();
        if (selectedBackground.solid) {
	        Paint paint = new Paint();
	        paint.setColor(selectedBackground.color);
	        canvas.drawRect(0, 0, 320, height, paint);
        } else {
	        BitmapDrawing.drawBitmapInRect(canvas, selectedBackground.file, 0, 0, 320, height);
        }
        
    	// Uses the same placement as BowlScene.resetLayout, so its bowl and lid points match this
    	// image.
    	int offsetY = ScreenScale.getVirtualHeight() - 480;
        PipeType pipeType = PipeType.getCurrent();
        int x = pipeType.mouthX - pipeType.anchorX;
        int y = (pipeType.mouthY - pipeType.anchorY) + offsetY;
        
	    BitmapDrawing.drawBitmap(canvas, pipeType.imageFile, x, y);
	    
	    return output;
    }
}
