/*
 * Measures text for one font at one size: ascent, descent, cap height, character and string
 * widths, and kerning. Each value comes from a GlyphMetrics source that is given the size, and the
 * result is divided by 1000. Characters are mapped to glyph codes by the source itself when it is
 * a CharSetNode, and otherwise through the WinAnsiEncoding table. getFont builds a drawable font
 * once and caches it, first trying a resource-cache lookup and then falling back to font settings.
 * The TrueTypeProvider and EmbeddedFontProvider methods pass through to the source when it also
 * implements that interface, and otherwise throw NotSupportedException or report false.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts3;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing.color.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.font.FontSettings;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.fontproviders.EmbeddedFontProvider;
import com.belvovio.parser.internal.c.a.s.internal.fontproviders.TrueTypeProvider;
import com.belvovio.parser.internal.c.a.s.internal.geometry8.SymbolFonts;
import com.belvovio.parser.internal.rendering.CharSource;
import com.belvovio.parser.internal.rendering.ResourceCache;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextMetrics implements TrueTypeProvider, EmbeddedFontProvider {

    public static final FontKey DEFAULT_KEY = new FontKey("any", "normal", 400, 97, 0);
    private String fontName;
    private FontKey fontKey;
    private int size;
    private int variant;
    private GlyphMetrics metricsSource;
    /**
     * Filled in by the first call to getFont and reused after that.
     */
    private ChartSeries fontCache = null;

    public final ChartSeries getFont() {
        if (this.fontCache == null) {
            FontKey key = getFontKey();

            // Style bits: 1 is set for weights of 600 and above, and 2 for italic or oblique
            // styles. For example, style "oblique" at weight 700 gives 3.
            byte fontStyle = 0;
            int fontWeight = key.getWeight();
            String fontStyleName = key.getStyle();

            if ("italic".equals(fontStyleName) || "oblique".equals(fontStyleName))
                fontStyle |= 2;

            if (fontWeight >= 600)
                fontStyle |= 1;

            // This local shadows the fontName field: the lookup uses the metrics source's name,
            // not the id given to the constructor.
            String fontName = getMetricsSource().getName();
            OpenTypeFont fontData = ResourceCache.getInstance().find(fontName, fontStyleName, fontWeight);
            if (fontData != null) {
                // The size is divided by 1000 as a float, so a size of 12000 gives 12.0f.
                fontCache = new ChartSeries(getSize() / 1000.0f, fontStyle & 0xFF, fontData);
            } else {
                // Bold standard fonts fall back to their base font name; the style flags carry the boldness.
                if ("Helvetica-Bold".equals(fontName) || "Helvetica-BoldOblique".equals(fontName)) {
                    fontName = "Helvetica";
                } else if ("Courier-Bold".equals(fontName) || "Courier-BoldOblique".equals(fontName)) {
                    fontName = "Courier";
                }
                this.fontCache = FontSettings.getInstance().createFont(fontName, getSize() / 1000.0f, fontStyle & 0xFF, SymbolFonts.mapFontName(fontName));
            }
        }
        return fontCache;
    }


    public TextMetrics(String fontId, FontKey fontKey, GlyphMetrics metrics, int textSize, int unicodeLevel) {
        this.fontName = fontId;
        this.fontKey = fontKey;
        this.metricsSource = metrics;
        this.size = textSize;
        this.variant = unicodeLevel;
    }


    public final GlyphMetrics getMetricsSource() {
        return this.metricsSource;
    }

    /**
     * Integer division truncates, so a scaled value of 11999 gives 11.
     */
    public final int getAscent() {
        return metricsSource.getAscent(size) / 1000;
    }


    public final int getDescent() {
        return metricsSource.getDescent(size) / 1000;


    }

    public final String getFontName() {
        return this.fontName;
    }


    public final FontKey getFontKey() {
        return this.fontKey;
    }


    public final int getSize() {
        return this.size;
    }


    public final int getVariant() {
        return this.variant;
    }


    public final int getCapHeight() {
        return this.metricsSource.getCapHeight(this.size) / 1000;
    }

    public final boolean isCidFont() {
        return this.metricsSource.hasKerning();
    }

    public final Dictionary<Integer, Dictionary<Integer, Integer>> getKerningPairs() {
        // When the source has no kerning, a new empty dictionary is returned on each call.
        return this.metricsSource.hasKerning() ? this.metricsSource.getKerningPairs() : new Dictionary<>();
    }


    /**
     * Finds the adjustment under c1 and then c2, and scales it by size/1000. For example, -80 at
     * size 12000 gives -80*12000/1000 = -960. Returns 0 when c1 has no entry for c2.
     */
    public final int getKerning(char c1, char c2) {
        Dictionary<Integer, Integer> kernPair = getKerningPairs().get_Item((int) c1);
        if (kernPair != null && kernPair.containsKey((int) c2)) {
            return kernPair.get_Item((int) c2) * getSize() / 1000;
        }
        return 0;
    }


    public final int getKerningByCode(int code1, int code2) {
        // Codes above 0x10000, or in the range 0xD800 to 0xE000 inclusive, get no kerning; all
        // other codes are narrowed to char.
        if (code1 > 0x10000 || (code1 >= 0xD800 && code1 <= 0xE000)) return 0;
        if (code2 > 0x10000 || (code2 >= 0xD800 && code2 <= 0xE000)) return 0;
        return getKerning((char) code1, (char) code2);
    }


    public final int getGlyphWidth(int charCode) {
        // Divides by 1000 as a float before the integer conversion, so fractional widths are not
        // lost to integer division first.
        return ObjectCasts.toInt32(metricsSource.getWidth(charCode, size) / 1000f, 13);
    }


    /**
     * A CharSetNode source resolves codes itself. Otherwise the WinAnsiEncoding code is used, and
     * a code of 0, meaning no mapping, is replaced by 0x23.
     */
    public final int getGlyphCode(int charCode) {
        if (ObjectCasts.isInstanceOf(metricsSource, CharSetNode.class))
            return ((CharSetNode) metricsSource).resolve(charCode);

        int code = AdobeFontProvider.getEncoding("WinAnsiEncoding").getCode(charCode);

        return (code != 0) ? code : 0x23;
    }


    public final boolean hasGlyph(char charCode) {
        if (ObjectCasts.isInstanceOf(metricsSource, CharSetNode.class))
            return ((CharSetNode) metricsSource).accepts(charCode);

        // A character counts as present only when the encoding maps it to a code above 0.
        return AdobeFontProvider.getEncoding("WinAnsiEncoding").getCharCode(charCode) > 0;
    }


    @Override
    public java.lang.String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.append('{');
        sb.append(fontName);
        sb.append(',');
        sb.append(size);
        sb.append('}');
        return sb.toString();
    }


    public final int getCharWidth(char charCode) {

        // Line feed, carriage return, tab and no-break space are measured as an ordinary space.
        switch (charCode) {
            case '\n':
            case 0x0D:
            case 0x09:
            case 0xA0:
                return getCharWidth(' ');
            default:
                break;
        }

        // The bidi embedding and override controls U+202A to U+202E take no width.
        if (charCode >= 0x202A && charCode <= 0x202E)
            return 0;

        int charWidth = hasGlyph(charCode) ? getGlyphWidth(getGlyphCode(charCode)) : -1;

        // Only a positive glyph width is used. A missing glyph (-1) or a zero width falls through
        // to the space rules below.
        if (charWidth > 0)
            return charWidth;

        // Space characters without a glyph get a width derived from the font size.
        int fontSize = getSize();
        int halfSize = fontSize / 2;

        // These widths are fractions of the raw size. At size 12000: U+0020 gives 12000, U+2004
        // gives 4000, U+2009 gives 2400 and U+200A gives 1200.
        if ('\u0020' == charCode)   
            return fontSize;
        if ('\u2000' == charCode)
            return halfSize;
        if ('\u2001' == charCode)  
            return fontSize;
        if ('\u2002' == charCode) 
            return fontSize / 2;
        if ('\u2003' == charCode)   
            return getSize();
        if ('\u2004' == charCode)   
            return fontSize / 3;
        if ('\u2005' == charCode)   
            return fontSize / 4;
        if ('\u2006' == charCode)   
            return fontSize / 6;
        // Figure space takes the width of the digit zero, and punctuation space takes the width of
        // the full stop.
        if ('\u2007' == charCode)
            return getCharWidth('0');
        if ('\u2008' == charCode)
            return getCharWidth('.');
        if ('\u2009' == charCode)
            return fontSize / 5;
        if ('\u200A' == charCode)
            return fontSize / 10;
        if ('\u200B' == charCode)
            return 0;
        // Narrow no-break space is half a space and ideographic space is two spaces, each measured
        // through the rules above.
        if ('\u202F' == charCode)
            return getCharWidth(' ') / 2;
        if ('\u2060' == charCode)
            return 0;
        if ('\u3000' == charCode)
            return getCharWidth(' ') * 2;
        if ('\uFEFF' == charCode)
            return 0;

        // Any other character uses its mapped glyph's width. With a source that is not a
        // CharSetNode, an unmapped character is measured as code 0x23.
        return getGlyphWidth(getGlyphCode(charCode));
    }


    public final int getCharWidthByCode(int charCode) {
        // Code points beyond the Basic Multilingual Plane cannot be narrowed to char and give -1.
        return (charCode < 0x10000) ? getCharWidth((char) charCode) : -1;
    }

	
    /**
     * Adds up the width of each char. Null gives 0, and a surrogate pair is measured as two
     * separate chars.
     */
    public final int getStringWidth(String text) {
        if (text == null)
            return 0;

        int textLen = text.length();
        int width = 0;
        char[] chars = StringHelper.toCharArray(text, 0, textLen);
        for (int i = 0; i < textLen; i++)
            width += getCharWidth(chars[i]);
        return width;
    }


    @Override
    public final boolean canCreateFontData() {
        // Reports false when the source is not a TrueTypeProvider; in that case the two create
        // methods below throw.
        return ObjectCasts.isInstanceOf(metricsSource, TrueTypeProvider.class)
                ? ((TrueTypeProvider) metricsSource).canCreateFontData()
                : false;
    }


    @Override
    public final CharSource createFontData(CharSource zoneNode, String fontName, String encodingName) {
        if (ObjectCasts.isInstanceOf(metricsSource, TrueTypeProvider.class))
            return ((TrueTypeProvider) metricsSource).createFontData(zoneNode, fontName, encodingName);
        // Callers should check canCreateFontData first, because this call fails whenever that
        // check returns false.
        throw new NotSupportedException();
    }


    @Override
    public final CharSource createFontSubset(CharSource rootNode, int[][] range, String fontName, String encoding) {
        if (ObjectCasts.isInstanceOf(metricsSource, TrueTypeProvider.class))
            return ((TrueTypeProvider) metricsSource).createFontSubset(rootNode, range, fontName, encoding);
        throw new NotSupportedException();
    }


    @Override
    public final boolean hasGlyphRanges() {
        // Returns false unless the source is an EmbeddedFontProvider; getGlyphRanges throws in
        // exactly that case.
        return ObjectCasts.isInstanceOf(metricsSource, EmbeddedFontProvider.class)
                ? ((EmbeddedFontProvider) metricsSource).hasGlyphRanges()
                : false;
    }


    @Override
    public final int[][] getGlyphRanges(CharSource bitmap, String yMulti, String fontName, int encoding) {
        if (ObjectCasts.isInstanceOf(metricsSource, EmbeddedFontProvider.class))
            return ((EmbeddedFontProvider) metricsSource).getGlyphRanges(bitmap, yMulti, fontName, encoding);
        throw new NotSupportedException();
    }


    public final int[][] getGlyphRangesAtCurrentSize(CharSource ecc, String f, String l) {
        // Passes this object's size as the int fourth argument of getGlyphRanges.
        return getGlyphRanges(ecc, f, l, size);
    }
}
