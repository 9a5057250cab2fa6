/*
 * Writes an ElementArray as its key, a long count and each ListItem through ListItemWriter, and
 * supplies the key encoding ChunkRecordWriter also uses.
 */
package com.belvovio.parser.internal.common.api.shared.internal.writers;

import com.belvovio.parser.internal.layout2.CompositeKey;
import com.belvovio.parser.internal.layout2.ElementArray;
import com.belvovio.parser.internal.layout2.ListItem;

public class LayoutRecordBase {
    public static void write(ElementArray array, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        LayoutRecordBase.write(array.getKey(), stream);
        stream.write((long) array.getCount());

        ListItem[] items = array.getItems();
        for (ListItem item : items) {
            ListItemWriter.write(item, stream);
        }
    }

    /**
     * Packs value above a 12-bit high part: value 3, high 5 gives 3 × 4096 + 5 = 12293; high must
     * stay below 4096 to keep the parts apart.
     */
    static void write(CompositeKey key, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        stream.writeEncodedInt(key.getValue() << 12 | key.getHigh());
    }
}
