/*
 * Prebuilds a four-vertex triangle strip that maps a pixel rectangle of a texture, and draws it at
 * a position. Vertices are in pixels, shifted so that the point (offsetX, offsetY) of the
 * rectangle lands on the draw position. Texture coordinates come from the texture's size when the
 * quad is built. draw and drawRotated use whatever texture is bound and the client arrays enabled
 * at call time.
 */
package com.cyveria.texture;

import com.cyveria.smokeabowl.GameRenderer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TexturedQuad
{
   private FloatBuffer vertices;
   private FloatBuffer texCoords;
   private float width;
   private float height;

   private float scaleX;
   private float scaleY;
   /**
    * scaled stays false until setScale is called with a factor other than 1, so the zero defaults
    * of scaleX and scaleY are never applied.
    */
   private boolean scaled;

   public TexturedQuad(Texture texture, int textureX, int textureY, int width, int height, float offsetX, float offsetY)
   {
      this.width = width;
      this.height = height;
      
      // a float is 4 bytes, therefore we multiply the number of
      // vertex coordinates by 4.
      ByteBuffer vbb = ByteBuffer.allocateDirect(8 * 4);
      // OpenGL reads the direct buffer in the platform's native byte order.
      vbb.order(ByteOrder.nativeOrder());
      vertices = vbb.asFloatBuffer();

      // For example, a width of 20, a height of 26 and offset (0, 26) give x from 0 to 20 and y
      // from -26 to 0.
      float x0 = -offsetX;
      float x1 = width-offsetX;
      float y0 = -offsetY;
      float y1 = height-offsetY;
      
      // The vertices go x0y0, x1y0, x0y1, x1y1, which is the order a triangle strip needs for one
      // rectangle.
      vertices.put(0, x0);
      vertices.put(1, y0);
      vertices.put(2, x1);
      vertices.put(3, y0);
      vertices.put(4, x0);
      vertices.put(5, y1);
      vertices.put(6, x1);
      vertices.put(7, y1);

      // a float is 4 bytes, therefore we multiply the number of
      // texture coordinates by 4.
      ByteBuffer tbb=ByteBuffer.allocateDirect(8 * 4);
      tbb.order(ByteOrder.nativeOrder());
      texCoords = tbb.asFloatBuffer();

      // The texture must already have been uploaded, because its width and height are 0 before
      // that.
      float oneOverTextureWidth = 1.0f/texture.getWidth();
      float oneOverTextureHeight= 1.0f/texture.getHeight();

      float u0 = textureX*oneOverTextureWidth;
      // For example, a texture width of 256 with textureX 20 and width 20 gives u0=20/256 and
      // u1=40/256.
      float u1 = (textureX+width)*oneOverTextureWidth;
      float v0 = textureY*oneOverTextureHeight;
      float v1 = (textureY+height)*oneOverTextureHeight;
      
      texCoords.put(0, u0);
      texCoords.put(1, v0);
      texCoords.put(2, u1);
      texCoords.put(3, v0);
      texCoords.put(4, u0);
      texCoords.put(5, v1);
      texCoords.put(6, u1);
      texCoords.put(7, v1);

      // GL reads from the buffer position, so both buffers are reset to the start.
      vertices.position(0);
      texCoords.position(0);
   }

   public float getHeight()
   {
      return height;
   }

   public void setScale(float dx, float dy)
   {
      scaleX = dx;
      scaleY = dy;
      // With both factors equal to 1, the glScalef call is skipped.
      scaled = (dx != 1.0f || dy != 1.0f);
   }
   
   public void draw(float x, float y)
   {
      GL10 gl = GameRenderer.getGL();

      // Push and pop keep the caller's modelview matrix unchanged.
      gl.glPushMatrix();
      gl.glTranslatef(x, y, 0.0f);
      
      if (scaled)
         gl.glScalef(scaleX, scaleY, 1.0f);

      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      
      gl.glPopMatrix();
   }
   
   public void drawRotated(float x, float y, float angle)
   {
      GL10 gl = GameRenderer.getGL();
      
      gl.glPushMatrix();
      gl.glTranslatef(x, y, 0.0f);
      // The rotation is applied after the translation, so the quad turns by angle degrees around
      // its offset point.
      gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
      
      if (scaled)
         gl.glScalef(scaleX, scaleY, 1.0f);
      
      gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
      gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);

      gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
      
      gl.glPopMatrix();
   }
   
}
