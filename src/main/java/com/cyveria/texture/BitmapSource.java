/*
 * Supplies a bitmap on demand to a Texture built from it.
 */
package com.cyveria.texture;

import android.graphics.Bitmap;

public interface BitmapSource
{
   abstract public Bitmap getBitmap();
}
