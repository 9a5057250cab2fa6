/*
 * Turns font parameters into a java.awt Font, a rotated copy, a spacing value and decoration
 * flags, and sets one of the two fonts on a graphics context. init fills the fields in one pass.
 * It picks a family name and gathers TextAttribute entries for size, weight, posture and kerning.
 * It then resolves the family through TextMeasurer2.findFont, derives the font, optionally
 * rescales its width and rotates the result. The string constructor skips all this and keeps
 * rotatedFont equal to font; deepClone starts from it and then copies every field.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.metafile.awt.render.internal.typeface.FontInfo;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public final class FontDescriptor implements DeepCloneable {
    /**
     * Selects bits 4 to 7 (0xF0) of pitchAndFamily, where the FAMILY_ values live; 0x22 masks to
     * 0x20 and matches FAMILY_SANS_SERIF.
     */
    final static int FAMILY_MASK = 0x0f << 4;

    final static int FAMILY_NONE = 0;

    final static int FAMILY_SERIF = 1 << 4;

    final static int FAMILY_SANS_SERIF = 2 << 4;

    final static int FAMILY_MONOSPACED = 3 << 4;

    final static int FAMILY_SCRIPT = 4 << 4;

    final static int FAMILY_DECORATIVE = 5 << 4;

    /**
     * Values of FontParams.decoration that each set one of emboss, shadow or outline; any other
     * value sets none of them.
     */
    final static int DECORATION_EMBOSS = 3;

    final static int DECORATION_SHADOW = 4;

    final static int DECORATION_OUTLINE = 5;

    /**
     * Holds the requested name or the generic fallback, not the name of the family that findFont
     * resolves to.
     */
    String familyName;

    int familyClass;

    boolean underlined, strikeOut;

    boolean emboss = false;

    boolean shadow = false;

    boolean outline = false;

    Font font, rotatedFont;

    float spacing;

    /**
     * Maps a numeric font weight to the matching TextAttribute weight.
     */
    static Float weightAttribute(int value) {
        // Buckets by hundreds: below 300 extra light, 300-399 demilight, 400-499 regular, 500-599
        // medium, 600-699 demibold, 700-799 bold, 800-899 extra bold, 900 and up ultrabold. For
        // example 450 gives WEIGHT_REGULAR, and any negative value gives WEIGHT_EXTRA_LIGHT.
        if (value < 400) {
            if (value < 300)
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            return TextAttribute.WEIGHT_DEMILIGHT;
        } else if (value < 700) {
            if (value < 500)
                return TextAttribute.WEIGHT_REGULAR;
            else if (value < 600)
                return TextAttribute.WEIGHT_MEDIUM;
            return TextAttribute.WEIGHT_DEMIBOLD;
        } else {
            if (value < 800)
                return TextAttribute.WEIGHT_BOLD;
            else if (value < 900)
                return TextAttribute.WEIGHT_EXTRABOLD;
            return TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public FontDescriptor(GraphicsContext gr, FontData fd) {
        init(gr, fd.params, fd);
    }

    public FontDescriptor(GraphicsContext gr, FontParams fp) {
        init(gr, fp, null);
    }

    private void init(GraphicsContext gr, FontParams fp, FontData fd) {
        int style;
        Float size;

        // Both values are divided by ten, and the difference is used as degrees in Math.toRadians
        // below, so orientation 900 with escapement 0 gives a 90 degree rotation.
        this.spacing = fp.escapement / 10f;
        float angle = (fp.orientation - fp.escapement) / 10f;

        switch (fp.decoration) {
            case DECORATION_EMBOSS:
                this.emboss = true;
                break;
            case DECORATION_SHADOW:
                this.shadow = true;
                break;
            case DECORATION_OUTLINE:
                this.outline = true;
                break;
            default:
        }

        Map<TextAttribute, Object> attributes = new HashMap<TextAttribute, Object>();

        familyClass = TypeUtils.convert(fp.charSet, 6);
        familyName = fp.faceName;
        if (familyName == null)
            familyName = gr.decodeWithTable(familyClass, fp.rawFaceName);

        // An empty name falls back to a generic family chosen from the pitch bits; masked bits
        // that match no FAMILY_ value leave the name empty.
        if (!"".equals(familyName))
            attributes.put(TextAttribute.FAMILY, familyName);
        else {
            switch (fp.pitchAndFamily & FAMILY_MASK) {
                case FAMILY_SERIF:
                    familyName = "serif";
                    break;
                case FAMILY_SANS_SERIF:
                    familyName = "sansserif";
                    break;
                case FAMILY_MONOSPACED:
                    familyName = "monospaced";
                    break;
                case FAMILY_SCRIPT:
                    familyName = "script";
                    break;
                case FAMILY_DECORATIVE:
                    familyName = "decorative";
                    break;
                default:
                    familyName = "";
            }
            attributes.put(TextAttribute.FAMILY, familyName);
        }

        size = null;
        // Positive heights are divided by 1.2 and negative heights are negated, so 24 gives 20 and
        // -12 gives 12. A zero height puts no SIZE, and the derived font then keeps the size of
        // the base font built below.
        if (fp.height > 0) {

            size = new Float(fp.height / 1.2f);
        } else if (fp.height < 0) {

            size = new Float(-fp.height);
        }
        if (size != null)
            attributes.put(TextAttribute.SIZE, size);

        style = Font.PLAIN;

        // Weight 0 adds no WEIGHT attribute; any other weight uses the bucketed value, and 600 or
        // more also sets the BOLD style bit.
        if (fp.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, weightAttribute(fp.weight));
            if (fp.weight >= 600)
                style |= Font.BOLD;
        }

        if (fp.italic != 0) {
            attributes.put(TextAttribute.POSTURE,
                    TextAttribute.POSTURE_OBLIQUE);
            style |= Font.ITALIC;
        } else
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        this.underlined = fp.underline != 0;
        if (this.underlined)
            style |= 4;

        this.strikeOut = fp.strikeOut != 0;
        if (this.strikeOut)
            style |= 8;

        // Resolve the family to an available font before deriving the attributed one.
        FontInfo fd2 = TextMeasurer2.findFont(familyName);
        FontWrapper f = new FontWrapper(fd2, 16f);
        Font font = f.getFont();
        // Replaces the FAMILY entry put above with the resolved family, so the earlier name
        // matters only through findFont.
        attributes.put(TextAttribute.FAMILY, fd2.getFamilyName());

        this.font = font.deriveFont(attributes);

        if (fp.width != 0 && size != null) {
            // Scale the width relative to the font's average character width.
            int[] widths = gr.getGraphics().getFontMetrics(this.font).getWidths();
            float w = 0f;
            for (int i = 0; i < widths.length; i++)
                w += widths[i];
            // Averages every entry of getWidths; with width 10 and an average of 5 the WIDTH
            // attribute is 2.0. The map still holds all earlier attributes, so the second
            // deriveFont keeps them.
            w /= widths.length;
            attributes.put(TextAttribute.WIDTH, new Float(fp.width / w));
            this.font = this.font.deriveFont(attributes);
        }

        // Angles within 0.05 degrees of zero reuse the upright font instead of deriving a rotated
        // one.
        if (Math.abs(angle) > 0.05)
            rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        else
            rotatedFont = this.font;
    }

    public FontDescriptor(String familyName, int style, int size) {
        spacing = 0f;
        FontWrapper f = FontWrapper.create(familyName, size, style);
        rotatedFont = font = f.getFont();
        this.familyName = familyName;
        familyClass = 1;
    }

    public void applyTo(GraphicsContext gr, int angle) {
        Font f = angle == 2 ? rotatedFont : font;
        gr.getGraphics().setFont(f);
    }

    public String getFamilyName() {
        return familyName;
    }

    public int getFamilyClass() {
        return familyClass;
    }

    public Font getFont() {
        return font;
    }

    public Font getRotatedFont() {
        return rotatedFont;
    }

    public float getSpacing() {
        return spacing;
    }

    public boolean isUnderlined() {
        return underlined;
    }

    public boolean isStrikeOut() {
        return strikeOut;
    }

    public boolean isEmboss() {
        return emboss;
    }

    public boolean isShadow() {
        return shadow;
    }

    public boolean isOutline() {
        return outline;
    }

    /**
     * Goes through the string constructor and then overwrites every field, including font and
     * rotatedFont, which end up shared with this descriptor rather than copied.
     */
    public Object deepClone() {
        FontDescriptor fd = new FontDescriptor(
                familyName, font.getStyle(), font.getSize());
        fd.familyClass = familyClass;
        fd.spacing = spacing;
        fd.underlined = underlined;
        fd.strikeOut = strikeOut;
        fd.emboss = emboss;
        fd.shadow = shadow;
        fd.outline = outline;
        fd.font = font;
        fd.rotatedFont = rotatedFont;
        return fd;
    }

}
