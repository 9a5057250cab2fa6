/*
 * Converts a LogFont, optionally wrapped in a FontRecord, into a java.awt.Font, a rotated variant
 * and a set of decoration flags. applyFontData builds a TextAttribute map from the face name or
 * pitch-and-family bits, height, weight, italic flag and width, resolves the family through
 * FontSourceResolver, and derives the font from the resolved typeface. applyFont later installs
 * either the plain or the rotated font on the RenderContext2 graphics. A second constructor builds
 * a descriptor directly from a family name, style and size, and deepClone starts from it.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphics2;

import com.belvovio.parser.internal.drawing3.FontResource;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.drawing3.TypefaceSource;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.fonts.FontSourceResolver;
import com.belvovio.parser.internal.c.a.i.internal.render.RenderContext2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.util.DeepCloneable;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class FontDescriptor implements DeepCloneable {
    static final int MASK_FAMILY = 0xf0;
    static final int CHARSET_DEFAULT = 0;
    static final int FAMILY_SERIF = 1 << 4;
    static final int FAMILY_SANS_SERIF = 2 << 4;
    static final int FAMILY_MONOSPACED = 3 << 4;
    static final int FAMILY_SCRIPT = 4 << 4;
    static final int FAMILY_DECORATIVE = 5 << 4;

    static final int SHAPE_A = 3;
    static final int SHAPE_B = 4;
    static final int SHAPE_C = 5;

    String family;
    int charset;
    Font font;
    Font rotatedFont;
    float size;
    boolean underline;
    boolean strikeout;
    boolean outline = false;
    boolean shadow = false;
    boolean emboss = false;

    /**
     * Buckets a numeric weight by hundreds: below 300 extra-light, 300-399 demilight, 400s
     * regular, 500s medium, 600s demibold, 700s bold, 800s extrabold, 900 and above ultrabold; for
     * example, 650 gives WEIGHT_DEMIBOLD.
     */
    static Float mapWeight(int weight) {
        if (weight < 400) {
            if (weight < 300) {
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            } else {
                return TextAttribute.WEIGHT_DEMILIGHT;
            }
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else if (weight < 600) {
                return TextAttribute.WEIGHT_MEDIUM;
            } else {
                return TextAttribute.WEIGHT_DEMIBOLD;
            }
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else if (weight < 900) {
            return TextAttribute.WEIGHT_EXTRABOLD;
        } else {
            return TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public FontDescriptor(RenderContext2 gfx, FontRecord fr) {
        applyFontData(gfx, fr.logFont, fr);
    }

    public FontDescriptor(RenderContext2 gfx, LogFont logFont) {
        applyFontData(gfx, logFont, null);
    }

    private void applyFontData(RenderContext2 gfx, LogFont logFont, FontRecord extended) {
        size = logFont.escapement / 10.0f;
        // Converts tenths to degrees: orientation 900 with escapement 0 gives 90.
        float angle = (logFont.orientation - logFont.escapement) / 10.0f;

        // Quality values 3, 4 and 5 switch on outline, shadow or emboss respectively; any other
        // quality leaves all three false.
        switch (logFont.quality) {
            case SHAPE_A: {
                outline = true;
                break;
            }
            case SHAPE_B: {
                shadow = true;
                break;
            }
            case SHAPE_C: {
                emboss = true;
                break;
            }
        }

        HashMap attrs = new HashMap();
        // Masking keeps only the low 8 bits, so the charset always lies in 0-255.
        charset = logFont.charSet & 0xff;
        family = logFont.faceName;
        if (family == null) {
            // When no decoded face name is present, the raw bytes are decoded with the charset
            // just computed, which is why charset has to be set first.
            family = gfx.decodeText(charset, logFont.faceNameBytes);
        }
        if (!"".equals(family)) {
            attrs.put(TextAttribute.FAMILY, family);
        } else {
            // For an empty face name, the upper nibble of pitchAndFamily picks a generic family;
            // for example, 0x22 masks to 0x20, which is FAMILY_SANS_SERIF, giving sansserif, while
            // unknown nibbles leave the family empty.
            switch (logFont.pitchAndFamily & MASK_FAMILY) {
                case FAMILY_SERIF: {
                    family = "serif";
                    break;
                }
                case FAMILY_SANS_SERIF: {
                    family = "sansserif";
                    break;
                }
                case FAMILY_MONOSPACED: {
                    family = "monospaced";
                    break;
                }
                case FAMILY_SCRIPT: {
                    family = "script";
                    break;
                }
                case FAMILY_DECORATIVE: {
                    family = "decorative";
                    break;
                }
                default: {
                    family = "";
                    break;
                }
            }
            attrs.put(TextAttribute.FAMILY, family);
        }

        // A positive height is scaled down by 1.2, a negative one is used as its absolute value.
        int style = 0;
        Float fontSize = null;
        if (logFont.height > 0) {
            // For example, height 24 gives 20.0, height -18 gives 18.0, and height 0 sets no SIZE
            // attribute.
            fontSize = logFont.height / 1.2F;
        } else if (logFont.height < 0) {
            fontSize = (float) (-logFont.height);
        }
        if (fontSize != null) {
            attrs.put(TextAttribute.SIZE, fontSize);
        }
        if (logFont.weight != 0) {
            attrs.put(TextAttribute.WEIGHT, mapWeight(logFont.weight));
            if (logFont.weight >= 600) {
                style |= Font.BOLD;
            }
        }
        if (logFont.italic != 0) {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        attrs.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        underline = logFont.underline != 0;
        if (underline) {
            style |= 4;
        }
        strikeout = logFont.strikeOut != 0;
        if (strikeout) {
            style |= 8;
        }

        // The resolved typeface's family name replaces the family placed in attrs, so the font
        // uses that typeface while the family field keeps the requested or generic name; without a
        // SIZE attribute, the font keeps the size produced by toAwtFont.
        TypefaceSource extensionFont = FontSourceResolver.resolve(family);
        FontResource fontResource = new FontResource(extensionFont, 16.0f);
        attrs.put(TextAttribute.FAMILY, extensionFont.getFamilyName());
        font = fontResource.toAwtFont().deriveFont(attrs);

        // A nonzero LogFont width also needs a height, because it becomes a horizontal scale
        // relative to the font's measured average character width.
        if (logFont.width != 0 && fontSize != null) {
            //To calculate average char width we use all possible chars in font.
            int[] charsWidth = gfx.getGraphics().getFontMetrics(font).getWidths();
            float totalAvg = 0;
            for (int i = 0; i < charsWidth.length; i++) {
                totalAvg += charsWidth[i];
            }
            totalAvg /= charsWidth.length;

            // For example, width 10 with an average of 8 gives WIDTH 1.25, which widens the glyphs
            // by a quarter.
            attrs.put(TextAttribute.WIDTH, logFont.width / totalAvg);
            font = font.deriveFont(attrs);
        }

        // A tilt under 0.05 degrees reuses the unrotated font, so both branches leave rotatedFont
        // non-null.
        if (Math.abs(angle) > 0.05) {
            rotatedFont = font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            rotatedFont = font;
        }
    }

    public FontDescriptor(String family, int style, int size) {
        this.size = 0;

        Font font = FontResource.create(family, size, style).toAwtFont();
        rotatedFont = font;
        this.font = font;
        this.family = family;
        charset = 1;
    }

    public void applyFont(RenderContext2 gfx, int mode) {
        Font font;
        switch (mode) {
            case 2: {
                font = rotatedFont;
                break;
            }
            default: {
                font = this.font;
                break;
            }
        }
        gfx.getGraphics().setFont(font);
    }

    public String getFamily() {
        return family;
    }

    public int getCharset() {
        return charset;
    }

    public Font getFont() {
        return font;
    }

    public Font getRotatedFont() {
        return rotatedFont;
    }

    public float getSize() {
        return size;
    }

    public boolean isUnderline() {
        return underline;
    }

    public boolean isStrikeout() {
        return strikeout;
    }

    public boolean isOutline() {
        return outline;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isEmboss() {
        return emboss;
    }

    /**
     * The constructor call only supplies a fresh object and the family; every other field,
     * including font and rotatedFont, is then copied over from this one, and the Font objects
     * themselves are shared.
     */
    public Object deepClone() {
        FontDescriptor obj = new FontDescriptor(family, font.getStyle(), (int) font.getSize());
        obj.charset = charset;
        obj.size = size;
        obj.underline = underline;
        obj.strikeout = strikeout;
        obj.outline = outline;
        obj.shadow = shadow;
        obj.emboss = emboss;
        obj.font = font;
        obj.rotatedFont = rotatedFont;
        return obj;
    }
}
