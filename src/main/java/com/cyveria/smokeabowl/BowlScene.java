/*
 * Runs the pipe scene as one set of static state. initialize builds the sprite quads once from
 * AtlasManager's atlas, then resetLayout places mouth, bowl and lid for the current PipeType,
 * shifted for the screen height. Each frame, update folds MicMonitor's level and peak into aim
 * progress, flame strength, the flash timer and the lid lift, and draw then renders the
 * background, bowl, rings, glows, flash, lighter and flame in a fixed GL state order. The setters
 * record touch, aim, lighter and pack input between frames, and PromptOverlay reads the lid
 * position back.
 */
package com.cyveria.smokeabowl;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

/**
 * Drives the pipe-smoking scene from static state: pipe layout, touch and aim input,
 * microphone-driven flame strength and flash, and the per-frame draw order.
 */
public class BowlScene {

    private static TexturedQuad backgroundOverlay;
    private static TexturedQuad bowlSprite;
    private static TexturedQuad stemSprite;
    private static TexturedQuad lighterSprite;
    private static TexturedQuad flameSprite;
    private static TexturedQuad sparkSprite;
    private static TexturedQuad ringSprite;
    private static TexturedQuad glowSprite;
    private static TexturedQuad flareSprite;
    private static Random random;
    private static boolean initialized = false;
    private static int mouthX;
    private static int mouthY;
    private static int bowlX;
    private static int bowlY;
    private static boolean hasLid;
    private static int lidX;
    private static int lidY;
    private static int lidBottom;
    /**
     * Runs from 0 to 1 in steps of 0.1 per update while lifting; draw raises the bowl by up to 20
     * pixels from it.
     */
    private static float liftAmount;
    private static boolean lifting;
    private static boolean packed;
    private static float touchX;
    private static float touchY;
    private static boolean touching;
    private static float aimX;
    private static float aimY;
    private static float lighterAngle;
    private static boolean lighterHeld;
    private static boolean flipped;
    private static float flameStrength;
    /**
     * Smoothed 0..1 measure of how steadily the lighter is aimed at the mouth; it multiplies the
     * mic level into flameStrength.
     */
    private static float aimProgress;
    /**
     * 0 means no flash; otherwise it counts the frames of the running flash, from 1 up to 60.
     */
    private static int flashTimer;
    private static float flashAngle;
    private static float flashSpin;
    /**
     * Set by a loud mic peak and consumed when the silence that follows starts a flash.
     */
    private static boolean flashPending;
    private static TexturedQuad background;

    public static void initialize() {
        if (!initialized) {
            random = new Random();
            AtlasManager.buildAtlas();
            Texture primary = AtlasManager.getPrimary();
            // On a small screen the atlas height equals the virtual height, so this one quad
            // covers the whole screen; on a tall screen it covers the top 512 rows.
            background = new TexturedQuad(primary, 0, 0, 320, AtlasManager.getAtlasHeight(), 0.0f, 0.0f);
            lighterSprite = new TexturedQuad(primary, 407, 1, 103, 272, 17.0f, 11.0f);
            flameSprite = new TexturedQuad(primary, 487, 353, 25, 107, 12.5f, 107.0f);
            sparkSprite = new TexturedQuad(primary, 412, 274, 98, 78, 49.0f, 39.0f);
            ringSprite = new TexturedQuad(primary, 321, 1, 75, 75, 37.5f, 37.5f);
            glowSprite = new TexturedQuad(primary, 321, 77, 75, 75, 37.5f, 37.5f);
            flareSprite = new TexturedQuad(primary, 321, 153, 75, 75, 37.5f, 37.5f);
            bowlSprite = new TexturedQuad(primary, 321, 382, 97, 97, 57.0f, 52.0f);
            stemSprite = new TexturedQuad(primary, 348, 281, 23, 101, 30.0f, 153.0f);
            Texture secondary = AtlasManager.getSecondary();
            if (secondary != null) {
                // Exists only on screens taller than 512, where it shows the rows below the
                // primary atlas.
                backgroundOverlay = new TexturedQuad(secondary, 0, 0, 320, AtlasManager.getSplitHeight(), 0.0f, 0.0f);
            }
            initialized = true;
        }
        // Runs on every call, so calling initialize again after a pipe change lays the scene out
        // anew while keeping the quads.
        resetLayout();
    }

    public static void resetLayout() {
        packed = false;
        touching = false;
        lighterHeld = false;
        flameStrength = 0.0f;
        aimProgress = 0.0f;
        flashTimer = 0;
        flashPending = false;
        // Pipe coordinates are laid out for a 480-pixel-high screen
        int offsetY = ScreenScale.getVirtualHeight() - 480;
        PipeType pipe = PipeType.getCurrent();
        // TextureBuilder paints the pipe image at the same offset, so the bowl and lid points line
        // up with it; for the metal pipe it is (109, 139), which puts the bowl at (155, 185).
        int pipeOffsetX = pipe.mouthX - pipe.anchorX;
        int pipeOffsetY = (pipe.mouthY - pipe.anchorY) + offsetY;
        mouthX = pipe.mouthX;
        mouthY = offsetY + pipe.mouthY;
        bowlX = pipe.bowlOffsetX + pipeOffsetX;
        bowlY = pipe.bowlOffsetY + pipeOffsetY;
        hasLid = pipe.hasCover;
        // Pipes without a cover leave the lid fields of an earlier pipe in place; isNearLid checks
        // hasLid before using them.
        if (hasLid) {
            lidX = pipe.lidX + pipeOffsetX;
            lidY = pipe.lidY + pipeOffsetY;
            lidBottom = pipe.lidBottom + pipeOffsetY;
            lifting = false;
            liftAmount = 0.0f;
        }
    }

    public static void setPacked(boolean isPacked) {
        packed = isPacked;
    }

    public static void setTouchPoint(float touchPointX, float touchPointY) {
        touchX = touchPointX;
        touchY = touchPointY;
    }

    public static void setTouching(boolean isTouching) {
        touching = isTouching;
    }

    public static void setAimPoint(float aimPointX, float aimPointY) {
        aimX = aimPointX;
        aimY = aimPointY;
    }

    /**
     * Aim progress is seeded only on the false-to-true edge, so repeated true calls keep
     * smoothing from the current value.
     */
    public static void setLighterHeld(boolean isHeld) {
        if (isHeld && !lighterHeld) {
            if (isAimedAtTarget()) {
                aimProgress = 1.0f;
            } else {
                aimProgress = 0.0f;
            }
        }
        lighterHeld = isHeld;
    }

    /**
     * Mirroring the lighter uses a negative x scale and an opposite angle; both keep the 1.25 size.
     */
    public static void setFlipped(boolean isFlipped) {
        flipped = isFlipped;
        if (flipped) {
            lighterAngle = 45.0f;
            lighterSprite.setScale(-1.25f, 1.25f);
        } else {
            lighterAngle = -45.0f;
            lighterSprite.setScale(1.25f, 1.25f);
        }
    }

    public static boolean isLidded() {
        return hasLid;
    }

    public static float getLidX() {
        return lidX;
    }

    public static float getLidY() {
        return lidY;
    }

    public static float getLidBottom() {
        return lidBottom;
    }

    public static void setLifting(boolean isLifting) {
        lifting = isLifting;
        liftAmount = 0.0f;
    }

    /**
     * Lights at a flame strength of 0.8 or more, and only while the lighter is held.
     */
    public static boolean isLighting() {
        return lighterHeld && !(flameStrength < 0.8f);
    }

    public static boolean isTouchingMouth() {
        // True when the touch is within 60 pixels of the mouth.
        float dx = mouthX - touchX;
        float dy = mouthY - touchY;
        return ((float) Math.sqrt(dx * dx + dy * dy)) < 60.0f;
    }

    public static boolean isNearLid(float pointX, float pointY) {
        boolean near = false;
        if (hasLid) {
            float dx = lidX - pointX;
            float dy = lidY - pointY;
            if (((float) Math.sqrt(dx * dx + dy * dy)) < 60.0f) {
                near = true;
            }
        }
        return near;
    }

    private static boolean isAimedAtTarget() {
        float dx = mouthX - aimX;
        float dy = mouthY - aimY;
        // The aim radius follows the flame height times its 1.25 draw scale: 107 * 1.25 = 133.75.
        return ((float) Math.sqrt(dx * dx + dy * dy)) < (flameSprite.getHeight() * 1.25f);
    }

    private static void updateLift() {
        if (lifting) {
            if (liftAmount < 1.0f) {
                liftAmount += 0.1f;
                // Ten float steps of 0.1 can land slightly above 1, so the value is clamped.
                if (liftAmount > 1.0f) {
                    liftAmount = 1.0f;
                }
            }
        } else {
            liftAmount = 0.0f;
        }
    }

    public static void update() {
        if (lighterHeld) {
            float targetProgress = 0.0f;
            if (isAimedAtTarget()) {
                targetProgress = 1.0f;
            }
            // Exponential smoothing toward 1 while aimed and toward 0 otherwise: from 0, a steady
            // aim gives 0.4, 0.64, then 0.784.
            aimProgress = (aimProgress * 0.6f) + (targetProgress * 0.4f);
            // A mic level of 1 with progress 0.784 gives 0.784, still below the 0.8 that
            // isLighting needs.
            flameStrength = MicMonitor.getLevel() * aimProgress;
        } else {
            flameStrength = 0.0f;
        }
        if (packed) {
            float peak = MicMonitor.getPeak();
            boolean startFlash = false;
            // A peak of 0.4 or more arms the next flash.
            if (peak >= 0.4f) {
                startFlash = true;
            }
            // A flash starts once the peak drops back to silence after a loud burst
            boolean silent = peak == 0.0f;
            // This check runs before the current peak arms a flash, so a flash starts no earlier
            // than the frame after the burst, and never while one is already running.
            if (silent && flashPending && flashTimer == 0) {
                flashTimer = 1;
                flashAngle = random.nextFloat() * 360.0f;
                // The spin lies between -0.5 and 0.5 degrees per frame.
                flashSpin = random.nextFloat() - 0.5f;
                flashPending = false;
            } else if (flashTimer > 0) {
                flashAngle += flashSpin;
                flashTimer++;
                // A flash lasts 60 updates before the timer returns to idle.
                if (flashTimer > 60) {
                    flashTimer = 0;
                }
            }
            if (startFlash) {
                flashPending = true;
            }
        } else {
            // Unpacking cancels both a running flash and an armed one.
            flashTimer = 0;
            flashPending = false;
        }
        if (isLidded()) {
            updateLift();
        }
    }

    private static void updateAim() {
        float angle;
        float flameScale;
        // Below 0.01 the flame is drawn upright at full size.
        if (flameStrength > 0.01f) {
            float dx = mouthX - aimX;
            float dy = mouthY - aimY;
            float dist = (float) Math.sqrt(dx * dx + dy * dy);
            if (dist < (flameSprite.getHeight() * 1.25f)) {
                // Shrinks the flame as it nears the mouth, scaled by its strength; the 0.1 floor
                // keeps it from collapsing or flipping.
                flameScale = 1.0f - ((1.0f - (dist / (flameSprite.getHeight() * 1.25f))) * flameStrength);
                if (flameScale < 0.1f) {
                    flameScale = 0.1f;
                }
            } else {
                flameScale = 1.0f;
            }
            // atan2(dx, -dy) measures the angle from straight up toward the mouth, with y
            // increasing downward; the flame strength blends it in from 0.
            angle = (float) Math.toDegrees(Math.atan2(dx, -dy)) * flameStrength;
        } else {
            flameScale = 1.0f;
            angle = 0.0f;
        }
        // Small per-frame jitter of up to half a degree and 5% scale makes the flame tremble.
        angle += random.nextFloat() - 0.5f;
        flameScale += random.nextFloat() * 0.05f;
        // Only the height follows flameScale and the width keeps the 1.25 scale; the jitter can
        // lift the height to 1.05 times the base.
        flameSprite.setScale(1.25f, 1.25f * flameScale);
        flameSprite.drawRotated(aimX, aimY, angle);
    }

    private static void drawFlash() {
        GL10 gl = GameRenderer.getGL();
        float flashX = mouthX;
        // The flash rises one pixel per frame above the mouth.
        float flashY = mouthY - flashTimer;
        float alpha = 1.0f;
        // Fades in over frames 1 to 14, stays opaque up to frame 40, then fades out: frame 50
        // gives 1 - 10/20 = 0.5.
        if (flashTimer < 15) {
            alpha = flashTimer / 15.0f;
        } else if (flashTimer > 40) {
            alpha = 1.0f - ((flashTimer - 40) / 20.0f);
        }
        gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
        sparkSprite.drawRotated(flashX, flashY, flashAngle);
    }

    public static void draw() {
        GL10 gl = GameRenderer.getGL();
        // Blending is off and the texture mode is REPLACE, so the background is drawn as is and
        // the current color does not tint it.
        gl.glDisable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        if (backgroundOverlay != null) {
            AtlasManager.getSecondary().bind();
            // The overlay sits directly below the 512 rows of the primary background.
            backgroundOverlay.draw(0.0f, 512.0f);
        }
        AtlasManager.getPrimary().bind();
        background.draw(0.0f, 0.0f);
        if (hasLid) {
            boolean rebind = false;
            // SmokeEffect and LevelBar are drawn only for lidded pipes; after either one, the
            // primary atlas and REPLACE mode are restored for the sprites that follow.
            if (SmokeEffect.isVisible()) {
                SmokeEffect.draw();
                rebind = true;
            }
            if (GameSettings.showLevelBar()) {
                LevelBar.draw();
                rebind = true;
            }
            if (rebind) {
                AtlasManager.getPrimary().bind();
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
            }
        }
        gl.glEnable(GL10.GL_BLEND);
        // From here on, sprites are blended as premultiplied alpha.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        float bowlRenderY = 0.0f;
        if (hasLid) {
            // Raises the bowl and stem, and the packed ring below, by up to 20 pixels.
            bowlRenderY = -liftAmount * 20.0f;
            float liftedY = mouthY + bowlRenderY;
            bowlSprite.drawRotated(mouthX, liftedY, 90.0f);
            stemSprite.drawRotated(mouthX, liftedY, 90.0f);
        }
        // A finger on the screen shows the ring at the touch point and hides the bowl ring, flare,
        // glow and flash.
        if (touching) {
            ringSprite.draw(touchX, touchY);
        } else if (packed) {
            float ringY = bowlRenderY + bowlY;
            ringSprite.draw(bowlX, ringY);
            // MODULATE with SRC_ALPHA blending lets the alpha set by glColor fade the flare and
            // glow.
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
            gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
            float progress = MicMonitor.getProgress();
            if (progress > 0.0f) {
                gl.glColor4f(1.0f, 1.0f, 1.0f, progress);
                flareSprite.draw(bowlX, ringY);
            }
            float peak = MicMonitor.getPeak();
            if (peak > 0.0f) {
                // Adds up to 0.05 of flicker, capped at full opacity.
                float glowAlpha = peak + (random.nextFloat() * 0.05f);
                if (glowAlpha > 1.0f) {
                    glowAlpha = 1.0f;
                }
                gl.glColor4f(1.0f, 1.0f, 1.0f, glowAlpha);
                glowSprite.draw(bowlX, ringY);
            }
            if (flashTimer > 0) {
                drawFlash();
            }
        }
        if (lighterHeld) {
            // The state set above for the glow has to be undone before the lighter is drawn
            // premultiplied.
            gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
            gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            lighterSprite.drawRotated(aimX, aimY, lighterAngle);
            // Called from draw rather than update, so the flame's scale, angle and jitter are
            // computed for each drawn frame, after the lighter and under the same state.
            updateAim();
        }
    }
}
