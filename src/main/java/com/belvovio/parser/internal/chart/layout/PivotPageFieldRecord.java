/*
 * Serializes a pivot table source's settings into a binary record of type 241. The record is a
 * 24-byte fixed part of counts, string lengths, page-field layout and flags, followed by the
 * strings that are present. The constructor sets the type and calls calculateSize, which sizes the
 * buffer from the fixed part plus each string's encoded byte count and then fills it in one pass.
 * The buffer reflects the source only as of the last calculateSize call.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shape.geometry.ByteConverter2;

class PivotPageFieldRecord extends DataRecord
{
  private PivotTableSource source = null;

  PivotPageFieldRecord(PivotTableSource source)
  {
    this.setRecordType(241);
    this.source = source;
    this.calculateSize();
  }

  void calculateSize()
  {
    // The fixed 24 bytes are 2 (format count) + 6 (three string lengths) + 6 (selection count,
    // page rows, page columns) + 4 (two flag words) + 6 (three style lengths). Null strings add
    // nothing to the total.
    this.setDataLength((short)(24 + StringCodec.getByteCount(this.source.errorString) + StringCodec.getByteCount(this.source.nullString) + StringCodec.getByteCount(this.source.tag) + StringCodec.getByteCount(this.source.pageFieldStyle) + StringCodec.getByteCount(this.source.tableStyle) + StringCodec.getByteCount(this.source.vacateStyle)));
    this.data = new byte[this.getDataLength()];
    this.writeData();
  }

  // Writes the 24-byte fixed part, then each string that is present
  private void writeData()
  {
    int offset = 0;
    int startOffset = 0;
    System.arraycopy(ByteConverter2.getBytes(this.source.formatCount), 0, this.data, offset, 2);
    offset += 2;
    // A missing string is written as length -1, which sets it apart from an empty string's 0. The
    // slot holds the character count, while the buffer size uses the encoded byte count.
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.errorString == null ? -1 : this.source.errorString.length())), 0, this.data, offset, 2);
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.nullString == null ? -1 : this.source.nullString.length())), 0, this.data, offset + 2, 2);
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.tag == null ? -1 : this.source.tag.length())), 0, this.data, offset + 4, 2);
    offset += 6;
    System.arraycopy(ByteConverter2.getBytes(this.source.selectionCount), 0, this.data, offset, 2);
    PivotFieldCollection pageFields = this.source.pivotTable.getPageFields();
    // With no page fields, both rows and columns are 0. A negative stored count falls back: rows
    // become the page-field count and columns become 1. For example, 3 page fields with both
    // counts at -1 give rows 3 and columns 1.
    int pageRows = pageFields.getCount() == 0 ? 0 : this.source.pivotTable.pageFieldRowCount;
    int pageColumns = pageFields.getCount() == 0 ? 0 : this.source.pivotTable.pageFieldColumnCount;
    if(pageRows < 0)
      pageRows = pageFields.getCount();

    if(pageColumns < 0)
      pageColumns = 1;

    System.arraycopy(ByteConverter2.getBytes((short)pageRows), 0, this.data, offset + 2, 2);
    System.arraycopy(ByteConverter2.getBytes((short)pageColumns), 0, this.data, offset + 4, 2);
    offset += 6;
    int flags = this.source.flags;
    // With zero or one page field, mask 0xfff1 clears bits 0x000E of the flags before they are
    // written.
    if(pageFields.getCount() <= 1)
      flags &= 0xfff1;

    System.arraycopy(ByteConverter2.getBytes(flags), 0, this.data, offset, 2);
    System.arraycopy(ByteConverter2.getBytes(this.source.extendedFlags), 0, this.data, offset + 2, 2);
    offset += 4;
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.pageFieldStyle == null ? -1 : this.source.pageFieldStyle.length())), 0, this.data, offset, 2);
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.tableStyle == null ? -1 : this.source.tableStyle.length())), 0, this.data, offset + 2, 2);
    System.arraycopy(ByteConverter2.getBytes((short)(this.source.vacateStyle == null ? -1 : this.source.vacateStyle.length())), 0, this.data, offset + 4, 2);
    offset += 6;
    // Strings follow in the same order as their length slots, and each write advances the offset
    // by the value StringCodec.write returns.
    if(this.source.errorString != null)
      offset += StringCodec.write(this.data, offset, this.source.errorString);

    if(this.source.nullString != null)
      offset += StringCodec.write(this.data, offset, this.source.nullString);

    if(this.source.tag != null)
      offset += StringCodec.write(this.data, offset, this.source.tag);

    if(this.source.pageFieldStyle != null)
      offset += StringCodec.write(this.data, offset, this.source.pageFieldStyle);

    if(this.source.tableStyle != null)
      offset += StringCodec.write(this.data, offset, this.source.tableStyle);

    if(this.source.vacateStyle != null)
      offset += StringCodec.write(this.data, offset, this.source.vacateStyle);
  }
}
