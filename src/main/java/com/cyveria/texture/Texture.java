/*
 * Holds an OpenGL texture made from one of three sources: an asset file, a BitmapSource, or a
 * Bitmap passed in. The loaded flag says whether a GL texture should exist. upload and delete
 * create or free the texture through GameRenderer.getGL, so they need a current GL context. Every
 * instance is added to a static list, which lets reloadAll upload all loaded textures again.
 */
package com.cyveria.texture;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.cyveria.smokeabowl.GameRenderer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

public class Texture
{
   private static final int TYPE_ASSET = 1;
   private static final int TYPE_SOURCE = 2;
   private static final int TYPE_BITMAP = 3;

   /**
    * Constructors add to this list, and none of the shown code removes from it.
    */
   private static Vector<Texture> textures = new Vector<Texture>();
   
   private int type = TYPE_ASSET;
   private int textureId;
   private int width;
   private int height;
   private String assetName;
   private BitmapSource source;
   /**
    * For source textures, allowDelete sets the starting value; false means no upload until
    * setLoaded(true).
    */
   private boolean loaded;
   private Bitmap bitmap;

   public Texture(String assetName)
   {
      type = TYPE_ASSET;
      this.assetName = assetName;
      loaded = true;
      upload();
      
      textures.add(this);
   }
   
   public Texture(BitmapSource source, boolean allowDelete)
   {
      type = TYPE_SOURCE;
      this.source = source;
      this.loaded = allowDelete;
      
      if (loaded)
         upload();
      
      textures.add(this);
   }
   
   public Texture(Bitmap bitmap)
   {
      type = TYPE_BITMAP;
      this.bitmap = bitmap;
      this.loaded = true;
      upload();
      
      textures.add(this);
   }
   
   private void upload()
   {
      Bitmap bitmap;
      
      GL10 gl = GameRenderer.getGL();
      
      // Get a texture from OpenGL and set a texture name
      int[] textures = new int[1];
      // Each upload asks for a new texture name and overwrites textureId.
      gl.glGenTextures(1, textures, 0);
      textureId = textures[0];

      // Bind the new texture
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);

      if (type == TYPE_SOURCE)
      {
         bitmap = source.getBitmap();
      }
      else if (type == TYPE_BITMAP)
      {
         bitmap = this.bitmap;
      }
      else // TYPE_ASSET
      {
         try
         {
            InputStream is = GameRenderer.getContext().getAssets().open(assetName);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
         }
         catch (IOException e)
         {
            // The IOException is replaced by a RuntimeException that keeps only "IO".
            throw new RuntimeException("IO");
         }
         
         if (bitmap == null)
            throw new RuntimeException("bitmap=null");
      }
      
      width = bitmap.getWidth();
      // Width and height are known only after an upload; TexturedQuad divides by them.
      height = bitmap.getHeight();
      
      // Clear the error before starting
      gl.glGetError();
      
      // Create the texture from the bitmap
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      
      int errorCode = gl.glGetError();
      if (errorCode != GL10.GL_NO_ERROR)
         throw new RuntimeException("glError="+Integer.toString(errorCode));
      
      // We are done with the bitmap now
      // Don't recycle a bitmap that was passed in
      if (type != TYPE_BITMAP)
         bitmap.recycle();

      // Set filtering
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
      // Linear filtering; the wrap mode below clamps sampling to the edge texels.
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);

      // Set wrapping mode
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
      gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
   }
   
   private void delete()
   {
      // textureId 0 means there is no GL texture to delete.
      if (textureId != 0)
      {
         int[] textures = new int[1];
         GL10 gl = GameRenderer.getGL();
         textures[0] = textureId;
         gl.glDeleteTextures(1, textures, 0);
         textureId = 0;
      }
   }
   
   public void bind()
   {
      GameRenderer.getGL().glBindTexture(GL10.GL_TEXTURE_2D, textureId);
   }
   
   public int getWidth() { return width; }
   public int getHeight() { return height; }
   
   /**
    * Only a real change of state uploads or deletes.
    */
   public void setLoaded(boolean loaded)
   {
       if (loaded != this.loaded)
       {
          this.loaded = loaded;
          
          if (this.loaded)
             upload();
          else
             delete();
       }
   }
   
   public void reload()
   {
      if (loaded)
      {
         delete();
         // Deleting first frees the old name before a new one is made.
         upload();
      }
   }
   
   public static void reloadAll()
   {
      Texture t;
      int max = textures.size();
      for (int i=0; i < max; i++)
      {
         t = textures.elementAt(i);
         if (t.loaded)
         {
            // upload makes a new name for each loaded texture without calling delete.
            t.upload();
         }
      }
   }
   
}
