/*
 * Wraps a java.awt.Font together with a size (emSize) kept in a numeric unit code, a character-set
 * code and a vertical-font flag. It builds AWT fonts from a FontFamily base font plus a
 * TextAttribute map. Construction goes through initialize, or through applyFontSettings on the
 * static createFont path; both validate size, unit and style, convert emSize to unit code 2 for
 * the AWT SIZE attribute and apply style bits through applyStyle. deriveScaled and
 * deriveFromGraphicsUnit clone an instance, recompute emSize for another unit and rebuild the
 * font. Metric getters turn emSize into pixels through FontMath and the family's
 * line-spacing-to-em ratio, and after dispose every accessor that goes through getFont throws.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.export.html.core.internal.collections.Ref2;
import com.belvovio.parser.internal.export.html.core.internal.fonts.DefaultFontFinder;
import com.belvovio.parser.internal.export.html.core.internal.fonts.FontFinder;
import com.belvovio.parser.internal.export.html.core.internal.globalization.BindingFlags;
import com.belvovio.parser.internal.export.html.core.internal.units.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DeepCloneable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.export.html.core.internal.unsigned.StringUtils;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.export.html.core.system.exceptions.ArgumentNullException;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.text.AttributedCharacterIterator;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

public final class FontObject implements DeepCloneable, Disposable, Cloneable {
    // GDI character set identifiers.
    private static final char ANSI_CHARSET = 0;
    private static final char DEFAULT_CHARSET = 1;
    private static final char SYMBOL_CHARSET = 2;
    private static final char SHIFTJIS_CHARSET = 128;
    private static final char HANGEUL_CHARSET = 129;
    /**
     * Same code as HANGEUL_CHARSET; both spellings resolve to 129.
     */
    private static final char HANGUL_CHARSET = 129;
    private static final char GB2312_CHARSET = 134;
    private static final char CHINESEBIG5_CHARSET = 136;
    private static final char OEM_CHARSET = 255;
    private static final char JOHAB_CHARSET = 130;
    private static final char HEBREW_CHARSET = 177;
    private static final char ARABIC_CHARSET = 178;
    private static final char GREEK_CHARSET = 161;
    private static final char TURKISH_CHARSET = 162;
    private static final char VIETNAMESE_CHARSET = 163;
    private static final char THAI_CHARSET = 222;
    private static final char EASTEUROPE_CHARSET = 238;
    private static final char RUSSIAN_CHARSET = 204;
    private static final char MAC_CHARSET = 77;
    private static final char BALTIC_CHARSET = 186;
    /**
     * Unit code of emSize. It is 3 unless a constructor or deriveFromGraphicsUnit sets another,
     * and code 1 is rejected by initialize and applyFontSettings.
     */
    private int unit = 3;
    private final FontFamily family;
    private String faceName = null;
    /**
     * Size in the unit held by unit. This is not necessarily the size stored in font, whose SIZE
     * attribute is in unit code 2 after initialize.
     */
    private float emSize = 0.0f;
    private Font font;
    private char gdiCharSet = 1;
    private boolean gdiVerticalFont = false;
    /**
     * Attribute map used to derive font. initialize fills it, but the constructors taking a Font
     * or another FontObject leave it empty. Object.clone copies this reference, so a clone made by
     * copy shares the same map with its source, and the derive helpers write into it.
     */
    private final Map<TextAttribute, Object> attributes = new HashMap();
    /**
     * Seven factors: the first three are 1.0 and the remaining four come from
     * FontMath.getDefaultScale().
     */
    static float[] defaultScaleFactors = {1.0f, 1.0f, 1.0f, FontMath.getDefaultScale(), FontMath.getDefaultScale(), FontMath.getDefaultScale(), FontMath.getDefaultScale()};
    /**
     * Set only by the constructor taking an htmlFont string; hasSourceName reports whether it is
     * non-empty.
     */
    private String sourceName;
    /**
     * Set by dispose; getFont checks it and throws once it is set.
     */
    private boolean disposed = false;

    /**
     * Wraps an existing AWT font. emSize is the AWT size converted from unit code 2 to the default
     * unit 3, and the family comes from tryCreateFamily, so an unknown family name falls back to
     * the default family; attributes stay empty.
     */
    private FontObject(Font font) {
        this.font = font;
        this.family = tryCreateFamily(font.getFamily());
        this.emSize = FontMath.convert(2, this.unit, font.getSize());
        this.faceName = this.font.getName();
    }

    public Font getFont() {
        // Guard shared by every method that reads the font (equals, hashCode, isBold, getStyle,
        // metrics), so they all fail after dispose.
        if (this.disposed) {
            throw new ArgumentException("Parameter is invalid");
        }
        return this.font;
    }

    /**
     * Copies unit, family, charset, vertical flag, face name and emSize unchanged and only
     * restyles the font. applyStyle is called with cloning, so the source font's attribute map is
     * not modified; sourceName is not copied and attributes stays empty.
     */
    public FontObject(FontObject fontObj, int fontStyle) {
        this.font = fontObj.getFont().deriveFont(applyStyle(fontObj.getFont().getAttributes(), fontStyle, true));
        this.unit = fontObj.unit;
        this.family = fontObj.family;
        this.gdiCharSet = fontObj.gdiCharSet;
        this.faceName = fontObj.getFaceName();
        this.gdiVerticalFont = fontObj.isGdiVerticalFont();
        this.emSize = fontObj.emSize;
    }

    /**
     * Clones font, then picks how to compute the new emSize from the pair of newUnit and source
     * unit: device units, 3, 6 and 5 each have their own branch, and any other newUnit converts
     * the AWT size. The value left in _emSize becomes the SIZE attribute of the rebuilt font,
     * while newFont.emSize may hold a different number. The unit field of the result is never
     * changed here. If no inner branch matches, _emSize stays 0.0 and emSize keeps the cloned
     * value.
     */
    static FontObject deriveScaled(FontObject font, int newUnit, float newEmSize) {
        double _emSize = 0.0d;
        FontObject newFont = (FontObject) font.deepClone();
        if (FontMath.isDeviceUnit(newUnit)) {
            newFont.emSize = FontMath.convertScaled(2, font.getUnit(), newEmSize, newFont.font.getSize());
            _emSize = newFont.emSize;
        } else if (newUnit == 3) {
            if (FontMath.isDeviceUnit(font.getUnit())) {
                _emSize = FontMath.convertScaled(2, newUnit, newEmSize, newFont.font.getSize());
                newFont.emSize = (float) _emSize;
            } else {
                // Temporary font at the clone's size in the default unit 3, used only for its
                // getSizeInPoints value.
                FontObject tempFont = new FontObject(newFont.getFaceName(), newFont.getSize(), 0);
                _emSize = FontMath.convertScaled(font.getUnit(), 2, newEmSize, tempFont.getSizeInPoints());
                newFont.emSize = (float) _emSize;
            }
        } else if (newUnit == 6) {
            if (FontMath.isDeviceUnit(font.getUnit())) {
                _emSize = FontMath.convertScaled(2, newUnit, newEmSize, newFont.font.getSize());
                newFont.emSize = (float) _emSize;
            } else if (font.getUnit() == 6) {
                _emSize = FontMath.convertScaled(2, newUnit, newEmSize, newFont.getSize());
                newFont.emSize = (float) _emSize;
            } else if (font.getUnit() == 3) {
                FontObject tempFont2 = new FontObject(newFont.getFaceName(), newFont.getSize(), 0);
                _emSize = FontMath.convertScaled(2, 3, FontMath.getDpi(), tempFont2.getSizeInPoints());
                newFont.emSize = (float) _emSize;
            }
        } else if (newUnit != 5) {
            _emSize = FontMath.convert(2, newUnit, newFont.font.getSize());
            newFont.emSize = FontMath.convert(2, font.getUnit(), (float) _emSize);
        } else if (FontMath.isDeviceUnit(font.getUnit())) {
            _emSize = FontMath.convertScaled(2, newUnit, newEmSize, newFont.font.getSize());
            newFont.emSize = (float) _emSize;
        } else if (font.getUnit() == 3) {
            FontObject tempFont3 = new FontObject(newFont.getFaceName(), newFont.getSize(), 0);
            _emSize = FontMath.convertScaled(6, newUnit, newEmSize, newFont.getSize());
            newFont.emSize = (float) _emSize;
        } else if (font.getUnit() == 6) {
            FontObject tempFont4 = new FontObject(newFont.getFaceName(), newFont.getSize(), 0);
            _emSize = FontMath.convert(2, 6, FontMath.getDpi() * tempFont4.getSizeInPoints());
            newFont.emSize = (float) _emSize;
        }
        // Re-applies the current style bits in place, read from the old font before it is
        // replaced, so bold, italic, underline and strikethrough survive the rebuild from the
        // family base font.
        applyStyle(newFont.attributes, newFont.getStyle(), false);
        newFont.attributes.put(TextAttribute.SIZE, new Float((float) _emSize));
        newFont.font = newFont.family.getBaseFont().deriveFont(newFont.attributes);
        return newFont;
    }

    /**
     * When unit is 6 the stored size is returned as is. Otherwise convertToPixels(dpi) equals
     * convert(unit,4,emSize) * ratio * dpi, and dividing by the line-spacing ratio cancels the
     * ratio, leaving convert(unit,4,emSize) * dpi / convert(6,4,dpi).
     */
    float getSizeInMillimeters() {
        if (this.unit == 6) {
            return getSize();
        }
        float dpiInUnit = FontMath.convert(6, 4, FontMath.getDpi());
        return (float) ((double) convertToPixels(FontMath.getDpi()) / getLineSpacingRatio()) / dpiInUnit;
    }

    static FontObject deriveFromGraphics(RenderCanvas g, FontObject source) {
        return deriveFromGraphicsUnit(g, source, g.getPageUnit());
    }

    /**
     * Rescales emSize from the source unit to unit using the canvas vertical DPI, then rebuilds
     * the font from the family base font with the current style and that size. The unit field is
     * set to the canvas page unit; deriveFromGraphics passes the page unit, so the two agree
     * there.
     */
    static FontObject deriveFromGraphicsUnit(RenderCanvas g, FontObject source, int unit) {
        FontObject newFont = (FontObject) source.deepClone();
        float newEmSize = (float) FontMath.convertWithDpi(source.getUnit(), unit, g.getDpiY(), newFont.emSize);
        applyStyle(newFont.attributes, newFont.getStyle(), false);
        newFont.attributes.put(TextAttribute.SIZE, new Float(newEmSize));
        newFont.font = newFont.family.getBaseFont().deriveFont(newFont.attributes);
        newFont.emSize = newEmSize;
        newFont.unit = g.getPageUnit();
        return newFont;
    }

    /**
     * Default chain: style 0 (no style bits), unit code 3, charset 1 and no vertical flag, ending
     * in the six-argument family constructor.
     */
    public FontObject(FontFamily family, float emSize) {
        this(family, emSize, 0, 3, (char) 1, false);
    }

    /**
     * Reads style.value, so a Ref2 holding null fails on unboxing.
     */
    private FontObject(FontFamily family, float emSize, Ref2<Integer> style) {
        this(family, emSize, style.value.intValue(), 3, (char) 1, false);
    }

    private FontObject(FontFamily family, float emSize, int unit) {
        this(family, emSize, 0, unit, (char) 1, false);
    }

    public FontObject(FontFamily family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, (char) 1, false);
    }

    public FontObject(FontFamily family, float emSize, int style, int unit, char charSet) {
        this(family, emSize, style, unit, charSet, false);
    }

    /**
     * Only this constructor rejects a null family. Every other family or name constructor ends
     * here; the name ones arrive after tryCreateFamily has substituted the default family for a
     * name it cannot load.
     */
    public FontObject(FontFamily family, float emSize, int style, int unit, char charSet, boolean gdiVerticalFont) {
        if (family == null) {
            throw new ArgumentNullException("family");
        }
        this.family = family;
        initialize(this.family.getName(), this.family.getBaseFont(), emSize, style, unit, charSet, gdiVerticalFont, false);
    }

    /**
     * Returns only the AWT font, and a name the finder does not know is replaced by generic family
     * 1 from DefaultFontFinder. If the settings fail for a non-generic name, it recurses with the
     * generic name; a failure on the generic name is rethrown, so the recursion goes at most one
     * level deep.
     */
    static Font createFont(String name, float emSize, FontFinder fontFinder) {
        Font attrs;
        Font attrs2 = fontFinder.findFont(name);
        if (attrs2 == null) {
            name = FontFamily.getGenericName(1);
            attrs = new DefaultFontFinder().findFont(name);
        } else {
            attrs = attrs2;
        }
        // One-element arrays act as out-parameters for applyFontSettings; only argFont is read
        // afterwards.
        int[] unit = {3};
        char[] charSet = {1};
        boolean[] gdiVerticalFont = {false};
        HashMap[] attributes = {null};
        float[] argEmSize = {emSize};
        Font[] argFont = {null};
        String[] argFontName = {name};
        try {
            applyFontSettings(name, attrs, emSize, 0, 3, (char) 1, false, unit, charSet, gdiVerticalFont, attributes, argEmSize, argFont, argFontName);
        } catch (ArgumentException e) {
            if (name.equals(FontFamily.getGenericName(1))) {
                throw e;
            }
            argFont[0] = createFont(FontFamily.getGenericName(1), emSize, fontFinder);
        }
        return argFont[0];
    }

    /**
     * Static twin of initialize that writes into one-element arrays instead of fields, so
     * createFont can build a font without an instance; validation and size handling are the same.
     */
    private static void applyFontSettings(String name, Font baseFont, float emSize, int style, int unit, char charSet, boolean gdiVerticalFont, int[] argUnit, char[] argCharSet, boolean[] argGdiVerticalFont, Map<TextAttribute, Object>[] attributes, float[] argEmSize, Font[] argFont, String[] argFontName) {
        // Rejects NaN, infinite, zero and negative sizes before any output is written.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0f) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }
        if (!FontFamily.isStyleAvailable(name, baseFont, style)) {
            throw new ArgumentException("Font '" + name + "' does not support style '" + EnumHelper.getName(FontStyle2.class, style) + "'");
        }
        argUnit[0] = unit;
        argCharSet[0] = charSet;
        argGdiVerticalFont[0] = gdiVerticalFont;
        attributes[0] = new HashMap();
        attributes[0].put(TextAttribute.FAMILY, name);
        attributes[0].put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        attributes[0].put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        argEmSize[0] = emSize;
        double newEmSize = argEmSize[0];
        // AWT SIZE is kept in unit code 2, so any other unit is converted. For example, with unit
        // 2 an emSize of 12 goes in unchanged as 12.
        if (argUnit[0] != 2) {
            newEmSize = FontMath.convert(argUnit[0], 2, argEmSize[0]);
        }
        attributes[0].put(TextAttribute.SIZE, new Float(newEmSize));
        applyStyle(attributes[0], style, false);
        argFont[0] = baseFont.deriveFont(attributes[0]);
        String expectedFontFamily = name;
        // String.matches requires the whole derived family name to match name read as a regular
        // expression. On a mismatch, FAMILY is dropped and the font is derived from baseFont with
        // the size first, so baseFont's own family is kept.
        if (!argFont[0].getFamily().matches(expectedFontFamily)) {
            attributes[0].remove(TextAttribute.FAMILY);
            argFont[0] = baseFont.deriveFont((float) newEmSize).deriveFont(attributes[0]);
        }
        argFontName[0] = argFont[0].getName();
    }

    /**
     * Validates the arguments, writes unit, charset, vertical flag and emSize to fields, then
     * derives font from baseFont with family, size and style attributes. All three checks run
     * before the first assignment, so a rejected argument leaves the fields as they were.
     */
    private void initialize(String name, Font baseFont, float emSize, int style, int unit, char charSet, boolean gdiVerticalFont, boolean changeSettings) {
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || emSize <= 0.0f) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }
        if (!FontFamily.isStyleAvailable(name, baseFont, style)) {
            throw new ArgumentException("Font '" + name + "' does not support style '" + EnumHelper.getName(FontStyle2.class, style) + "'");
        }
        this.unit = unit;
        this.gdiCharSet = charSet;
        this.gdiVerticalFont = gdiVerticalFont;
        this.attributes.put(TextAttribute.FAMILY, name);
        this.attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        this.attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        this.emSize = emSize;
        double newEmSize = this.emSize;
        if (this.unit != 2) {
            newEmSize = FontMath.convert(this.unit, 2, this.emSize);
        }
        this.attributes.put(TextAttribute.SIZE, new Float(newEmSize));
        applyStyle(this.attributes, style, false);
        this.font = baseFont.deriveFont(this.attributes);
        // Pattern.quote makes the family name a literal pattern, so the derived family must equal
        // it exactly. Otherwise FAMILY is removed and baseFont's own family is kept.
        String expectedFontFamily = Pattern.quote(this.family.getName());
        if (!this.font.getFamily().matches(expectedFontFamily)) {
            this.attributes.remove(TextAttribute.FAMILY);
            this.font = baseFont.deriveFont((float) newEmSize).deriveFont(this.attributes);
        }
        // faceName comes from the derived font, so after the fallback it names baseFont's face
        // rather than the requested family.
        this.faceName = this.font.getName();
    }

    public FontObject(String familyNameStr, float emSize) {
        this(familyNameStr, emSize, 0, 3, (char) 1, false);
    }

    private FontObject(String familyNameStr, float emSize, Ref2<Integer> style) {
        this(familyNameStr, emSize, style.value.intValue(), 3, (char) 1, false);
    }

    private FontObject(String familyNameStr, float emSize, int unit) {
        // A name starting with '@' sets the vertical flag; the other string constructors pass
        // false.
        this(familyNameStr, emSize, 0, unit, (char) 1, isVerticalFontName(familyNameStr));
    }

    public FontObject(String family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, (char) 1, false);
    }

    public FontObject(String family, float emSize, int style, int unit, char charSet) {
        this(family, emSize, style, unit, charSet, false);
    }

    public FontObject(String family, float emSize, int style, int unit, char charSet, boolean gdiVerticalFont) {
        this(tryCreateFamily(family), emSize, style, unit, charSet, gdiVerticalFont);
    }

    /**
     * Uses default style, unit 3 and charset 1. htmlFont is stored as sourceName and plays no part
     * in choosing the font.
     */
    public FontObject(String family, float emSize, String htmlFont) {
        this(family, emSize);
        this.sourceName = htmlFont;
    }

    /**
     * Any exception from FontFamily, not only a missing family, yields FontFamily.getDefault(), so
     * callers never see a construction failure here.
     */
    static FontFamily tryCreateFamily(String family) {
        try {
            return new FontFamily(family);
        } catch (Exception e) {
            return FontFamily.getDefault();
        }
    }

    private static boolean isVerticalFontName(String familyName) {
        // True only for a non-empty name whose first character is '@'; null and "" give false.
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    @Override
    public void dispose() {
        this.font = null;
        this.disposed = true;
    }

    @Override
    public Object deepClone() {
        return copy();
    }

    @Override
    public boolean equals(Object pair) {
        FontObject font = pair instanceof FontObject ? (FontObject) pair : null;
        return font != null && getFont().equals(font.getFont());
    }

    @Override
    public int hashCode() {
        return getFont().hashCode();
    }

    public boolean isBold() {
        return getFont().isBold();
    }

    public FontFamily getFontFamily() {
        return this.family;
    }

    public char getGdiCharSet() {
        return this.gdiCharSet;
    }

    public boolean isGdiVerticalFont() {
        return this.gdiVerticalFont;
    }

    public int getLineHeight() {
        getFontFamily();
        // Integer height from the AWT metrics of measureGraphics, taken from the font itself and
        // not from unit or emSize.
        return FontFamily.measureGraphics.getFontMetrics(getFont()).getHeight();
    }

    public float getHeight() {
        return convertToPixels(FontMath.getDpi());
    }

    public float convertToPixels(float value) {
        // Pixel value: emSize converted to unit code 4, scaled by line spacing over em height and
        // then by value; getHeight passes the FontMath DPI.
        return FontMath.convert(this.unit, 4, this.emSize) * getLineSpacingRatio() * value;
    }

    // Ratio of the family's line spacing to its em height for the current style.
    private float getLineSpacingRatio() {
        // For a family with line spacing 2355 and em height 2048 the ratio is about 1.1499, and it
        // can differ per style.
        return (float) ((double) getFontFamily().getLineSpacing(getStyle()) / getFontFamily().getEmHeight(getStyle()));
    }

    public float convertToPixels(RenderCanvas g) {
        if (g == null) {
            throw new ArgumentNullException("graphics");
        }
        // Starts from the canvas vertical DPI. That DPI is first converted from unit 2 to the page
        // unit only when the page unit is neither 2 nor 1 and this font's unit is neither 2 nor 0.
        float size = g.getDpiY();
        int srcUnit = g.getPageUnit();
        if (srcUnit != 2 && srcUnit != 1 && this.unit != 2 && this.unit != 0) {
            size = FontMath.convert(2, g.getPageUnit(), g.getDpiY());
        }
        return convertToPixels(size);
    }

    public boolean isItalic() {
        return getFont().isItalic();
    }

    public String getFaceName() {
        return this.faceName;
    }

    public float getSize() {
        return this.emSize;
    }

    public float getSizeInPoints() {
        // Same cancellation as getSizeInMillimeters, but with unit code 3: convert(unit,4,emSize)
        // * dpi / convert(3,4,dpi), and the stored size is returned directly when unit is 3.
        if (this.unit == 3) {
            return getSize();
        }
        float dpiInUnit = FontMath.convert(3, 4, FontMath.getDpi());
        return (float) ((double) convertToPixels(FontMath.getDpi()) / getLineSpacingRatio()) / dpiInUnit;
    }

    public boolean isStrikeout() {
        try {
            // Any exception while reading the attribute yields false. An absent attribute gives
            // null, which does not match STRIKETHROUGH_ON.
            return (Boolean) getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Bit layout mirrors applyStyle: 1 bold, 2 italic, 4 underline, 8 strikethrough. For example,
     * a bold underlined font gives 1 | 4 = 5.
     */
    public int getStyle() {
        int style = 0;
        if (isBold()) {
            style = 0 | 1;
        }
        if (isItalic()) {
            style |= 2;
        }
        if (isUnderline()) {
            style |= 4;
        }
        if (isStrikeout()) {
            style |= 8;
        }
        return style;
    }

    public boolean isUnderline() {
        try {
            // As in isStrikeout, both a failure and an absent attribute give false.
            return (Integer) getFont().getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
        } catch (Exception e) {
            return false;
        }
    }

    public int getUnit() {
        return this.unit;
    }

    public boolean hasSourceName() {
        return !StringUtils.isNullOrEmpty(this.sourceName);
    }

    public String getSourceName() {
        return this.sourceName;
    }

    @Override
    public String toString() {
        // Invariant formatting makes the size print the same in every locale, and the charset char
        // is widened to int so it prints as a number.
        return StringUtils.format(BindingFlags.getInvariant(), "[{0}: Name={1}, Size={2}, Units={3}, GdiCharSet={4}, GdiVerticalFont={5}]", new Object[]{getClass().getSimpleName(), getFontFamily().getName(), Float.valueOf(getSize()), Integer.valueOf(getUnit()), Integer.valueOf(getGdiCharSet()), Boolean.valueOf(isGdiVerticalFont())});
    }

    /**
     * With cloneAttributes, the non-null entries are copied into a new Hashtable, which rejects
     * null values, and the input stays untouched; otherwise the map passed in is changed and
     * returned. Weight and posture are always written, while underline and strikethrough are
     * removed when their bit is clear. For example, value 6 gives regular weight, oblique posture,
     * underline on and no strikethrough.
     */
    public static Map applyStyle(Map attributes, int value, boolean cloneAttributes) {
        Map stylizedAttributes;
        if (cloneAttributes) {
            stylizedAttributes = new Hashtable(attributes.size());
            Iterator keyIterator = attributes.keySet().iterator();
            while (keyIterator.hasNext()) {
                Object key = keyIterator.next();
                Object currentValue = attributes.get(key);
                if (currentValue != null) {
                    stylizedAttributes.put(key, currentValue);
                }
            }
        } else {
            stylizedAttributes = attributes;
        }
        if ((value & 1) == 1) {
            stylizedAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
        } else {
            stylizedAttributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
        }
        if ((value & 2) == 2) {
            stylizedAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            stylizedAttributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }
        if ((value & 4) == 4) {
            stylizedAttributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        } else {
            stylizedAttributes.remove(TextAttribute.UNDERLINE);
        }
        if ((value & 8) == 8) {
            stylizedAttributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        } else {
            stylizedAttributes.remove(TextAttribute.STRIKETHROUGH);
        }
        return stylizedAttributes;
    }

    /**
     * Shallow Object.clone. The checked exception cannot occur while the class implements
     * Cloneable, so it is turned into an unchecked one.
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads style bits straight from an AWT font's attributes, using the same layout as getStyle;
     * any weight at or above WEIGHT_BOLD counts as bold.
     */
    private static int getStyleFlags(Font font) {
        int result = 0;
        Map<? extends AttributedCharacterIterator.Attribute, ?> attrs = font.getAttributes();
        Float weight = (Float) attrs.get(TextAttribute.WEIGHT);
        if (weight != null && weight >= TextAttribute.WEIGHT_BOLD) {
            result |= 1;
        }
        Float posture = (Float) attrs.get(TextAttribute.POSTURE);
        if (posture != null && posture == TextAttribute.POSTURE_OBLIQUE) {
            result |= 2;
        }
        Integer underlineValue = (Integer) attrs.get(TextAttribute.UNDERLINE);
        if (underlineValue != null && underlineValue == TextAttribute.UNDERLINE_ON) {
            result |= 4;
        }
        Boolean strikethrough = (Boolean) attrs.get(TextAttribute.STRIKETHROUGH);
        if (strikethrough != null && strikethrough == TextAttribute.STRIKETHROUGH_ON) {
            result |= 8;
        }
        return result;
    }

    /**
     * Null passes through as null; otherwise returns the wrapped font, which throws if the wrapper
     * is disposed.
     */
    public static Font toAwtFont(FontObject font) {
        if (font == null) {
            return null;
        }
        return font.getFont();
    }

    /**
     * Null passes through; any other font is wrapped by the private constructor, with its size
     * converted to the default unit 3.
     */
    public static FontObject fromAwtFont(Font font) {
        if (font == null) {
            return null;
        }
        return new FontObject(font);
    }
}
