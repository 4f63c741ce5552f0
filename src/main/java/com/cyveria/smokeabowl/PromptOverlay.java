/*
 * Shows text banners for two prompts, plus an arrow and tap sprite at the lid, and loads each
 * prompt texture only while its mode is active. Mode 2 keeps the hold-it-in texture loaded, mode 3
 * the cashed one, and any other value, 1 included, unloads both. The visibility setters switch the
 * mode before raising their flag, and setEnabled parks the mode at 1 and later restores it. draw
 * binds one texture and renders whichever flags are set.
 */
package com.cyveria.smokeabowl;

import javax.microedition.khronos.opengles.GL10;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

public class PromptOverlay {

    private static int mode;
    private static boolean enabled;
    private static int savedMode;
    private static boolean holdItVisible;
    private static boolean cashedVisible;
    private static boolean promptVisible;
    private static int offsetY;
    private static Texture holdTexture;
    private static Texture cashTexture;
    private static TexturedQuad holdBanner;
    private static TexturedQuad holdSubtitle;
    private static TexturedQuad holdFooter;
    private static TexturedQuad cashBanner;
    private static TexturedQuad cashSubtitle;
    private static TexturedQuad cashFooter;
    private static TexturedQuad holdArrow;
    private static TexturedQuad holdTap;
    private static boolean initialized = false;

    public static void init() {
        if (!initialized) {
            // Starting at 1 makes the setMode(1) in reset do nothing on the first run.
            mode = 1;
            // Computed once, so the banners keep the height offset from the first init.
            offsetY = ScreenScale.getVirtualHeight() - 480;
            initialized = true;
        }
        reset();
    }

    public static void reset() {
        enabled = true;
        setMode(1);
        holdItVisible = false;
        cashedVisible = false;
        promptVisible = false;
    }

    private static void loadHoldTexture() {
        if (holdTexture == null) {
            holdTexture = new Texture("texture_prompts_holditin.png");
            // Textures and quads are created on first need; later calls only mark the texture
            // loaded again.
            holdBanner = new TexturedQuad(holdTexture, 1, 1, 309, 71, 154, 0);
            holdSubtitle = new TexturedQuad(holdTexture, 1, 73, 254, 38, 127, 0);
            holdFooter = new TexturedQuad(holdTexture, 256, 73, 205, 38, 102, 0);
            holdArrow = new TexturedQuad(holdTexture, 311, 1, 94, 41, 88, -45);
            holdTap = new TexturedQuad(holdTexture, 406, 1, 21, 33, 10, -14);
        } else {
            holdTexture.setLoaded(true);
        }
    }

    private static void loadCashTexture() {
        if (cashTexture == null) {
            cashTexture = new Texture("texture_prompts_cashed.png");
            cashBanner = new TexturedQuad(cashTexture, 1, 1, 258, 71, 128, 0);
            cashSubtitle = new TexturedQuad(cashTexture, 1, 73, 262, 38, 131, 0);
            cashFooter = new TexturedQuad(cashTexture, 264, 73, 223, 38, 111, 0);
        } else {
            cashTexture.setLoaded(true);
        }
    }

    // Only the texture needed by the target mode stays loaded
    public static void setMode(int target) {
        // A request for the current mode does nothing, so showing a prompt again does not reload
        // its texture.
        if (target != mode) {
            if (holdTexture != null) {
                holdTexture.setLoaded(false);
            }
            if (cashTexture != null) {
                cashTexture.setLoaded(false);
            }
            if (target == 2) {
                loadHoldTexture();
            } else if (target == 3) {
                loadCashTexture();
            }
            mode = target;
        }
    }

    public static void setEnabled(boolean enable) {
        if (enable != enabled) {
            if (enable) {
                // savedMode is 0 until the first disable, so enabling before then unloads both
                // textures, just as mode 1 does.
                setMode(savedMode);
            } else {
                savedMode = mode;
                setMode(1);
            }
            enabled = enable;
        }
    }

    public static void setHoldItVisible(boolean visible) {
        if (visible) {
            setMode(2);
        }
        // Hiding keeps the current mode, so the texture stays loaded until another mode is set.
        holdItVisible = visible;
    }

    public static void setCashedVisible(boolean visible) {
        if (visible) {
            setMode(3);
        }
        cashedVisible = visible;
    }

    public static void setPromptVisible(boolean visible) {
        if (visible) {
            // The lid prompt's arrow and tap sprites come from the hold-it-in texture, so it uses
            // mode 2.
            setMode(2);
        }
        promptVisible = visible;
    }

    public static void draw() {
        if (holdItVisible || cashedVisible || promptVisible) {
            GL10 gl = GameRenderer.getGL();
            // One texture is bound per draw; when the cashed flag is set, its texture is bound in
            // place of the hold-it-in one.
            if (cashedVisible) {
                cashTexture.bind();
            } else {
                holdTexture.bind();
            }
            gl.glEnable(GL10.GL_TEXTURE_2D);
            gl.glEnable(GL10.GL_BLEND);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        }

        if (holdItVisible) {
            // x = 160 is the middle of the 320-pixel scene width; y follows the screen's extra
            // height.
            holdBanner.draw(160.0f, offsetY + 179.0f);
            holdSubtitle.draw(160.0f, offsetY + 273.0f);
            holdFooter.draw(160.0f, offsetY + 313.0f);
        }
        if (cashedVisible) {
            cashBanner.draw(160.0f, offsetY + 179.0f);
            cashSubtitle.draw(160.0f, offsetY + 273.0f);
            cashFooter.draw(160.0f, offsetY + 313.0f);
        }
        if (promptVisible) {
            // The prompt follows the lid position that BowlScene set in resetLayout.
            float lidPromptX = BowlScene.getLidX();
            float lidPromptY = BowlScene.getLidY();
            holdArrow.draw(lidPromptX, lidPromptY);
            holdTap.drawRotated(lidPromptX, lidPromptY + 0, 25.0f);
        }
    }
}
