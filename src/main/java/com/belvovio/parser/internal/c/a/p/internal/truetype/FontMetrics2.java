package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.LongHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

/**
 * TrueType metrics read from the font's tables. Each getter falls back to a related table or a
 * constant when its table is missing.
 */
public class FontMetrics2 extends FontMetricsBase {
    private FontTables tables;
    private FontWidthInfo cachedBoundingBox;
    private Matrix2 transformMatrix;

    /**
     * Separate locks guard the lazy creation of the bounding box and of the font matrix.
     */
    private Object boundingBoxLock = new Object();
    private Object matrixLock= new Object();

    /**
     * Gets the cmap table if it has (3, 1) identifier.
     */
    @Deprecated
    private CmapTable cmap;
    private TrueTypeFont font;

    FontMetrics2(TrueTypeFont font) {
        this.font = font;
        this.tables = font.getContext();

        if(tables != null && tables.getCmapTable() != null) {
            // Only the first (3, 1) subtable is kept. Without one, charWidth always returns 0.
            CmapTable[] subTables = tables.getCmapTable().findSubtables(3, 1);
            if (subTables != null && subTables.length > 0) {
                cmap = subTables[0];
            }
        }
    }

    /**
     * Gets the width of the character in EM.
     * @param character A character code.
     * @return The character width.
     */
    @Deprecated
    double charWidth(char character) {
        if (cmap == null || character == '\0') {
            return 0;
        }

        int index = (int) cmap.getGlyphId((long) character);
        // Indexes past the last hmtx entry use the last advance width.
        double advanceWidth = index < tables.getHmtxTable().getMetrics().size()
                ? tables.getHmtxTable().getMetrics().get(index).getRecord().getAdvanceWidth() & 0xFFFF
                : tables.getHmtxTable().getLastAdvanceWidth() & 0xFFFF;
        // For example, an advance of 1024 with 2048 units per em gives 0.5.
        return advanceWidth / (double) (tables.getHeadTable().getUnitsPerEm() & 0xFFFFFFFFL);
    }

    /**
     * Returns the width for a glyph in font-units.
     *
     * @param glyph The glyph to process.
     * @return The glyph width.
     */
    @Override
    public double getWidth(Glyph glyph) {
        GlyphChar glyphChar = TypeHelper.as(glyph, GlyphChar.class);
        if(glyphChar != null) {
            double result = 0;

            // A single hmtx entry is used for every glyph.
            if(tables.getHmtxTable() != null && tables.getHmtxTable().getMetrics().size() == 1) {
                result = tables.getHmtxTable().getMetrics().get(0).getAdvanceWidth() & 0xFFFF;
            } else if(tables.getHmtxTable() != null) {
                // Indexes past the last hmtx entry use the last advance width. Without hmtx, the
                // hhea maximum advance is used.
                if(glyphChar.getIndex() <= tables.getHmtxTable().getMetrics().size() - 1)
                    result = tables.getHmtxTable().getMetrics().get((int) glyphChar.getIndex()).getAdvanceWidth() & 0xFFFF;
                else
                    result = tables.getHmtxTable().getLastAdvanceWidth() & 0xFFFF;
            } else if(tables.getHheaTable() != null) {
                result = tables.getHheaTable().getAdvanceWidthMax() & 0xFFFF;
            }

            return result;
        }

        return super.getWidth(glyph);
    }

    /**
     * Returns the width of a string using specific font size.
     *
     * @param s The string to process.
     * @param fontSize The font size.
     * @return The string width.
     */
    @Override
    public double getStringWidth(String s, double fontSize) {
        double widthInThousands = 0d;
        if (tables.getCmapTable() != null)
        {
            for (int i = 0; i < s.length(); i++)
            {
                Glyph glyph = font.getGlyphSource().getGlyphForChar(s.charAt(i));
                if (glyph != null)
                    widthInThousands += getWidth(glyph) / getUnitsPerEm() * 1000;
            }
        }

        return  widthInThousands * fontSize / 1000;
    }

    /**
     * Gets the ascent of font in font-units.
     */
    @Override
    public double getAscent() {
        if (tables.getHheaTable() != null)
            return tables.getHheaTable().getAscender();

        return 0;
    }

    @Override
    public void setAscent(double value) {
        if (tables.getHheaTable() != null)
            tables.getHheaTable().setAscender((short) value);
    }

    /**
     * Gets the descent of font in font-units. Negative value.
     */
    @Override
    public double getDescent() {
        if (tables.getHheaTable() != null)
            return tables.getHheaTable().getDescender();

        return 0;
    }

    @Override
    public void setDescent(double value) {
        if (tables.getHheaTable() != null)
            tables.getHheaTable().setDescender((short) value);
    }

    /**
     * Gets the typographic ascent of font in font-units.
     */
    @Override
    public double getTypoAscent() {
        if (tables.getOs2Table() != null)
        {
            return tables.getOs2Table().getTypoAscender();
        }

        return getAscent();
    }

    @Override
    public void setTypoAscent(double value) {
        if (tables.getOs2Table() != null)
            tables.getOs2Table().setTypoAscender((short) value);
    }

    /**
     * Gets the typographic descent of font in font-units. Negative value.
     */
    @Override
    public double getTypoDescent() {
        if (tables.getOs2Table() != null)
        {
            return tables.getOs2Table().getTypoDescender();
        }

        return getDescent();
    }

    @Override
    public void setTypoDescent(double value) {
        if (tables.getOs2Table() != null)
            tables.getOs2Table().setTypoDescender((short) value);
    }

    /**
     * Returns the line gap of font in font units.
     */
    @Override
    public double getLineGap() {
        if (tables.getHheaTable() != null)
            return tables.getHheaTable().getLineGap();

        return 0;
    }

    /**
     * Returns the typographic line gap of font in font units.
     */
    @Override
    public double getTypoLineGap() {
        if (tables.getOs2Table() != null)
        {
            return tables.getOs2Table().getTypoLineGap();
        }

        return getLineGap();
    }

    /**
     * Gets the bounding box of the font.
     */
    @Override
    public FontWidthInfo getFontBBox() {
        // Double-checked creation: the first check skips the lock once the box is cached.
        if (cachedBoundingBox != null)
            return cachedBoundingBox;

        synchronized(boundingBoxLock) {
            if (cachedBoundingBox != null)
                return cachedBoundingBox;

            cachedBoundingBox = tables.getHeadTable() != null
                    ? new FontWidthInfo(tables.getHeadTable().getXMin(), tables.getHeadTable().getYMin(),
                    tables.getHeadTable().getXMax(), tables.getHeadTable().getYMax())
                    : new FontWidthInfo(0, 0, 0, 0);
        }
        return cachedBoundingBox;
    }

    /**
     * Gets the font's Font Matrix.
     */
    @Override
    public Matrix2 getFontMatrix() {
        if (transformMatrix == null) {
            synchronized(matrixLock) {
                if(transformMatrix == null)
                    transformMatrix = new Matrix2(new double[] {
                            1d / (double) (getUnitsPerEm() & 0xFFFFFFFFL), 0d, 0d, 1d / (double) (getUnitsPerEm() & 0xFFFFFFFFL), 0d, 0d});
            }
        }
        return transformMatrix;
    }

    /**
     * Returns the kerning value between two glyph indices.
     *
     * @param leftGlyph Glyph index.
     * @param rightGlyph Glyph index.
     * @return The kerning value.
     */
    @Override
    public double getKerning(Glyph leftGlyph, Glyph rightGlyph) {
        // Kerning pairs held by the base class take precedence over the kern table.
        if (kernings.size() > 0)
            return super.getKerning(leftGlyph, rightGlyph);

        if (tables.getKernTable() != null && tables.getKernTable().getSubtable().pairs.size() > 0)
            return tables.getKernTable().getSubtable().getKerning(leftGlyph, rightGlyph);

        return 0;
    }

    /**
     * Gets the number of units per em.
     */
    @Override
    public long getUnitsPerEm() {

        if (tables.getHeadTable() == null)
            return 1000;

        return tables.getHeadTable().getUnitsPerEm();
    }

    @Override
    public void setUnitsPerEm(long value) {
        if (tables.getHeadTable() != null)
            tables.getHeadTable().setUnitsPerEm(value);
    }

    /**
     * Implements the hidden unicode identifier getting method.
     *
     * @param glyph The glyph to process.
     * @return The character code.
     */
    @Override
    int getUnicode(Glyph glyph) {
        GlyphChar glyphChar = TypeHelper.as(glyph, GlyphChar.class);
        if(glyphChar != null)
            return LongHelper.hash(glyphChar.getIndex());

        return glyph.hashCode();
    }
}
