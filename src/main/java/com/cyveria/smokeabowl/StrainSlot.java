/*
 * One card position in the chooser ring: a renderer that paints a strain card, the texture built
 * from it, and sprites for its top, middle and bottom bands.
 */
package com.cyveria.smokeabowl;

import com.cyveria.texture.Texture;
import com.cyveria.texture.TexturedQuad;

class StrainSlot {
    public Texture texture;
    public TexturedQuad topSprite;
    public TexturedQuad middleSprite;
    public TexturedQuad bottomSprite;
    public StrainCardRenderer cardRenderer;
    final StrainChooserScreen chooser;

    StrainSlot(StrainChooserScreen chooser) {
        this.chooser = chooser;
    }
}
