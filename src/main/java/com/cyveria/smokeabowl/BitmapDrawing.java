/*
 * Draws asset images and text lines onto an Android Canvas when the game builds its bitmaps. Each
 * image call decodes the named asset afresh through loadBitmap, draws it and then recycles it, so
 * no decoded bitmap outlives a single call. drawBitmap and drawBitmapInRect share the same loader,
 * and drawLines stacks text using the paint's font spacing.
 */
package com.cyveria.smokeabowl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.InputStream;

public class BitmapDrawing {
    /**
     * Opens the asset through GameRenderer's context and decodes it. An I/O failure or an
     * undecodable image becomes a RuntimeException, so callers never receive null.
     */
    private static Bitmap loadBitmap(String assetName) {
        Bitmap bitmap;
        try {
            InputStream stream = GameRenderer.getContext().getAssets().open(assetName);
            bitmap = BitmapFactory.decodeStream(stream);
            stream.close();
        } catch (IOException e) {
            throw new RuntimeException("bitmap IO");
        }
        if (bitmap == null) {
            throw new RuntimeException("bitmap is null");
        }
        return bitmap;
    }

    public static void drawBitmapInRect(Canvas canvas, String assetName, int x, int y, int width, int height) {
        Bitmap bitmap = loadBitmap(assetName);
        Paint paint = new Paint();
        // Filtering is on only when the image is stretched or shrunk; at its natural size it is
        // drawn unfiltered.
        paint.setFilterBitmap(width != bitmap.getWidth() || height != bitmap.getHeight());
        canvas.drawBitmap(bitmap, null, new Rect(x, y, x + width, y + height), paint);
        bitmap.recycle();
    }

    public static void drawBitmapAligned(Canvas canvas, String assetName, int x, int y, int alignment) {
        Bitmap bitmap = loadBitmap(assetName);
        // Alignment 1 treats x as the left edge, 2 centres the image on x and 3 right-aligns it;
        // any other value leaves x unchanged. For example, a 91-pixel image with alignment 2 at
        // x=160 starts at 160-45=115.
        if (alignment != 1) {
            int width = bitmap.getWidth();
            if (alignment == 2) {
                x -= width >> 1;
            } else if (alignment == 3) {
                x -= width;
            }
        }
        canvas.drawBitmap(bitmap, x, y, null);
        bitmap.recycle();
    }

    public static void drawBitmap(Canvas canvas, String assetName, int x, int y) {
        drawBitmapAligned(canvas, assetName, x, y, 1);
    }

    public static void drawLines(Canvas canvas, int x, int y, String[] lines, int count, Paint paint) {
        // Each line moves y down by the font spacing. count must not exceed lines.length.
        int lineHeight = (int) paint.getFontSpacing();
        for (int i = 0; i < count; i++) {
            canvas.drawText(lines[i], x, y, paint);
            y += lineHeight;
        }
    }
}
