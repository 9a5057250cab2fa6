/*
 * Turns a font description from a metafile record into AWT Font objects and keeps the text flags
 * that go with it. Initialization builds an attribute map for family, size, weight, posture,
 * kerning and, when a width is given, horizontal scaling. It then derives a font from a 16-point
 * base resolved through ScriptResolver, and makes a second, rotated copy when orientation differs
 * from escapement. applyFont later installs one of the two on the renderer's graphics. A plain
 * constructor and deepClone build a descriptor straight from a name, style and size.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontHandle;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.FontInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.scripts.ScriptResolver;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;

public final class FontDescriptor implements DeepCloneable {
    static final int FAMILY_CODE_240 = 240;
    static final int FAMILY_CODE_0 = 0;
    static final int FAMILY_CODE_16 = 16;
    static final int FAMILY_CODE_32 = 32;
    static final int FAMILY_CODE_48 = 48;
    static final int FAMILY_CODE_64 = 64;
    static final int FAMILY_CODE_80 = 80;
    static final int PITCH_FIXED = 3;
    static final int PITCH_VARIABLE = 4;
    static final int PITCH_DEFAULT = 5;
    String name;
    int family;
    Font font;
    Font rotatedFont;
    float lineSpacing;
    boolean underline;
    boolean strikeout;
    boolean bold = false;
    boolean italic = false;
    boolean vertical = false;

    /**
     * Buckets a numeric weight in steps of 100; for example 250 gives EXTRA_LIGHT, 450 REGULAR,
     * 650 DEMIBOLD, 750 BOLD, and 950 or more ULTRABOLD.
     */
    static Float toAwtWeight(int weight) {
        if (weight < 400) {
            return weight < 300 ? TextAttribute.WEIGHT_EXTRA_LIGHT : TextAttribute.WEIGHT_DEMILIGHT;
        } else if (weight < 700) {
            if (weight < 500) {
                return TextAttribute.WEIGHT_REGULAR;
            } else {
                return weight < 600 ? TextAttribute.WEIGHT_MEDIUM : TextAttribute.WEIGHT_DEMIBOLD;
            }
        } else if (weight < 800) {
            return TextAttribute.WEIGHT_BOLD;
        } else {
            return weight < 900 ? TextAttribute.WEIGHT_EXTRABOLD : TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    public FontDescriptor(MetafileRenderer renderer, FontRecord record) {
        this.initialize(renderer, record.header, record);
    }

    public FontDescriptor(MetafileRenderer renderer, FontFaceRef face) {
        this.initialize(renderer, face, null);
    }

    private void initialize(MetafileRenderer renderer, FontFaceRef face, FontRecord record) {
        // The escapement divided by ten is kept as lineSpacing, so 900 becomes 90.
        this.lineSpacing = (float) face.escapement / 10.0F;
        // The rotation is the difference between orientation and escapement in tenths of a degree.
        float angle = (float) (face.orientation - face.escapement) / 10.0F;
        // Pitch codes 3, 4 and 5 set the bold, italic and vertical flags; any other pitch leaves
        // all three false.
        switch (face.pitch) {
            case 3:
                this.bold = true;
                break;
            case 4:
                this.italic = true;
                break;
            case 5:
                this.vertical = true;
        }

        HashMap attributes = new HashMap();
        // Only the low 8 bits of the charset are kept. They are passed to decodeString with the
        // encoded name when no plain name is present.
        this.family = face.charset & 255;
        this.name = face.name;
        if (this.name == null) {
            this.name = renderer.decodeString(this.family, face.encodedName);
        }

        if (!"".equals(this.name)) {
            attributes.put(TextAttribute.FAMILY, this.name);
        } else {
            // No face name given: fall back to a generic family.
            String genericFamily = "";
            // Only the high nibble of the family byte is tested, so 0x22 and 0x2F both give
            // sansserif; other values give an empty family.
            switch (face.family & 240) {
                case 16:
                    genericFamily = "serif";
                    break;
                case 32:
                    genericFamily = "sansserif";
                    break;
                case 48:
                    genericFamily = "monospaced";
                    break;
                case 64:
                    genericFamily = "script";
                    break;
                case 80:
                    genericFamily = "decorative";
                    break;
                default:
                    genericFamily = "";
            }

            attributes.put(TextAttribute.FAMILY, genericFamily);
            this.name = genericFamily;
        }

        int styleFlags = 0;
        Float size = null;
        // A positive height is divided by 1.2, so 24 asks for 20. A negative height is used as its
        // magnitude, so -16 asks for 16. Zero adds no size attribute and also turns off the width
        // scaling below.
        if (face.height > 0) {
            size = (float) face.height / 1.2F;
        } else if (face.height < 0) {
            size = (float) (-face.height);
        }

        if (size != null) {
            attributes.put(TextAttribute.SIZE, size);
        }

        // A zero weight adds no weight attribute to the map.
        if (face.weight != 0) {
            attributes.put(TextAttribute.WEIGHT, toAwtWeight(face.weight));
            if (face.weight >= 600) {
                styleFlags |= 1;
            }
        }

        if (face.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            styleFlags |= 2;
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        this.underline = face.underline != 0;
        if (this.underline) {
            styleFlags |= 4;
        }

        this.strikeout = face.strikeout != 0;
        if (this.strikeout) {
            styleFlags |= 8;
        }

        FontInfo fontInfo = ScriptResolver.resolve(this.name);
        FontHandle handle = new FontHandle(fontInfo, 16.0F);
        // The family name from ScriptResolver overwrites the family put in the map earlier, so the
        // font actually used follows the resolved name.
        attributes.put(TextAttribute.FAMILY, fontInfo.getFamilyName());
        this.font = handle.getFont().deriveFont(attributes);
        // Scale horizontally so the average glyph width matches the requested width.
        if (face.width != 0 && size != null) {
            int[] widths = renderer.getGraphics().getFontMetrics(this.font).getWidths();
            float totalWidth = 0.0F;

            for (int i = 0; i < widths.length; ++i) {
                totalWidth += (float) widths[i];
            }

            // For example, a face width of 10 and an average advance of 8 give a WIDTH of 1.25,
            // which the second deriveFont applies on top of the first.
            float averageWidth = totalWidth / (float) widths.length;
            attributes.put(TextAttribute.WIDTH, (float) face.width / averageWidth);
            this.font = this.font.deriveFont(attributes);
        }

        // Angles within 0.05 degrees of zero reuse the unrotated font object.
        if (Math.abs(angle) > 0.05) {
            this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        } else {
            this.rotatedFont = this.font;
        }

    }

    /**
     * Uses one font from FontHandle.create for both fonts, with no rotation, zero line spacing and
     * family code 1.
     */
    public FontDescriptor(String name, int style, int size) {
        this.lineSpacing = 0.0F;
        FontHandle handle = FontHandle.create(name, size, style);
        this.rotatedFont = handle.getFont();
        this.font = this.rotatedFont;
        this.name = name;
        this.family = 1;
    }

    public void applyFont(MetafileRenderer renderer, int mode) {
        // Mode 2 selects the rotated font; every other mode uses the unrotated one.
        Font selected = mode == 2 ? this.rotatedFont : this.font;
        renderer.getGraphics().setFont(selected);
    }

    public String getName() {
        return this.name;
    }

    public int getFamily() {
        return this.family;
    }

    public Font getFont() {
        return this.font;
    }

    public Font getRotatedFont() {
        return this.rotatedFont;
    }

    public float getLineSpacing() {
        return this.lineSpacing;
    }

    public boolean isUnderline() {
        return this.underline;
    }

    public boolean isStrikeout() {
        return this.strikeout;
    }

    public boolean isBold() {
        return this.bold;
    }

    public boolean isItalic() {
        return this.italic;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    @Override
    public Object deepClone() {
        // The fonts and family set by the constructor are replaced right after, so the copy shares
        // this descriptor's Font objects and keeps its family code rather than 1.
        FontDescriptor copy = new FontDescriptor(this.name, this.font.getStyle(), this.font.getSize());
        copy.family = this.family;
        copy.lineSpacing = this.lineSpacing;
        copy.underline = this.underline;
        copy.strikeout = this.strikeout;
        copy.bold = this.bold;
        copy.italic = this.italic;
        copy.vertical = this.vertical;
        copy.font = this.font;
        copy.rotatedFont = this.rotatedFont;
        return copy;
    }
}
