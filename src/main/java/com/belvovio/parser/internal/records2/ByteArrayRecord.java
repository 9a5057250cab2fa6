/*
 * Wraps a GUID type and a caller-supplied byte array as a field that serializes as the 16 GUID
 * bytes followed by the raw data; records of this kind are built in memory and written, and
 * reading one throws.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.ms.System.Guid;
import com.belvovio.parser.internal.core.format.presentation.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.format.presentation.exceptions.NotImplementedException;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

public final class ByteArrayRecord extends RecordField {
  private final Guid type = new Guid();
  private final byte[] data;

  // Initializes a new instance of the ByteArrayRecord class.
  public ByteArrayRecord(Guid recordType, byte[] data) {
    if (data == null) {
      throw new ArgumentNullException("data");
    }

    // The GUID is copied into this record's own instance, so later changes to recordType do not
    // alter it; the data array is kept as given, not copied.
    recordType.CloneTo(this.type);

    this.data = data;
  }

  // The record type.
  @Override
  public Guid getType() {
    return type;
  }

  @Override
  public long getOffset() {
    // Byte count that writeTo emits: 16 GUID bytes plus the data, so 10 data bytes give 26.
    return 16 + (this.data.length & 0xffffffffL) & 0xffffffffL;
  }

  @Override
  public void readFrom(StreamReader2 reader) {
    throw new NotImplementedException();
  }

  @Override
  public void writeTo(StreamWriter2 writer) {
    writer.writeBytes(this.type.ToByteArray());
    writer.writeBytes(this.data);
  }

  @Override
  public String getDescription() {
    return "";
  }
}
