/*
 * Builds a fixed-length list of anchor tables for one record, with one table per class. Each table
 * is loaded through FontTable.load at a base offset plus the matching 16-bit relative offset.
 * getAnchor returns a table by class index.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.system.ms.System.StringHelper;

public class AnchorArray {

    private int count;
    private List<AnchorTable> anchors = new List<AnchorTable>();
    private long offset;

    public AnchorArray(long offset, int classCount, List<Integer> offsets, BigEndianGlyphReader reader) {
        count = classCount;

        // Each class needs exactly one offset. A mismatch throws FontLoadException before any
        // anchor table is read.
        if (classCount != offsets.size()) {
            throw new FontLoadException(StringHelper.format(StringHelper.concat(new String[]{
                    "array of anchor offsets has incorrect length = {0} ",
                    "when ClassCount for this array = {1}"}),
                    new Object[]{offsets.size(), classCount}
            ));
        }

        this.offset = offset & 0xffffffffL;

        for (int i = 0; i < classCount; i++) {
            // Each relative offset is masked to 16 bits, so a stored -1 adds 65535. The base is
            // the offset argument as passed, not the masked field.
            anchors.addItem(FontTable.<AnchorTable>load(
                    new AnchorTable(offset + (offsets.get_Item(i) & 0xffff)), reader));
        }
    }

    public final AnchorTable getAnchor(int idx) {
        return anchors.get_Item(idx);
    }
}
