package com.cyveria.smokeabowl;

import javax.microedition.khronos.opengles.GL10;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

/**
 * A vertical level bar.  It consists of three quads: the top cap, the
 * middle level indicator which stretches, and the bottom cap.
 */
public class LevelBar
{
	/** The texture used by level bar graphics. */
	private static Texture texture;

	/** The top cap of the bar. */
	private static TexturedQuad topCap;

	/** The progress level of the bar, a percentage from 0 to 1. */
	private static float progress;

	/** Fade-in opacity of the bar, from 0 to 1. */
	private static float alpha;

	/**
	 * When true the bar grows from the top down; otherwise it fills upward from the bottom.
	 */
	private static boolean reversed;

	/** The top and bottom screen y of the stretched middle. */
	private static float startY;
	private static float endY;

	/** The horizontal scale applied to the quads. */
	private static float scale;

	/** The x-coordinate to draw the bar on the screen. */
	private static int drawX;

	private static int capHeight;

	private static int middleHeight;

	private static int bottomHeight;

	private static boolean initialized;

	/** The intermediate section of the bar. */
	private static TexturedQuad middleSection;

	/** The bottom cap of the bar. */
	private static TexturedQuad bottomCap;
	
	public static void init()
	{
		if (!initialized)
		{
			capHeight = 25;
			middleHeight = 20;
			bottomHeight = 30;

			texture = SmokeOverlay.getTexture();

			int y = 1;
			topCap = new TexturedQuad(texture, 163, y, 84, capHeight, 42, capHeight);
			y += capHeight;

			middleSection = new TexturedQuad(texture, 163, y, 84, middleHeight, 42, 0);
			y += middleHeight;

			bottomCap = new TexturedQuad(texture, 163, y, 84, bottomHeight, 42, 0);

			initialized = true;
		}

		// Runs every time, so the bar is hidden and refitted to the current pipe.
		layout();
	}
	
	/**
	 * Set the current progress of the level bar.  If the bar is currently hidden, then
	 * it fades in on the following calls to update.
	 * 
	 * @param _progress A value between 0 and 1.  Progress of zero hides the bar.
	 */
	public static void setProgress(float _progress, boolean _reversed)
	{
		progress = _progress;
		reversed = _reversed;
	}

	/**
	 * Retrieve the current progress level of the bar.
	 * 
	 * @return A value between 0 and 1 indicating the level of the bar.
	 */
	public static float getProgress()
	{
		return progress;
	}
	
	public static void layout()
	{
		progress = 0;
		alpha = 0;
		reversed = false;

		PipeType currentPipe = PipeType.getCurrent();		
		if (currentPipe.hasCover)
		{
			float avail = currentPipe.levelBarWidth;

			// The art is 84 wide, so this stretches the caps to the pipe's space.
			scale = avail / 84;
			topCap.setScale(scale, 2);
			bottomCap.setScale(scale, 2);

			int xOffset = currentPipe.mouthX - currentPipe.anchorX;
			drawX = currentPipe.levelBarX + xOffset;
		}
		else
		{
			scale = 1;
			drawX = 160;
			topCap.setScale(1, 1);
			bottomCap.setScale(1, 1);
		}
	}
	
	public static void update()
	{
		// A hidden bar drops its alpha, so it fades in again when it shows.
		if (progress <= 0)
		{
			alpha = 0;
			return;
		}

		// Increase alpha
		if (alpha < 1)
		{
			alpha += 0.1F;

			if (alpha > 1)
			{
				alpha = 1;
			}
		}

		// Height left below the lid and the two cap heights; the middle fills a share of it by
		// progress.
		float avail = ScreenScale.getVirtualHeight() - (BowlScene.getLidBottom() + capHeight * 2);

		if (reversed)
		{
			startY = BowlScene.getLidBottom() + capHeight * 2;
			endY = startY + avail * progress;
		}
		else
		{
			startY = BowlScene.getLidBottom() + capHeight * 2 + avail * (1 - progress);
			endY = BowlScene.getLidBottom() + capHeight * 2 + avail;
		}
	}
	
	public static void draw()
	{
		// Written as !(progress > 0) so a NaN progress also hides the bar.
		if (!(progress > 0))
		{
			return;
		}

		GL10 gl = GameRenderer.getGL();

		texture.bind();
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glColor4f(1, 1, 1, 0.6F * alpha);

		// The middle art is 20 tall, so a 100 pixel span scales it by 5.
		float yScale = (endY - startY) / middleHeight;
		middleSection.setScale(scale, yScale);
		middleSection.draw(drawX, startY);
		
		topCap.draw(drawX, startY);
		bottomCap.draw(drawX, endY);
	}
}
