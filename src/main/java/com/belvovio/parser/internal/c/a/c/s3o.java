/*
 * Static helpers for laying out and drawing worksheet content. They cover row and column limits,
 * whether a shape anchor overlaps a cell area, whether a style draws anything, text measurement
 * with scaled fonts, cell colours from number formats, print-title bounds, fitting columns into a
 * width, per-run font fallback and preparing picture bytes for output. Text measurements go
 * through the shared scale `b`: a value in points is divided by 72 and multiplied by `b`. Font
 * checks also rely on the static code-point table `c`. The picture method keeps no state of its
 * own; it stores converted results in the map its caller passes in, so reuse depends on the caller
 * keeping that map.
 */
package com.belvovio.parser.internal.c.a.c;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import com.belvovio.parser.internal.c.a.c.a.a.x4v;
import com.belvovio.parser.internal.emfplus.c_f;
import com.belvovio.parser.internal.emfplus.e3;
import com.belvovio.parser.internal.emfplus.i3k;
import com.belvovio.parser.internal.emfplus.l5;
import com.belvovio.parser.internal.emfplus.n0_;
import com.belvovio.parser.internal.emfplus.q3;
import com.belvovio.parser.internal.emfplus.s6;
import com.belvovio.parser.internal.emfplus.v6z;
import com.belvovio.parser.internal.shape.geometry.model.g2;
import com.belvovio.parser.internal.shape.geometry.model.l1;
import com.belvovio.parser.internal.shape.geometry.model.u0;
import com.belvovio.parser.internal.shape.geometry.model.x4r;
import com.belvovio.parser.internal.c.a.c.b.a.b2;
import com.belvovio.parser.internal.c.a.c.b.a.d.e9;
import com.belvovio.parser.internal.c.a.c.b.a.d.w64;
import com.belvovio.parser.internal.c.a.c.b.a.f.a.f5;
import com.belvovio.parser.internal.c.a.c.b.a.a.z6;

class s3o {
    /**
     * Shared per-inch factor for every measurement below: a point value p becomes p / 72 * b, and
     * the method at 330 applies the inverse (times 72, divided by b).
     */
    private static float b = v6z.b();
    /**
     * The pattern matches any run made only of digits, commas and periods.
     */
    static f5 a = new f5("[\\d,\\.]+");
    // Unicode code points mapped to their Windows-1252 byte values
    private static final HashMap c = new HashMap();

    static {
        // Keys and values are boxed to `Integer`. The table is consulted only by a(e7b, boolean),
        // and only when the font's x() is true.
        c.put(8364, 128);
        c.put(8218, 130);
        c.put(402, 131);
        c.put(8222, 132);
        c.put(8230, 133);
        c.put(8224, 134);
        c.put(8225, 135);
        c.put(710, 136);
        c.put(8240, 137);
        c.put(352, 138);
        c.put(8249, 139);
        c.put(338, 140);
        c.put(381, 142);
        c.put(8216, 145);
        c.put(8217, 146);
        c.put(8220, 147);
        c.put(8221, 148);
        c.put(8226, 149);
        c.put(8211, 150);
        c.put(8212, 151);
        c.put(732, 152);
        c.put(8482, 153);
        c.put(353, 154);
        c.put(8250, 155);
        c.put(339, 156);
        c.put(382, 158);
        c.put(376, 159);
    }

    /**
     * Chooses between two fixed upper bounds depending on workbook.g(); 67 does the same for the
     * second pair of bounds.
     */
    static int a(Workbook workbook) {
        return workbook.g() ? 1048575 : 65535;
    }

    static int b(Workbook workbook) {
        return workbook.g() ? 16383 : 255;
    }

    /**
     * Any input not listed, including 0, 1 and anything above 18, maps to 0.
     */
    static int a(int i) {
        switch (i) {
            case 2: return 12;
            case 3: return 14;
            case 4: return 9;
            case 5: return 29;
            case 6: return 28;
            case 7: return 20;
            case 8: return 21;
            case 9: return 49;
            case 10: return 46;
            case 11: return 25;
            case 12: return 24;
            case 13: return 18;
            case 14: return 19;
            case 15: return 48;
            case 16: return 10;
            case 17: return 8;
            case 18: return 7;
            default: return 0;
        }
    }

    /**
     * Returns false early if the anchor's shape sits on a worksheet other than index i, if the
     * anchor's rows or columns are inverted (d > e or g > h), or if the shape has zero area. Chart
     * shapes use the chart object's width times height; other shapes use ap().h() times ap().i().
     */
    static boolean a(p9u anchor, m7 area, int i) throws Exception {
        if (i != anchor.m().getWorksheet().getIndex()) {
            return false;
        }
        if (anchor.d() > anchor.e() || anchor.g() > anchor.h()) {
            return false;
        }
        if (!(anchor.m() instanceof ChartShape) && anchor.m().ap().h() * anchor.m().ap().i() == 0.0f) {
            return false;
        }
        if ((anchor.m() instanceof ChartShape)) {
            ChartShape chartShape = (ChartShape) anchor.m();
            if (chartShape.getChart().getChartObject().getWidth() * chartShape.getChart().getChartObject().getHeight() == 0) {
                return false;
            }
        }
        // Both operands are built as (first column, first row, column count, row count) with
        // inclusive counts. For example, g = 2 and h = 4 give a span of 3. The answer is whatever
        // u0.a returns for the pair.
        return new u0(anchor.g(), anchor.d(), (anchor.h() - anchor.g()) + 1, (anchor.e() - anchor.d()) + 1).a(new u0(area.b, area.a, (area.d - area.b) + 1, (area.c - area.a) + 1));
    }

    static int a(Font font) throws Exception {
        // Passes "|" as the sample text, with the font's name, size and style bits from o(), and
        // returns c() of the result.
        return s6.a(font.getName(), (float) font.getDoubleSize(), "|", font.o()).c();
    }

    /**
     * A null style never counts. baseStyle is dereferenced without a check, so it must be
     * non-null. A differing foreground colour or any non-zero pattern is enough. Otherwise, when
     * d() is non-null, the four border types 4, 8, 1 and 2 are checked for a non-zero line style.
     */
    static boolean a(Style style, Style baseStyle) {
        if (style == null) {
            return false;
        }
        if (style.getForegroundColor().toArgb() != baseStyle.getForegroundColor().toArgb() || style.getPattern() != 0) {
            return true;
        }
        if (style.d() == null) {
            return false;
        }
        return style.getBorders().getByBorderType(4).getLineStyle() != 0 || style.getBorders().getByBorderType(8).getLineStyle() != 0 || style.getBorders().getByBorderType(1).getLineStyle() != 0 || style.getBorders().getByBorderType(2).getLineStyle() != 0;
    }

    /**
     * Returns null when the page setup yields no ranges. Otherwise each range's area is clipped
     * before being added through z6.a. If area.c(maxColumn) holds, only the columns are set to -1
     * and the row check is skipped for that area.
     */
    static ArrayList a(Worksheet worksheet) {
        Range[] ranges = worksheet.getPageSetup().a(false);
        if (ranges == null) {
            return null;
        }
        ArrayList list = new ArrayList();
        WorkbookSettings settings = worksheet.d.o().getSettings();
        int maxRow = settings.getMaxRow();
        int maxColumn = settings.getMaxColumn();
        for (int i = 0; i < ranges.length; i++) {
            CellArea area = ranges[i].a();
            if (area.c(maxColumn)) {
                area.EndColumn = -1;
                area.StartColumn = -1;
            } else if (area.d(maxRow)) {
                area.EndRow = -1;
                area.StartRow = -1;
            }
            z6.a(list, area);
        }
        return list;
    }

    /**
     * Counts how many column widths fit into `available` points, starting at index i. widths.c(x)
     * is multiplied by 72 and by scale. If the first width alone exceeds the space, i is returned
     * unchanged. At least one more width, at i + 1, is always read after the first. Example with
     * available 100, scaled widths of 40 each, i = 0 and end = 10: remaining goes 60, then 20,
     * then -20, and the loop stops at i = 2 because the short-circuit skips ++i. excludePartial
     * then steps back to 1, the last column that fits fully. Without it the result is 2. If the
     * count reaches end, end is returned.
     */
    static int a(f0d widths, int i, double available, double scale, int end, boolean excludePartial) {
        double firstWidth = widths.c(i) * 72.0d * scale;
        if (firstWidth > available) {
            return i;
        }
        double remaining = available - firstWidth;
        i++;
        do {
            remaining -= widths.c(i) * 72.0d * scale;
        } while (remaining > 0.0d && ++i < end);
        // A remaining of exactly 0 means the last column fits fully, so only a strictly negative
        // value triggers the step back.
        if (remaining < 0.0d && excludePartial) {
            i--;
        }
        return i;
    }

    static int a(String str, Font font, double d, int i) throws Exception {
        e7b richTextRun = new e7b();
        richTextRun.a = str;
        richTextRun.b = font;
        // Font size is scaled by d and clamped to at least 0.1 so a zero or negative scale still
        // gives a usable font.
        float max = Math.max(0.1f, (float) (richTextRun.b.getDoubleSize() * d));
        // Style bits are bold 1, italic 2, underline 4 and strikeout 8. Underline is set for any
        // non-zero underline kind.
        int style = (richTextRun.b.isBold() ? 1 : 0) | (richTextRun.b.isItalic() ? 2 : 0) | (richTextRun.b.isStrikeout() ? 8 : 0);
        if (richTextRun.b.getUnderline() != 0) {
            style |= 4;
        }
        q3 textFont = q3.a(richTextRun.b.getName(), max, style);
        com.belvovio.parser.internal.c.a.c.a.b.e9 textLayout = new com.belvovio.parser.internal.c.a.c.a.b.e9(textFont, Color.getBlack(), new g2(0.0f, 0.0f), richTextRun.a, richTextRun.b.isSuperscript(), richTextRun.b.isSubscript());
        // A rotation of ±90 reads c() of j() instead of b(). Adding 0.999 before truncating rounds
        // up. With b = 96, a measurement of 36.3 points gives 48.4 and then 49.
        if (Math.abs(i) == 90) {
            return (int) (textLayout.j().c() / 72.0f * b + 0.999f);
        }
        return (int) (textLayout.j().b() / 72.0f * b + 0.999f);
    }

    static double b(String str, Font font, double d, int i) throws Exception {
        e7b richTextRun = new e7b();
        richTextRun.a = str;
        richTextRun.b = font;
        // Unlike 169, the size comes from n9.b(size, d) and the style bits come from font.o(). The
        // result stays in points with no scale conversion.
        float max = Math.max(0.1f, n9.b(font.getDoubleSize(), (float) d));
        q3 textFont = q3.a(richTextRun.b.getName(), max, font.o());
        com.belvovio.parser.internal.c.a.c.a.b.e9 textLayout = new com.belvovio.parser.internal.c.a.c.a.b.e9(textFont, Color.getBlack(), new g2(0.0f, 0.0f), richTextRun.a, richTextRun.b.isSuperscript(), richTextRun.b.isSubscript());
        if (Math.abs(i) == 90) {
            return textLayout.k().c();
        }
        // Both 0 and 255 are treated as unrotated.
        if (i == 0 || i == 255) {
            return textLayout.k().b();
        }
        // Other angles scale b() of k() by the cosine of the angle, using 3.14 for pi. For i = 60
        // the factor is cos(1.0467), about 0.5.
        return textLayout.k().b() * Math.cos((Math.abs(i) / 180.0f) * 3.14f);
    }

    static int a(String str, Font font, double d) throws Exception {
        e7b richTextRun = new e7b();
        richTextRun.a = str;
        richTextRun.b = font;
        float max = Math.max(0.1f, (float) (richTextRun.b.getDoubleSize() * d));
        q3 textFont = q3.a(richTextRun.b.getName(), max, font.o());
        // Rounds to nearest with + 0.5, then adds 1. With b = 96, a 72-point measurement gives 96
        // + 0.5, truncated to 96, then 97.
        return ((int) ((new com.belvovio.parser.internal.c.a.c.a.b.e9(textFont, Color.getBlack(), new g2(0.0f, 0.0f), richTextRun.a, richTextRun.b.isSuperscript(), richTextRun.b.isSubscript()).j().b() / 72.0f) * b + 0.5)) + 1;
    }

    /**
     * Same font setup as 202, but returns j() itself in points without conversion or rounding.
     */
    static x4r b(String str, Font font, double d) throws Exception {
        e7b richTextRun = new e7b();
        richTextRun.a = str;
        richTextRun.b = font;
        float max = Math.max(0.1f, (float) (richTextRun.b.getDoubleSize() * d));
        q3 textFont = q3.a(richTextRun.b.getName(), max, font.o());
        return new com.belvovio.parser.internal.c.a.c.a.b.e9(textFont, Color.getBlack(), new g2(0.0f, 0.0f), richTextRun.a, richTextRun.b.isSuperscript(), richTextRun.b.isSubscript()).j();
    }

    static float c(String str, Font font, double d) throws Exception {
        e7b richTextRun = new e7b();
        richTextRun.a = str;
        richTextRun.b = font;
        float max = Math.max(0.1f, n9.b(font.getDoubleSize(), (float) d));
        // Sub- and superscript runs are measured with the size further multiplied by n9.b. The
        // result is k().b() converted with b, and it is not rounded.
        if (font.isSubscript() || font.isSuperscript()) {
            max *= n9.b;
        }
        q3 textFont = q3.a(richTextRun.b.getName(), max, font.o());
        return new com.belvovio.parser.internal.c.a.c.a.b.e9(textFont, Color.getBlack(), new g2(0.0f, 0.0f), richTextRun.a, richTextRun.b.isSuperscript(), richTextRun.b.isSubscript()).k().b() / 72.0f * b;
    }


    /**
     * Builds the style bits as at 174 rather than using font.o(), and returns k() unconverted.
     */
    public static x4r a(String str, Font font, float f) throws Exception {
        float max = Math.max(0.1f, n9.b(font.getDoubleSize(), f));
        int i = (font.isBold() ? 1 : 0) | (font.isItalic() ? 2 : 0) | (font.isStrikeout() ? 8 : 0);
        if (font.getUnderline() != 0) {
            i |= 4;
        }
        return new com.belvovio.parser.internal.c.a.c.a.b.e9(q3.a(font.getName(), max, i), Color.getBlack(), new g2(0.0f, 0.0f), str, font.isSuperscript(), font.isSubscript()).k();
    }

    /**
     * The search ignores case, and "[red]" wins when both tags appear. A null or empty section
     * keeps the given default.
     */
    private static Color a(String str, Color color) {
        if (str == null || str.length() == 0) {
            return color;
        }
        String lowerCase = str.toLowerCase();
        if (lowerCase.indexOf("[red]") >= 0) {
            return Color.getRed();
        }
        return lowerCase.indexOf("[green]") >= 0 ? Color.getGreen() : color;
    }

    /**
     * Sections are split on ';'. A positive value uses section 0. A negative value uses section 1
     * only when it exists. A value within 1e-14 of zero uses section 2 only when it exists.
     * Example: "0;[Red]-0" gives red for -5, but the default for 0 because there is no third
     * section.
     */
    static Color a(double d, String str, Color color) {
        String[] sections = b2.d(str, ';');
        if (sections.length < 1) {
            return color;
        }
        if (d > 0.0d) {
            return a(sections[0], color);
        }
        if (d < 0.0d && sections.length >= 2) {
            return a(sections[1], color);
        }
        if (Math.abs(d) < 1.0E-14d && sections.length >= 3) {
            return a(sections[2], color);
        }
        return color;
    }

    /**
     * Only cells whose type is 4 can change colour. Style number 0 reads the custom format string
     * r(). The listed built-in numbers turn negative values red, and every other number keeps the
     * font colour.
     */
    static Color a(Style style, Font font, Cell cell) {
        if (cell == null || cell.getType() != 4) {
            return font.getColor();
        }
        switch (style.getNumber()) {
            case 0:
                String format = style.r();
                return (format == null || "".equals(format)) ? font.getColor() : a(cell.getDoubleValue(), style.r(), font.getColor());
            case 6:
            case 8:
            case 38:
            case 40:
                return cell.getDoubleValue() < 0.0d ? Color.getRed() : font.getColor();
            default:
                return font.getColor();
        }
    }

    static Color a(Style style) {
        // Without a pattern the fill is the empty colour, whatever the foreground colour holds.
        return style.getPattern() == 0 ? Color.getEmpty() : style.getForegroundColor();
    }

    /**
     * Result layout is [first row, last row, first column, last column], with -1 for any part that
     * is absent. Range 0 supplies the rows and range 1 supplies the columns. min and max normalise
     * inverted ranges.
     */
    static int[] b(Worksheet worksheet) {
        Range[] ranges = worksheet.getPageSetup().a(true);
        int[] bounds = {-1, -1, -1, -1};
        if (ranges == null || ranges.length == 0) {
            return bounds;
        }
        if (ranges[0] != null) {
            bounds[0] = Math.min(ranges[0].a().StartRow, ranges[0].a().EndRow);
            bounds[1] = Math.max(ranges[0].a().StartRow, ranges[0].a().EndRow);
        }
        if (ranges.length >= 2 && ranges[1] != null) {
            bounds[2] = Math.min(ranges[1].a().StartColumn, ranges[1].a().EndColumn);
            bounds[3] = Math.max(ranges[1].a().StartColumn, ranges[1].a().EndColumn);
        }
        return bounds;
    }

    /**
     * Width of i repetitions of three times b(32, size). The raw font size is used, and the whole
     * product is multiplied by d. i = 0 short-circuits to 0 without touching the font lookup.
     */
    static float a(int i, Font font, double d) throws Exception {
        if (i == 0) {
            return 0.0f;
        }
        return w9h.b().b(font.getName(), font.o(), false).b(32, (float) font.getDoubleSize()) * 3.0f * i * ((float) d);
    }

    /**
     * Differs from 309 by scaling the font size through n9.b instead of multiplying the result by
     * d.
     */
    static float b(int i, Font font, double d) throws Exception {
        if (i == 0) {
            return 0.0f;
        }
        return w9h.b().b(font.getName(), font.o(), false).b(32, n9.b(font.getDoubleSize(), (float) d)) * 3.0f * i;
    }

    /**
     * When enabled, one b(32, …) unit at the scaled size plus 9 times d.
     */
    static float a(boolean enabled, Font font, double d) throws Exception {
        if (!enabled) {
            return 0.0f;
        }
        return w9h.b().b(font.getName(), font.o(), false).b(32, n9.b(font.getDoubleSize(), (float) d)) + (9.0f * ((float) d));
    }

    static x4r a(int i, Font font) throws Exception {
        float f = (float) font.getDoubleSize();
        int o = font.o();
        // Values below 999 are measured as "999", so the width never drops below three digits. The
        // width adds twice d3m.a plus 1. The second value converts back from the b scale with * 72
        // / b.
        return new x4r((w9h.b().b(font.getName(), o, false).a(i < 999 ? "999" : com.belvovio.parser.internal.c.a.c.b.a.s8.a(i), f) + (2.0f * d3m.a(font.getName(), f, o))) + 1.0f, (s6.a(font.getName(), f, "|", o).c() * 72.0f) / b);
    }

    /**
     * The early break assumes areas are ordered by ascending a, so a later area starting at or
     * above row is never missed. found[0] is reset to m7(1, 1, 0, 0) first, so callers get that
     * value when nothing matches. A hit needs a ≤ row ≤ c and b ≤ column ≤ d.
     */
    static boolean a(int row, int column, ArrayList areas, m7[] found) {
        found[0] = new m7(1, 1, 0, 0);
        Iterator it = areas.iterator();
        while (it.hasNext()) {
            m7 area = (m7) it.next();
            if (row < area.a) {
                break;
            }
            if (row >= area.a && row <= area.c && column >= area.b && column <= area.d) {
                found[0] = area;
                return true;
            }
        }
        return false;
    }

    static double a(Cells cells, int i) { return cells.getRows().b.b(i); }

    static int b(Cells cells, int i) { return cells.getRows().b.a(i); }

    /**
     * An inverted span (start > end) yields 0 without calling getRows().b. The width variants at
     * 362 and 366 follow the same rule.
     */
    static double a(Cells cells, int start, int end) { return start > end ? 0.0d : cells.getRows().b.b(start, end); }

    static int b(Cells cells, int start, int end) { return start > end ? 0 : cells.getRows().b.a(start, end); }

    /**
     * Column values from cells.c are multiplied by 72 here, while row values are returned as they
     * are.
     */
    static double c(Cells cells, int i) { return cells.c.c(i) * 72.0d; }

    static double c(Cells cells, int start, int end) { return start > end ? 0.0d : cells.c.c(start, end) * 72.0d; }

    static int d(Cells cells, int i) { return cells.c.b(i); }

    static int d(Cells cells, int start, int end) { return start > end ? 0 : cells.c.b(start, end); }

    /**
     * n9.a(runs) runs before any check. A run whose font fails the w9h coverage test gets a copy
     * of its font with the same size. The copy replaces run.b only when fontResolver returns a
     * name, or else when w9h finds an s6 for the first code point of the run's text. If neither
     * succeeds, the run keeps its original font.
     */
    static void a(ArrayList runs, Workbook workbook, boolean strict, i3k fontResolver) throws Exception {
        n9.a(runs);
        Iterator it = runs.iterator();
        while (it.hasNext()) {
            e7b run = (e7b) it.next();
            if (!w9h.b().a(run.b.getName(), run.b.o(), run.a, strict)) {
                Font font = new Font(workbook.getWorksheets(), null, false);
                font.a(run.b, null);
                font.setDoubleSize(run.b.getDoubleSize());
                String fontName = fontResolver.a(run.b.getName(), run.b.o(), strict, run.a);
                if (fontName != null) {
                    font.a(fontName, true, 0);
                    run.b = font;
                } else {
                    e3[] codePoints = n0_.a().a(run.a);
                    if (codePoints.length > 0) {
                        s6 fallback = w9h.b().a(run.b.o(), codePoints[0].a);
                        if (fallback != null) {
                            font.a(fallback.a(), true, 0);
                            run.b = font;
                        }
                    }
                }
            }
        }
    }

    /**
     * True only for 2 and 3.
     */
    static boolean b(int i) {
        switch (i) {
            case 2:
            case 3: return true;
            default: return false;
        }
    }

    /**
     * Returns false when no font data exists for run.b.h. In strict mode it also returns false
     * when bit 1 is requested but fontData.g() lacks it. CR and LF are never checked.
     */
    static boolean a(e7b run, boolean strict) throws Exception {
        c_f fonts = w9h.b();
        int style = run.b.o();
        s6 fontData = fonts.a(run.b.h, style, false);
        if (null == fontData) {
            return false;
        }
        if (strict && (style & 1) != 0 && (fontData.g() & 1) == 0) {
            return false;
        }
        e3[] codePoints = n0_.a().a(run.a);
        for (int i = 0; i < codePoints.length; i++) {
            int code = codePoints[i].a;
            if (code != 10 && code != 13) {
                // For a code point the font lacks, the table `c` offers a substitute, but only if
                // x() is true and the font covers the mapped value. run.a is rebuilt from the
                // whole array after each substitution, so earlier substitutions stay in run.a even
                // if a later code point makes the method return false.
                if (fontData.f().d(code)) {
                    continue;
                } else {
                    if (!fontData.x() || !c.containsKey(Integer.valueOf(code))) {
                        return false;
                    }
                    int intValue = ((Integer) c.get(Integer.valueOf(code))).intValue();
                    if (!fontData.f().d(intValue)) {
                        return false;
                    }
                    codePoints[i] = new e3(intValue, codePoints[i].b);
                    run.a = n0_.a().a(codePoints);
                }
            }
        }
        return true;
    }

    /**
     * Only converted results are cached, keyed by picture index i. Every returned value, whether
     * cached or not, is rewound with a(0L, 0) first so the caller reads from the start. Paths that
     * return `stream` directly are recomputed on every call.
     */
    static e9 a(t1y pictures, Shape shape, int i, g4v sizeCallback, HashMap cache) throws Exception {
        e9 stream = new e9();
        if (cache.get(Integer.valueOf(i)) == null) {
            // For an out-of-range index, only a type-8 Picture with h() true, f() non-null and a
            // non-null i() produces content. Every other case gets an empty, rewound result.
            if (i < 0 || i >= pictures.getCount()) {
                if (shape.getMsoDrawingType() == 8) {
                    Picture picture = (Picture) shape;
                    if (picture.h() && picture.f() != null) {
                        w64 w = picture.i();
                        if (w != null) {
                            x4v.a(w, stream);
                            stream.a(0L, 0);
                            return stream;
                        }
                    }
                }
                stream.a(0L, 0);
                return stream;
            }
            f1s imageData = m56.a(pictures.a(i));
            if (imageData.a() != null) {
                MsoFormatPicture formatPicture = shape.getFormatPicture();
                // The brightness-style c() and contrast adjustments are applied only when the four
                // crop values sum to zero. In that case the picture is re-rendered through v0p and
                // written as PNG instead of copying the stored bytes.
                if (((formatPicture.getLeftCrop() + formatPicture.getRightCrop()) + formatPicture.getTopCrop()) + formatPicture.getBottomCrop() == 0.0d && (formatPicture.c() != 0.0d || formatPicture.getContrast() != 0.0d)) {
                    l1 image = v0p.a((Picture) shape);
                    if (formatPicture.c() != 0.0d) {
                        image = v0p.a(image, image.j(), image.i(), formatPicture.c());
                    }
                    if (formatPicture.getContrast() != 0.0d) {
                        image = v0p.b(image, image.j(), image.i(), formatPicture.getContrast());
                    }
                    image.a(stream, ImageFormat.getPng());
                } else if (b2l.c(imageData.b())) {
                    byte[] bytes = b2l.b(imageData.a(), imageData.b());
                    stream.write(bytes, 0, bytes.length);
                } else {
                    stream.write(imageData.a(), 0, imageData.a().length);
                }
                stream.a(0L, 0);
                // The stream is rewound first because b2l.a reads from it. Results 2 and 3 keep
                // the bytes as written and skip both conversion and caching.
                int format = b2l.a(stream);
                if (format != 2 && format != 3) {
                    l1 image = l1.a(stream);
                    e9 converted = new e9();
                    if (sizeCallback != null) {
                        // The callback fires only on the conversion path, with j() and i() of the
                        // decoded image.
                        sizeCallback.a(image.j(), image.i());
                    }
                    boolean useDefaultEncoder = false;
                    // Images under 8 on either j() or i() always use l5.a(image, converted).
                    // Otherwise the encoder is picked by image.c().
                    if (image.j() < 8 || image.i() < 8) {
                        l5.a(image, converted);
                    } else if (useDefaultEncoder) {
                        l5.b(image, converted);
                    } else {
                        switch (image.c()) {
                            case 137224:
                                l5.a(image, converted, 100);
                                break;
                            case 139273:
                                l5.a(image, converted, 100);
                                break;
                            case 2498570:
                                l5.b(image, converted);
                                break;
                            default:
                                l5.b(image, converted);
                                break;
                        }
                    }
                    // image.e() is called only after encoding has finished writing into
                    // `converted`.
                    image.e();
                    converted.a(0L, 0);
                    cache.put(Integer.valueOf(i), converted);
                    return converted;
                }
                return stream;
            }
            stream.a(0L, 0);
            return stream;
        }
        e9 cached = (e9) cache.get(Integer.valueOf(i));
        cached.a(0L, 0);
        return cached;
    }
}
