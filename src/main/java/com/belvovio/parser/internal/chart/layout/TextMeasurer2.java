/*
 * Measures text widths in pixels for a workbook's fonts and splits strings so that one part fits a
 * pixel width. Widths come from the FontRegistry provider's metrics at the font's double size and
 * are converted with the dpi read from UnitConverter at construction. Each width is cached per
 * font and text in widthCache, and split results are cached in splitCache. splitAtCenter builds on
 * splitToFit, which builds on measureWidthExact. After dispose both caches are null, so later
 * split calls and measurements of non-empty text throw.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.runtime.base.Drawable;
import com.belvovio.parser.internal.chart.layout.runtime.base.StringHelper;
import com.belvovio.parser.internal.chart.layout.support.fonts.FontMetrics;
import com.belvovio.parser.internal.chart.layout.support.fonts.FontProvider;
import java.util.HashMap;

class TextMeasurer2 implements Drawable
{
    private Font defaultFont = null;
    private int dpi = 96;

    private HashMap widthCache;
    private HashMap splitCache;

    private String label;

    TextMeasurer2(Workbook workbook)
    {
        widthCache = new HashMap();
        splitCache = new HashMap();

        defaultFont = workbook.getWorksheets().getDefaultFont();
        dpi = UnitConverter.getDpi();
    }

    TextMeasurer2(Workbook workbook, String label) {
        this(workbook);
        this.label = label;
    }

    /**
     * Uses the exact measurement, while measureStyleWidthExact uses the regular one; both pass
     * style.getNamespace() as the font.
     */
    int measureStyleWidth(Style style, String text) throws Exception {
        return measureWidthExact(style.getNamespace(), text);
    }

    int measureStyleWidthExact(Style style, String text) throws Exception {
        return measureWidth(style.getNamespace(), text);
    }

    int measureWidth(Font font, String text) throws Exception {
        return measureTextWidth(font, text, false);
    }

    int measureWidthExact(Font font, String text) throws Exception {
        return measureTextWidth(font, text, true);
    }

    private int measureTextWidth(Font font, String text, boolean bExactly) throws Exception {
        if (text == null || text.length() == 0) {
            return 0;
        }

        // The cache key is built from the text before zero-width characters are stripped and
        // before a null font is replaced by the default.
        MeasureKey tmp = new MeasureKey(font, text);
        Object val = widthCache.get(tmp);
        if (val != null)
            return ((Integer)val).intValue();

        // remove the zero-width chars before measuring
        text = StringHelper.replace(text, "\u200B", "");
        text = StringHelper.replace(text, "\u200C", "");

        if (font == null)
            font = defaultFont;
        float width;
        FontProvider fontFactory = FontRegistry.getFontProvider();
        String origFName = font.getName();
        // If the provider cannot render the text in this font, a fallback name chosen by MathUtil
        // from the text is measured instead, with the same namespace.
        if (!fontFactory.supportsText(font.getName(), font.getNamespace(), text))
            origFName = MathUtil.getFallbackFontName(text, font.getName(), font.getNamespace());

        FontMetrics fontInfo = fontFactory.getMetrics(origFName, font.getNamespace(), false);
        if (bExactly)
            width = fontInfo.measureExact(text, (float) font.getDoubleSize());
        else
            width = fontInfo.measure(text, (float) font.getDoubleSize());

        val = new Integer(PixelConverter.toPixels(dpi, width));
        widthCache.put(tmp, val);

        return ((Integer)val).intValue();
    }

    // width left over after the first 'left' chars, less a margin of 4
    private int remainingWidth(Font font, String text, int width, int left) throws Exception {
        // left must lie between 0 and the text length, or substring throws.
        String partStr = text.substring(0, 0 + left);
        return width - measureWidthExact(font, partStr) - 4;
    }

    // splits the text so that the first part fits into the given width
    String[] splitToFit(Font font, String text, int width, int hAlign) throws Exception {
        MeasureKey tmp = new MeasureKey(font, text, width, hAlign);
        Object val = splitCache.get(tmp);
        if (val != null)
            return (String[])val;

        int fullW = measureWidthExact(font, text);

        int pos = 0;
        // pos -1 means no split is needed and an exact fit leaves pos 0; both reach the whole-text
        // result, since only 0 < pos < length splits.
        if (fullW < width) // do not need to split
            pos = -1;
        else if (fullW == width)
            pos = 0;
        else {
            int len = text.length();
            // The first guess assumes an average character width. Example: fullW 300 over 30 chars
            // gives 10, so a width of 125 starts pos at 12.
            float charWidth = (float)fullW / len;
            if (fullW > 1600) {
                // for long text use the width of "A" per char
                charWidth = measureWidthExact(font, "A");
            }

            pos = (int)(width / charWidth);
            if (pos > len)
                pos = len;

            int calW = width - measureWidthExact(font, text.substring(0, 0 + pos)) - 4;

            // Refines only when the space left after the first pos chars is off by more than one
            // character width. Continuing the example, if 12 chars measure 130, calW is 125 - 130
            // - 4 = -9, which is under 10, so pos stays 12.
            if (Math.abs(calW) > charWidth) {
                if (calW > 0) {
                    // expand until the part no longer fits
                    while(calW > 0) {
                        pos++;
                        calW = remainingWidth(font, text, width, pos);
                    }
                    // step back to the last fitting length
                    if (calW <=0) pos--;
                } else {
                    // shrink until the part fits
                    while(calW < 0) {
                        pos--;
                        calW = remainingWidth(font, text, width, pos);
                    }
                }
            }
        }

        // Mode 259 returns { tail, head } with the tail as long as the fitted count; other modes
        // return { head, tail }; no split gives { text, null }. Results are cached per font, text,
        // width and mode.
        String[] result = null;
        if (pos > 0 && pos < text.length())
        if (hAlign == 259) {
            // the tail of the text is returned first
            pos = text.length() - pos;
            result = new String[] { text.substring(pos), text.substring(0, 0 + pos) };
        } else {
            result = new String[] { text.substring(0, 0 + pos), text.substring(pos) };
        }
        else {
            result = new String[] { text, null };
        }
        splitCache.put(tmp, result);

        return result;
    }

    // splits the text near its middle; returns { left overflow, visible text, right overflow }
    String[] splitAtCenter(Font font, String text, int width, int padLeft, int padRight) throws Exception {
        MeasureKey tmp = new MeasureKey(font, text, padLeft * 100 + width * 10 + padRight, 1802);
        Object val = splitCache.get(tmp);
        if (val != null)
            return (String[])val;

        String[] result = null;
        int fullW = measureWidthExact(font, text);
        // Below width plus twice the smaller padding, the text fits whole and comes back as {
        // null, text, null }.
        if (fullW < (width + 2 * Math.min(padLeft, padRight))) {
            result = new String[]{null, text, null};
            splitCache.put(tmp, result);

            return result;
        }

        // Looks for the split index whose prefix width is nearest half of fullW. It walks right
        // from the middle character and then left, ending each walk as soon as a step stops
        // bringing the width closer; zero-width characters are skipped.
        double fHalf = (double)fullW / 2;
        int pos = text.length() / 2;
        int halfW = measureWidthExact(font, text.substring(0, 0 + pos));
        int bestW = halfW;
        int w = halfW;
        double distance = Math.abs(fHalf - w);
        double newDistance = distance;
        int newPos = pos;

        for (int i = pos + 1; i < text.length(); i++) {
           if (isZeroWidth(text.charAt(i))) continue;

           w += measureWidthExact(font, Character.toString(text.charAt(i)));
           newDistance = Math.abs(w - fHalf);
           if (newDistance >= distance)
               break;
           distance = newDistance;
           newPos = i;
           bestW = w;
        }
        pos = newPos; newPos = pos;
        w = halfW;

        for (int i = pos - 1; i >= 0; i--) {
            if (isZeroWidth(text.charAt(i))) continue;

           w -= measureWidthExact(font, Character.toString(text.charAt(i)));
           newDistance = Math.abs(w - fHalf);
           if (newDistance >= distance)
               break;
           distance = newDistance;
           newPos = i;
           bestW = w;
        }
        pos = newPos;

        String left = text.substring(0, 0 + pos);
        String right = text.substring(pos);

        // lw is how much wider the right part is than the left. It is taken off the left padding
        // and added to the right. Example: fullW 100 and bestW 48 give lw 4, so padLeft 10 becomes
        // 6 and padRight 10 becomes 14.
        int lw = fullW - bestW * 2;
        int lWidth = padLeft - lw;
        if (padRight != -1) padRight += lw;

        String[] leftParts = null;
        String[] rightParts = null;

        // The left part uses mode 259, so leftParts[0] is its visible end and leftParts[1] the
        // head that overflows; the right part uses mode 257 and keeps its head first.
        if (!StringHelper.isNullOrEmpty(left))
            leftParts = splitToFit(font, left, Math.max(lWidth, 0) + width / 2, 259);

        if (padRight != -1 && !StringHelper.isNullOrEmpty(right))
            rightParts = splitToFit(font, right, padRight + width / 2, 257);

        String validStr = null;
        String overflowStr = null;
        String newLine = null;

        if (leftParts != null) {
            validStr = leftParts[0];
            overflowStr = leftParts[1];
        }
        if (rightParts != null) {
            validStr += rightParts[0];
            newLine = rightParts[1];
        }

        // A padRight of -1 means the right part was not fitted, so all of it is appended to the
        // visible text.
        if (padRight == -1) validStr += right;

        result = new String[] { overflowStr, validStr, newLine };
        splitCache.put(tmp, result);
        return result;
    }

    private boolean isZeroWidth(char ch) {
        return ch == '\u200B' || ch == '\u200C';
    }

    /**
     * The width of "O" in the style's font times the indent level; level 0 returns 0 without
     * measuring.
     */
    int getIndentWidth(Style style) throws Exception {
        int indent = style.getIndentLevel();
        if (indent == 0) return 0;
        return measureStyleWidth(style, "O") * indent;
    }

    /**
     * Sums the widths of '0' through '9' at the font's double size, averages over ten, then
     * returns 2 * (average / 4) + 1. Example: a total of 70 gives 7, so the result is 4.5.
     */
    float getDigitWidth(Font font) throws Exception {
        FontMetrics fontInfo = FontRegistry.getFontProvider().getMetrics(font.getName(), font.getNamespace(), false);
        float width = 0;
        for (int i = 0x30; i < 0x3A; i++) {
            width += fontInfo.getCharWidth(i, (float) font.getDoubleSize());
        }

        return 2 * (width / 10f / 4) + 1f;
    }

    /**
     * Uses 72 points per inch and truncates toward zero; at 96 dpi, 9 pt gives 12 px.
     */
    int toPixels(double ptWidth) {
        return (int)(ptWidth * dpi / 72);
    }

    /**
     * Inverse of toPixels with no rounding: at 96 dpi, 12 px gives 9.0 pt.
     */
    double toPoints(int pxWidth) {
        return pxWidth * 72d / dpi;
    }

    @Override
    public void dispose() {
        splitCache = null;
        widthCache = null;
    }
}
