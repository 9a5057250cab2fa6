/*
 * Base class for text-portion formatting. Scalar properties, fonts and language ids are read and
 * written by key through getValue and setValue with FormatProperties constants, while onInitialize
 * builds the nested fill, line, effect and highlight objects. The public sub-format getters call
 * initialize first; the *Internal getters do not, so they return null until onInitialize has run.
 * With no PortionFormatBase peer, getFlagsValue reports 524288 and isDefaultFormat reports true;
 * copy, merge and clear return early when no peer is involved and otherwise ensure one before
 * delegating to it. isEmptyFormat combines these checks to decide whether a PortionFormat sets
 * anything.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

public abstract class BasePortionFormat extends PVIObject implements IBasePortionFormat {
    private FillFormat fillFormat;
    private FillFormat underlineFillFormat;
    private LineFormat lineFormat;
    private LineFormat underlineLineFormat;
    private EffectFormat effectFormat;
    private ColorFormat highlightColor;
    private ChartPortionExtras portionProperties;

    BasePortionFormat(ParentContainer parent) {
        super(parent);
    }

    /**
     * Two separate fill formats and two separate line formats are made, one of each for the text
     * and one for its underline, all parented to this object.
     */
    void onInitialize() {
        this.fillFormat = new FillFormat(this);
        this.underlineFillFormat = new FillFormat(this);
        this.lineFormat = new LineFormat(this);
        this.underlineLineFormat = new LineFormat(this);
        this.effectFormat = new EffectFormat(this);
        this.highlightColor = new ColorFormat(this);

        // ChartPortionExtras supplies the bit set that isEmptyFormat compares.
        this.portionProperties = new ChartPortionExtras(this);
    }

    PortionFormatBase getPeer() {
        return (PortionFormatBase) getRealObject();
    }

    public final ILineFormat getLineFormat() {
        initialize();
        return lineFormat;
    }

    /**
     * Returns the field as it stands without calling initialize, so it is null before
     * onInitialize; the same holds for every *Internal getter below.
     */
    final LineFormat getLineFormatInternal() {
        return lineFormat;
    }

    public final IFillFormat getFillFormat() {
        initialize();
        return fillFormat;
    }

    final FillFormat getFillFormatInternal() {
        return fillFormat;
    }

    public final IEffectFormat getEffectFormat() {
        initialize();
        return effectFormat;
    }

    final EffectFormat getEffectFormatInternal() {
        return effectFormat;
    }

    public final IColorFormat getHighlightColor() {
        initialize();
        return highlightColor;
    }

    final ColorFormat getColorFormatInternal() {
        return highlightColor;
    }

    public final ILineFormat getUnderlineLineFormat() {
        initialize();
        return underlineLineFormat;
    }

    final LineFormat getUnderlineLineFormatInternal() {
        return underlineLineFormat;
    }

    public final IFillFormat getUnderlineFillFormat() {
        initialize();
        return underlineFillFormat;
    }

    final FillFormat getUnderlineFillFormatInternal() {
        return underlineFillFormat;
    }

    /**
     * Each property accessor passes one FormatProperties key to getValue or setValue. The key, not
     * the method name, decides which stored value is used, so a getter and its setter must stay on
     * the same key when either is edited.
     */
    public final byte getFontBold() {
        return getValue(FormatProperties.charset);
    }

    public final void setFontBold(byte value) {
        setValue(FormatProperties.charset, value);
    }

    public final byte getFontItalic() {
        return getValue(FormatProperties.pitch);
    }

    public final void setFontItalic(byte value) {
        setValue(FormatProperties.pitch, value);
    }

    public final byte getKumimoji() {
        return getValue(FormatProperties.fontFamily);
    }

    public final void setKumimoji(byte value) {
        setValue(FormatProperties.fontFamily, value);
    }

    public final byte getNormaliseHeight() {
        return getValue(FormatProperties.language);
    }

    public final void setNormaliseHeight(byte value) {
        setValue(FormatProperties.language, value);
    }

    public final byte getProofDisabled() {
        return getValue(FormatProperties.kerning);
    }

    public final void setProofDisabled(byte value) {
        setValue(FormatProperties.kerning, value);
    }

    public final byte getFontUnderline() {
        return getValue(FormatProperties.capsType);
    }

    public final void setFontUnderline(byte value) {
        setValue(FormatProperties.capsType, value);
    }

    public final byte getTextCapType() {
        return getValue(FormatProperties.strikeType);
    }

    public final void setTextCapType(byte value) {
        setValue(FormatProperties.strikeType, value);
    }

    public final byte getStrikethroughType() {
        return getValue(FormatProperties.underlineType);
    }

    public final void setStrikethroughType(byte value) {
        setValue(FormatProperties.underlineType, value);
    }

    public final byte isHardUnderlineLine() {
        return getValue(FormatProperties.baseline);
    }

    public final void setHardUnderlineLine(byte value) {
        setValue(FormatProperties.baseline, value);
    }

    public final byte isHardUnderlineFill() {
        return getValue(FormatProperties.alignment);
    }

    public final void setHardUnderlineFill(byte value) {
        setValue(FormatProperties.alignment, value);
    }

    public final float getFontHeight() {
        return getValue(FormatProperties.spaceAfter);
    }

    public final void setFontHeight(float value) {
        setValue(FormatProperties.spaceAfter, value);
    }

    public final IFontData getLatinFont() {
        return getValue(FormatProperties.symbolFont);
    }

    public final void setLatinFont(IFontData value) {
        setValue(FormatProperties.symbolFont, value);
    }

    public final IFontData getEastAsianFont() {
        return getValue(FormatProperties.complexScriptFont);
    }

    public final void setEastAsianFont(IFontData value) {
        setValue(FormatProperties.complexScriptFont, value);
    }

    public final IFontData getComplexScriptFont() {
        return getValue(FormatProperties.eastAsianFont);
    }

    public final void setComplexScriptFont(IFontData value) {
        setValue(FormatProperties.eastAsianFont, value);
    }

    public final IFontData getSymbolFont() {
        return getValue(FormatProperties.latinFont);
    }

    public final void setSymbolFont(IFontData value) {
        setValue(FormatProperties.latinFont, value);
    }

    public final float getEscapement() {
        return getValue(FormatProperties.spaceBefore);
    }

    public final void setEscapement(float value) {
        setValue(FormatProperties.spaceBefore, value);
    }

    public final float getKerningMinimalSize() {
        return getValue(FormatProperties.lineSpacing);
    }

    public final void setKerningMinimalSize(float value) {
        setValue(FormatProperties.lineSpacing, value);
    }

    public final String getLanguageId() {
        return getValue(FormatProperties.altFontName);
    }

    public final void setLanguageId(String value) {
        setValue(FormatProperties.altFontName, value);
    }

    public final String getAlternativeLanguageId() {
        return getValue(FormatProperties.fontName);
    }

    public final void setAlternativeLanguageId(String value) {
        setValue(FormatProperties.fontName, value);
    }

    public final float getSpacing() {
        return getValue(FormatProperties.characterSpacing);
    }

    public final void setSpacing(float value) {
        setValue(FormatProperties.characterSpacing, value);
    }

    /**
     * Without a peer, 524288 is the default flag word; isEmptyFormat accepts exactly this value as
     * no flags set.
     */
    final int getFlagsValue() {
        if (hasRealObject())
            return getPeer().getBitFlags();
        else
            return 524288;
    }

    /**
     * A boolean flag stored under the bold key; unlike the public byte accessors, it is
     * package-private.
     */
    final boolean getFlag() {
        return getValue(FormatProperties.bold);
    }

    final void setFlag(boolean value) {
        setValue(FormatProperties.bold, value);
    }

    /**
     * With no peer this returns true, and with a peer it returns the peer's isDefaultFormat() result.
     */
    final boolean isDefaultFormat() {
        if (hasRealObject())
            return getPeer().isDefaultFormat();
        else
            return true;
    }

    final ChartPortionExtras getPortionProperties() {
        initialize();
        return portionProperties;
    }

    final void clearFormat() {
        // Without a peer there is nothing to reset, so no peer is created.
        if (!hasRealObject()) {
            return;
        }
        ensureInitialized();
        getPeer().reset();
    }

    final void copyFrom(BasePortionFormat format) {
        // The early return needs all three conditions: no peer here, a non-null source, and a
        // source without a peer. Otherwise a peer is ensured and assignFrom receives the source as
        // given.
        if (!hasRealObject() && format != null && !format.hasRealObject()) {
            return;
        }
        ensureInitialized();
        getPeer().assignFrom(format);

    }

    /**
     * Same early-exit rule as copyFrom, but the peer merges the source instead of replacing its
     * values.
     */
    final void mergeFrom(BasePortionFormat format) {
        if (!hasRealObject() && format != null && !format.hasRealObject()) {
            return;
        }
        ensureInitialized();
        getPeer().mergeFrom(format);
    }

    /**
     * Java picks this overload when the argument's static type is PortionFormat; it calls applyTo
     * on this peer. The source must be non-null because hasRealObject is called on it.
     */
    final void copyFrom(PortionFormat format) {
        if (!hasRealObject() && !format.hasRealObject()) {
            return;
        }
        ensureInitialized();
        getPeer().applyTo(format);
    }

    /**
     * Overload for a PortionFormat argument, in which the peer calls inheritDefaults with the
     * source.
     */
    final void mergeFrom(PortionFormat format) {
        if (!hasRealObject() && !format.hasRealObject()) {
            return;
        }
        ensureInitialized();
        getPeer().inheritDefaults(format);
    }

    /**
     * A peer is ensured unconditionally before the effective data is applied.
     */
    final void applyEffective(IPortionFormatEffectiveData data) {
        ensureInitialized();
        getPeer().inheritFromEffective(data);
    }

    /**
     * Returns true only when every checked property is unset. Float values must equal NaN, fonts
     * and language ids must be null, the flag word must be 524288 and the low 32 portion-property
     * bits must all be ones. Both fill types must be -1, the underline line must be undefined, and
     * the line, effect and highlight objects must be in their default state. Calling the
     * sub-format getters runs initialize on the format as a side effect.
     */
    static boolean isEmptyFormat(PortionFormat format) {
        if
        (
                MiscUtils.sameFloat(Float.NaN, format.getFontHeight()) &&
                        MiscUtils.sameObject(null, format.getLatinFont()) &&
                        MiscUtils.sameObject(null, format.getEastAsianFont()) &&
                        MiscUtils.sameObject(null, format.getComplexScriptFont()) &&
                        MiscUtils.sameObject(null, format.getSymbolFont()) &&
                        MiscUtils.sameFloat(Float.NaN, format.getEscapement()) &&
                        MiscUtils.sameFloat(Float.NaN, format.getKerningMinimalSize()) &&
                        null == format.getLanguageId() &&
                        null == format.getAlternativeLanguageId() &&
                        MiscUtils.sameFloat(Float.NaN, format.getSpacing())
                ) {
            int value = format.getFlagsValue();
            // A getBits() value of 0x1FFFFFFFF passes the mask check below because its low 32 bits
            // are all set, while 0xFFFFFFFE fails it.
            long propsVal = format.getPortionProperties().getBits();

            if (524288 == value && 0xFFFFFFFFl == (propsVal & 0xFFFFFFFFl)) {
                if (format.getFillFormat().getFillType() == -1 &&
                        format.getUnderlineFillFormat().getFillType() == -1 &&
                        format.getUnderlineLineFormat().isFormatNotDefined()) {

                    // The getters return interfaces; these casts rely on the concrete LineFormat,
                    // EffectFormat and ColorFormat types that onInitialize creates.
                    if (!isDefaultLine((LineFormat) format.getLineFormat()))
                        return false;
                    if (!isDefaultEffect((EffectFormat) format.getEffectFormat()))
                        return false;
                    if (!isDefaultColor((ColorFormat) format.getHighlightColor()))
                        return false;
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * A missing colour format counts as not default and one without a peer counts as default;
     * otherwise the peer decides.
     */
    private static boolean isDefaultColor(ColorFormat format) {
        if (format == null) {
            return false;
        }
        if (format.hasRealObject()) {
            return format.getPeer().isDefault();
        } else {
            return true;
        }
    }

    /**
     * Null counts as not default; otherwise the effect format must report no effects.
     */
    private static boolean isDefaultEffect(EffectFormat format) {
        return format != null && format.isNoEffects();
    }

    /**
     * Same rule as isDefaultColor: null is not default and no peer is default; otherwise the
     * LineFormatPeer reports whether the line is undefined.
     */
    private static boolean isDefaultLine(LineFormat format) {
        if (format == null) {
            return false;
        }
        if (format.hasRealObject())
            return ((LineFormatPeer) format.getRealObject()).isFormatNotDefined();
        else
            return true;
    }

}
