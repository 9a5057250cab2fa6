/*
 * Builds a combine node from two region trees read back to back, the left one first, and tags it
 * with the operation given to the constructor.
 */
package com.belvovio.parser.internal.binary.readers;

import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.graphics3.CombineData;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.RegionNodeData;

public class DualObjectReader extends RecordReader {
    /**
     * Combine operation stored on the result as given; it is not read from the stream.
     */
    private final int type;

    public DualObjectReader(int type) {
        this.type = type;
    }

    public RecordBase read(StreamReader2 reader) {
        CombineData result = new CombineData();
        result.setLeft((RegionNodeData) new ObjectReader().read(reader));
        result.setRight((RegionNodeData) new ObjectReader().read(reader));
        result.setOperation(this.type);

        return result;
    }
}
