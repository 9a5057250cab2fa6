/*
 * Supplies glyph metrics from a font's tables. Advance widths come from hmtx, scale from hhea, a
 * box from head fields, and kerning from this object's own table or the kern table; the transform
 * scales by 1/unitsPerEm. The box and the matrix are each built once, lazily, under separate
 * locks, and then cached. Missing tables fall back to defaults such as 1000 units per em or zero
 * values.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;

public class FontGeometry extends GlyphMetrics2 {

    private FontTables source;
    private Object lock1 = new Object();
    private BoundingBox _unit;
    private Object lock2 = new Object();
    private AffineMatrix2 _matrix;
    @Deprecated
    private CmapSubtable2 unicodeTable;

    public FontGeometry(FontTables source) {
        this.source = source;

        if (source != null && source.getCmap() != null) {
            // Keeps the first cmap subtable for platform 3, encoding 1 (Windows Unicode BMP); if
            // there is none, the field stays null.
            CmapSubtable2[] subtables = source.getCmap().findSubtables(3, 1);
            if (subtables != null && subtables.length > 0) {
                unicodeTable = subtables[0];
            }
        }
    }

    @Override
    public double getGlyphWidth(FontValue2 key) {
        FontValue fontValue = ObjectCasts.castTo(key, FontValue.class);
        if (fontValue != null) {
            int value = fontValue.getValue();
            double numberOfHMetrics = 0;
            // Branches are checked in order, with every value masked to unsigned 16 bits. A single
            // hmtx entry gives its advance to every glyph. Otherwise, an index below the entry
            // count reads its own entry: with 5 entries, value 3 reads entry 3, while value 7
            // falls through to hhea's numberOfHMetrics. With neither table present, the width is
            // 0.
            if (source.getHmtx() != null && source.getHmtx().getMetrics().getCount() == 1) {
                numberOfHMetrics = source.getHmtx().getMetrics().getEntry(0).getAdvanceWidth() & 0xFFFF;
            } else if (source.getHmtx() != null && value <= source.getHmtx().getMetrics().getCount() - 1) {
                numberOfHMetrics = source.getHmtx().getMetrics().getEntry(value).getAdvanceWidth() & 0xFFFF;
            } else if (source.getHhea() != null) {
                numberOfHMetrics = source.getHhea().getNumberOfHMetrics() & 0xFFFF;
            }

            return numberOfHMetrics;
        }

        // Keys that are not FontValue use the base width.
        return super.getGlyphWidth(key);
    }

    @Override
    public double getScale() {
        return source.getHhea() != null
                ? source.getHhea().getAscender()
                : 0;
    }

    @Override
    public BoundingBox getUnit() {
        // Double-checked lazy build: the first caller creates the box, and later calls return the
        // cached one, so later edits to head are not reflected.
        if (_unit == null) {
            synchronized (lock1) {
                if (_unit == null) {
                    if (source.getHead() != null) {
                        // Arguments passed in order: macStyle, indexToLocFormat, lowestRecPpem,
                        // glyphDataFormat.
                        _unit = new BoundingBox(
                                source.getHead().getMacStyle(),
                                source.getHead().getIndexToLocFormat(),
                                source.getHead().getLowestRecPpem(),
                                source.getHead().getGlyphDataFormat());
                    } else {
                        _unit = new BoundingBox(0.0, 0.0, 0.0, 0.0);
                    }
                }
            }
        }

        return _unit;
    }

    @Override
    public AffineMatrix2 getMatrix() {
        if (_matrix == null) {
            synchronized (lock2) {
                if (_matrix == null) {
                    // unitsPerEm is masked to unsigned 32 bits. For example, 2048 gives a scale of
                    // 1/2048 ≈ 0.000488 on both axes, and the 1000 fallback gives 0.001, with no
                    // shear or translation.
                    double xx = 1.0 / (getUnitsPerEm() & 0xFFFFFFFFL);
                    double yy = 1.0 / (getUnitsPerEm() & 0xFFFFFFFFL);
                    _matrix = new AffineMatrix2(new double[]{xx, 0, 0, yy, 0, 0});
                }
            }
        }

        return _matrix;
    }

    @Override
    public double getKerning(FontValue2 first, FontValue2 second) {
        // This object's own kerning entries take precedence. The kern table is consulted only when
        // they are empty, and 0 is returned when neither has entries.
        if (kerningTable.size() > 0) {
            return super.getKerning(first, second);
        }

        if (source.getKern() != null && source.getKern().getTable().kerningTable.size() > 0) {
            return source.getKern().getTable().getKerning(first, second);
        }

        return 0;
    }

    @Override
    public long getUnitsPerEm() {
        return source.getHead() == null
                ? 1000
                : source.getHead().getUnitsPerEm();
    }

    @Override
    public int getGlyphId(FontValue2 key) {
        FontValue fontValue = ObjectCasts.castTo(key, FontValue.class);
        if (fontValue != null) {
            // FontValue keys map through their int value; any other key uses its hashCode as the
            // id.
            return Int32.of(fontValue.getValue());
        }

        return key.hashCode();
    }
}
