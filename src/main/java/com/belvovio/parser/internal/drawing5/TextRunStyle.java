package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Font2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * Font style descriptor for text run rendering.
 * Holds font properties, fill, effects, and shadow options.
 */
final class TextRunStyle implements IGenericCloneable, Cloneable {

    public Portion portion;
    public FrameSize styleSheet = new FrameSize();
    public final Color colorHolder = new Color();

    public EffectivePortionFormat textFormat;
    boolean hasShape;
    ShapeFrame shapeFrame;
    IReflectionEffectiveData reflectionEffect;
    IGlowEffectiveData glowEffect;
    IOuterShadowEffectiveData outerShadowEffect;
    IOuterShadowEffectiveData fallbackShadowEffect;
    IGlowEffectiveData fallbackGlowEffect;
    IInnerShadowEffectiveData innerShadowEffect;
    IBaseSlide baseSlide;

    private FontProperties textProps = new FontProperties();
    private boolean hasCustomFlag;
    private boolean hasShadow;
    private byte capType = 0;
    private FontDescriptor cachedFont = null;
    private short escapement;
    private float lineHeight = Float.NaN;
    private float spacing = 0;
    private float referenceSize = 576f;
    private LineFormatSettings lineFormat;
    private FillOptions fillFormat;
    private byte strikethroughType = 0;
    private byte fontStyleType;
    private String savedFontName;
    private Nullable2<Boolean> visibleFlags = new Nullable2<Boolean>();
    private Nullable2<Boolean> shadowFlags = new Nullable2<Boolean>();
    private byte paintType;
    private int size;
    private byte[] textBytes;
    private final FontCache fontMetrics;
    private float[] charPositions;

    /**
     * Creates a default text style using the specified presentation and reference size.
     */
    public TextRunStyle(Presentation presentation, float referenceSize, FontProperties props) {
        // Copies the supplied properties into this instance's own holder, so later font changes on
        // this style do not alter the caller's object.
        props.copyTo(textProps);
        hasShadow = false;
        escapement = 0;
        // Starts with a solid fill of the default color; callers such as the centered-text
        // renderer replace it through setFillColor.
        fillFormat = new FillOptions(Color.getDefault().copy());
        fontMetrics = presentation.getFontCache();
        String fontName = presentation.getFontSettings().getDefaultRegularFont();
        this.fontName = fontName;
        // The reference size is the scale factor for the font size: getLineSpacing divides it by
        // 72 and scaleByReference divides it by 96.
        this.referenceSize = referenceSize;
        // Resets the shared color holder to the empty color. The field is final, so it is
        // overwritten in place rather than reassigned.
        Color.getEmpty().copyTo(colorHolder);
    }

    /**
     * Creates a new text style from shape's text format.
     */
    public TextRunStyle(Portion currentPortion, EffectivePortionFormat textFormat, FontProperties fontProperties,
                              byte fontStyle, byte fontType, byte[] textBytesArg, String fontName,
                              FrameSize frameSize, BaseSlide currentSlide, RenderOptions renderOptions, byte textPaintType) {
        // Same copy-in rule as the other constructor: textProps is never shared with the caller.
        fontProperties.copyTo(textProps);
        hasShadow = false;
        escapement = 0;
        fillFormat = new FillOptions(Color.getDefault().copy());
        portion = currentPortion;
        fontMetrics = currentSlide.getParentPresentation().getFontCache();
        // Fixes the reference at 72, which makes getLineSpacing equal to font size times 1.2. For
        // example, 20 pt gives 24.
        referenceSize = 72f;
        // Records the family as passed in, so hasSavedFontName can later tell whether the family
        // was replaced.
        savedFontName = fontProperties.fontFamily;
        this.fontName = fontName;
        fontStyleType = fontStyle;
        // Masks the byte to 0..255 so a negative byte is not sign-extended. For example,
        // (byte)0xC8 becomes 200, not -56.
        size = fontType & 0xFF;
        textBytes = textBytesArg;
        paintType = textPaintType;

        frameSize.copyTo(styleSheet);
        this.textFormat = textFormat;
        // Without a text format, the style keeps its defaults: zero spacing and escapement, the
        // default solid fill, no line format and no effects.
        if (textFormat != null) {
            spacing = textFormat.getSpacing();
            capType = textFormat.getTextCapType();
            // Nudges the escapement 0.001 away from zero before rounding, so values exactly on a
            // .5 boundary round away from zero. For example, 2.5 becomes 2.501 and rounds to 3,
            // and -2.5 becomes -2.501 and rounds to -3.
            escapement = ObjectCasts.toShort(Double.valueOf(MathHelper.round(textFormat.getEscapement()
                    + (textFormat.getEscapement() >= 0 ? 0.001f : -0.001f))), 14);
            // The fill and line formats are resolved against a frame at the origin that has the
            // text frame's width and height.
            ShapeFrame defaultShapeFrame = new ShapeFrame(0, 0, frameSize.width, frameSize.height, (byte)0, (byte)0, 0);
            fillFormat = FillOptions.create(
                new ShapeRenderContext(defaultShapeFrame.cloneT(), null, null, currentSlide, renderOptions),
                textFormat.getFillFormat(), (byte)1, null);
            lineFormat = new LineFormatSettings(
                new ShapeRenderContext(defaultShapeFrame.cloneT(), null, null, currentSlide, renderOptions),
                textFormat.getLineFormat(), 0);
            // Only positive strikethrough codes are taken; zero or negative values leave the
            // default of 0.
            if (textFormat.getStrikethroughType() > 0) {
                strikethroughType = textFormat.getStrikethroughType();
            }

            // The run's own outer shadow and glow are kept apart from the inherited ones. Readers
            // such as getShadowColor and hasGlow fall back to the inherited value when the run's
            // own is null.
            outerShadowEffect = textFormat.getEffectFormat().getOuterShadowEffect();
            fallbackShadowEffect = textFormat.inheritedEffectFormat.getOuterShadowEffect();

            reflectionEffect = textFormat.getEffectFormat().getReflectionEffect();
            glowEffect = textFormat.getEffectFormat().getGlowEffect();
            fallbackGlowEffect = textFormat.inheritedEffectFormat.getGlowEffect();
            innerShadowEffect = textFormat.getEffectFormat().getInnerShadowEffect();
            
            // The shadow flag is set when either the run's own or the inherited outer shadow is
            // present.
            if (outerShadowEffect != null || fallbackShadowEffect != null) {
                hasShadow = outerShadowEffect != null || fallbackShadowEffect != null;
                hasShadow = true;
            }
            // When shape effects are used, the inherited reflection replaces the run's own, and
            // the frame of the nearest GeometryShape ancestor is captured. This requires the
            // portion to have such an ancestor, or ancestorShape[0] is null.
            if (textFormat.useShapeEffects) {
                reflectionEffect = textFormat.inheritedEffectFormat.getReflectionEffect();
                GeometryShape[] ancestorShape = { null };
                AncestorFinder.findAncestor(GeometryShape.class, currentPortion, ancestorShape);
                shapeFrame = ancestorShape[0].getFrameData().getShapeFrame();
                hasShape = true;
            }
        }
        this.baseSlide = currentSlide;
    }

    /**
     * Gets the paint type.
     * @return The paint type.
     */
    public final byte getPaintType() {
        return paintType;
    }

    /**
     * Gets the escapement value.
     * @return The escapement value.
     */
    public final short getEscapement() {
        return escapement;
    }

    /**
     * Gets the fill format.
     * @return The fill format.
     */
    public final FillOptions getFillFormat() {
        return fillFormat;
    }

    /**
     * Sets the fill format.
     * @param value The fill format value.
     */
    public final void setFillFormat(FillOptions value) {
        fillFormat = value;
    }

    /** The default regular font name of the presentation. */
    final String fontName;

    /**
     * Gets the line format.
     * @return The line format.
     */
    public final LineFormatSettings getLineFormat() {
        return lineFormat;
    }

    /**
     * Gets the fill color as solid color.
     * @return The fill color.
     */
    public final Color getFillColor() {
        return fillFormat.getColor();
    }

    /**
     * Sets fill color.
     * @param value The color value.
     */
    public final void setFillColor(Color value) {
        fillFormat = new FillOptions(value.copy());
    }

    /**
     * Gets the shadow color as solid color.
     * @return The shadow color.
     */
    public final Color getShadowColor() {
        if (outerShadowEffect != null) {
            return ((OuterShadowEffectiveData) outerShadowEffect).getColorData();
        } else if (fallbackShadowEffect != null) {
            return ((OuterShadowEffectiveData) fallbackShadowEffect).getColorData();
        } else {
            return Color.getDefault().copy();
        }
    }

    /**
     * Gets the fill color as solid color.
     * @return The fill color.
     */
    public final Color getColorCopy() {
        return getFillColor();
    }

    /**
     * Returns whether the style is bold.
     * @return True if bold.
     */
    public final boolean isBold() {
        return textProps.bold;
    }

    /**
     * Returns whether the style is italic.
     * @return True if italic.
     */
    public final boolean isItalic() {
        return textProps.italic;
    }

    /**
     * Returns whether the style is shadowed.
     * @return True if shadowed.
     */
    public final boolean isShadowed() {
        return hasShadow;
    }

    final boolean isCustomFlagSet() {
        return hasCustomFlag;
    }

    final void setCustomFlag(boolean value) {
        hasCustomFlag = value;
    }

    /**
     * Returns whether the style is underlined.
     * @return True if underlined.
     */
    public final boolean isUnderlined() {
        return textProps.underlined;
    }

    /**
     * Gets the caps type.
     * @return The caps type value.
     */
    public final byte getCapType() {
        return capType;
    }

    /**
     * Gets the strikethrough value.
     * @return The strikethrough value.
     */
    public final byte getStrikethroughValue() {
        // A strikethrough value of -1 is treated as invalid state.
        Debug.assertTrue(strikethroughType != -1);
        return strikethroughType;
    }

    /**
     * Sets the strikethrough value.
     * @param value The strikethrough value.
     */
    public final void setStrikethroughType(byte value) {
        strikethroughType = value;
    }

    /**
     * Gets the font size converted to a short value.
     * @return The converted font size.
     */
    public final short getKerning() {
        // Narrows the float font size to a short. The 13 is a conversion mode passed to
        // ObjectCasts.
        return ObjectCasts.toShort(Float.valueOf(textProps.fontSize), 13);
    }

    /**
     * Gets the font size.
     * @return The font size in points.
     */
    public final float getFontSize() {
        return textProps.fontSize;
    }

    /**
     * Gets the spacing value.
     * @return The spacing value.
     */
    public final float getSpacingValue() {
        return spacing;
    }

    /**
     * Gets the font family name.
     * @return The font family name.
     */
    public final String getFontFamily() {
        return textProps.fontFamily;
    }

    /**
     * Sets the font family name.
     * @param value The font family name.
     */
    public final void setFontFamily(String value) {
        // Drops the cached font only when the family actually changes, so setting the same name
        // keeps the cached font.
        if (!StringHelper.areEqual(textProps.fontFamily, value)) {
            cachedFont = null;
        }
        textProps.fontFamily = value;
    }

    /**
     * Gets the font style code.
     * @return The font style value.
     */
    public final byte getFontStyle() {
        return fontStyleType;
    }

    /**
     * Gets the size code.
     * @return The size value.
     */
    public final int getSize() {
        return size;
    }

    /**
     * Gets the text bytes.
     * @return The text byte array.
     */
    public final byte[] getTextBytes() {
        return textBytes;
    }

    /**
     * Gets the character positions.
     * @return The character position array.
     */
    public final float[] getCharPositions() {
        return charPositions;
    }

    /**
     * Sets the character positions.
     * @param value The character position array.
     */
    public final void setCharPositions(float[] value) {
        charPositions = value;
    }

    /**
     * Gets the visible flags.
     * @return The visible flags.
     */
    public final Nullable2<Boolean> getVisibleFlags() {
        return visibleFlags;
    }

    /**
     * Sets the visible flags.
     * @param value The visible flags.
     */
    public final void setVisibleFlags(Nullable2<Boolean> value) {
        value.copyTo(visibleFlags);
    }

    /**
     * Gets the shadow flags.
     * @return The shadow flags.
     */
    public final Nullable2<Boolean> getShadowFlags() {
        return shadowFlags;
    }

    /**
     * Sets the shadow flags.
     * @param value The shadow flags.
     */
    public final void setShadowFlags(Nullable2<Boolean> value) {
        value.copyTo(shadowFlags);
    }

    /** Creates a copy of this style. */
    public final TextRunStyle copy() {
        return (TextRunStyle) cloneShallow();
    }

    /** Returns a copy with the specified font size. */
    public final TextRunStyle withFontSize(float fontSize) {
        if (textProps.fontSize != fontSize) {
            TextRunStyle result = (TextRunStyle) cloneShallow();
            result.textProps.fontSize = fontSize;
            result.cachedFont = null;
            return result;
        }
        return copy();
    }

    final float getCachedLineHeight() {
        return lineHeight;
    }

    final void setLineHeight(float value) {
        lineHeight = value;
    }

    final String getSavedFontName() {
        return savedFontName;
    }

    /** Returns whether the saved font name differs from the current one. */
    final boolean hasSavedFontName() {
        return savedFontName != null && !StringHelper.areEqual(savedFontName, textProps.fontFamily);
    }

    /** Replaces the font name. */
    final void replaceFontName(String value) {
        savedFontName = textProps.fontFamily;
        textProps.fontFamily = value;
        cachedFont = null;
    }

    /** Restores the font name from saved value. */
    final void restoreFontName() {
        textProps.fontFamily = savedFontName;
        cachedFont = null;
    }

    /**
     * Builds the font lazily and caches it. Setters that change the family or size must clear
     * cachedFont, or a stale font is returned.
     */
    final FontDescriptor getFontObject() {
        if (cachedFont == null) {
            float scaledSize = scaleByReference(referenceSize);
            // Cap type 1 is passed to the cache as an all-caps request.
            boolean isCapAll = capType == 1;
            try {
                cachedFont = fontMetrics.getFont(
                    getFontFamily(), fontStyleType, size, scaledSize,
                    FontAdjustment.adjustFlags(getFontFamily(), getFontFlags()), isCapAll);
            } catch (RuntimeException e) {
                MiscUtils.log(e);
                cachedFont = fontMetrics.getFont("Arial", fontStyleType, size, scaledSize, getFontFlags(), isCapAll);
            }
        }
        return cachedFont;
    }

    final boolean hasFontFamily(String fontFamily) {
        return fontMetrics.findFont(fontFamily) != null;
    }

    /**
     * Line spacing is 1.2 times the font size, scaled by referenceSize/72. For example, 10 pt at
     * reference 576 gives 10 * 1.2 * 8 = 96.
     */
    final float getLineSpacing() {
        return getFontSize() * 1.2f * referenceSize / 72f;
    }

    final float getScaledSize() {
        return scaleByReference(referenceSize);
    }

    /**
     * Any nonzero escapement (superscript or subscript) shrinks the text to 0.66. For example, 12
     * pt at reference 96 gives 12, or 7.92 when escaped.
     */
    final float scaleByReference(float referenceSize) {
        return (getEscapement() == 0 ? 1f : 0.66f) * getFontSize() * referenceSize / 96f;
    }

    final float getBaselineHeight() {
        Font2 font;
        try {
            font = new Font2(getFontFamily());
        } catch (RuntimeException ret) {
            MiscUtils.log(ret);
            try {
                font = new Font2("Arial");
            } catch (RuntimeException ret2) {
                MiscUtils.log(ret2);
                return getFontObject().getMetrics().getHeight() / 2;
            }
        }
        int fontFlags = getFontFlags();
        float ascent = getLineSpacing() * font.getCellAscent(fontFlags) / font.getEmHeight(fontFlags);
        font.dispose();
        return ascent / 2;
    }

    /** Combines bold (1), italic (2) and underline (4) into style flags. */
    final int getFontFlags() {
        int fontFlags = 0;
        if (isBold()) {
            fontFlags |= 1;
        }
        if (isItalic()) {
            fontFlags |= 2;
        }
        if (isUnderlined()) {
            fontFlags |= 4;
        }
        return fontFlags;
    }

    final boolean hasReflection() {
        return reflectionEffect != null;
    }

    final boolean hasGlow() {
        return glowEffect != null || fallbackGlowEffect != null;
    }

    final boolean hasInnerShadow() {
        return innerShadowEffect != null;
    }

    /**
     * Checks only the inherited outer shadow field.
     */
    final boolean hasOuterShadow() {
        return fallbackShadowEffect != null;
    }

    protected Object cloneShallow() {
        try {
            TextRunStyle result = (TextRunStyle) super.clone();
            if (lineFormat != null) {
                result.lineFormat = lineFormat.copy();
            }
            if (fillFormat != null) {
                result.fillFormat = fillFormat.copy();
            }
            if (textProps != null) {
                result.textProps = textProps.copyProperties();
            }
            if (cachedFont != null) {
                result.cachedFont = cachedFont;
            }
            result.savedFontName = savedFontName != null ? new String(savedFontName) : null;
            if (visibleFlags != null) {
                result.visibleFlags = visibleFlags.copy();
            }
            if (shadowFlags != null) {
                result.shadowFlags = shadowFlags.copy();
            }
            if (styleSheet != null) {
                result.styleSheet = styleSheet.copy();
            }
            return result;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Creates a copy of this style. */
    @Override
    public Object cloneT() {
        return copy();
    }

    /**
     * Font properties container: family, size, bold/italic/underlined flags.
     */
    static class FontProperties extends ObservableBase {
        public String fontFamily;
        public float fontSize;
        public boolean bold;
        public boolean italic;
        public boolean underlined;

        public FontProperties() {
        }

        /**
         * Takes the size (when not set yet) and the bold and italic flags from the text format.
         */
        public final void applyTextFormat(EffectivePortionFormat textFormat, String defaultFontFamily) {
            if (textFormat != null) {
                if (FloatHelper.isNaN(fontSize)) {
                    fontSize = textFormat.getDefaultFontHeight();
                }
                bold = textFormat.getFontBold();
                italic = textFormat.getFontItalic();
            }
            if (defaultFontFamily == null
                    && "arial black".equals(StringHelper.toLower(fontFamily))) {
                bold = false;
            }
        }

        public void copyTo(FontProperties destination) {
            destination.fontFamily = fontFamily;
            destination.fontSize = fontSize;
            destination.bold = bold;
            destination.italic = italic;
            destination.underlined = underlined;
        }

        public FontProperties copyProperties() {
            FontProperties result = new FontProperties();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copyProperties();
        }

        /**
         * Font sizes are compared with ==, so two NaN sizes never compare equal.
         */
        private boolean equalsProps(FontProperties other) {
            return ObjectUtils.areEqual(other.fontFamily, fontFamily) && other.fontSize == fontSize &&
                other.bold == bold && other.italic == italic && other.underlined == underlined;
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(fontFamily, fontSize, bold, italic, underlined);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectUtils.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof FontProperties)) {
                return false;
            }
            return equalsProps((FontProperties) obj);
        }

        @Override
        public Object Clone() {
            return copyProperties();
        }

        @Override
        public void CloneTo(Object dest) {
            copyTo((FontProperties)dest);
        }
    }
}
