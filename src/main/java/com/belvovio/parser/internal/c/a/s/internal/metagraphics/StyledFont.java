/*
 * Turns a LogFont into AWT fonts. The base font carries family, size, weight, posture, kerning and
 * an optional width scale. A rotated variant is made when orientation differs from escapement.
 * Underline, strike-out and the outline, shadow and emboss effects are kept as flags beside the
 * fonts. Instances come from a record header's data block, a LogFont, or a family, style and size.
 * applyFont installs one of the two fonts on the renderer's graphics.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontFace;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;

/**
 * Styled font.
 * Stores current state of the styled font.
 */
public final class StyledFont implements com.belvovio.parser.internal.c.a.s.ms.System.DeepCloneable {
    String familyName;
    int familyType;
    java.awt.Font font;
    /**
     * Refers to the same object as font when no rotation is needed.
     */
    java.awt.Font rotatedFont;

    /**
     * Escapement converted to degrees.
     */
    float angle;

    boolean underline;
    boolean strikeOut;
    boolean outlined = false;
    boolean shadowed = false;
    boolean embossed = false;

    /**
     * Maps a numeric weight to the nearest TextAttribute weight band. For example, 250 gives
     * EXTRA_LIGHT, 400 REGULAR, 650 DEMIBOLD and 700 BOLD; anything from 900 up gives ULTRABOLD.
     */
    static Float weightAttribute(int weight) {
        if (weight < 400) {
            if (weight < 300) {
                return java.awt.font.TextAttribute.WEIGHT_EXTRA_LIGHT;
            }
            return java.awt.font.TextAttribute.WEIGHT_DEMILIGHT;
        }
        if (weight < 700) {
            if (weight < 500) {
                return java.awt.font.TextAttribute.WEIGHT_REGULAR;
            }
            if (weight < 600) {
                return java.awt.font.TextAttribute.WEIGHT_MEDIUM;
            }
            return java.awt.font.TextAttribute.WEIGHT_DEMIBOLD;
        }
        if (weight < 800) {
            return java.awt.font.TextAttribute.WEIGHT_BOLD;
        }
        if (weight < 900) {
            return java.awt.font.TextAttribute.WEIGHT_EXTRABOLD;
        }
        return java.awt.font.TextAttribute.WEIGHT_ULTRABOLD;
    }

    /**
     * Creates styled font based on record descriptor.
     */
    public StyledFont(GraphicsRenderer renderer, RecordHeader descriptor) {
        this.applyDescriptor(renderer, descriptor.dataBlock, descriptor);
    }

    /**
     * Creates styled font based on logical font descriptor.
     */
    public StyledFont(GraphicsRenderer renderer, LogFont logfont) {
        this.applyDescriptor(renderer, logfont, null);
    }

    /**
     * Load a font descriptor into this font.
     */
    private void applyDescriptor(GraphicsRenderer renderer, LogFont logfont, RecordHeader ownerRecord) {
        // Escapement and orientation are in tenths of a degree, so 900 becomes 90.0. delta is the
        // extra rotation of the glyphs; for example, escapement 900 with orientation 0 gives -90.
        this.angle = logfont.escapement / 10.0f;
        float delta = (logfont.orientation - logfont.escapement) / 10.0f;

        // Only quality values 3, 4 and 5 set an effect flag, and at most one of them is set.
        switch (logfont.quality) {
            case 3:
                this.outlined = true;
                break;
            case 4:
                this.shadowed = true;
                break;
            case 5:
                this.embossed = true;
                break;
        }


        int jstyle = java.awt.Font.PLAIN;
        Float size = null;

        java.util.HashMap map = new java.util.HashMap();

        // charSet becomes familyType, which is also passed to decodeText to interpret raw name
        // bytes.
        this.familyType = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(logfont.charSet, 6);
        this.familyName = logfont.faceName;

        // faceName is null when readNarrow stored undecoded bytes instead.
        if (this.familyName == null) {
            this.familyName = renderer.decodeText(this.familyType, logfont.faceNameBytes);
        }

        if (!"".equals(this.familyName)) {
            map.put(java.awt.font.TextAttribute.FAMILY, this.familyName);
        } else {
            String family;
            // An empty name falls back to a generic family taken from the high nibble of
            // pitchAndFamily. For example, 0x22 masks to 0x20 and gives "sansserif"; unmatched
            // values give an empty family.
            switch (logfont.pitchAndFamily & 0xf0) {
                case 0x40:
                    family = "script";
                    break; // script
                case 0x10:
                    family = "serif";
                    break; // roman
                case 0x20:
                    family = "sansserif";
                    break; // swiss
                case 0x30:
                    family = "monospaced";
                    break; // modern
                case 0x50:
                    family = "decorative";
                    break; // decorative
                default:
                    family = "";
                    break;
            }

            map.put(java.awt.font.TextAttribute.FAMILY, family);
            this.familyName = family;
        }


        // A positive height is divided by 1.2, so 24 becomes 20.0. A negative height is used as
        // is, so -12 becomes 12. Zero sets no SIZE, so the derived font keeps the base size of 16.
        if (logfont.height > 0) {
            size = new Float((float) logfont.height / 1.2f);
        } else if (logfont.height < 0) {
            size = new Float(-logfont.height);
        }

        if (size != null) {
            map.put(java.awt.font.TextAttribute.SIZE, size);
        }

        if (logfont.weight != 0) {
            map.put(java.awt.font.TextAttribute.WEIGHT, weightAttribute(logfont.weight));
            // Weight 0 adds no weight attribute, and only weights of 600 or more set the bold
            // style bit.
            if (logfont.weight >= 600) {
                jstyle |= java.awt.Font.BOLD;
            }
        }

        if (logfont.italic != 0) {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_OBLIQUE);
            jstyle |= java.awt.Font.ITALIC;
        } else {
            map.put(java.awt.font.TextAttribute.POSTURE, java.awt.font.TextAttribute.POSTURE_REGULAR);
        }

        map.put(java.awt.font.TextAttribute.KERNING, java.awt.font.TextAttribute.KERNING_ON);

        // Underline and strike-out are only kept as flags; they are not added to the font attributes.
        this.underline = logfont.underline != 0;
        if (this.underline) {
            jstyle |= 0x4;
        }

        this.strikeOut = logfont.strikeOut != 0;
        if (this.strikeOut) {
            jstyle |= 0x8;
        }


        // Resolve the family to an available font and derive the styled font from it.
        FontFace javafont = com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback.loadFontFile(familyName);
        // The font is created at size 16 only as a base; deriveFont applies the SIZE attribute
        // when one was set.
        FontSpec spec = new FontSpec(javafont, 16.0f);
        // The family attribute is replaced with the loaded face's own family, so deriving does not
        // switch back to the requested name.
        map.put(java.awt.font.TextAttribute.FAMILY, javafont.getFamily());
        font = spec.getNativeFont().deriveFont(map);

        // If a width is requested, derive the font again with a width relative to the average glyph width.
        if (logfont.width != 0 && size != null) {
            // The requested width is turned into a scale against the average of the metrics'
            // character widths. For example, width 10 with an average of 8 gives 1.25. This runs
            // only when a size was set.
            int[] widths = renderer.getGraphics().getFontMetrics(font).getWidths();
            float averageWidth = 0;
            for (int i = 0; i < widths.length; i++) {
                averageWidth += widths[i];
            }

            averageWidth /= widths.length;
            map.put(java.awt.font.TextAttribute.WIDTH, new Float(logfont.width / averageWidth));
            font = font.deriveFont(map);
        }

        // Differences of 0.05 degrees or less are treated as no rotation, and both fields then
        // hold the same font.
        if (java.lang.Math.abs(delta) > 0.05) {
            java.awt.geom.AffineTransform transform = java.awt.geom.AffineTransform.getRotateInstance(java.lang.Math.toRadians(delta));
            this.rotatedFont = font.deriveFont(transform);
        } else {
            this.rotatedFont = this.font;
        }
    }

    /**
     * Creates Java styled font.
     */
    public StyledFont(String familyName, int style, int size) {
        // Builds a font with no escapement, no effects and familyType 1.
        angle = 0f;
        this.font = FontSpec.create(familyName, size, style).getNativeFont();
        this.rotatedFont = this.font;

        this.familyName = familyName;
        this.familyType = 1;
    }

    /**
     * Applies the font to a native graphics.
     */
    public void applyFont(GraphicsRenderer renderer, int mode) {
        // Mode 2 selects the rotated font; every other mode uses the base font.
        java.awt.Font font = mode == 2 ? this.rotatedFont : this.font;
        renderer.getGraphics().setFont(font);
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getFamilyType() {
        return familyType;
    }

    public java.awt.Font getFont() {
        return font;
    }

    public java.awt.Font getRotatedFont() {
        return rotatedFont;
    }

    public float getAngle() {
        return angle;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeOut() {
        return strikeOut;
    }

    public boolean isOutlined() {
        return this.outlined;
    }

    public boolean isShadowed() {
        return this.shadowed;
    }

    public boolean isEmbossed() {
        return this.embossed;
    }

    @Override
    public Object deepClone() {
        // The constructor call only creates the instance; its fonts are then replaced by the same
        // font objects as this one, which can be shared because AWT fonts are immutable.
        StyledFont sf = new StyledFont(this.familyName, this.font.getStyle(), this.font.getSize());
        sf.familyType = this.familyType;
        sf.angle = this.angle;
        sf.underline = this.underline;
        sf.strikeOut = this.strikeOut;
        sf.outlined = this.outlined;
        sf.shadowed = this.shadowed;
        sf.embossed = this.embossed;
        sf.font = this.font;
        sf.rotatedFont = this.rotatedFont;
        return sf;
    }
}
