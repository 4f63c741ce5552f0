/*
 * Fades a tiled smoke sprite in and out and scrolls it upward on each drawn frame. fadeIn restarts
 * from transparent over 30 updates, and fadeOut fades over 60 from the current alpha. updateFade
 * applies the step and stops it at either end. The level bar takes its texture from getTexture, so
 * init here must run before the bar's init.
 */
package com.cyveria.smokeabowl;

import javax.microedition.khronos.opengles.GL10;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

/**
 * This class draws a scrolling smoke overlay that fades in and out.
 */
public class SmokeOverlay
{
	private static Texture texture;
	private static TexturedQuad sprite;
	private static float alpha = 0;
	private static float alphaStep = 0;
	private static float scrollY = 0;

	private static boolean initialized;

	public static void init()
	{
		if (!initialized)
		{
			texture = new Texture("texture_smoke.png");
			sprite = new TexturedQuad(texture, 1, 0, 160, 256, 0, 0);
			sprite.setScale(2, 2);

			initialized = true;
		}

		reset();
	}

	public static void reset()
	{
		alpha = 0;
		alphaStep = 0;
		scrollY = 0;
	}
	
	public static Texture getTexture()
	{
		return texture;
	}

	public static boolean isHidden() { return alpha == 0; }
	
	public static void fadeIn()
	{
		alpha = 0;
		alphaStep = 1 / 30F;
	}
	
	public static void fadeOut()
	{
		alphaStep = -1 / 60F;
	}
	
	public static void updateFade()
	{
		if (alphaStep != 0)
		{
			alpha += alphaStep;

			/* Don't exceed 100% */
			if (alpha > 1)
			{
				alpha = 1;
				alphaStep = 0;
			}
			/* Don't go below 0% */
			else if (alpha < 0)
			{
				alpha = 0;
				alphaStep = 0;
			}
		}
	}
	
	public static void draw()
	{
		if (alpha > 0)
		{
			GL10 gl = GameRenderer.getGL();

			texture.bind();
			gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			gl.glColor4f(1, 1, 1, alpha);

			// Copies are stacked every 512 units to tile vertically; a third copy covers screens
			// taller than 480.
			sprite.draw(0, scrollY);
			sprite.draw(0, scrollY + 512);

			if (ScreenScale.getVirtualHeight() > 480)
			{
				sprite.draw(0, scrollY + 1024);
			}

			// Scrolling happens only in draw, so it pauses while hidden; wrapping by one tile
			// height of 512 keeps the tiling seamless.
			scrollY -= 3;
			
			if (scrollY < -512)
			{
				scrollY += 512;
			}
		}
	}
}
