/*
 * Wraps an AWT Font together with a family descriptor, a size in a chosen GraphicsUnit2 unit, a
 * charset, a vertical flag and an optional fallback name. Most constructors resolve a
 * FontDescriptor and call initialize, which validates size and style and derives the AWT font at a
 * size converted to unit 2. fromFont and fromFontInfo instead wrap a ready AWT font and convert
 * its size back to points. Style, equality and height queries read the font through getFont, so
 * after dispose they throw ArgumentException2. Heights are computed as the family's ascent ratio
 * times the size in inches times a canvas value.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.events2.Readonly;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.fonts.TextMeasurer2;
import com.belvovio.parser.internal.shared.imaging.core.internal.metafiles.records.FontInfo;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.graphics.render.FontUtils;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.util.RenderOptions;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.font.TextAttribute;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

@Marker
public final class FontWrapper implements Disposable, DeepCloneable, Cloneable {
    /**
     * GraphicsUnit2 code that size is expressed in; it starts at 3 (POINT), and initialize rejects
     * DISPLAY.
     */
    private int unit;
    private final FontDescriptor family;
    private String name;
    /**
     * Size in the unit above; the AWT font itself carries the size converted to unit 2, so the two
     * differ unless unit is 2.
     */
    private float size;
    private Font font;
    private byte charset;
    private boolean vertical;
    /**
     * Set only by the package-private constructor taking a fallback name; copies made by the style
     * constructor leave it null.
     */
    private String fallbackName;
    private boolean disposed;

    /**
     * Keeps the given AWT font unchanged; unit stays 3, and size is the AWT size converted from
     * unit 2 to unit 3, so a 16-unit AWT font becomes whatever convert(2, 3, 16) returns.
     */
    private FontWrapper(Font font) {
        this.unit = 3;
        this.name = null;
        this.size = 0.0f;
        this.charset = (byte)1;
        this.vertical = false;
        this.disposed = false;
        this.font = font;
        this.family = TextMeasurer2.getFontDescriptor(font.getFamily());
        this.size = (float)DefaultsProvider.convert(2, 3, font.getSize2D());
        this.name = this.font.getName();
    }

    /**
     * Copies the source's unit, family, charset, name, vertical flag and size, but builds a new
     * AWT font with the style flags applied.
     */
    public FontWrapper(FontWrapper font, int style) {
        this.unit = 3;
        this.name = null;
        this.size = 0.0f;
        this.charset = (byte)1;
        this.vertical = false;
        this.disposed = false;
        this.font = font.getFont().deriveFont(FontUtils.applyStyleFlags(font.getFont().getAttributes(), style, true));
        this.unit = font.unit;
        this.family = font.family;
        this.charset = font.charset;
        // The name is taken from the source, not from the derived AWT font.
        this.name = font.getName();
        this.vertical = font.isVertical();
        this.size = font.size;
    }

    /**
     * Defaults used by the shorter overloads: style 0, unit 3, charset 1; FontDescriptor overloads
     * never mark the font vertical.
     */
    public FontWrapper(FontDescriptor family, float size) {
        this(family, size, 0, 3, (byte) 1, false);
    }

    /**
     * String overloads set vertical when the family name starts with '@'.
     */
    public FontWrapper(String family, float size) {
        this(family, size, 0, 3, (byte) 1, isVerticalFamily(family));
    }

    public static FontWrapper create(FontDescriptor family, float size, int style) {
        return new FontWrapper(family, size, style, 3, (byte) 1, false);
    }

    public FontWrapper(FontDescriptor family, float size, int unit) {
        this(family, size, 0, unit, (byte) 1, false);
    }

    public static FontWrapper create(String family, float size, int style) {
        return new FontWrapper(family, size, style, 3, (byte) 1, isVerticalFamily(family));
    }

    public FontWrapper(String family, float size, int unit) {
        this(family, size, 0, unit, (byte) 1, isVerticalFamily(family));
    }

    public FontWrapper(FontDescriptor family, float size, int style, int unit) {
        this(family, size, style, unit, (byte) 1, false);
    }

    public FontWrapper(String family, float size, int style, int unit) {
        this(family, size, style, unit, (byte) 1, isVerticalFamily(family));
    }

   public FontWrapper(FontDescriptor family, float size, int style, int unit, byte charset) {
        this(family, size, style, unit, charset, false);
    }

    public FontWrapper(String family, float size, int style, int unit, byte charset) {
        this(family, size, style, unit, charset, isVerticalFamily(family));
    }

    /**
     * Every public construction path except the private AWT constructor and the style-copy
     * constructor ends here.
     */
    public FontWrapper(FontDescriptor family, float size, int style, int unit, byte charset, boolean vertical) {
        this.unit = 3;
        this.name = null;
        this.size = 0.0f;
        this.charset = (byte)1;
        this.vertical = false;
        this.disposed = false;
        // Checked before initialize, which calls methods on family; family is final, so it is
        // assigned here rather than inside initialize.
        if (family == null) {
            throw new ArgumentNullException2("family");
        }
        this.family = family;
        this.initialize(family, size, style, unit, charset, vertical, false);
    }

    /**
     * The vertical flag is passed through as given, even if the name has no '@'.
     */
    public FontWrapper(String family, float size, int style, int unit, byte charset, boolean vertical) {
        this(TextMeasurer2.getFontDescriptor(family), size, style, unit, charset, vertical);
    }

    /**
     * Builds the font as the two-argument String constructor does, then records the fallback name.
     */
    FontWrapper(String family, float size, String fallbackName) {
        this(family, size);
        this.fallbackName = fallbackName;
    }


    public boolean isBold2() {
        return this.getFont().isBold();
    }

    public FontDescriptor getFamily() {
        return this.family;
    }

    public byte getCharset() {
        return this.charset;
    }

    public boolean isVertical() {
        return this.vertical;
    }

    /**
     * Rounds up, so a height of 12.1 gives 13 and an exact 12.0 stays 12.
     */
    public int getRoundedHeight() {
        return (int)Math.ceil((double)this.getHeight());
    }

    @Readonly(enabled = false)
    public boolean hasFallbackName() {
        // Both null and the empty string count as no fallback name.
        return !StringUtils.isNullOrEmpty(this.fallbackName);
    }

    public boolean isItalic2() {
        return this.getFont().isItalic();
    }

    public String getName() {
        return this.name;
    }

    /**
    * Gets the face name
    * of this FontWrapper.
    *
    * @return The face name of this FontWrapper.
    */
    public String getFontName() { return name; }

    public float getSize() {
        return this.size;
    }

    /**
    * Returns the font size in points
    *
    * @return The size of the font in points
    */
    public float getSizeInPoints() {
        // No conversion is needed when the unit is already POINT, so the stored size is returned
        // exactly.
        if (unit == GraphicsUnit2.POINT)
            return getSize();

        return (float)DefaultsProvider.convert(getUnit(), GraphicsUnit2.POINT, this.getSize());
    }

    /**
    * Gets a value specifying whether this FontWrapper is strikeout.
    *
    * @return This property returns true if this FontWrapper is strikeout; otherwise, false.
    */
    public boolean isStrikethrough() {
        try {
            // A missing attribute gives null, which is not STRIKETHROUGH_ON, so the result is
            // false; any exception, such as the one getFont throws after dispose, also yields
            // false.
            return ((Boolean) getFont().getAttributes().get(TextAttribute.STRIKETHROUGH) != TextAttribute.STRIKETHROUGH_ON) ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Packs style into bits: bold 1, italic 2, underline 4, strikeout 8; a bold italic underlined
     * font gives 1 | 2 | 4 = 7.
     */
    public int getStyle() {
        int result = 0;
        if (this.isBold2()) {
            result |= 1;
        }

        if (this.isItalic2()) {
            result |= 2;
        }

        if (this.isUnderline()) {
            result |= 4;
        }

        if (this.isStrikethrough()) {
            result |= 8;
        }

        return result;
    }

    @Readonly(enabled = false)
    public String getFallbackName() {
        return this.fallbackName;
    }

    public boolean isUnderline() {
        try {
            // Same pattern as isStrikethrough: absent attribute or any exception gives false.
            return ((Integer) getFont().getAttributes().get(TextAttribute.UNDERLINE) != TextAttribute.UNDERLINE_ON) ? false : true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
    * Gets the unit of measure used for
    * this FontWrapper.
    *
    * @return A GraphicsUnit2 that represents the unit of measure of
    * this FontWrapper.
    */
    public int getUnit() { return unit; }

    /**
     * Object.clone copies fields shallowly, so the copy shares the AWT Font and family descriptor
     * with this wrapper.
     */
    public Object deepClone() {
        return this.cloneFont();
    }

    public void dispose() {
        // After this, getFont and everything built on it throw; name, size and unit stay readable.
        this.font = null;
        this.disposed = true;
    }

    @Override
    public boolean equals(Object obj) {
        FontWrapper font = obj instanceof  FontWrapper ? (FontWrapper)obj : null;
        // Compares only the AWT fonts; wrappers differing in unit, charset or fallback name but
        // holding equal fonts are equal.
        return font != null && this.getFont().equals(font.getFont());
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing the same AWT font.
        return this.getFont().hashCode();
    }

    /**
    * Returns the height of this font measured with the default canvas.
    *
    * @return A float value that represents the height of this font.
    */
    public float getHeight() {
        // Delegates to measureSize using the shared default canvas from DefaultsProvider.
        return this.measureSize(DefaultsProvider.getDefaultCanvas());
    }

    /**
    * Returns the height of this FontWrapper measured with the resolution of the supplied canvas.
    *
    * @param graphics
    * A canvas used to determine the resolution.
    * @return The height of this FontWrapper.
    */
    public float measureSize(Canvas graphics) {
        if (graphics == null) {
            throw new ArgumentNullException2("graphics");
        }

        // Starts from the canvas's own value; it is replaced only in the case tested below.
        float pageSpacing = graphics.getSizeValue();
        int pageUnit = graphics.getUnit();
        // Conversion from PIXEL to the canvas unit happens only when the canvas unit is neither
        // PIXEL nor DISPLAY and the font unit is neither PIXEL nor WORLD.
        if (pageUnit != GraphicsUnit2.PIXEL && pageUnit != GraphicsUnit2.DISPLAY
                && unit != GraphicsUnit2.PIXEL && unit != GraphicsUnit2.WORLD) {
            pageSpacing = (float)DefaultsProvider.convert(GraphicsUnit2.PIXEL, graphics.getUnit(), (double)graphics.getSizeValue());
        }

        return this.convertSize(pageSpacing);
    }

    /**
    * Converts the em size of this font to inches and scales it
    * by the ascent ratio of the family and the given resolution.
    *
    * @param heightMetric Resolution to scale by
    * @return The scaled height
    */
    public float convertSize(float heightMetric) {
        // Multiplies three factors; with an ascent of 1638 over 2048 units per em (0.8), a size
        // converting to 1 inch and heightMetric 96, the result is 76.8.
        return (float)(getEmRatio() * DefaultsProvider.convert(unit, GraphicsUnit2.INCH, size) * heightMetric);
    }

    public static FontWrapper fromFontInfo(FontInfo info) {
        // Escapement and orientation are given in tenths of a degree. For example, 900 minus 0
        // gives an angle of 90 degrees.
        float widthRatio = info.escapement / 10.0F;
        float angle = (info.orientation - info.escapement) / 10.0F;
        Map attributes = new HashMap();
        byte charSet = info.charSet;
        String familyName = info.faceName;
        // A non-empty face name is used directly; otherwise a generic family is picked from the
        // pitch-and-family byte.
        if (!"".equals(familyName)) {
            attributes.put(TextAttribute.FAMILY, familyName);
        } else {
            // Masking with 240 keeps the high four bits, so a value of 0x22 gives 32 and selects
            // "sansserif"; unmatched values give an empty family name.
            switch (info.pitchAndFamily & 240) {
                case 16:
                    familyName = "serif";
                    break;
                case 32:
                    familyName = "sansserif";
                    break;
                case 48:
                    familyName = "monospaced";
                    break;
                case 64:
                    familyName = "script";
                    break;
                case 80:
                    familyName = "decorative";
                    break;
                default:
                    familyName = "";
            }

            attributes.put(TextAttribute.FAMILY, familyName);
        }

        // Null means no SIZE attribute is set, so a height of 0 leaves the AWT default size.
        Float sizeInPoints = null;
        if (info.height > 0) {
            // A positive height is divided by 1.2, so 24 becomes 20.
            sizeInPoints = Float.valueOf((float)info.height / 1.2F);
        } else if (info.height < 0) {
            // A negative height is used as its absolute value, so -12 becomes 12.
            sizeInPoints = Float.valueOf((float)(-info.height));
        }

        if (sizeInPoints != null) {
            attributes.put(TextAttribute.SIZE, sizeInPoints);
        }

        // Weight 0 leaves WEIGHT unset; other values are mapped in bands of 100 below.
        if (info.weight != 0) {
            if (info.weight >= 0 && info.weight < 300) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRA_LIGHT);
            } else if (info.weight >= 300 && info.weight < 400) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_DEMILIGHT);
            } else if (info.weight >= 400 && info.weight < 500) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
            } else if (info.weight >= 500 && info.weight < 600) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_SEMIBOLD);
            } else if (info.weight >= 600 && info.weight < 700) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_MEDIUM);
            } else if (info.weight >= 700 && info.weight < 800) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_DEMIBOLD);
            } else if (info.weight >= 800 && info.weight < 900) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD);
            } else if (info.weight >= 900 && info.weight < 1000) {
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_HEAVY);
            } else {
                // Values of 1000 or more, and negative values, which fail every band above, end
                // here.
                attributes.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_EXTRABOLD);
            }
        }

        // Any non-zero italic value counts as italic.
        if (info.italic != 0) {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_OBLIQUE);
        } else {
            attributes.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        }

        // Only exactly 1 turns underline on; other non-zero values are ignored, as for strikeout
        // below.
        if (info.underline == 1) {
            attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        }

        if (info.strikeOut == 1) {
            attributes.put(TextAttribute.STRIKETHROUGH, TextAttribute.STRIKETHROUGH_ON);
        }

        // Kerning is always requested regardless of the input.
        attributes.put(TextAttribute.KERNING, TextAttribute.KERNING_ON);
        Font javaFont = new Font(attributes);
        // Width scaling needs a known size, because the average glyph width is measured with the
        // font built from these attributes.
        if (info.width != 0 && sizeInPoints != null) {
            // A 1x1 image (type 3, TYPE_INT_ARGB) only supplies a Graphics to obtain font metrics
            // from.
            BufferedImage imagePtr = new BufferedImage(1, 1, 3);
            Graphics java2D = imagePtr.getGraphics();
            FontMetrics metrics = java2D.getFontMetrics(javaFont);
            // getWidths returns advance widths for the first 256 characters.
            int[] glyphsWidth = metrics.getWidths();
            float avg = 0.0F;

            for(int i = 0; i < glyphsWidth.length; ++i) {
                avg += (float)glyphsWidth[i];
            }

            // The WIDTH factor is the requested width over the average; a requested width of 8
            // against an average of 10 gives 0.8.
            avg /= (float)glyphsWidth.length;
            attributes.put(TextAttribute.WIDTH, new Float((float)info.width / avg));
            javaFont = new Font(attributes);
        }

        AffineTransform transform = null;
        // Angles of 0.05 degrees or less are treated as no rotation.
        if (Math.abs((double)angle) > 0.05D) {
            javaFont = javaFont.deriveFont(AffineTransform.getRotateInstance(Math.toRadians(angle)));
        }

        return fromFont(javaFont);
    }

    @Override
    public String toString() {
        return "[Font: Name=" + this.getName() + ", Size=" + this.getSize() + ", Style=" + this.getStyle() + ", Units=" + this.getUnit() + "]";
    }

    protected Object cloneFont() {
        try {
            // Cannot throw here because the class implements Cloneable; the wrap only satisfies
            // the checked exception.
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Font getFont() {
        // This check is what makes most queries fail after dispose.
        if (this.disposed) {
            throw new ArgumentException2("Parameter is invalid");
        } else {
            return this.font;
        }
    }

    /**
     * The result keeps the source's size, unit and name fields, while its AWT font is the source
     * font derived with the given attributes, so the two may disagree.
     */
    public static FontWrapper deriveFont2(FontWrapper source, Map attributes) {
        Font font = toFont(source);
        // The style-copy constructor builds a fresh wrapper; its font is then replaced on the next
        // line.
        FontWrapper result = new FontWrapper((FontWrapper)source.deepClone(), source.getStyle());
        result.font = font.deriveFont(attributes);
        return result;
    }

    public static FontWrapper deriveWithSize(FontWrapper font, float size, int unit) {
        // Shallow clone, then size, unit and AWT font are replaced; family, charset, name and
        // fallback name carry over.
        FontWrapper result = (FontWrapper)font.deepClone();
        result.size = size;
        result.unit = unit;
        // The AWT font size is in unit 2, as in initialize; other units are converted.
        result.font = font.font.deriveFont(unit == 2 ? size : (float) DefaultsProvider.convert(unit, 2, size));
        return result;
    }

    /**
     * Sets unit, charset, vertical, size, font and name; family is assigned by the caller
     * beforehand.
     */
    private void initialize(FontDescriptor family, float emSize, int style, int unit, byte charset, boolean vertical, boolean useDesktop) {
        // Rejects NaN, infinite, zero and negative sizes.
        if (!Float.isNaN(emSize) && !Float.isInfinite(emSize) && !(emSize <= 0.0F)) {
            if (unit == GraphicsUnit2.DISPLAY) {
                throw new ArgumentException2("Parameter 'unit' cannot be Graphics.Display");
            } else if (!family.supportsStyle(style) && !RenderOptions.allowUnsupportedStyles) {
                throw new ArgumentException2("Font '" + family.getFamilyName() + "' does not support style '" + EnumBase.getName(FontStyle2.class, style) + "'");
            } else {
                this.unit = unit;
                this.charset = charset;
                this.vertical = vertical;
                // Posture and weight start regular so that only the requested style flags change
                // them.
                Map map = new HashMap();
                map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
                map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);
                this.size = emSize;
                double emSizePixels = (double)this.size;
                // The AWT size is kept in unit 2, so other units are converted first.
                if (this.unit != 2) {
                    emSizePixels = DefaultsProvider.convert(this.unit, 2, (double)this.size);
                }

                map.put(TextAttribute.SIZE, new Float(emSizePixels));
                // Style flags are layered onto the base map before deriving the font.
                map = FontUtils.applyStyleFlags(map, style, false);
                // The descriptor's font for this style is the base, and the map sets size and
                // style on top.
                this.font = family.getFont(style).deriveFont((Map)map);
                // The name comes from the derived AWT font, not from the family descriptor.
                this.name = ((Font)this.font).getName();
            }
        } else {
            throw new ArgumentException2("Parameter 'emSize' is invalid");
        }
    }

    private static boolean isVerticalFamily(String familyName) {
        // Null and empty names give false; "@Serif" would give true.
        if (familyName != null && familyName.length() > 0) {
            return familyName.charAt(0) == '@';
        } else {
            return false;
        }
    }

    private float getEmRatio() {
        // Ascent and units per em are both read for the current style, which goes through getFont.
        return (float)((double)this.getFamily().getAscent(this.getStyle()) / (double)this.getFamily().getUnitsPerEm(this.getStyle()));
    }

    private static int getStyleFlags(Font font) {
        int result = 0;
        Map attributes = font.getAttributes();
        Float weight = (Float)attributes.get(TextAttribute.WEIGHT);
        if (weight != null && weight.floatValue() >= TextAttribute.WEIGHT_BOLD.floatValue()) {
            result |= 1;
        }

        Float posture = (Float)attributes.get(TextAttribute.POSTURE);
        if (posture != null && posture == TextAttribute.POSTURE_OBLIQUE) {
            result |= 2;
        }

        Integer underline = (Integer)attributes.get(TextAttribute.UNDERLINE);
        if (underline != null && underline == TextAttribute.UNDERLINE_ON) {
            result |= 4;
        }

        Boolean strikethrough = (Boolean)attributes.get(TextAttribute.STRIKETHROUGH);
        if (strikethrough != null && strikethrough == TextAttribute.STRIKETHROUGH_ON) {
            result |= 8;
        }

        return result;
    }

    /**
     * Null-tolerant: a null wrapper gives a null Font instead of throwing.
     */
    public static Font toFont(FontWrapper font) {
        if (font == null) {
            return null;
        } else {
            return font.getFont();
        }
    }

    public static FontWrapper fromFont(Font font) {
        if (font == null) {
            return null;
        } else {
            // The font is registered with the local graphics environment before wrapping; the
            // boolean result is not checked.
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(font);
            return new FontWrapper(font);
        }
    }
}
