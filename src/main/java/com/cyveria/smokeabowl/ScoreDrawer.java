/*
 * Draws a number as textured digit glyphs. init loads one image once and cuts it into 12 glyph
 * quads in a row: digits 0 to 9, then '.' and '-'. drawScore formats the value to one decimal
 * place and draws each character from left to right.
 */
package com.cyveria.smokeabowl;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

import java.util.Formatter;
import java.util.Locale;

public class ScoreDrawer
{
   private static Texture texture;
   private static TexturedQuad[] digitQuads;
   private static Formatter formatter;
   private static StringBuilder builder;
   private static boolean initialized;
   
   public static void init()
   {
      int i;
      
      if (!initialized)
      {
         texture = new Texture("texture_numbers.png");
         digitQuads = new TexturedQuad[12];
         for (i=0; i < 12; i++)
            digitQuads[i] = new TexturedQuad(texture, i*20, 5, 20, 26, 0.0f, 26.0f);
         
         builder = new StringBuilder(64);
         // Locale.US forces '.' as the decimal separator, which digitIndex recognises.
         formatter = new Formatter(builder, Locale.US);
         
         initialized = true;
      }
   }
   
   public static Texture getTexture() { return texture; }
   
   /**
    * Maps characters to cell indices: '0' to '9' go to 0 to 9, '.' to 10 and '-' to 11; anything
    * else gives -1.
    */
   private static int digitIndex(char digit)
   {
      if (digit >= '0' && digit <= '9')
         return digit - '0';
      else if (digit == '-')
         return 11;
      else if (digit == '.')
         return 10;
      else
         return -1;
   }
   
   public static void drawScore(float score, float x, float y)
   {
      char digit;
      int index;
      
      // Format score to decimal
      builder.setLength(0);
      // For example, 12.345 becomes "12.3" and -0.5 becomes "-0.5".
      formatter.format("%.1f", score);
      
      // Draw characters of score
      final CharSequence str = builder;
      final int max = str.length();
      for (int i=0; i < max; i++)
      {
         digit = str.charAt(i);
         index = digitIndex(digit);
         // Characters with no glyph are not drawn but still move x forward.
         if (index >= 0)
         {
            digitQuads[index].draw(x, y);
         }
         if (digit == '.')
         {
            // '.' advances 10 and every other character 17, so "12.3" ends at x+17+17+10+17, that
            // is x+61.
            x += 10.0f;
         }
         else
         {
            x += 17.0f;
         }
      }
      
   }
}
