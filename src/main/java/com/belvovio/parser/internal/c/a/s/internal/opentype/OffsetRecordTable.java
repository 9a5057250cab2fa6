package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 Represents list of offset records.
*/
public class OffsetRecordTable extends FontTable {

    private List<ChainContextSubtable> records = new List<ChainContextSubtable>();

    /**
     Gets the records.
    */
    public final ChainContextSubtable[] getRecords() {
        return records.toArray(new ChainContextSubtable[0]);
    }

    /**
     Initializes a new instance of the {@link OffsetRecordTable} class.
     
     @param offset The offset.
    */
    public OffsetRecordTable(long offset) {
        super(offset);
    }

    /**
     Loads the specified reader.
     
     @param reader The reader.
    */
    @Override
    public void load(BigEndianReader reader) {
        // Offsets are unsigned 32-bit values, and masking keeps values above 2^31 positive.
        reader.seek(offset & 0xffffffffL);
        List<Integer> indices = readIntList(reader);
        for (int i = 0; i < indices.size(); i++) {
            // Each entry is a 16-bit offset from the start of this table. For example, a table at
            // 100 with an entry of 0x0010 loads a subtable at 116.
            records.addItem(FontTable.<ChainContextSubtable>loadTable(
                    new ChainContextSubtable(
                            (offset & 0xffffffffL) + (((int) indices.get_Item(i)) & 0xffff) & 0xffffffffL),
                    reader));
        }
    }
}
