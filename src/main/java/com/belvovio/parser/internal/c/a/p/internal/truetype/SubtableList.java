/*
 * Loads a list of lookup tables. readData reads an offset list at this table's position, then
 * loads a LookupTable at each offset, and the getters expose the tables by index or as an array.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

class SubtableList extends LayoutTable {
    private GenericList<LookupTable> records = new GenericList<LookupTable>();

    SubtableList(long pos) {
        super(pos);
    }

    public int getCount() {
        return records.size();
    }

    public LookupTable getRecord(int index) {
        return records.get_Item(index);
    }

    public LookupTable[] getRecords(){
        return records.toArray(new LookupTable[0]);
    }

    @Override
    void readData(GlyphReader gr) {
        gr.seek(TypeHelper.toUInt64(position, 10));
        GenericList<Integer> offsets = readOffsets(gr);
        // Offsets are relative to this table's position. For example, position 200 and offset 12
        // load a LookupTable at 212.
        for (int i = 0; i < (offsets).size(); i++) {
            records.addItem(LayoutTable.load(new LookupTable(TypeHelper.toUInt64(TypeHelper.toInt64(position, 10) + TypeHelper.toInt64(offsets.get_Item(i), 8), 10)), gr));
        }
    }
}
