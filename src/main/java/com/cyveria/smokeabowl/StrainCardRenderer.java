/*
 * Paints one strain's card into a new 512x512 bitmap each time a Texture asks, acting as that
 * texture's bitmap source. setStrainIndex picks the strain, and getBitmap reads the Strain
 * catalogue at call time, so reloading the texture after changing the index shows the new card.
 * Name image, bud image, label and description are centred on x=160 from top to bottom.
 */
package com.cyveria.smokeabowl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

import com.cyveria.texture.BitmapSource;

public class StrainCardRenderer implements BitmapSource {
    private int strainIndex;

    public void setStrainIndex(int index) {
        this.strainIndex = index;
    }

    @Override
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Starts fully transparent so the areas around the images show nothing.
        canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        Strain strain = Strain.getAt(this.strainIndex);
        BitmapDrawing.drawBitmapAligned(canvas, strain.getNameImagePath(), 160, 15, 2);
        BitmapDrawing.drawBitmapAligned(canvas, strain.getBudImagePath(), 160, 100, 2);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // The strain colour has no alpha, so ORing in 0xff000000 makes the text opaque.
        paint.setColor(strain.color | 0xff000000);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(24.0f);
        canvas.drawText(strain.displayName, 160.0f, 310.0f, paint);
        paint.setTextSize(20.0f);
        BitmapDrawing.drawLines(canvas, 160, 335, strain.descriptionLines, strain.descriptionCount, paint);
        return bitmap;
    }
}
