/*
 * Writes a region node as its type, masked to the low 32 bits, followed by data whose writer is
 * selected by that type.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.RegionNodeData;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ParameterRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        RegionNodeData data = (RegionNodeData) record;
        writer.write(data.getType() & 4294967295L);
        switch ((int) data.getType()) {
            // Types 1 to 5 map to IndexedParameterRecordWriter with the type minus one, so type 3
            // uses index 2.
            case 1:
                new IndexedParameterRecordWriter(0).write(data.getData(), writer);
                return;
            case 2:
                new IndexedParameterRecordWriter(1).write(data.getData(), writer);
                return;
            case 3:
                new IndexedParameterRecordWriter(2).write(data.getData(), writer);
                return;
            case 4:
                new IndexedParameterRecordWriter(3).write(data.getData(), writer);
                return;
            case 5:
                new IndexedParameterRecordWriter(4).write(data.getData(), writer);
                return;
            // The two large type values send the node's data to ElementBase and ErrorLogger
            // respectively.
            case 268435456:
                new ElementBase().write(data.getData(), writer);
                return;
            case 268435457:
                new ErrorLogger().write(data.getData(), writer);
                return;
            // Any other type writes only the type field, with no data and no error.
            default:
                return;
        }
    }
}
