/*
 * Holds an 8-byte atom made of a 32-bit shape id and then two unsigned 16-bit fields, read and
 * written in that order. Bit 0 of the first 16-bit field is read and set through isVisible and
 * setVisible.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

public class AnchorRecord extends AtomRecord {
  private long shapeId;
  private int flags;
  private int options;

  public AnchorRecord() {
    getHeader().setType(4100);
    this.flags = 0;
    this.options = 1077;
  }

  @Override
  protected void read(StreamReader2 reader) {
    this.shapeId = reader.readUInt32();
    // The & 0xffff keeps each 16-bit value unsigned, so a stored 0xFFFF reads back as 65535 and
    // not -1.
    this.flags = (reader.readInt16() & 0xffff);
    this.options = (reader.readInt16() & 0xffff);
  }

  @Override
  public void write(StreamWriter2 writer) {
    writer.writeUInt32(this.shapeId & 0xffffffffL);
    writer.writeUInt16(this.flags & 0xffff);
    writer.writeUInt16(this.options & 0xffff);
  }

  @Override
  public int getSize() {
    // Four bytes of shape id plus two 2-byte fields.
    return 8;
  }

  public final long getShapeId() {
    return this.shapeId;
  }

  public final void setShapeId(long value) {
    this.shapeId = value;
  }

  public final boolean isVisible() {
    return ((this.flags & 1) == 1);
  }

  public final void setVisible(boolean value) {
    if (value) {
      this.flags |= 1;
    }
    else {
      this.flags &= ~1;
    }
  }
}
