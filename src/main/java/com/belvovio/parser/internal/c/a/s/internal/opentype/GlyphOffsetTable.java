/*
 * Reads a table with three lists of integers, a block of 16-bit pairs, then one coverage table per
 * listed value. Values from the first, second and third lists become coverage tables in
 * leftGlyphs, rightGlyphs and centerGlyphs, each built from the table offset and the value masked
 * to 16 bits. Each list keeps the input order of its values.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class GlyphOffsetTable extends IndexedTable {
    public GlyphOffsetTable(long offset, int length) {
        super(offset, length);
    }

    /**
     * The lists and pairs are never cleared, so a second read appends to what the first read left.
     */
    private List<CoverageTable> leftGlyphs = new List<CoverageTable>();
    private List<CoverageTable> rightGlyphs = new List<CoverageTable>();
    private List<CoverageTable> centerGlyphs = new List<CoverageTable>();
    private List<IntPair> pairs = new List<IntPair>();

    @Override
    public void read(BigEndianReader reader) {
        // Data starts two bytes after the table offset.
        if (reader.getPosition() != ((this.offset & 0xffffffffL) + 2 & 0xffffffffL))
            reader.seek((this.offset & 0xffffffffL) + 2 & 0xffffffffL);


        // Read in stream order: the three lists, then the pair count and pairs. Coverage tables
        // are read only after all of these.
        List<Integer> classes1 = this.readIntList(reader);
        List<Integer> classes2 = this.readIntList(reader);
        List<Integer> classes3 = this.readIntList(reader);
        // A count of zero adds no pairs.
        int subcount = reader.readUnsignedShort() & 0xffff;

        for (int i = 0; i < subcount; ++i) {
            int class1 = reader.readUnsignedShort();
            int class2 = reader.readUnsignedShort();
            pairs.addItem(new IntPair(class1, class2));
        }
        Iterator<Integer> iterator1 = classes1.iterator();
        try {
            while (iterator1.hasNext()) {
                int classIndex = ObjectCasts.unbox(iterator1.next(), int.class).intValue();
                // Each value is masked to 16 bits and paired with the table offset, so
                // leftGlyphs[i] belongs to the i-th value of the first list.
                CoverageTable coverage = new CoverageTable(this.offset & 0xffffffffL, classIndex & 0xffff);
                this.readCoverage(coverage, reader);
                leftGlyphs.addItem(coverage);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator1, IDisposable.class))
                ((IDisposable) iterator1).dispose();
        }
        Iterator<Integer> iterator2 = classes2.iterator();
        try {
            while (iterator2.hasNext()) {
                int classIndex = ObjectCasts.unbox(iterator2.next(), int.class).intValue();
                CoverageTable coverage = new CoverageTable(this.offset & 0xffffffffL, classIndex & 0xffff);
                this.readCoverage(coverage, reader);
                rightGlyphs.addItem(coverage);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator2, IDisposable.class))
                ((IDisposable) iterator2).dispose();
        }
        Iterator<Integer> iterator3 = classes3.iterator();
        try {
            while (iterator3.hasNext()) {
                int classIndex = ObjectCasts.unbox(iterator3.next(), int.class).intValue();
                CoverageTable coverage = new CoverageTable(this.offset & 0xffffffffL, classIndex & 0xffff);
                this.readCoverage(coverage, reader);
                centerGlyphs.addItem(coverage);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator3, IDisposable.class))
                ((IDisposable) iterator3).dispose();
        }
    }
}
