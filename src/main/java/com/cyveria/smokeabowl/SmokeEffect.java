/*
 * Draws a rotating smoke cloud that fades in and out over the scene, active only for pipe types
 * whose hasSnow flag is set. init takes SmokeOverlay's texture the first time it runs and resets
 * position and fade on every call. update moves alpha, a hold timer and the angle once per frame,
 * driven by MicMonitor's bong volume. draw renders the 91-pixel cell scaled by 3.25 and only while
 * alpha is above zero.
 */
package com.cyveria.smokeabowl;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

import javax.microedition.khronos.opengles.GL10;

public class SmokeEffect {
    private static Texture smokeTexture;
    private static TexturedQuad smokeSprite;
    private static float smokeX;
    private static float smokeY;
    private static float angle;
    private static float scale;
    private static float alpha;
    private static float holdTimer;
    private static boolean initialized;

    public static void init() {
        if (!initialized) {
            smokeTexture = SmokeOverlay.getTexture();
            // The 91x91 cell at 163,163 has its pivot at its centre, 45.5, so rotation spins the
            // cloud in place.
            smokeSprite = new TexturedQuad(smokeTexture, 163, 163, 91, 91, 45.5f, 45.5f);
            initialized = true;
        }
        reset();
    }

    public static void reset() {
        smokeX = 162.0f;
        // Measured up from the bottom of the virtual screen, so the cloud keeps its place on
        // screens of any height.
        smokeY = ScreenScale.getVirtualHeight() - 235.0f;
        angle = 0.0f;
        scale = 3.25f;
        alpha = 0.0f;
        holdTimer = 0.0f;
    }

    public static boolean isVisible() {
        return alpha > 0.0f;
    }

    public static void update() {
        if (PipeType.getCurrent().hasSnow) {
            boolean loud = MicMonitor.getBongVolume() > 0.01f;
            // A volume above 0.01 fades the cloud in by 0.05 per update, reaching full after 20
            // updates. Once full, each loud update refills the hold timer to 2.0.
            if (loud) {
                if (alpha < 1.0f) {
                    alpha += 0.05f;
                    if (alpha > 1.0f) {
                        alpha = 1.0f;
                    }
                } else {
                    holdTimer = 2.0f;
                }
            } else {
                if (holdTimer > 0.0f) {
                    // In quiet, the hold of 2.0 drains at 0.0333 per update, about 60 updates.
                    // Only after that does alpha fall by 0.025 per update, taking 40 updates from
                    // full.
                    holdTimer -= 0.0333f;
                }
                if (alpha > 0.0f && holdTimer <= 0.0f) {
                    alpha -= 0.025f;
                    if (alpha < 0.0f) {
                        alpha = 0.0f;
                    }
                }
            }
            if (alpha > 0.0f) {
                // The cloud keeps spinning while visible.
                angle += 2.0f;
            }
        }
    }

    public static void draw() {
        if (alpha > 0.0f) {
            GL10 gl = GameRenderer.getGL();
            smokeTexture.bind();
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            // The alpha is scaled by 0.8, so the cloud is at most 80% opaque. GL_MODULATE
            // multiplies this colour into the texture.
            gl.glColor4f(1.0f, 1.0f, 1.0f, alpha * 0.8f);
            smokeSprite.setScale(scale, scale);
            smokeSprite.drawRotated(smokeX, smokeY, angle);
        }
    }
}
