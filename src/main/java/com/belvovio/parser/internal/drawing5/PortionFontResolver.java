/*
 * Builds the TextRunStyle used to lay out and draw a run of text or a bullet. resolveRunFont reads
 * the font type from a text cursor, and resolveFontByScript may replace it for surrogate
 * characters according to the run's language. resolveFontByType then sends the request to the
 * Latin, East Asian, complex script, symbol or emoji resolver. Each resolver picks a FontData,
 * scales the size, and applies the effective portion format with a default font from the load
 * options. It then wraps the result with the slide, the layout context vector and the frame's
 * vertical text type. Bullets take their own path through resolveBulletFormat, the only reader of
 * the theme font scheme.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class PortionFontResolver {
    public final BaseSlide slide;
    public final LoadOptions loadOptions;
    public final TextFrame textFrame;
    /**
     * Filled from the scale vector given to the constructor, and passed through copy() to every
     * style built here.
     */
    private final Vector2F layoutContext = new Vector2F();
    /**
     * Theme font scheme of the slide, left null when the slide yields no theme data; only the
     * bullet path reads it.
     */
    private IFontSchemeEffectiveData fontScheme;

    public PortionFontResolver(BaseSlide slide, LoadOptions loadOptions, TextFrame textFrame, Vector2F scaleCoff) {
        this.slide = slide;
        this.loadOptions = loadOptions;
        this.textFrame = textFrame;
        scaleCoff.copyTo(this.layoutContext);

        IThemeEffectiveData themeEffective = slide.createThemeEffective();
        if (themeEffective != null) {
            fontScheme = themeEffective.getFontScheme();
        }
    }

    /**
     * Same as resolveRunFontWithType, but the resolved type is discarded.
     */
    public final TextRunStyle resolveRunFont(TextCursor2 cursor, float scaleFactor) {
        byte[] typeRef = new byte[]{0};
        TextRunStyle font = resolveRunFontWithType(cursor, typeRef, scaleFactor);
        byte type = typeRef[0];
        return font;
    }

    /**
     * typeRef receives the cursor's type before any script override. A surrogate whose language
     * changes the font type therefore still reports the cursor's original type.
     */
    public final TextRunStyle resolveRunFontWithType(TextCursor2 cursor, byte[] typeRef,
                                                     float scaleFactor) {
        typeRef[0] = cursor.getType();
        return resolveFontByScript(cursor.getHolder(), typeRef[0], cursor.getChar(), scaleFactor);
    }

    /**
     * Example: a surrogate character in a run whose language id maps to script type 1 is resolved
     * as East Asian whatever the cursor type. With no language id, or one not listed, the passed
     * type is kept.
     */
    public final TextRunStyle resolveFontByScript(MathPortionHolder holder, byte type, char ch,
                                                  float scaleFactor) {
        // Only glyphs that represented by utf32 values should be checked
        if (CharHelper.isSurrogate(ch)) {
            // Check language of run
            String lang = holder.format.getLanguageId();

            boolean hasLang = false;
            Fonts.LanguageInfo[] langTag = new Fonts.LanguageInfo[]{null};
            if (!StringHelper.isNullOrEmpty(lang)) {
                if (Fonts.languages.tryGetValue(lang, langTag)) {
                    hasLang = true;
                }
            }

            // Script type is 0 when the language is empty or not listed, which falls through to
            // the default case.
            int scriptType = hasLang ? langTag[0].scriptType : 0;

            switch (scriptType) {
                case 1:
                    type = 1;
                    break;
                case 2:
                    type = 2;
                    break;
                // Latin and unknown (default) fonts resolved with usual scheme
                default:
                    break; // do nothing
            }
        }

        // Render options and font name are null, so the Latin path falls back to the holder's
        // default font name.
        return resolveFontByType(null, type, holder, (String) null,
                scaleFactor);
    }

    public final TextRunStyle resolveFontByType(RenderOptions renderOptions, byte type,
                                                MathPortionHolder holder, String fontName, float scaleFactor) {
        // Types 1 to 4 select East Asian, complex script, symbol and emoji; 0 and any other value
        // use the named Latin font. The East Asian path is given null render options.
        switch (type) {
            default:
                return resolveNamedFont(renderOptions, holder, fontName, scaleFactor);

            case 1: // east asian
                return resolveEastAsianFont(null, holder, scaleFactor);

            case 2: // complex script
                return resolveComplexScriptFont(renderOptions, holder, scaleFactor);

            case 3: // symbol
                return resolveSymbolOrLatinFont(renderOptions, holder, scaleFactor);

            case 4: // emoji
                return resolveEmojiFont(renderOptions, holder, scaleFactor);
        }
    }

    /**
     * A null fontName means the holder's default font name is used.
     */
    public final TextRunStyle resolveNamedFont(RenderOptions renderOptions, MathPortionHolder holder, String fontName,
                                               float scaleFactor) {
        FontData portionFont = TextFrameLayout.resolveLatinFont(holder,
                (fontName == null) ? holder.defaultFontName : fontName);
        return createPortionFont(renderOptions, holder.portion, holder.format, portionFont, scaleFactor);
    }

    /**
     * Shared builder for the named Latin path. It takes the font family from the FontData, scales
     * the size by scaleFactor, and takes the remaining properties from the effective format with
     * the default regular font.
     */
    public final TextRunStyle createPortionFont(RenderOptions renderOptions, Portion portion,
                                                EffectivePortionFormat2 format, FontData fontData, float scaleFactor) {
        TextRunStyle.FontProperties font = new TextRunStyle.FontProperties();
        font.fontFamily = fontData.getFontName();
        font.fontSize = TextFrameLayout.scaleAtLeastOne(format.getSize(), scaleFactor);
        font.applyFormat(format, this.loadOptions.getDefaultRegularFont());

        return new TextRunStyle(portion, format, font.copyProperties(), fontData.getFamily(), fontData.getCharset(),
                fontData.getPanose(), this.loadOptions.getDefaultRegularFont(), layoutContext.copy(), slide,
                renderOptions, textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
    }

    public final TextRunStyle resolveEastAsianFont(RenderOptions renderOptions, MathPortionHolder holder,
                                                   float scaleFactor) {
        IFontData eastAsian = holder.portion.getPortionFormat().getEastAsianFont();
        IFontData latin = holder.portion.getPortionFormat().getLatinFont();
        FontData latinData = (FontData) holder.format.getLatinFont();
        byte family = latinData.getFamily();

        FontData fontData;
        // The effective Latin font stands in when the portion sets no East Asian font and either
        // the Latin family is -128, or it is 1 and the portion's Latin font is named +mn-ea or
        // +mj-ea. Because && binds tighter than ||, the name test applies only to family 1.
        if (eastAsian == null && (family == -128 || family == 1 && latin != null &&
                (StringHelper.equals("+mn-ea", latin.getFontName()) || StringHelper.equals("+mj-ea", latin.getFontName()))))
            fontData = latinData;
        else
            fontData = (FontData) holder.format.getEastAsianFont();

        TextRunStyle.FontProperties font = new TextRunStyle.FontProperties();
        font.fontFamily = fontData.getFontName();
        font.fontSize = TextFrameLayout.scaleAtLeastOne(holder.format.getSize(), scaleFactor);
        // East Asian styles use the load options' default Asian font as fallback.
        font.applyFormat(holder.format, this.loadOptions.getDefaultAsianFont());

        return new TextRunStyle(holder.portion, holder.format, font.copyProperties(), fontData.getFamily(),
                fontData.getCharset(), fontData.getPanose(), this.loadOptions.getDefaultAsianFont(),
                layoutContext.copy(), slide, renderOptions,
                textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
    }

    public final TextRunStyle resolveComplexScriptFont(RenderOptions renderOptions, MathPortionHolder holder,
                                                       float scaleFactor) {
        FontData fontData = (FontData) holder.format.getComplexScriptFont();

        TextRunStyle.FontProperties font = new TextRunStyle.FontProperties();
        font.fontFamily = fontData.getFontName();
        font.fontSize = TextFrameLayout.scaleAtLeastOne(holder.format.getSize(), scaleFactor);
        // Complex script runs also take the default Asian font as fallback; there is no separate
        // complex script default.
        font.applyFormat(holder.format, this.loadOptions.getDefaultAsianFont());

        return new TextRunStyle(holder.portion, holder.format, font.copyProperties(), fontData.getFamily(),
                fontData.getCharset(), fontData.getPanose(), this.loadOptions.getDefaultAsianFont(),
                layoutContext.copy(), slide, renderOptions,
                textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
    }

    public final TextRunStyle resolveSymbolOrLatinFont(RenderOptions renderOptions, MathPortionHolder holder,
                                                       float scaleFactor) {
        EffectivePortionFormat2 format = holder.format;
        Portion portion = holder.portion;

        FontData symbolData;
        // Only the portion's own format is checked. When it sets no symbol font, the effective
        // Latin font is used.
        if (portion.getPortionFormat().getSymbolFont() == null)
            symbolData = (FontData) format.getLatinFont();
        else
            symbolData = (FontData) format.getSymbolFont();

        return createSymbolFont(renderOptions, portion, holder.format, symbolData, scaleFactor);
    }

    public final TextRunStyle createSymbolFont(RenderOptions renderOptions, Portion portion,
                                               EffectivePortionFormat2 format, FontData symbolData, float scaleFactor) {
        String fontName;
        byte family;
        byte charset;
        byte[] panose;

        // A missing symbol font, or one whose name equals the default FontData's, is replaced by
        // Wingdings with family 2, charset 0 and no panose.
        if (symbolData == null
                || StringHelper.equals(symbolData.getFontName(), FontData.getDefault().getFontName())) {
            fontName = "Wingdings";
            family = 2;
            charset = 0;
            panose = null;
        } else {
            fontName = symbolData.getFontName();
            family = symbolData.getFamily();
            charset = symbolData.getCharset();
            panose = symbolData.getPanose();
        }

        TextRunStyle.FontProperties font = new TextRunStyle.FontProperties();
        font.fontFamily = fontName;
        font.fontSize = TextFrameLayout.scaleAtLeastOne(format.getSize(), scaleFactor);
        font.applyFormat(format, this.loadOptions.getDefaultSymbolFont());

        return new TextRunStyle(portion, format, font.copyProperties(), family, charset, panose,
                this.loadOptions.getDefaultSymbolFont(), layoutContext.copy(), slide,
                renderOptions, textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
    }

    public final TextRunStyle resolveEmojiFont(RenderOptions renderOptions, MathPortionHolder holder,
                                               float scaleFactor) {
        // The emoji style always uses this fixed font name with family 2, charset 0 and no panose,
        // and ignores the portion's fonts.
        String fontName = "Segoe UI Emoji";
        byte family = 2;
        byte charset = 0;
        byte[] panose = null;

        TextRunStyle.FontProperties font = new TextRunStyle.FontProperties();
        font.fontFamily = fontName;
        font.fontSize = TextFrameLayout.scaleAtLeastOne(holder.format.getSize(), scaleFactor);
        font.applyFormat(holder.format, this.loadOptions.getDefaultSymbolFont());

        return new TextRunStyle(holder.portion, holder.format, font.copyProperties(), family, charset, panose,
                this.loadOptions.getDefaultSymbolFont(), layoutContext.copy(), slide, renderOptions,
                this.textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
    }

    /**
     * Render options are null for bullets. The font found by resolveBulletFormat supplies the
     * family, charset and panose.
     */
    public final TextRunStyle resolveBulletFont(ByteSource source, MathPortionHolder holder,
                                                float scaleFactor) {
        FontData[] fontRef = new FontData[]{null};

        TextRunStyle.FontProperties format = resolveBulletFormat(source.paragraphFormat, holder,
                scaleFactor, fontRef).copyProperties();

        FontData font = fontRef[0];
        TextRunStyle textStyle = new TextRunStyle(holder.portion, holder.format, format.copyProperties(),
                font.getFamily(), font.getCharset(), font.getPanose(), this.loadOptions.getDefaultRegularFont(),
                layoutContext.copy(), slide, null,
                textFrame.getTextFrameFormat().getEffective().getTextVerticalType());
        return textStyle;
    }

    public final TextRunStyle.FontProperties resolveBulletFormat(EffectiveParagraphFormat paragraphFormat,
                                                                 MathPortionHolder holder, float scaleFactor, FontData[] fontRef) {
        // fontRef is an out parameter. It gets the bullet's own font when the bullet font is hard
        // and the bullet type is not 2; otherwise it gets the Latin font resolved for the holder.
        fontRef[0] = null;

        if (paragraphFormat.bulletFormat.isBulletHardFont() && paragraphFormat.getBullet().getType() != 2)
            fontRef[0] = (FontData) paragraphFormat.getBullet().getFont();

        TextRunStyle.FontProperties fontProps = new TextRunStyle.FontProperties();
        fontProps.fontSize = TextFrameLayout.scaleAtLeastOne(holder.format.getSize(), scaleFactor);

        // The bullet character's size, relative to the size of the text that it precedes
        // negative values indicate font size, positive - percentage
        // if (NaN) size equals text size 100%)
        if (ObjectCasts.isInstance(holder.portion, MathPortion.class)) {
            // For a math portion, the size comes from the first MathematicalText found in the
            // first element of its math paragraph, replacing the scaled size. That font height is
            // not multiplied by scaleFactor.
            MathParagraph mathParagraph = (MathParagraph) ((MathPortion) holder.portion).getMathParagraph();
            MathBlock mathBlock = ObjectCasts.castTo(mathParagraph.get_Item(0), MathBlock.class);
            MathematicalText mathText = findMathematicalText((IMathElement) mathBlock);
            if (mathText != null)
                fontProps.fontSize = mathText.getFormat().getFontHeight();
        }

        if (fontRef[0] == null) {
            fontRef[0] = TextFrameLayout.resolveLatinFont(holder, holder.defaultFontName);
            fontProps.fontFamily = fontRef[0].getFontName();
        } else {
            // The bullet's own font name is resolved through the theme font scheme, while the
            // fallback takes the resolved Latin font's name directly.
            fontProps.fontFamily = TextFrameLayout.resolveFontName(fontRef[0], this.fontScheme);
        }

        fontProps.applyFormat(holder.format, this.loadOptions.getDefaultRegularFont());

        // Example: text size 18 with bullet height 80 gives 18 * 80 / 100 + 0.5 = 14.9, and a
        // height of -12 gives 12.
        if (!FloatHelper.isNaN(paragraphFormat.getBullet().getHeight())) {
            if (paragraphFormat.getBullet().getHeight() < 0)
                fontProps.fontSize = -paragraphFormat.getBullet().getHeight();
            else
                fontProps.fontSize = fontProps.fontSize * paragraphFormat.getBullet().getHeight() / 100.0f + 0.5f;
        }

        // Bullet type 1 drops bold and italic; underline is cleared for every bullet.
        if (paragraphFormat.getBullet().getType() == 1) {
            fontProps.italic = false;
            fontProps.bold = false;
        }

        fontProps.underlined = false;
        return fontProps;
    }

    /**
     * Depth-first, pre-order search that returns the first MathematicalText it meets, or null when
     * the subtree has none.
     */
    private MathematicalText findMathematicalText(IMathElement mathElement) {
        MathematicalText mathText = ObjectCasts.castTo(mathElement, MathematicalText.class);
        if (mathText != null) {
            return mathText;
        } else {
            for (IMathElement child : mathElement.getChildren()) {
                MathematicalText mathText2 = findMathematicalText(child);
                if (mathText2 != null)
                    return mathText2;
            }

            return null;
        }
    }


}
