/*
 * Writes a ListItem as its length, as a long, followed by content whose writer is chosen by that
 * length.
 */
package com.belvovio.parser.internal.common.api.shared.internal.writers;

import com.belvovio.parser.internal.layout2.ListItem;
import com.belvovio.parser.internal.layout2.NodePair;
import com.belvovio.parser.internal.common.api.shared.internal.records.Rgba;

public class ListItemWriter {
    public static void write(ListItem item, com.belvovio.parser.internal.common.api.shared.internal.io.StreamWriter2 stream)
    {
        stream.write((long) item.getLength());
        // 268435456 routes to ValueWriter, the next value to RgbaWriter, and 1 to 5 to
        // NodePairWriter; any other length writes no content, only the length.
        switch (item.getLength())
        {
            case 268435456:
                ValueWriter.write(item.getContent(), stream);
                break;
            case 268435457:
                RgbaWriter.write((Rgba)item.getContent(), stream);
                break;
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                NodePairWriter.write((NodePair)item.getContent(), stream);
                break;
        }
    }
}
