/*
 * Holds the effective, inherited formatting of a text run. An instance starts either with fixed
 * defaults or with every property unset (-1 for byte flags, NaN for floats, null for fonts), and
 * repeated applyFormat calls layer formats over it so that each set value replaces the earlier
 * one. After merging, applySlideData resolves the highlight color and the line, fill and effect
 * parts against a slide. applyFonts then turns theme placeholders such as +mn-lt into concrete
 * names in the resolved font fields, which the public getters return. copyFrom duplicates the
 * merged state, and isEquivalent compares two results property by property.
 */
package com.belvovio.parser.internal.drawing5;

import java.awt.Color;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

/**
 * The self-referencing TEffectiveData parameter lets isEquivalent take the concrete subclass and
 * still read these package fields directly.
 */
abstract class EffectivePortionFormat<TLocalData extends BasePortionFormat, TEffectiveData extends EffectivePortionFormat<TLocalData, TEffectiveData>>
        extends SlideComponentEffective<TLocalData, TEffectiveData> implements IBasePortionFormatEffectiveData {
    ColorSource fillFormat;
    /**
     * Copied by copyFrom, but applyFormat, applySlideData and isEquivalent work only with
     * effectFormat.
     */
    EffectFormatData effectFormatAlt;
    EffectFormatData effectFormat;
    /**
     * Final and created by every constructor; applyFormat replaces its color format and
     * applySlideData resolves it into the color getHighlightColor reads.
     */
    final ColorResolver highlightColorHolder;
    LineFormatEffective lineFormat;
    /**
     * The underline line and fill are kept apart from the plain ones; applyFormat merges the plain
     * format into them first and the underline-specific format second.
     */
    LineFormatEffective underlineLineFormat;
    ColorSource underlineFillFormat;
    /**
     * Byte flags from here to hardUnderlineFill use -1 for not set. The boolean getters treat only
     * 1 as true, while fontUnderline, textCapType and strikethroughType are returned as raw codes.
     */
    byte fontBold;
    byte fontItalic;
    byte kumimoji;
    byte normaliseHeight;
    byte proofDisabled;
    byte fontUnderline;
    byte textCapType;
    byte strikethroughType;
    byte smartTagClean;
    byte hardUnderlineLine;
    byte hardUnderlineFill;
    /**
     * NaN means no applied format has set a height; after resetFields, escapement,
     * kerningMinimalSize and spacing use the same marker.
     */
    float fontHeight;
    /**
     * Each raw font is the merged value from applyFormat and may still be a theme placeholder; its
     * Resolved partner is written only by applyFonts and is what the getters return.
     */
    FontData latinFont;
    FontData latinFontResolved;
    FontData eastAsianFont;
    FontData eastAsianFontResolved;
    FontData complexScriptFont;
    FontData complexScriptFontResolved;
    FontData symbolFont;
    FontData symbolFontResolved;
    float escapement;
    float kerningMinimalSize;
    String languageId;
    String alternativeLanguageId;
    /**
     * Overwritten from format.getFlag on every applyFormat call instead of inherited, so only the
     * last applied format counts.
     */
    byte visibleFlag;
    float spacing;
    /**
     * These three flags only accumulate: applyFormat can turn them from true to false but never
     * back, and the no-argument constructor starts all three as true.
     */
    boolean noLatinOverride;
    boolean fontHeightValid;
    boolean boldUnset;
    /**
     * Cleared by applyFormat, copied by copyFrom and compared by isEquivalent.
     */
    boolean dirtyLineFlag;
    boolean dirtyFillFlag;
    boolean dirtyEffectFlag;
    // Theme font placeholders, in the order handled by resolveThemeFont
    private static final NameTable SCHEME_KEYS = new NameTable("+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea",
            "+mj-cs");

    /**
     * Builds a fully specified default instead of an unset one: style flags 0, smartTagClean 1,
     * the cache's default font in the Latin, East Asian and complex script slots, a Wingdings
     * symbol font, and the shared LineFormatEffective.EMPTY for both line formats.
     */
    protected EffectivePortionFormat() {
        // The cast picks the superclass constructor that takes local data; a bare null would also
        // match the FormatSource overload and not compile.
        super((BasePortionFormat) null);
        this.fillFormat = new ColorSource(this);
        this.effectFormat = new EffectFormatData(this);
        this.effectFormatAlt = new EffectFormatData(this);
        this.underlineFillFormat = new ColorSource(this);
        this.fontHeight = Float.NaN;
        this.kerningMinimalSize = Float.NaN;
        this.lineFormat = LineFormatEffective.EMPTY;
        this.underlineLineFormat = LineFormatEffective.EMPTY;
        this.highlightColorHolder = new ColorResolver();
        this.highlightColorHolder.setColorFormat(Color2.DEFAULT.create());
        this.fontBold = 0;
        this.fontItalic = 0;
        this.kumimoji = 0;
        this.normaliseHeight = 0;
        this.proofDisabled = 0;
        this.fontUnderline = 0;
        this.textCapType = 0;
        this.strikethroughType = 0;
        this.smartTagClean = 1;
        this.hardUnderlineLine = 0;
        this.hardUnderlineFill = 0;
        this.latinFont = FontCache2.defaultFont;
        this.eastAsianFont = FontCache2.defaultFont;
        this.complexScriptFont = FontCache2.defaultFont;
        this.symbolFont = new FontData("Wingdings", (byte) 2);
        this.escapement = 0.0F;
        this.languageId = null;
        this.alternativeLanguageId = null;
        this.visibleFlag = 0;
        this.spacing = 0.0F;
        this.noLatinOverride = true;
        this.fontHeightValid = true;
        this.boldUnset = true;
    }

    /**
     * Starts fully unset, so later applyFormat calls fill in only what each format specifies.
     */
    EffectivePortionFormat(TLocalData format) {
        super(format);
        this.highlightColorHolder = new ColorResolver();
        this.resetFields();
    }

    EffectivePortionFormat(FormatSource formatSource) {
        super(formatSource);
        this.highlightColorHolder = new ColorResolver();
        this.resetFields();
    }

    /**
     * Gives each sub-format a new instance owned by this object, and every scalar its not-set
     * marker: -1, NaN or null.
     */
    private void resetFields() {
        this.lineFormat = new LineFormatEffective(this);
        this.fillFormat = new ColorSource(this);
        this.effectFormat = new EffectFormatData(this);
        this.effectFormatAlt = new EffectFormatData(this);
        this.underlineLineFormat = new LineFormatEffective(this);
        this.underlineFillFormat = new ColorSource(this);
        this.fontBold = -1;
        this.fontItalic = -1;
        this.kumimoji = -1;
        this.normaliseHeight = -1;
        this.proofDisabled = -1;
        this.fontUnderline = -1;
        this.textCapType = -1;
        this.strikethroughType = -1;
        this.smartTagClean = -1;
        this.hardUnderlineLine = -1;
        this.hardUnderlineFill = -1;
        this.fontHeight = Float.NaN;
        this.latinFont = null;
        this.eastAsianFont = null;
        this.complexScriptFont = null;
        this.symbolFont = null;
        this.escapement = Float.NaN;
        this.kerningMinimalSize = Float.NaN;
        this.languageId = null;
        this.alternativeLanguageId = null;
        this.spacing = Float.NaN;
        this.visibleFlag = -1;
    }

    @Override
    public final ILineFormatEffectiveData getLineFormat() {
        return this.lineFormat;
    }

    @Override
    public final IFillFormatEffectiveData getFillFormat() {
        return this.fillFormat;
    }

    @Override
    public final IEffectFormatEffectiveData getEffectFormat() {
        return this.effectFormat;
    }

    @Override
    public final Color getHighlightColor() {
        return Color2.toColor(this.hasThemeChanged());
    }

    /**
     * Returns the highlight holder's resolved Color2; getHighlightColor converts it to
     * java.awt.Color.
     */
    Color2 hasThemeChanged() {
        return this.highlightColorHolder.getResolvedColor();
    }

    @Override
    public final ILineFormatEffectiveData getUnderlineLineFormat() {
        return this.underlineLineFormat;
    }

    @Override
    public final IFillFormatEffectiveData getUnderlineFillFormat() {
        return this.underlineFillFormat;
    }

    /**
     * Only 1 counts as true, so both 0 and the unset -1 read as false; the other boolean getters
     * below follow the same rule.
     */
    @Override
    public final boolean getFontBold() {
        return this.fontBold == 1;
    }

    @Override
    public final boolean getFontItalic() {
        return this.fontItalic == 1;
    }

    @Override
    public final boolean getKumimoji() {
        return this.kumimoji == 1;
    }

    @Override
    public final boolean getNormaliseHeight() {
        return this.normaliseHeight == 1;
    }

    @Override
    public final boolean getProofDisabled() {
        return this.proofDisabled == 1;
    }

    /**
     * Returned as the raw byte, which stays -1 when no applied format set it.
     */
    @Override
    public final byte getFontUnderline() {
        return this.fontUnderline;
    }

    @Override
    public final byte getTextCapType() {
        return this.textCapType;
    }

    @Override
    public final byte getStrikethroughType() {
        return this.strikethroughType;
    }

    @Override
    public final boolean getSmartTagClean() {
        return this.smartTagClean == 1;
    }

    @Override
    public final boolean isHardUnderlineLine() {
        return this.hardUnderlineLine == 1;
    }

    @Override
    public final boolean isHardUnderlineFill() {
        return this.hardUnderlineFill == 1;
    }

    /**
     * Returns the stored height without the autofit scaling that getFontHeight applies.
     */
    final float hasFontSchemeChanged() {
        return this.fontHeight;
    }

    /**
     * Scales the stored height only when the local data's parent is a Portion with a paragraph and
     * the text frame's autofit type is 1; otherwise it returns the stored value, possibly NaN.
     * With height 18 and scale 0.85, 15.3 is passed to MathHelper.round with 1 as its second
     * argument. A scale of 1, or a product below 1 such as 1 * 0.5, returns the stored height
     * unchanged.
     */
    @Override
    public final float getFontHeight() {
        if (this.getLocalData() == null) {
            return this.fontHeight;
        } else {
            Portion portion = ObjectCasts.castTo(((BasePortionFormat) this.getLocalData()).getParent_ISlideComponent(),
                    Portion.class);
            if (portion != null && portion.getParagraph() != null) {
                TextAutofitInfo autofitInfo = portion.getParagraph().getParagraphFormat().getParent().getTextFrame()
                        .getAutofitInfo();
                // When the text frame autofits its text, the height is scaled by the frame's font scale
                if (autofitInfo.getAutofitType() == 1) {
                    float fontScale = autofitInfo.getFontScale();
                    return fontScale != 1.0F && !(this.fontHeight * fontScale < 1.0F)
                            ? (float) MathHelper.round((double) (this.fontHeight * fontScale), (short) 1)
                            : this.fontHeight;
                }
            }

            return this.fontHeight;
        }
    }

    /**
     * Null until applyFonts runs, and still null after it if the Latin font passed to applyFonts
     * was null.
     */
    @Override
    public final IFontData getLatinFont() {
        return this.latinFontResolved;
    }

    @Override
    public final IFontData getEastAsianFont() {
        return this.eastAsianFontResolved;
    }

    @Override
    public final IFontData getComplexScriptFont() {
        return this.complexScriptFontResolved;
    }

    /**
     * applyFonts copies the raw symbol font here without any theme lookup, or the empty font when
     * it gets no slide.
     */
    @Override
    public final IFontData getSymbolFont() {
        return this.symbolFontResolved;
    }

    @Override
    public final float getEscapement() {
        return this.escapement;
    }

    @Override
    public final float getKerningMinimalSize() {
        return this.kerningMinimalSize;
    }

    @Override
    public final String getLanguageId() {
        return this.languageId;
    }

    @Override
    public final String getAlternativeLanguageId() {
        return this.alternativeLanguageId;
    }

    @Override
    public final float getSpacing() {
        return this.spacing;
    }

    public final boolean isVisibleFlag() {
        return this.visibleFlag == 1;
    }

    /**
     * A name starting with +mn asks the minor theme fonts, and one starting with +mj asks the
     * major fonts, for the font matching langtag. Any other name gives null, and the callers then
     * fall back to resolveThemeFont. The name must be non-empty, because charAt(0) is read first.
     */
    static String resolveThemeFontName(IFontSchemeEffectiveData fontScheme, String name, String langtag) {
        if (name.charAt(0) != '+') {
            return null;
        } else if (StringHelper.startsWith(name, "+mn")) {
            return ((InheritedFonts) fontScheme.getMinor()).resolveFontName(langtag);
        } else {
            return StringHelper.startsWith(name, "+mj")
                    ? ((InheritedFonts) fontScheme.getMajor()).resolveFontName(langtag) : null;
        }
    }

    /**
     * Maps the six exact placeholders in SCHEME_KEYS to the matching slot of the minor or major
     * theme fonts; for example, +mj-ea has index 4 and yields the major East Asian font's name. A
     * +name outside the table, or a null slot, yields the name of FontData.getEmpty(). A name
     * without + is returned unchanged.
     */
    static String resolveThemeFont(IFontSchemeEffectiveData fontScheme, IFontData font) {
        String fontName = font.getFontName();
        if (fontName.charAt(0) == '+') {
            IFontData themeFont = null;
            switch (SCHEME_KEYS.indexOf(fontName)) {
                case 0:
                    themeFont = fontScheme.getMinor().getLatinFont();
                    break;
                case 1:
                    themeFont = fontScheme.getMinor().getEastAsianFont();
                    break;
                case 2:
                    themeFont = fontScheme.getMinor().getComplexScriptFont();
                    break;
                case 3:
                    themeFont = fontScheme.getMajor().getLatinFont();
                    break;
                case 4:
                    themeFont = fontScheme.getMajor().getEastAsianFont();
                    break;
                case 5:
                    themeFont = fontScheme.getMajor().getComplexScriptFont();
            }

            fontName = themeFont != null ? themeFont.getFontName() : FontData.getEmpty().getFontName();
        }

        return fontName;
    }

    /**
     * Sub-formats are copied into this object's existing instances, while the raw FontData
     * references are shared with the source. The Resolved font fields are not copied and keep
     * their previous values until applyFonts runs again.
     */
    protected final void copyFrom(CopyableData source) {
        EffectivePortionFormat other = (EffectivePortionFormat) source;
        this.lineFormat.copyFrom((CopyableData) other.lineFormat);
        this.fillFormat.copyFrom((CopyableData) other.fillFormat);
        this.effectFormatAlt.copyFrom((CopyableData) other.effectFormatAlt);
        this.effectFormat.copyFrom((CopyableData) other.effectFormat);
        // The holder is final, so its state is taken over through inheritFrom instead of replacing
        // the reference.
        this.highlightColorHolder.inheritFrom(other.highlightColorHolder);
        this.underlineLineFormat.copyFrom((CopyableData) other.underlineLineFormat);
        this.underlineFillFormat.copyFrom((CopyableData) other.underlineFillFormat);
        this.fontBold = other.fontBold;
        this.fontItalic = other.fontItalic;
        this.kumimoji = other.kumimoji;
        this.normaliseHeight = other.normaliseHeight;
        this.proofDisabled = other.proofDisabled;
        this.fontUnderline = other.fontUnderline;
        this.textCapType = other.textCapType;
        this.strikethroughType = other.strikethroughType;
        this.smartTagClean = other.smartTagClean;
        this.hardUnderlineLine = other.hardUnderlineLine;
        this.hardUnderlineFill = other.hardUnderlineFill;
        this.fontHeight = other.fontHeight;
        this.latinFont = other.latinFont;
        this.eastAsianFont = other.eastAsianFont;
        this.complexScriptFont = other.complexScriptFont;
        this.symbolFont = other.symbolFont;
        this.escapement = other.escapement;
        this.kerningMinimalSize = other.kerningMinimalSize;
        this.languageId = other.languageId;
        this.alternativeLanguageId = other.alternativeLanguageId;
        this.spacing = other.spacing;
        this.visibleFlag = other.visibleFlag;
        this.noLatinOverride = other.noLatinOverride;
        this.fontHeightValid = other.fontHeightValid;
        this.boldUnset = other.boldUnset;
        this.dirtyLineFlag = other.dirtyLineFlag;
        this.dirtyFillFlag = other.dirtyFillFlag;
        this.dirtyEffectFlag = other.dirtyEffectFlag;
    }

    /**
     * Layers one format over the current state. A -1 byte flag, a null font or language id, or a
     * float that referenceOrEquals matches to NaN leaves the current value in place, so later
     * calls override earlier ones only where they set something. For example, fontBold 1 from a
     * first call, -1 from a second and 0 from a third ends as 0.
     */
    final void applyFormat(BasePortionFormat format) {
        this.lineFormat.mergeFrom(ObjectCasts.castTo(format.getLineFormat(), LineFormat.class));
        this.fillFormat.mergeFrom(ObjectCasts.castTo(format.getFillFormat(), FillFormat.class));
        this.effectFormat.loadEffects(ObjectCasts.castTo(format.getEffectFormat(), EffectFormat.class));
        this.highlightColorHolder.setColorFormat((ColorFormat) format.getHighlightColor());
        // Two-step merge: the plain line format is the base and the underline-specific one goes on
        // top, so at the same level an underline setting wins.
        this.underlineLineFormat.mergeFrom(ObjectCasts.castTo(format.getLineFormat(), LineFormat.class));
        this.underlineLineFormat.mergeFrom(ObjectCasts.castTo(format.getUnderlineLineFormat(), LineFormat.class));
        this.underlineFillFormat.mergeFrom(ObjectCasts.castTo(format.getFillFormat(), FillFormat.class));
        this.underlineFillFormat.mergeFrom(ObjectCasts.castTo(format.getUnderlineFillFormat(), FillFormat.class));
        if (format.getFontBold() != -1) {
            this.fontBold = format.getFontBold();
        }
        if (format.getFontItalic() != -1) {
            this.fontItalic = format.getFontItalic();
        }
        if (format.getKumimoji() != -1) {
            this.kumimoji = format.getKumimoji();
        }
        if (format.getNormaliseHeight() != -1) {
            this.normaliseHeight = format.getNormaliseHeight();
        }
        if (format.getProofDisabled() != -1) {
            this.proofDisabled = format.getProofDisabled();
        }
        if (format.getFontUnderline() != -1) {
            this.fontUnderline = format.getFontUnderline();
        }
        if (format.getTextCapType() != -1) {
            this.textCapType = format.getTextCapType();
        }
        if (format.getStrikethroughType() != -1) {
            this.strikethroughType = format.getStrikethroughType();
        }
        if (format.isHardUnderlineLine() != -1) {
            this.hardUnderlineLine = format.isHardUnderlineLine();
        }
        if (format.isHardUnderlineFill() != -1) {
            this.hardUnderlineFill = format.isHardUnderlineFill();
        }
        if (!ObjectUtils.referenceOrEquals(format.getFontHeight(), Float.NaN)) {
            this.fontHeight = format.getFontHeight();
        }
        if (format.getLatinFont() != null) {
            this.latinFont = ObjectCasts.castTo(format.getLatinFont(), FontData.class);
        }
        if (format.getEastAsianFont() != null) {
            this.eastAsianFont = ObjectCasts.castTo(format.getEastAsianFont(), FontData.class);
        }
        if (format.getComplexScriptFont() != null) {
            this.complexScriptFont = ObjectCasts.castTo(format.getComplexScriptFont(), FontData.class);
        }
        if (format.getSymbolFont() != null) {
            this.symbolFont = ObjectCasts.castTo(format.getSymbolFont(), FontData.class);
        }
        if (!ObjectUtils.referenceOrEquals(format.getEscapement(), Float.NaN)) {
            this.escapement = format.getEscapement();
        }
        if (!ObjectUtils.referenceOrEquals(format.getKerningMinimalSize(), Float.NaN)) {
            this.kerningMinimalSize = format.getKerningMinimalSize();
        }
        if (format.getLanguageId() != null) {
            this.languageId = format.getLanguageId();
        }
        if (format.getAlternativeLanguageId() != null) {
            this.alternativeLanguageId = format.getAlternativeLanguageId();
        }
        if (!ObjectUtils.referenceOrEquals(format.getSpacing(), Float.NaN)) {
            this.spacing = format.getSpacing();
        }
        this.visibleFlag = (byte) (format.getFlag() ? 1 : 0);
        // noLatinOverride stays true only while no applied format has a Latin font,
        // fontHeightValid only while every format's height passes FloatHelper.isFinite, and
        // boldUnset only while every format's bold is -1.
        this.noLatinOverride = this.noLatinOverride && format.getLatinFont() == null;
        this.fontHeightValid = this.fontHeightValid && FloatHelper.isFinite(format.getFontHeight());
        this.boldUnset = this.boldUnset && format.getFontBold() == -1;
        this.dirtyEffectFlag = false;
        this.dirtyFillFlag = false;
        this.dirtyLineFlag = false;
    }

    /**
     * The highlight color is always resolved with SlideRenderContext.DEFAULT, while the line,
     * fill, effect and underline parts use the given mcContext.
     */
    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext mcContext) {
        this.highlightColorHolder.resolve(slide, SlideRenderContext.DEFAULT);
        this.lineFormat.applySlideData(slide, mcContext);
        this.fillFormat.applySlideData(slide, mcContext);
        this.effectFormat.applySlideData(slide, mcContext);
        this.underlineLineFormat.applySlideData(slide, mcContext);
        this.underlineFillFormat.applySlideData(slide, mcContext);
    }

    /**
     * Reads the raw fonts and languageId, so it must run after applyFormat. A Latin placeholder is
     * resolved first by language through resolveThemeFontName and, if that gives nothing, by slot
     * through resolveThemeFont; for example, +mn-lt with an empty language result becomes the
     * minor Latin font's name. Without a slide, every resolved font becomes the same empty
     * FontData.
     */
    final void applyFonts(IBaseSlide slide, IFontData latinFont) {
        if (slide != null) {
            IFontSchemeEffectiveData fontScheme = slide.createThemeEffective().getFontScheme();
            if (latinFont == null) {
                this.latinFontResolved = null;
            } else {
                String fontName = latinFont.getFontName();
                if (!StringHelper.isNullOrEmpty(fontName)) {
                    String themeFontName = null;
                    if (fontName.charAt(0) == '+') {
                        themeFontName = resolveThemeFontName(fontScheme, fontName, this.getLanguageId());
                    }

                    fontName = !StringHelper.isNullOrEmpty(themeFontName) ? themeFontName
                            : resolveThemeFont(fontScheme, latinFont);
                }

                // Built from the merged latinFont field, but with the name resolved from the
                // latinFont parameter.
                this.latinFontResolved = new FontData(this.latinFont, fontName);
            }

            // The order matters: the complex script font falls back to the resolved Latin name,
            // and the East Asian font falls back to the resolved complex script name.
            this.complexScriptFontResolved = this.resolveComplexFont(this.complexScriptFont, fontScheme);
            this.eastAsianFontResolved = this.resolveEastAsianFont(this.eastAsianFont, fontScheme);
            this.symbolFontResolved = this.symbolFont;
        } else {
            FontData emptyFont = FontData.getEmpty();
            this.latinFontResolved = emptyFont;
            this.eastAsianFontResolved = emptyFont;
            this.complexScriptFontResolved = emptyFont;
            this.symbolFontResolved = emptyFont;
        }
    }

    // Falls back to the resolved Latin font when the theme gives no name
    private FontData resolveComplexFont(FontData complexFont, IFontSchemeEffectiveData fontScheme) {
        // A null or empty name skips both lookups and the fallback, so the result keeps that name.
        if (complexFont == null) {
            return null;
        } else {
            String fontName = complexFont.getFontName();
            if (!StringHelper.isNullOrEmpty(fontName)) {
                String themeFontName = null;
                if (fontName.charAt(0) == '+') {
                    themeFontName = resolveThemeFontName(fontScheme, fontName, this.getLanguageId());
                }

                fontName = !StringHelper.isNullOrEmpty(themeFontName) ? themeFontName
                        : resolveThemeFont(fontScheme, complexFont);
                if (StringHelper.isNullOrEmpty(fontName)) {
                    fontName = this.latinFontResolved.getFontName();
                }
            }

            return new FontData(complexFont, fontName);
        }
    }

    // Falls back to the resolved complex script font when the theme gives no name
    private FontData resolveEastAsianFont(FontData eastAsianFont, IFontSchemeEffectiveData fontScheme) {
        // Follows resolveComplexFont's pattern; a null font gives null.
        if (eastAsianFont == null) {
            return null;
        } else {
            String fontName = eastAsianFont.getFontName();
            if (!StringHelper.isNullOrEmpty(fontName)) {
                String themeFontName = null;
                if (fontName.charAt(0) == '+') {
                    themeFontName = resolveThemeFontName(fontScheme, fontName, this.getLanguageId());
                }

                fontName = !StringHelper.isNullOrEmpty(themeFontName) ? themeFontName
                        : resolveThemeFont(fontScheme, eastAsianFont);
                if (StringHelper.isNullOrEmpty(fontName)) {
                    fontName = this.complexScriptFontResolved.getFontName();
                }
            }

            return new FontData(eastAsianFont, fontName);
        }
    }

    /**
     * Finds a GeometryShape ancestor of formatSource through the one-element array filled by
     * AncestorFinder, and returns false if there is none. It returns true for a grouped shape
     * whose effects include a glow. It also returns true for a non-SmartArt shape whose effects
     * have a reflection, or an outer shadow without skew or scale while its effective fill type is
     * 0.
     */
    static <TLocalData extends ParentContainer> boolean hasVisualEffects(TLocalData formatSource) {
        GeometryShape[] shapes = new GeometryShape[] { null };
        AncestorFinder.findAncestor(GeometryShape.class, formatSource, shapes);
        GeometryShape shape = shapes[0];
        if (shape != null && shape.isGrouped()) {
            EffectFormatData effects = shape.getShapeProperties().getEffectData();
            if (!effects.isNoEffects() && effects.getGlowEffect() != null) {
                return true;
            }
        }

        if (shape != null && !ObjectCasts.isInstanceOf(shape, SmartArtShape.class)) {
            EffectFormatData effects = shape.getShapeProperties().getEffectData();
            boolean hasOuterShadow = effects != null && !effects.isNoEffects() && effects.getOuterShadowEffect() != null;
            if (hasOuterShadow && shape.getFillFormat().getEffective().getFillType() == 0
                    && effects.getOuterShadowEffect() != null
                    && !((OuterShadowEffectiveData) effects.getOuterShadowEffect()).hasSkew()
                    && !((OuterShadowEffectiveData) effects.getOuterShadowEffect()).hasScale()) {
                return true;
            }

            if (effects != null && !effects.isNoEffects() && effects.getReflectionEffect() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Compares the resolved fonts from applyFonts, not the raw ones, and ignores effectFormatAlt,
     * noLatinOverride, fontHeightValid and boldUnset. Floats are compared with ==, so a NaN in
     * fontHeight, escapement, kerningMinimalSize or spacing makes two distinct objects
     * non-equivalent.
     */
    @Override
    boolean isEquivalent(TEffectiveData other) {
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        } else if (other == null) {
            return false;
        } else if (this.hardUnderlineFill == other.hardUnderlineFill
                && this.lineFormat.isEquivalentTo(other.lineFormat)
                && this.fillFormat.isEquivalentTo(other.fillFormat)
                && this.effectFormat.isSameAs(other.effectFormat)
                && this.highlightColorHolder.matches(other.highlightColorHolder)
                && this.underlineLineFormat.isEquivalentTo(other.underlineLineFormat)
                && this.underlineFillFormat.isEquivalentTo(other.underlineFillFormat)
                && this.fontBold == other.fontBold && this.fontItalic == other.fontItalic
                && this.kumimoji == other.kumimoji && this.normaliseHeight == other.normaliseHeight
                && this.proofDisabled == other.proofDisabled && this.fontUnderline == other.fontUnderline
                && this.textCapType == other.textCapType
                && this.strikethroughType == other.strikethroughType
                && this.smartTagClean == other.smartTagClean && this.hardUnderlineLine == other.hardUnderlineLine
                && this.fontHeight == other.fontHeight
                && (this.latinFontResolved != null ? this.latinFontResolved.equals(other.latinFontResolved, true)
                : other.latinFontResolved == null)
                && (this.eastAsianFontResolved != null
                ? this.eastAsianFontResolved.equals(other.eastAsianFontResolved, true)
                : other.eastAsianFontResolved == null)
                && (this.complexScriptFontResolved != null
                ? this.complexScriptFontResolved.equals(other.complexScriptFontResolved, true)
                : other.complexScriptFontResolved == null)
                && (this.symbolFontResolved != null
                ? this.symbolFontResolved.equals(other.symbolFontResolved, true)
                : other.symbolFontResolved == null) && this.escapement == other.escapement
                && this.kerningMinimalSize == other.kerningMinimalSize
                && StringHelper.isEqual(this.languageId, other.languageId)
                && StringHelper.isEqual(this.alternativeLanguageId, other.alternativeLanguageId)
                && this.visibleFlag == other.visibleFlag && this.spacing == other.spacing
                && this.dirtyLineFlag == other.dirtyLineFlag && this.dirtyFillFlag == other.dirtyFillFlag
                && this.dirtyEffectFlag == other.dirtyEffectFlag) {
            return true;
        } else {
            return false;
        }
    }
}
