/*
 * Builds an AWT font from a parsed font record and keeps the record's outline, shadow, emboss,
 * underline and strikeout flags beside it. Both record-based constructors call initFrom, which
 * fills an attribute map from the record's family, height, weight, italic and width values and
 * resolves the family through FontHelper2. It then derives an unrotated font plus a variant
 * rotated to the record's orientation. applyTo later picks one of the two fonts by graphics mode
 * and sets it on the renderer's graphics context, while deepClone copies every field onto a font
 * built by the family, style and size constructor.
 */
package com.belvovio.parser.internal.fontdata;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.bitmap.FontFace;
import com.belvovio.parser.internal.bitmap.FontFamily;
import com.belvovio.parser.internal.fontfallback.FontHelper2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.util.DeepCloneable;

import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

/// <summary>
/// Contains distinct font settings.
/// </summary>
public final class CachedFont implements DeepCloneable
{
    /**
     * Family actually requested: the record's face name, or a generic family taken from the
     * pitch-and-family byte when that name is empty.
     */
    String familyName;
    int charset;
    java.awt.Font font;
    /**
     * Same instance as font unless the record asks for a rotation of more than 0.05 degrees either
     * way.
     */
    java.awt.Font rotatedFont;
    /**
     * Taken from the record's escapement divided by ten, and zero for fonts built from a family
     * name.
     */
    float size;
    boolean underline;
    boolean strikeout;
    boolean outline = false;
    boolean shadow = false;
    boolean emboss = false;

    /**
     * Maps a numeric weight onto a TextAttribute weight in hundred-wide bands from 300 up, so 650
     * is at least 600 but under 700 and gives WEIGHT_DEMIBOLD, and 400 to 499 gives
     * WEIGHT_REGULAR. Anything below 300 is extra light and anything from 900 up is ultra bold.
     */
    static Float weightFor(int weight)
    {
        if (weight < 400)
        {
            if (weight < 300)
                return TextAttribute.WEIGHT_EXTRA_LIGHT;
            else
                return TextAttribute.WEIGHT_DEMILIGHT;
        }
        else if (weight < 700)
        {
            if (weight < 500)
                return TextAttribute.WEIGHT_REGULAR;
            else if (weight < 600)
                return TextAttribute.WEIGHT_MEDIUM;
            else
                return TextAttribute.WEIGHT_DEMIBOLD;
        }
        else if (weight < 800)
        {
            return TextAttribute.WEIGHT_BOLD;
        }
        else
        {
            if (weight < 900)
                return TextAttribute.WEIGHT_EXTRABOLD;
            else
                return TextAttribute.WEIGHT_ULTRABOLD;
        }
    }

    /**
     * Builds from the font record embedded in a font file header.
     */
    public CachedFont(GraphicsRenderer graphics, FontFileHeader fontId)
    {
        this.initFrom(graphics, fontId.record, fontId);
    }

    public CachedFont(GraphicsRenderer graphics, FontRecord fontRec)
    {
        this.initFrom(graphics, fontRec, null);
    }

    private void initFrom(GraphicsRenderer graphics, FontRecord fontRec, FontFileHeader fontId)
    {
        this.size = fontRec.escapement / 10.0f;
        // Angle in degrees between orientation and escapement, both stored in tenths of a degree;
        // orientation 900 with escapement 0 gives 90.
        float rotation = ((float)(fontRec.orientation - fontRec.escapement)) / 10f;
        // Decoration codes 3, 4 and 5 set exactly one of outline, shadow or emboss; any other code
        // leaves all three false.
        switch (fontRec.decoration)
        {
            case 3:
                this.outline = true;
                break;
            case 4:
                this.shadow = true;
                break;
            case 5:
                this.emboss = true;
                break;
            default:
                break;
        }

        final Map<java.awt.font.TextAttribute, Object> attrs = new HashMap<java.awt.font.TextAttribute, Object>();

        this.charset = TypeHelper.toCharset(Byte.valueOf(fontRec.charSet), 6);
        this.familyName = fontRec.faceName;
        // Records whose face name was kept only as raw bytes are decoded with the resolved
        // charset, so charset has to be computed before this step.
        if (this.familyName == null)
            this.familyName = graphics.decodeText(this.charset, fontRec.faceNameBytes);

        if (!"".equals(this.familyName))
            attrs.put(TextAttribute.FAMILY, this.familyName);
        else
        {
            this.familyName = "";
            // An empty name falls back to a generic family chosen by the high nibble of the
            // pitch-and-family byte; nibbles other than 1 to 5 keep the empty name.
            switch (fontRec.pitchAndFamily & 0xF0)
            {
                case 0x00:
                    this.familyName = "";
                    break;
                case 0x10:
                    this.familyName = "serif"; //Roman
                    break;
                case 0x20:
                    this.familyName = "sansserif"; //Swiss
                    break;
                case 0x30:
                    this.familyName = "monospaced"; //Modern
                    break;
                case 0x40:
                    this.familyName = "script"; //Script
                    break;
                case 0x50:
                    this.familyName = "decorative"; //Decorative
                    break;
            }
            attrs.put(TextAttribute.FAMILY, this.familyName);
        }

        int style = 0;

        float emSize = -1;
        java.lang.Float fsize = null;
        // A positive height is divided by 1.2 to get the em size and a negative one is negated, so
        // 24 gives 20 and -12 gives 12. A zero height adds no SIZE, leaving the size of the
        // FontFace font below.
        if (fontRec.height > 0)
            emSize = new java.lang.Float(fontRec.height / 1.2f);
        else if (fontRec.height < 0)
            emSize = new java.lang.Float(-fontRec.height);

        if (emSize != -1)
        {
            fsize = emSize;
            attrs.put(TextAttribute.SIZE, fsize);
        }

        // A zero weight requests nothing, so WEIGHT stays out of the map and the face's own weight
        // applies.
        if (fontRec.weight != 0)
        {
            java.lang.Float ww = weightFor(fontRec.weight);
            attrs.put(TextAttribute.WEIGHT, ww);
            if (fontRec.weight >= 600)
                style |= java.awt.Font.BOLD;
        }
        if (fontRec.italic != 0)
        {
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
            style |= java.awt.Font.ITALIC;
        }
        else
            attrs.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);

        attrs.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);

        this.underline = fontRec.underline != 0;
        if (this.underline)
        {
            style |= 4;
        }

        this.strikeout = fontRec.strikeOut != 0;
        if (this.strikeout)
        {
            style |= 8;
        }

        // The FAMILY entries put above are replaced here by the resolved family's name before any
        // font is derived from the map.
        FontFamily fontFamily = FontHelper2.createFontOrDefault(this.familyName);
        FontFace face = new FontFace(fontFamily, 16f);
        attrs.put(TextAttribute.FAMILY, fontFamily.getName());
        this.font = face.getFont().deriveFont(attrs);

        // Width scaling needs the metrics of the already derived font, so it runs second and
        // derives again from the same map plus WIDTH. It averages the advances of the 256
        // characters FontMetrics.getWidths reports, so a requested width of 10 over an average of
        // 8 gives a WIDTH of 1.25. It is skipped when the record has no height.
        if (fontRec.width != 0 && fsize != null)
        {
            // Scale the glyph width so the average character width matches the requested width
            int[] widths = graphics.getGraphics().getFontMetrics(this.font).getWidths();
            float avg = 0;
            for (int i = 0; i < widths.length; i++)
                avg += widths[i];
            avg /= widths.length;
            
            java.lang.Float val = new java.lang.Float(fontRec.width / avg);
            attrs.put(java.awt.font.TextAttribute.WIDTH, val);
            this.font = this.font.deriveFont(attrs);
        }

        // Rotations within 0.05 degrees count as none, and both fields then hold the same Font.
        if (Math.abs(rotation) > 0.05)
        {
            this.rotatedFont = this.font.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(rotation)));
        }
        else
            this.rotatedFont = this.font;
    }

    /**
     * Fonts built this way carry charset 1, size 0 and no decorations, and the same Font serves as
     * both plain and rotated font.
     */
    public CachedFont(final String family, int style, int size)
    {
        this.size = 0;
        java.awt.Font font = FontFace.create(family, size, style).getFont();
        this.rotatedFont = font;
        this.font = font;
        this.familyName = family;
        this.charset = 1;
    }

    /**
     * Mode 2 is the advanced graphics mode named in the marker and draws with the rotated font;
     * every other mode uses the unrotated one.
     */
    public void applyTo(GraphicsRenderer graphics, int gmMode)
    {
        java.awt.Font font;
        if (gmMode == 2/*GM_ADVANCED*/)
            font = this.rotatedFont;
        else
            font = this.font;
        graphics.getGraphics().setFont(font);
    }

    public String getFamilyName() { return this.familyName; }

    public int getCharset() { return this.charset; }
    
    public java.awt.Font getFont() { return this.font; }

    public java.awt.Font getRotatedFont() { return this.rotatedFont; }

    public float getSize() { return this.size; }

    public boolean isUnderline() { return this.underline; }

    public boolean isStrikeout() { return this.strikeout; }
    
    public boolean isOutline() { return this.outline; }
    
    public boolean isShadow() { return this.shadow; }
    
    public boolean isEmboss() { return this.emboss; }

    /**
     * The copy starts from a font built from family, style and size, but font and rotatedFont are
     * then replaced with this object's instances, so both copies share the same immutable Font
     * objects.
     */
    @Override
    public Object deepClone() 
    {
        CachedFont copy = new CachedFont(this.familyName, this.font.getStyle(), (int)this.font.getSize());
        copy.charset = this.charset;
        copy.size = this.size;
        copy.underline = this.underline;
        copy.strikeout = this.strikeout;
        copy.outline = this.outline;
        copy.shadow = this.shadow;
        copy.emboss = this.emboss;
        copy.font = this.font;
        copy.rotatedFont = this.rotatedFont;
        return copy;
    }
}
