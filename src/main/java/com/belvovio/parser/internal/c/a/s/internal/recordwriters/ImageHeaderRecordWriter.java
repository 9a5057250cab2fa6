/*
 * Writes image brush data as its flags and wrap mode. It then hands the optional data to
 * ImageBlockRecordWriter with the same flags and the block size reduced by 8.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.graphics3.BrushData5;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;

public class ImageHeaderRecordWriter extends GeometryRect {
  private final int size;

  /**
   * dataSize covers the whole brush data. For example, 120 leaves 112 for the optional data.
   */
  public ImageHeaderRecordWriter(int dataSize) {
    this.size = dataSize;
  }

  public void write(RecordBase data, StreamWriter2 writer) {
    BrushData5 brushData = (BrushData5)data;
    writer.write(brushData.getBrushDataFlags() & 4294967295L);
    writer.writeInt((int)brushData.getWrapMode());
    // the flags and the wrap mode take 8 bytes of the block
    int imageSize = this.size - 8;
    (new ImageBlockRecordWriter(brushData.getBrushDataFlags(), imageSize)).write(brushData
        .getOptionalData(), writer);
  }
}
