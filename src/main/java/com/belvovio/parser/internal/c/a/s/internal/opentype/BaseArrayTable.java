/*
 * Reads a base array as a count, then a grid of 16-bit anchor offsets with one row per base and
 * one column per class, then turns each row into an AnchorArray. The count must equal the base
 * coverage count given to the constructor. The whole grid is read before any anchor table is
 * loaded through the same reader, which is seeked to this table's offset first.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.system.ms.System.StringHelper;

public class BaseArrayTable extends FontTable {

    private int coverageCount;
    private int classCount;
    private List<AnchorArray> baseAnchors = new List<AnchorArray>();

    public BaseArrayTable(long offset, int baseCoverageCount, int classCount) {
        super(offset);

        coverageCount = baseCoverageCount;
        this.classCount = classCount;
    }

    public final AnchorArray getBaseAnchor(int index) {
        return baseAnchors.get_Item(index);
    }

    @Override
    public void load(BigEndianGlyphReader reader) {
        reader.seek(offset & 0xffffffffl);

        // The count is masked to 0..65535. For example, 2 bases and 3 classes give a grid of 6
        // offsets, which is 12 bytes.
        int baseCount = (reader.readUnsignedShort() & 0xffff);

        if (baseCount != coverageCount) {
            throw new FontLoadException(StringHelper.format(StringHelper.concat(new String[]{
                            "incorrect format of BaseArray table, BaseCount = {0}",
                            "differs from BaseCoverage count = {1} but must be the same"
                    }), new Object[]{baseCount, coverageCount}
            ));
        }

        // First we read offsets to all BaseAnchor array tables then we read all of them
        List<List<Integer>> baseAnchorOffsets = new List<List<Integer>>();

        for (int i = 0; i < baseCount; i++) {
            List<Integer> anchorOffsets = new List<Integer>();

            for (int j = 0; j < classCount; j++) {
                // This local shadows the offset field, which is why the message below uses
                // this.offset.
                int offset = reader.readUnsignedShort(); // BaseAnchorOffsets: 2nd dimension
                anchorOffsets.addItem(offset);

                // A zero offset is rejected with UnsupportedFormatException, so every stored entry
                // is nonzero.
                if ((offset & 0xffff) == 0) {
                    throw new UnsupportedFormatException(StringHelper.format(
                            "Zero Anchor table offset in BaseArray Table(offset={0})", new Object[]{this.offset}));
                }
            }

            baseAnchorOffsets.addItem((anchorOffsets));
        }

        for (int i = 0; i < baseCount; i++) {
            // Here offset is the table's field again, because the loop variable is out of scope.
            // Each AnchorArray adds its row's 16-bit offsets to this table's start.
            baseAnchors.addItem(new AnchorArray(offset & 0xffffffffl, classCount,
                    baseAnchorOffsets.get_Item(i), reader));
        }
    }
}
