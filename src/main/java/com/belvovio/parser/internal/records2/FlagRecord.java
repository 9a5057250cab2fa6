package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

/**
 * Holds one 4-byte value, 1 by default, stored as an int but exposed as an unsigned 32-bit long.
 */
public class FlagRecord extends AtomRecord {
  private int value;

  public FlagRecord() {
    getHeader().setType(1034);
    this.value = 1;
  }

  @Override
  protected void read(StreamReader2 reader) {
    this.value = reader.readInt32();
  }

  @Override
  public void write(StreamWriter2 writer) {
    writer.writeInt32(this.value);
  }

  @Override
  public int getSize() {
    return 4;
  }

  public final long getValue() {
    // setValue(4294967295L) stores -1, and getValue masks it back to 4294967295; bits above 32
    // passed to setValue are dropped.
    return this.value & 0xffffffffL;
  }

  public final void setValue(long value) {
    this.value = (int) (value & 0xffffffffL);
  }
}
