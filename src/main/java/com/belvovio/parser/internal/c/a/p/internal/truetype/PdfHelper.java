package com.belvovio.parser.internal.c.a.p.internal.truetype;

/**
 * Static pass-throughs that each forward to one call on the given object. A null target makes the
 * call fail, and the results come back unchanged.
 */
public class PdfHelper {
    public static double getDoubleAt(NumberArray array, int index) {
        return array.getDouble(index);
    }

    public static int[] getIntArray(NumberArray array) {
        return array.toIntArray();
    }

    /**
     * Returns whatever indexOf on the font gives for the sequence; no search is done here.
     */
    public static int findIndex(TrueTypeFont tt, GlyphSequence text) {
        return tt.indexOf(text);
    }

    public static PdfResource getResource(TrueTypeFont tt, String key) {
        return tt.getResource(key);
    }

    /**
     * Forwards directly to FontFactory.create with the arguments in the same order.
     */
    public static FontFactory createFont(FontProvider s, FontFactory f, FontOptions fo) {
        return FontFactory.create(s, f, fo);
    }

    public static void setFontName(FontFactory fontFactory, String fontname) {
        fontFactory.setFontName(fontname);
    }

    public static PdfFontDescriptor getDescriptor(FontFactory fontFactory) {
        return fontFactory.getDescriptor();
    }

    /**
     * Registration goes to FontFactory's static register, so it applies to all later uses and not
     * to one instance.
     */
    public static void registerFont(String fontName, String[] fontPaths, String[] aliases) {
        FontFactory.register(fontName, fontPaths, aliases);
    }

    /**
     * Despite its name, this returns the font tables' GDEF table and not a page size.
     */
    public static GdefTable getPageSize(FontTables first) {
        return first.getGdefTable();
    }

    public static PdfPageBox getPageBox(FontTables table) {
        return table.getPageBox();
    }

    public static PdfPageMargins getPageMargins(FontTables table) {
        return table.getPageMargins();
    }

    public static void setStyleFlags(PdfTextStyle currentStyle, int style) {
        currentStyle.setFlags(style);
    }

    public static void setStyleAlign(PdfTextStyle style, int align) {
        style.setAlign(align);
    }

    public static void setStyleSpacing(PdfTextStyle style, int spacing) {
        style.setSpacing(spacing);
    }

    public static void setAnnotationType(PdfAnnotation annotation, FontPropertyName baseFont, String type) {
        annotation.setType(baseFont, type);
    }

    /**
     * Offset and length are longs and are passed to setRange without any range check.
     */
    public static void setBufferRange(CmapTable table, long offset, long length) {
        table.setRange(offset, length);
    }

    public static void flushBuffer(CmapTable table) {
        table.flush();
    }

    public static void addCurveSegment(SegmentBuilder mCurrentSegment, int x, int y, int endCode) {
        mCurrentSegment.addCurve(x, y, endCode);
    }

    public static void addPointSegment(SegmentBuilder mCurrentSegment, int endCode, int index) {
        mCurrentSegment.addPoint(endCode, index);
    }

    public static void setLineStyle(PdfLineStyle style, int type) {
        style.setLineType(type);
    }

    public static void addElement(GlyphSequence seq, FontWidthInfo element) {
        seq.add(element);
    }

    /**
     * Plain int option values from 0 to 2; nothing in this class reads them.
     */
    public static class Options {
        public static final int FIRST = 0;
        public static final int SECOND = 1;
        public static final int THIRD = 2;
    }
}
