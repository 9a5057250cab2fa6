/*
 * Stores a three-byte atom: a leading zero byte, then a dirty flag and a saved flag, each as 0 or
 * 1.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

public class DirtyFlagsRecord extends AtomRecord {
  private boolean dirty;

  private boolean saved;

  DirtyFlagsRecord() {
    this.dirty = false;
    this.saved = false;

    getHeader().setType(1022);
  }

  final void markDirty() {
    // Marking dirty always clears saved, so this method never leaves both flags set.
    this.dirty = true;
    this.saved = false;
  }

  @Override
  protected void read(StreamReader2 reader) {
    // The first byte is skipped on read and written back as 0, so its stored value is not kept.
    reader.readByte();
    this.dirty = ((reader.readByte() & 0xff) != 0);
    this.saved = ((reader.readByte() & 0xff) != 0);
  }

  @Override
  public void write(StreamWriter2 writer) {
    writer.writeByte((byte) 0);
    writer.writeByte((byte) (this.dirty ? 1 : 0));
    writer.writeByte((byte) (this.saved ? 1 : 0));
  }

  @Override
  public int getSize() {
    return 3;
  }
}
