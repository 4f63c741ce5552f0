/*
 * Runs a sensitivity screen: a track from x 40 to 280 whose knob sets a value from 0 to 1, a live
 * bar of the raw microphone level, and two buttons. init seeds the value from the current
 * threshold. touchDown, touchMove and touchUp track button presses and knob drags. The left button
 * applies the value as the threshold and switches to screen 0, while the right one switches back
 * without applying it. draw paints the track, then the buttons, then the knob with its percentage.
 */
package com.cyveria.smokeabowl;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

public class SliderControls
{
	/**
	 * Set by a touch-down in the track band and cleared on touch-up; while set, moves reposition
	 * the knob.
	 */
	private static boolean sliderDragging;

	/**
	 * Pressed means the touch began on that button; held means the finger is still inside it,
	 * which picks the active image.
	 */
	private static boolean leftPressed;
	private static boolean leftHeld;
	private static boolean rightPressed;
	private static boolean rightHeld;
	private static float sliderValue;

	private static Texture texture;
	private static TexturedQuad background;
	private static TexturedQuad leftIdle;
	private static TexturedQuad leftActive;
	private static TexturedQuad rightIdle;
	private static TexturedQuad rightActive;
	private static TexturedQuad knobActive;
	private static TexturedQuad knobIdle;

	/**
	 * Unit square from (0,0) to (1,1) as a triangle strip, scaled and translated to draw the flat
	 * rectangles of the track and level bar.
	 */
	private static FloatBuffer quadBuffer;

	private static boolean initialized;

	public static void init()
	{
		if (!initialized)
		{
			// Four vertices of two floats of four bytes each, in native order for GL.
			ByteBuffer quadBuf = ByteBuffer.allocateDirect(4 * 2 * 4);
			quadBuf.order(ByteOrder.nativeOrder());
			quadBuffer = quadBuf.asFloatBuffer();
			quadBuffer.put(0 * 2 + 0, 0);
			quadBuffer.put(0 * 2 + 1, 0);
			quadBuffer.put(1 * 2 + 0, 1);
			quadBuffer.put(1 * 2 + 1, 0);
			quadBuffer.put(2 * 2 + 0, 0);
			quadBuffer.put(2 * 2 + 1, 1);
			quadBuffer.put(3 * 2 + 0, 1);
			quadBuffer.put(3 * 2 + 1, 1);

			texture = new Texture("texture_sensitivity.png");

			background = new TexturedQuad(texture, 1, 1, 297, 224, 148, 0);
			leftIdle = new TexturedQuad(texture, 300, 1, 119, 39, 0, 0);
			rightIdle = new TexturedQuad(texture, 300, 81, 119, 39, 0, 0);
			leftActive = new TexturedQuad(texture, 300, 41, 119, 39, 0, 0);
			rightActive = new TexturedQuad(texture, 300, 121, 119, 39, 0, 0);
			knobActive = new TexturedQuad(texture, 420, 45, 31, 43, 15, 43);
			knobIdle = new TexturedQuad(texture, 420, 1, 31, 43, 15, 43);

			initialized = true;
		}
		else
		{
			// On later calls the quads already exist, so only the texture is marked loaded again,
			// undoing disable.
			texture.setLoaded(true);
		}

		sliderDragging = false;

		leftPressed = false;
		rightPressed = false;
		// The knob starts at the current threshold, so leaving by the right button changes
		// nothing.
		sliderValue = MicMonitor.getThreshold();
	}

	public static void disable()
	{
		if (texture != null)
		{
			texture.setLoaded(false);
		}
	}

	private static boolean inRect(float x, float y, float bx, float by)
	{
		// Buttons are 119 by 39 units from their top-left corner; points on the edges count as
		// inside.
		return x >= bx && x <= bx + 119 && y >= by && y <= by + 39;
	}

	/**
	 * Example: x 160 gives (160 - 40) / 240 = 0.5; any x below 40 or above 280 clamps to 0 or 1.
	 */
	private static void setSliderFromX(float x)
	{
		// The track starts at 40 and is 240 wide
		sliderValue = (x - 40) / 240;

		if (sliderValue < 0)
		{
			sliderValue = 0;
		}
		else if (sliderValue > 1)
		{
			sliderValue = 1;
		}
	}

	public static void touchDown(float x, float y)
	{
		// Buttons are checked first; a touch elsewhere in the band y 290 to 410 starts a drag, so
		// a plain tap also moves the knob.
		if (inRect(x, y, 28, 412))
		{
			leftPressed = true;
			leftHeld = true;
		}
		else if (inRect(x, y, 173, 412))
		{
			rightPressed = true;
			rightHeld = true;
		}
		else if (y >= 290 && y <= 410)
		{
			sliderDragging = true;
			setSliderFromX(x);
		}
	}

	public static void touchMove(float x, float y)
	{
		if (leftPressed)
		{
			// Only the held state follows the finger; the press stays set, so coming back over the
			// button shows it active again.
			leftHeld = inRect(x, y, 28, 412);
		}

		if (rightPressed)
		{
			rightHeld = inRect(x, y, 173, 412);
		}

		if (sliderDragging)
		{
			setSliderFromX(x);
		}
	}

	public static void touchUp(float x, float y)
	{
		if (leftPressed)
		{
			// The button acts only when released inside it, so sliding off cancels the press.
			if (inRect(x, y, 28, 412))
			{
				MicMonitor.setThreshold(sliderValue);
				GameSettings.setScreen(0);
			}

			leftPressed = false;
		}

		if (rightPressed)
		{
			if (inRect(x, y, 173, 412))
			{
				GameSettings.setScreen(0);
			}

			rightPressed = false;
		}

		sliderDragging = false;
	}

	public static void tickAudio()
	{
		// Passing true only starts the recorder thread if needed, so the level shown is live while
		// peak, timer and bar stay unchanged.
		MicMonitor.update(true);
	}

	public static void draw()
	{
		GL10 gl = GameRenderer.getGL();

		// Clear background
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		drawSlider();
		drawButtons();
		drawKnob();
	}

	private static void drawButtons()
	{
		GL10 gl = GameRenderer.getGL();

		texture.bind();
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Replace mode takes colors straight from the texture, so the red or green left by
		// drawSlider does not tint the buttons.
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);

		background.draw(480 / 3, 60 / 3);

		if (leftPressed && leftHeld)
		{
			leftActive.draw(28, 412);
		}
		else
		{
			leftIdle.draw(28, 412);
		}

		if (rightPressed && rightHeld)
		{
			rightActive.draw(173, 412);
		}
		else
		{
			rightIdle.draw(173, 412);
		}
	}

	private static float levelToX()
	{
		// Example: a raw level of 0.25 maps to 40 + 60 = 100.
		return 40 + (240 * MicMonitor.getRecorderLevel());
	}

	private static float sliderToX()
	{
		return 40 + (240 * sliderValue);
	}

	private static boolean isLevelAboveSlider()
	{
		// Uses the raw recorder level with the same >= test that MicMonitor applies to its
		// threshold, so green means this setting would count the input.
		return MicMonitor.getRecorderLevel() >= sliderValue;
	}

	private static void drawSlider()
	{
		GL10 gl = GameRenderer.getGL();

		// drawButtons leaves texturing and blending on from the previous frame, so both are turned
		// off for the flat rectangles.
		gl.glDisable(GL10.GL_BLEND);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(1, 1, 1, 1);

		// Track line.
		gl.glPushMatrix();
		// The unit square scaled to 240 by 1 gives a one-unit line from x 40 to 280 at y 350.
		gl.glTranslatef(40, 350, 0);
		gl.glScalef(240, 1, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// Left end of the track.
		gl.glPushMatrix();
		// End marks are 1 wide and 20 tall, from y 340 to 360, spanning the track line.
		gl.glTranslatef(40, 340, 0);
		gl.glScalef(1, 20, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// Right end of the track.
		gl.glPushMatrix();
		gl.glTranslatef(280, 340, 0);
		gl.glScalef(1, 20, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		// Slider position.
		gl.glPushMatrix();
		gl.glTranslatef(sliderToX(), 340, 0);
		gl.glScalef(1, 20, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();

		if (isLevelAboveSlider())
		{
			gl.glColor4f(0, 1, 0, 1);
		}
		else
		{
			gl.glColor4f(1, 0, 0, 1);
		}

		// The width is the level times 240; at level zero the scale is zero and nothing shows.
		float levelWidth = levelToX() - 40;

		// Current microphone level
		gl.glPushMatrix();
		gl.glTranslatef(40, 340, 0);
		gl.glScalef(levelWidth, 20, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, quadBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	private static void drawKnob()
	{
		// Truncated to whole units so the knob and its number sit on integer positions.
		float x = (int) sliderToX();

		if (isLevelAboveSlider())
		{
			knobActive.draw(x, 338);
		}
		else
		{
			knobIdle.draw(x, 338);
		}

		ScoreDrawer.getTexture().bind();
		float value = sliderValue * 100;
		// Capped at 99.9, so a full value of 1 shows 99.9 rather than 100.
		value = value > 999F/10F ? 999F/10F : value;
		// The number sits above the knob: 338 minus the knob's 43 height, minus 1.
		ScoreDrawer.drawScore(value, x - 34, 338 - 43 - 1);
	}
}
