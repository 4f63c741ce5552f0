/*
 * Runs the strain chooser as a singleton. Three card textures form a ring showing the previous,
 * current and next strain; a horizontal drag scrolls between them, a tap on the card picks the
 * strain and the button leaves without choosing. Touch handlers only record flags, and update,
 * called once per frame, turns them into scrolling (phase) or the exit countdown (state). draw
 * renders the ring and buttons with OpenGL. initialize must run each time the screen is shown, and
 * hide unloads the textures.
 */
package com.cyveria.smokeabowl;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

import javax.microedition.khronos.opengles.GL10;

public class StrainChooserScreen {
    private static StrainChooserScreen instance;
    private StrainSlot[] slots;
    /**
     * The slot holding the centred card. The slots before and after it, wrapping modulo 3, hold
     * the previous and next strain.
     */
    private int selectedIndex;
    private Texture chooserTexture;
    private TexturedQuad buttonSprite;
    private TexturedQuad buttonPressedSprite;
    private TexturedQuad confirmSprite;
    private int buttonTopY;
    private int confirmY;
    /**
     * Catalogue index of the centred card, always kept within 0 to getCount()-1.
     */
    private int currentStrainIndex;
    private boolean touchDown;
    private boolean buttonHover;
    private boolean swipeArmed;
    private boolean touchActive;
    private boolean dragging;
    private float currentTouchX;
    private float touchStartX;
    /**
     * Horizontal shift in virtual units; 320 moves the ring by exactly one card.
     */
    private float scrollOffset;
    private float scrollBaseY;
    /**
     * 1 means idle or following a finger, 2 animating to a neighbour, 3 committing that move.
     */
    private int phase;
    private float scrollDirection;
    /**
     * 1 is interactive, 2 to 4 count frames down after a choice or button press, and 5 means the
     * screen has been left.
     */
    private int state;
    private boolean strainChosen;
    private boolean initialized;

    /**
     * Created on first call and then reused, so fields persist between visits until initialize
     * resets them.
     */
    public static StrainChooserScreen getInstance() {
        if (instance == null) {
            instance = new StrainChooserScreen();
        }
        return instance;
    }

    private StrainChooserScreen() {
    }

    /**
     * The first call creates the textures and slot sprites; later calls only mark the shared UI
     * texture loaded again. In both cases the slots are refilled around the current selection and
     * the touch and scroll state is cleared.
     */
    public void initialize() {
        boolean fresh = false;
        if (!initialized) {
            this.chooserTexture = new Texture("texture_strain_chooser_ui.png");
            this.buttonSprite = new TexturedQuad(this.chooserTexture, 1, 1, 119, 39, 60.0f, 0.0f);
            this.buttonPressedSprite = new TexturedQuad(this.chooserTexture, 121, 1, 119, 39, 60.0f, 0.0f);
            this.confirmSprite = new TexturedQuad(this.chooserTexture, 1, 41, 200, 31, 100.0f, 0.0f);
            this.slots = new StrainSlot[3];
            for (int i = 0; i < 3; i++) {
                StrainSlot slot = new StrainSlot(this);
                this.slots[i] = slot;
                slot.cardRenderer = new StrainCardRenderer();
                slot.texture = new Texture(slot.cardRenderer, false);
            }
            this.buttonTopY = ScreenScale.getVirtualHeight() - 80;
            this.confirmY = ScreenScale.getVirtualHeight() - 32;
            fresh = true;
            this.initialized = true;
        } else {
            this.chooserTexture.setLoaded(true);
        }
        this.currentStrainIndex = Strain.getSelectedIndex();
        for (int i = 0; i < 3; i++) {
            // Slot i gets the strain at offset i-1, wrapping. With selection 0 and four strains,
            // the slots hold 3, 0 and 1.
            int strainIndex = this.currentStrainIndex + i - 1;
            if (strainIndex < 0) {
                strainIndex = Strain.getCount() - 1;
            } else if (strainIndex >= Strain.getCount()) {
                strainIndex = 0;
            }
            StrainSlot slot = this.slots[i];
            slot.cardRenderer.setStrainIndex(strainIndex);
            slot.texture.setLoaded(true);
        }
        this.selectedIndex = 1;
        if (fresh) {
            for (int i = 0; i < 3; i++) {
                StrainSlot slot = this.slots[i];
                // Each card is cut into bands at texture rows 0, 100 and 294, so drawSlots can
                // tint the middle band separately and taps can target it.
                slot.topSprite = new TexturedQuad(slot.texture, 0, 0, 320, 100, 0.0f, 0.0f);
                slot.middleSprite = new TexturedQuad(slot.texture, 0, 100, 320, 194, 0.0f, -100.0f);
                slot.bottomSprite = new TexturedQuad(slot.texture, 0, 294, 320, 186, 0.0f, -294.0f);
            }
        }
        this.touchDown = false;
        this.swipeArmed = false;
        this.touchActive = false;
        this.dragging = false;
        this.scrollOffset = 0.0f;
        // Centres the 480-unit card area vertically; on a 533-unit screen this gives 26.5.
        this.scrollBaseY = (ScreenScale.getVirtualHeight() - 480) * 0.5f;
        this.phase = 1;
        this.state = 1;
        this.strainChosen = false;
    }

    public void hide() {
        this.chooserTexture.setLoaded(false);
        for (int i = 0; i < 3; i++) {
            this.slots[i].texture.setLoaded(false);
        }
    }

    public boolean isStrainChosen() {
        return this.strainChosen;
    }

    /**
     * A 120-unit-wide area centred on x=160 and 39 units tall from buttonTopY.
     */
    private boolean isOverButton(float x, float y) {
        return this.buttonTopY <= y && y < this.buttonTopY + 39 && 100.0f <= x && x < 220.0f;
    }

    /**
     * Checks only y, against the middle band of the card; x is ignored.
     */
    private boolean isOverScrollArea(float x, float y) {
        return this.scrollBaseY + 100.0f <= y && y < this.scrollBaseY + 294.0f;
    }

    /**
     * A touch above the button row starts tracking a drag. It can also arm a tap, but only when no
     * drag is already tracked, no scroll animation is running and the touch lands on the middle
     * band. A touch lower down counts only if it hits the button.
     */
    public void onTouchDown(float x, float y) {
        if (this.state == 1) {
            if (y < this.buttonTopY) {
                this.swipeArmed = !this.touchActive && this.phase == 1 && isOverScrollArea(x, y);
                this.touchActive = true;
                this.dragging = true;
                this.currentTouchX = x;
                this.touchStartX = x;
                this.touchDown = false;
            } else if (isOverButton(x, y)) {
                this.touchDown = true;
                this.buttonHover = true;
            }
        }
    }

    public void onTouchMove(float x, float y) {
        if (this.state == 1) {
            if (this.touchActive) {
                this.currentTouchX = x;
            }
            if (this.touchDown) {
                this.buttonHover = isOverButton(x, y);
            }
        }
    }

    /**
     * A button press counts only when released over the button, and it sets state 3 without
     * choosing a strain. An armed tap selects the centred strain when released on the middle band
     * within 15 units of where it started.
     */
    public void onTouchUp(float x, float y) {
        if (this.state == 1) {
            this.dragging = false;
            if (this.touchDown) {
                if (isOverButton(x, y)) {
                    this.state = 3;
                }
                this.touchDown = false;
            } else if (this.swipeArmed) {
                if (isOverScrollArea(x, y) && (!this.touchActive || !(Math.abs(x - this.touchStartX) >= 15.0f))) {
                    Strain.setSelectedIndex(this.currentStrainIndex);
                    this.strainChosen = true;
                    this.state = 2;
                }
                this.swipeArmed = false;
            }
        }
    }

    /**
     * A rightward scroll (positive direction) steps back one strain, and a leftward one steps
     * forward. After the centre moves, the slot beyond the new centre on the far side is repainted
     * with the next strain in that direction. For example, with slots holding 3, 0, 1 and the
     * centre in slot 1, a leftward move puts strain 1 centred in slot 2 and refills slot 0 with
     * strain 2.
     */
    private void advanceStrain() {
        int direction = this.scrollDirection > 0.0f ? -1 : 1;
        int strainIndex = this.currentStrainIndex + direction;
        if (strainIndex < 0) {
            strainIndex = Strain.getCount() - 1;
        } else if (strainIndex >= Strain.getCount()) {
            strainIndex = 0;
        }
        this.currentStrainIndex = strainIndex;
        this.selectedIndex += direction;
        if (this.selectedIndex < 0) {
            this.selectedIndex = 2;
        } else if (this.selectedIndex > 2) {
            this.selectedIndex = 0;
        }
        int slotIndex = this.selectedIndex + direction;
        if (slotIndex < 0) {
            slotIndex = 2;
        } else if (slotIndex > 2) {
            slotIndex = 0;
        }
        int newStrainIndex = strainIndex + direction;
        if (newStrainIndex < 0) {
            newStrainIndex = Strain.getCount() - 1;
        } else if (newStrainIndex >= Strain.getCount()) {
            newStrainIndex = 0;
        }
        StrainSlot slot = this.slots[slotIndex];
        slot.cardRenderer.setStrainIndex(newStrainIndex);
        slot.texture.reload();
    }

    /**
     * Phase 1 follows the finger and commits once the offset passes 50 units. Phase 2 adds 50
     * units per update until it reaches 320: from 60 that takes six updates, and the overshoot to
     * 360 is clamped to 320. Phase 3 recentres the ring and zeroes the offset in the same update,
     * so the card that was on screen stays where it was.
     */
    private void updateScroll() {
        if (this.phase == 1) {
            if (this.touchActive) {
                this.scrollOffset = this.currentTouchX - this.touchStartX;
                if (Math.abs(this.scrollOffset) > 50.0f) {
                    this.phase = 2;
                    this.scrollDirection = Math.signum(this.scrollOffset);
                    this.touchActive = false;
                    this.swipeArmed = false;
                } else if (!this.dragging) {
                    this.touchActive = false;
                    this.scrollOffset = 0.0f;
                }
            } else {
                this.scrollOffset = 0.0f;
            }
        } else if (this.phase == 2) {
            this.scrollOffset += this.scrollDirection * 50.0f;
            if (Math.abs(this.scrollOffset) >= 320.0f) {
                this.phase = 3;
                this.scrollOffset = this.scrollDirection * 320.0f;
            }
        } else if (this.phase == 3) {
            advanceStrain();
            this.phase = 1;
            this.scrollOffset = 0.0f;
        }
    }

    /**
     * States 2 to 4 are a frame countdown after a choice or a button press; reaching 5 goes back
     * to the bowl screen exactly once.
     */
    private void updateTransition() {
        if (this.state < 5) {
            this.state++;
            if (this.state == 5) {
                GameSettings.setScreen(0);
            }
        }
    }

    public void update() {
        // Any state other than 1 only advances the countdown, so scrolling freezes once a choice
        // or button press happens.
        if (this.state != 1) {
            updateTransition();
        } else {
            updateScroll();
        }
    }

    /**
     * Draws the previous, centred and next slots in that order, 320 units apart, starting at
     * scrollOffset-320. With an offset of 0 the centred card sits at 0.
     */
    private void drawSlots() {
        GL10 gl = GameRenderer.getGL();
        int slotIndex = this.selectedIndex - 1;
        if (slotIndex < 0) {
            slotIndex = 2;
        }
        // State 3 lasts a single update, so a chosen card's middle band is dimmed to half
        // brightness for one frame. Afterwards the texture mode and blend function return to the
        // ones draw sets up.
        boolean highlight = this.strainChosen && this.state == 3;
        float drawY = this.scrollOffset - 320.0f;
        for (int i = 0; i < 3; i++) {
            StrainSlot slot = this.slots[slotIndex];
            slot.texture.bind();
            slot.topSprite.draw(drawY, this.scrollBaseY);
            if (highlight) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
                gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
                gl.glColor4f(0.5f, 0.5f, 0.5f, 1.0f);
            }
            slot.middleSprite.draw(drawY, this.scrollBaseY);
            if (highlight) {
                gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
                gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
            }
            slot.bottomSprite.draw(drawY, this.scrollBaseY);
            slotIndex++;
            if (slotIndex > 2) {
                slotIndex = 0;
            }
            drawY += 320.0f;
        }
    }

    /**
     * Shows the pressed sprite only while the press began on the button and the finger is still
     * over it.
     */
    private void drawButtons() {
        this.chooserTexture.bind();
        if (this.touchDown && this.buttonHover) {
            this.buttonPressedSprite.draw(160.0f, this.buttonTopY);
        } else {
            this.buttonSprite.draw(160.0f, this.buttonTopY);
        }
        this.confirmSprite.draw(160.0f, this.confirmY);
    }

    public void draw() {
        GL10 gl = GameRenderer.getGL();
        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
        gl.glEnable(GL10.GL_BLEND);
        gl.glEnable(GL10.GL_TEXTURE_2D);
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
        drawSlots();
        drawButtons();
    }
}
