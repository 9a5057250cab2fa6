/*
 * Supplies glyph widths for CID-keyed fonts from the font dictionary's W array, with DW as the
 * default. The dictionary constructor parses W once into single-code widths and start-end ranges.
 * A lookup checks single codes first, then the ranges in the order they were added, and otherwise
 * uses DW or 1000. Ascent is built from the descriptor's ascent and cap height. getAverageWidth
 * walks W again on each call.
 */
package com.belvovio.parser.internal.c.a.s.internal.fontmetrics;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.net.runtime.dotnet.System.Int32;
import com.belvovio.parser.internal.compat.net.runtime.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfNumber;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.ArrayList;
import java.util.List;

/**
 * CID-keyed font with per-code glyph widths.
 */
public abstract class CidFont extends ByteEncodedFont {

    /**
     * Created by loadWidths; findWidth dereferences it, so it relies on the dictionary constructor
     * having run loadWidths.
     */
    private Dictionary<Integer, Float> widthsByCode;
    /**
     * Each entry is {start, end, raw bits of the float width}, so the float fits in an int array.
     */
    private final List<int[]> widthRanges = new ArrayList<int[]>();
    /**
     * 0 means not yet read; getDefaultWidth fills it on its first call.
     */
    private long defaultWidth;

    public final long getDefaultWidth() {
        // A DW of 0 looks the same as unset, so the lookup repeats and yields 0 each time.
        if ((defaultWidth == 0)) {
            PdfNumber defaultWidthNumber = (PdfNumber) entries.resolve(PdfArray2.DW);
            if (defaultWidthNumber != null) {
                defaultWidth = defaultWidthNumber.getInt();
            } else {
                // 1000 is used when the dictionary has no DW entry.
                defaultWidth = 1000;
            }
        }

        return defaultWidth;
    }

    public CidFont() {
        defaultWidth = 0;
    }

    public CidFont(PdfDictionary dict) {
        super(dict);
        defaultWidth = 0;

        resolveEncoding();
        loadWidths();
    }

    @Override
    public float getWidth(byte[] buff, int offset, int len) {
        // Unlike the inherited getWidth, no cache is used, and each call repeats the lookup.
        float width = getDefaultWidth();
        int encodedWith = getCharCode(buff, offset, len);

        Float found = findWidth(encodedWith);
        if (found != null) {
            width = found;
        }
        return width;
    }

    private Float findWidth(int code) {
        // Single-code entries take priority over ranges.
        if (widthsByCode.containsKey(code)) {
            return widthsByCode.get_Item(code);
        }
        return rangeWidth(code);
    }

    private Float rangeWidth(int code) {
        // A linear scan in which the first matching range wins: with ranges 10..20 and 15..30,
        // code 17 gets the first range's width.
        for (int[] range : widthRanges) {
            if (code >= range[0] && code <= range[1]) {
                return Float.intBitsToFloat(range[2]);
            }
        }
        return null;
    }

    private void loadWidths() {
        if (widthsByCode == null) {
            widthsByCode = new Dictionary<Integer, Float>();
            final PdfArray arr = (PdfArray) entries.resolve(PdfArray2.W);

            if (arr != null) {
                int size = arr.size();
                PdfNumber n1 = null;
                PdfObject n2 = null;

                int i = 0;
                while (i < size) {
                    // W alternates a start code with either an array of widths for consecutive
                    // codes or an end code and one width; [1 [500 600] 10 20 300] gives 1→500,
                    // 2→600 and 10..20→300.
                    n1 = (PdfNumber) arr.get(i++);  // start code
                    n2 = arr.get(i++);  // widths array or end code

                    if (ObjectCasts.isInstance(n2, PdfArray.class)) {
                        PdfArray n2Array = (PdfArray) n2;
                        final int start = n1.getInt();
                        int ni = n2Array.size();

                        for (int j = 0; j < ni; j++) {

                            PdfNumber width = (PdfNumber) n2Array.getOrNull(j);

                            // The first definition wins: a code already set singly or covered by
                            // an earlier range keeps its width.
                            if (!(widthsByCode.containsKey((start + j))) && rangeWidth(start + j) == null) {
                                widthsByCode.addItem((start + j), width.getFloat());
                            }
                        }
                    } else {
                        PdfNumber n3 = (PdfNumber) n2;
                        PdfNumber n4 = (PdfNumber) arr.get(i++);

                        final int start = n1.getInt();
                        final int end = n3.getInt();
                        final float value = n4.getFloat();

                        // A range whose start is above its end is ignored.
                        if (start <= end) {
                            widthRanges.add(new int[]{start, end, Float.floatToRawIntBits(value)});
                        }
                    }
                }
            }
        }
    }

    @Override
    public float getAscent(byte[] buff, int offset, int len) {
        float h = 0;
        FontDescriptor fi = getFontDescriptor();

        // Expects a descriptor; ascent 700 and cap height 660 give 680.
        final float ascent = fi.getAscent();
        final float capheight = fi.getCapHeight();
        if ((ascent != 0) && (capheight != 0))
            h = (ascent + capheight) / 2f;
        else if (ascent != 0)
            h = ascent;
        else if (capheight != 0)
            h = capheight;

        // x-height is used only when ascent and cap height are both zero.
        if (h == 0) {
            h = fi.getXHeight();
        }

        return h;
    }

    @Override
    public float getAverageWidth() {
        float w = 0;
        float s = 0;
        float dw = getDefaultWidth();

        PdfArray arr = (PdfArray) entries.resolve(PdfArray2.W);
        if (arr != null) {
            // Visits the element after each start code. For the range form, ++i steps from the end
            // code to the width; for [1 [500 600] 10 20 300] the average is (500+600+300)/3 ≈
            // 466.7.
            for (int i = 1; i < arr.size(); i += 2) {
                PdfObject o = arr.get(i);
                if (ObjectCasts.isInstance(o, PdfArray.class)) {
                    PdfArray inner = (PdfArray) o;
                    for (int j = 0; j < inner.size(); j++) {
                        w += ((PdfNumber) inner.getOrNull(j)).getFloat();
                        s += 1;
                    }
                } else {
                    PdfNumber n = (PdfNumber) arr.get(++i);
                    // Only positive range widths are counted, while array widths count even when
                    // zero.
                    if (n.getFloat() > 0) {
                        w += n.getFloat();
                        s += 1;
                    }
                }
            }
        }

        w /= s;
        // also falls back when no widths were counted (0 / 0)
        return (w > 0) ? w : dw;
    }

    @Override
    public float getGlyphWidth(int glyph) {
        // Same lookup as getWidth, but it takes the code directly; getLineHeight calls this
        // method.
        float width = getDefaultWidth();
        Float found = findWidth(glyph);
        if (found != null) {
            width = found;
        }
        return width;
    }

    private String getCidSystemInfo() {
        String result = null;
        PdfDictionary info = (PdfDictionary) entries.resolve(PdfArray2.CID_SYSTEM_INFO);
        if (info != null) {
            String ordering = info.getString(PdfArray2.ORDERING);
            String registry = info.getString(PdfArray2.REGISTRY);
            int supplement = info.getNumber(PdfArray2.SUPPLEMENT);
            // E.g. registry Adobe, ordering Japan1 and supplement 6 give "Adobe-Japan1-6".
            result = StringHelper.concat(registry, "-", ordering, "-", Int32.toString(supplement));
        }
        return result;
    }

    /**
     * Derives a CMap id from the CID system info; the result is not used further.
     */
    private void resolveEncoding() {
        String sysInfo = getCidSystemInfo();

        if (sysInfo != null) {
            String mapID = null;

            // Any "Identity" gives Identity-H, and an Adobe-UCS- prefix gives Adobe-Identity-UCS.
            // Otherwise the registry plus -UCS2 is used, so "Adobe-Japan1-6" gives "Adobe-UCS2".
            if (StringHelper.contains(sysInfo, "Identity")) {
                mapID = "Identity-H";
            } else if (StringHelper.startsWith(sysInfo, "Adobe-UCS-")) {
                mapID = "Adobe-Identity-UCS";
            } else {
                mapID = StringHelper.concat(StringHelper.substring(sysInfo, 0, StringHelper.indexOf(sysInfo, "-")), "-UCS2");
            }
        }

    }

}
