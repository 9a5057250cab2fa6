/*
 * Holds a tagged table that readData fills by seeking to its position, reading one 16-bit header
 * value, and then reading an offset list into values. The getters return the values by index, as a
 * count, or as a copied int array.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

class ValueTable extends TaggedTable {
    private GenericList<Integer> values = new GenericList<Integer>();
    private int headerValue;
    private long offset;

    ValueTable(long pos, String name) {
        super(pos, name);
    }

    public int getCount() {
        return TypeHelper.toInt32(values.size(), 9);
    }

    public int getValue(int index) {
        return this.values.get_Item(index);
    }

    public int[] getValues() {
        int[] ret = new int[values.size()];
        for (int i = 0; i < (values).size(); i++) {
            ret[i] = (Integer)(values.get_Item(i).intValue());
        }
        return ret;
    }

    /**
     * offset changes only through setOffset; readData does not touch it.
     */
    long getOffset() { return offset; }
    void setOffset(long offset) { this.offset = offset; }
    @Override
    void readData(GlyphReader gr) {
        gr.seek(TypeHelper.toUInt64(position, 10));
        headerValue = gr.readUInt16();
        values = readOffsets(gr);
    }
}
