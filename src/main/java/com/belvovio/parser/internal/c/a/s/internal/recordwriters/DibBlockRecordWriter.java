/*
 * Writes pen data as flags, unit and width, then passes the optional data to BinaryRecordBase,
 * which is constructed with the same flags value that was just written.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.PenData2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class DibBlockRecordWriter extends GeometryRect {
  public void write(RecordBase data, StreamWriter2 writer) {
    PenData2 dataItem = (PenData2)data;
    writer.write(dataItem.getPenDataFlags() & 4294967295L);
    writer.write(dataItem.getPenUnit() & 4294967295L);
    writer.write(dataItem.getPenWidth());
    (new BinaryRecordBase(dataItem.getPenDataFlags())).write(dataItem.getOptionalData(), writer);
  }
}
