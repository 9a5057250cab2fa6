package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.render3.FontHelper2;
import com.belvovio.parser.internal.c.a.s.internal.settings.RenderingSettings;
import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.awt.Font;
import java.awt.font.TextAttribute;
import java.util.HashMap;
import java.util.Map;

/**
 * The {@link FontSpec} class defines a particular format for text, including font face, size, and style attributes.
 * This class cannot be inherited.
 * 
 */
@DisposableAttribute
public final class FontSpec implements IDisposable, ErrorLogger, Cloneable {
    /* Initial value of measuring units. */
    private int unit = 3;

    private final Font2 family;
    private String name = null;
    private float emSize = 0;
    private Font font;
    private byte charSet = 1;
    private boolean vertical = false;
    private String fontKey;
    private boolean disposed = false;

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified existing {@link FontSpec} and a
     * new style.
     * 
     * @param font The existing {@link FontSpec} from which to create the new {@link FontSpec}.
     * @param newStyle A style value that specifies new style information to apply to the font.
     */
    public FontSpec(FontSpec font, int newStyle) {
        // The new style is layered onto the source font's attributes; size, unit, family, char
        // set, name, vertical flag and em-size are copied from the source.
        this.font = font.getNativeFont()
                .deriveFont(FontHelper2.applyStyleFlags(font.getNativeFont().getAttributes(), newStyle, true));
        unit = font.unit;
        family = font.family;
        charSet = font.charSet;
        name = font.getName();
        vertical = font.isVertical();
        emSize = font.emSize;
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified {@link Font2} and size.
     * 
     * @param family An {@link Font2} that represents the font family for the new {@link FontSpec}.
     * @param emSize The em-size, in points, of the new font.
     */
    public FontSpec(Font2 family, float emSize) {
        this(family, emSize, 0, 3, (byte) 1, false);
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font family name and size.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size, in points, of the new font.
     */
    public FontSpec(String familyName, float emSize) {
        // A family name that starts with '@' sets vertical to true.
        this(familyName, emSize, 0, 3, (byte) 1,
                isResourceKey(familyName));
    }

    /**
     * Creates a new instance of the {@link FontSpec} class with the specified font family, size and font style.
     * 
     * @param family The {@link Font2} of the new {@link FontSpec}.
     * @param emSize The em-size, in points, of this {@link FontSpec}.
     * @param style The style value to apply to the text drawn with this {@link FontSpec}.
     */
    public static FontSpec of(Font2 family, float emSize, int style) {
        return new FontSpec(family, emSize, style, 3, (byte) 1, false);
    }

    /**
     * Creates a new instance of the {@link FontSpec} class with the specified font family name, size and font style.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size, in points, of the new font.
     * @param style The style value to apply to the text drawn with this {@link FontSpec}.
     */
    public static FontSpec of(String familyName, float emSize, int style) {
        return new FontSpec(familyName, emSize, style, 3, (byte) 1, isResourceKey(familyName));
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, and unit of
     * measure.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param unit The measurement unit of the new font.
     */
    public FontSpec(String familyName, float emSize, int unit) {
        this(familyName, emSize, 0, unit, (byte) 1, isResourceKey(familyName));
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style and the unit of
     * measure.
     * 
     * @param family The {@link Font2} of the new {@link FontSpec}.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     */
    public FontSpec(Font2 family, float emSize, int style, int unit) {
        this(family, emSize, style, unit, (byte) 1, false);
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style and the unit of
     * measure.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     */
    public FontSpec(String familyName, float emSize, int style, int unit) {
        this(familyName, emSize, style, unit, (byte) 1, isResourceKey(familyName));
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style, unit of
     * measure and character set.
     * 
     * @param family The {@link Font2} of the new {@link FontSpec}.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     * @param charSet A {@code byte} that specifies the character set of this {@link FontSpec}.
     */
    public FontSpec(Font2 family, float emSize, int style, int unit, byte charSet) {
        this(family, emSize, style, unit, charSet, false);
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style, unit of measure
     * and character set.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     * @param charSet A {@code byte} that specifies the character set of this {@link FontSpec}.
     */
    public FontSpec(String familyName, float emSize, int style, int unit, byte charSet) {
        this(familyName, emSize, style, unit, charSet, isResourceKey(familyName));
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style, unit of measure,
     * character set and vertical.
     * 
     * @param family The {@link Font2} of the new {@link FontSpec}.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     * @param charSet A {@code byte} that specifies the character set of this {@link FontSpec}.
     * @param vertical Indicates whether this {@link FontSpec} is vertical.
     */
    public FontSpec(Font2 family, float emSize, int style, int unit, byte charSet, boolean vertical) {
        if (family == null) {
            throw new ArgumentNullException("family");
        }

        this.family = family;
        initialize(family, emSize, style, unit, charSet, vertical, false);
    }

    /**
     * Initializes a new instance of the {@link FontSpec} class with the specified font, size, font style, unit of measure,
     * character set and vertical.
     * 
     * @param familyName The name of the font family.
     * @param emSize The em-size of this {@link FontSpec}.
     * @param style The style value of the text.
     * @param unit The measurement unit of the new font.
     * @param charSet A {@code byte} that specifies the character set of this {@link FontSpec}.
     * @param vertical Indicates whether this {@link FontSpec} is vertical.
     */
    public FontSpec(String familyName, float emSize, int style, int unit, byte charSet, boolean vertical) {
        // The family is resolved by FontFallback before the null check, so a name it can't resolve
        // reaches the Font2 constructor as null and throws ArgumentNullException("family").
        this(FontFallback.loadFontFile(familyName), emSize, style, unit, charSet, vertical);
    }

    /**
     * Creates a {@link FontSpec} with the given name and size in points and stores the given font key.
     * 
     * @param fontName Font name.
     * @param emSizePoints Font size in points.
     */
    FontSpec(String fontName, float emSizePoints, String fontKey) {
        // The key is set after full construction, so the font is created exactly as in
        // FontSpec(String, float).
        this(fontName, emSizePoints);
        this.fontKey = fontKey;
    }

    /**
     * Indicates whether this {@link FontSpec} object is bold.
     */
    public boolean isBold4() {
        return getNativeFont().isBold();
    }

    /**
     * Gets the font family of this {@link FontSpec}.
     */
    public Font2 getFamily() {
        return family;
    }

    public byte getCharSet() {
        return charSet;
    }

    public boolean isVertical() {
        return vertical;
    }

    public int getLineHeight() {
        return (int) Math.ceil(getHeight());
    }

    /**
     * Indicates whether this {@link FontSpec} object is italic.
     */
    public boolean isItalic4() {
        return getNativeFont().isItalic();
    }

    /**
     * Gets the face name of this {@link FontSpec}.
     */
    public String getName() {
        return name;
    }

    /**
     * Gets the em-size of this {@link FontSpec} measured in the units specified by the {@link #getUnit()} property.
     * 
     * @return The em-size of this {@link FontSpec}.
     */
    public float getSize() {
        return emSize;
    }

    /// <summary>
    /// Gets the em-size of this <see cref="FontSpec"/> converted to points.
    /// </summary>
    public float getSizeInUnit() {
        // Unit 3 is taken as points and returned unchanged; any other unit is converted to unit 3.
        if (unit == 3) {
            return getSize();
        }
        return (float) BrushFactory.convertSize(getUnit(), 3, getSize());
    }

    public boolean isStrikethrough() {
        try {
            // Only an exact STRIKETHROUGH_ON counts. Any failure, including a disposed instance,
            // reads as false.
            return getNativeFont().getAttributes().get(TextAttribute.STRIKETHROUGH) == TextAttribute.STRIKETHROUGH_ON;
        } catch (Exception e) {
            return false;
        }
    }

    public int getStyle() {
        // Bit flags: 1 bold, 2 italic, 4 underline, 8 strikethrough. Bold underlined text gives 5.
        int result = 0;
        if (isBold4()) {
            result |= 1;
        }
        if (isItalic4()) {
            result |= 2;
        }
        if (isUnderline()) {
            result |= 4;
        }
        if (isStrikethrough()) {
            result |= 8;
        }
        return result;
    }

    public boolean isUnderline() {
        try {
            return getNativeFont().getAttributes().get(TextAttribute.UNDERLINE) == TextAttribute.UNDERLINE_ON;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Gets the unit of measure for this {@link FontSpec}.
     * 
     * @return The unit of measure for this {@link FontSpec}.
     */
    public int getUnit() {
        return unit;
    }

    @Override
    public Object deepClone() {
        // This is a shallow clone, so the Font and family are shared with the original.
        return copy();
    }

    @Override
    public void dispose() {
        // After dispose every getNativeFont call throws ArgumentException. That also affects
        // equals, hashCode, getStyle and toString via isBold4 and isItalic4.
        font = null;
        disposed = true;
    }

    @Override
    public boolean equals(Object obj) {
        FontSpec other = obj instanceof FontSpec ? (FontSpec) obj : null;
        // Equality and the hash both rest only on the native Font, so two specs with different
        // units or char sets but equal Fonts compare equal.
        return other != null && getNativeFont().equals(other.getNativeFont());
    }

    @Override
    public int hashCode() {
        return getNativeFont().hashCode();
    }

    public float getHeight() {
        float height = this.measureHeight(BrushFactory.createScratchGraphics());
        return height;
    }

    public float measureHeight(GraphicsContext graphics) {
        if (graphics == null) {
            throw new ArgumentNullException("graphics");
        }

        float temp = graphics.getScaleY();
        int top = graphics.getLeft();
        // Vertical resolution is converted out of the graphics' unit except when that unit is 1 or
        // 2, or this font's unit is 0 or 2.
        if (top != 2 && top != 1 && unit != 2 && unit != 0) {
            temp = (float)BrushFactory.convertSize(2, graphics.getLeft(), graphics.getScaleY());
        }

        return toPixels(temp);
    }

    /// <summary>
    /// Calculates the font height in pixels for the given resolution.
    /// </summary>
    public float toPixels(float dpi) {
        // Height in pixels = em-units/metric-units ratio × em-size converted to unit 4 ×
        // resolution.
        return (float) (getUnitScale() * BrushFactory.convertSize(unit, 4, emSize) * dpi);
    }

    @Override
    public String toString() {
        return "[Font: Name=" + getName() + ", Size=" + getSize() + ", Style=" + getStyle() + ", Units=" + getUnit()
                + "]";
    }

    /**
     * Creates a shallow copy of this <see cref="FontSpec"/> .
     */
    protected Object copy() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    public Font getNativeFont() {
        if (disposed) {
            throw new ArgumentException("Parameter is invalid");
        }
        return font;
    }

    public static FontSpec derive(FontSpec fontSpec, Map map) {
        Font original = getFont(fontSpec);
        // The result's style and attributes come from the given map applied to the original font.
        // The constructor's restyled font is replaced.
        FontSpec result = new FontSpec((FontSpec) fontSpec.deepClone(), fontSpec.getStyle());
        result.font = original.deriveFont(map);
        return result;
    }

    public static FontSpec derive(FontSpec fontSpec, float emSize, int unit) {
        FontSpec result = (FontSpec) fontSpec.deepClone();
        result.emSize = emSize;
        result.unit = unit;
        // Reads the field directly, so a disposed source gives a NullPointerException rather than
        // ArgumentException.
        result.font = fontSpec.font.deriveFont(unit == 2 ? emSize : (float) BrushFactory.convertSize(unit, 2, emSize));
        return result;
    }

    private void initialize(Font2 family, float emSize, int style, int unit, byte charSet, boolean vertical,
            boolean predefined) {
        // The size must be finite and positive: NaN, infinities, zero and negatives are rejected.
        if (Float.isNaN(emSize) || Float.isInfinite(emSize) || (emSize <= 0)) {
            throw new ArgumentException("Parameter 'emSize' is invalid");
        }
        if (unit == 1) {
            throw new ArgumentException("Parameter 'unit' cannot be Graphics.Display");
        }
        // An unsupported style is accepted only when RenderingSettings.allowUnsupportedStyles is
        // set.
        if (!family.supportsStyle(style) && !RenderingSettings.allowUnsupportedStyles) {
            throw new ArgumentException(
                    "Font '" + family.getName() + "' does not support style '" + EnumBase.getName(Cell2.class, style)
                            + "'");
        }

        this.unit = unit;
        this.charSet = charSet;
        this.vertical = vertical;

        // Avoid font to be bold or italic by default
        Map map = new HashMap();
        map.put(TextAttribute.POSTURE, TextAttribute.POSTURE_REGULAR);
        map.put(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR);

        this.emSize = emSize;
        double fontSize = this.emSize;
        // The AWT size attribute is always in unit 2. A font in any other unit is converted, while
        // emSize keeps the caller's value and unit.
        if (this.unit != 2) {
            fontSize = BrushFactory.convertSize(this.unit, 2, this.emSize);
        }
        map.put(TextAttribute.SIZE, new Float(fontSize));

        Map styleAttrs = FontHelper2.applyStyleFlags(map, style, false);

        // Starts from the family's font for this style; the regular-posture and weight defaults in
        // the map are then overridden only by the flags that were applied to it.
        Font nativeFont = family.getFontForStyle(style);
        font = nativeFont.deriveFont(styleAttrs);
        name = font.getName();
    }

    private static boolean isResourceKey(String familyName) {
        return familyName != null && familyName.length() > 0 && familyName.charAt(0) == '@';
    }

    private float getUnitScale() {
        return (float) ((double) getFamily().getEmUnits(getStyle()) / getFamily().getMetricUnits(getStyle()));
    }

    public static Font getFont(FontSpec fontSpec) {
        if (fontSpec == null) {
            return null;
        } else {
            return fontSpec.getNativeFont();
        }
    }
}
