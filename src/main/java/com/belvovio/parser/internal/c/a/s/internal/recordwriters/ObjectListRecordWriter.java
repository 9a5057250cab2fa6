/*
 * Writes a scan-line list as its header, its node count masked to the low 32 bits, and then each
 * node in array order through ParameterRecordWriter.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.graphics3.RegionNodeData;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.records2.RecordArrayWriter;

public class ObjectListRecordWriter extends GeometryRect {
    public void write(RecordBase record, StreamWriter2 writer) {
        ScanlineList scanLineList = (ScanlineList) record;
        RecordArrayWriter.write(scanLineList.getHeader(), writer);
        writer.write(scanLineList.getNodeCount() & 4294967295L);
        // Every node in the array is written, whatever the count written above. That count comes
        // from its own getter.
        for (RegionNodeData regionNode : scanLineList.getNodes()) {
            new ParameterRecordWriter().write(regionNode, writer);
        }
    }
}
