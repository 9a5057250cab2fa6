/*
 * Reads the font header fields in a fixed sequence from a BinaryReader and rejects unsupported
 * versions.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonttable;

import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.text.util.BinaryReader;

/**
 * Font header table (`head`) reader for TrueType/OpenType fonts.
 */
public class HeadTable extends FontTable
{
  public long version;

  public short fontRevisionMajor;
  public short fontRevisionMinor;
  public short flags;
  public int checksumAdjustment;
  public short unitsPerEm;

  public short boundsXMin;
  public short boundsYMin;
  public short boundsXMax;
  public short boundsYMax;

  public short macStyle;

  public short lowestRecPpem;

  public short fontDirectionHint;

  public short indexToLocFormat;
  public short glyphDataFormat;

  public short reserved;

  public int modifiedTime;

  public HeadTable(BinaryReader s)
  {
    // Eight bytes are read, and only their low 32 bits are checked against 0x00010000; any other
    // value throws NotSupportedException before any other field is read.
    version = s.readInt64();
    if ((version & 0xffffffffL) != 0x00010000L)
    {
      throw new NotSupportedException("Unsupported font head version.");
    }
    // The reads consume the stream in exactly this order, so reordering them would shift every
    // later field.
    fontRevisionMajor = s.readInt16();
    fontRevisionMinor = s.readInt16();
    flags = s.readInt16();
    checksumAdjustment = s.readInt32();
    // unitsPerEm is a signed short, so a stored value above 32767 reads back as negative.
    unitsPerEm = s.readInt16();
    boundsXMin = s.readInt16();
    boundsYMin = s.readInt16();
    boundsXMax = s.readInt16();
    boundsYMax = s.readInt16();
    macStyle = s.readInt16();
    lowestRecPpem = s.readInt16();
    fontDirectionHint = s.readInt16();
    indexToLocFormat = s.readInt16();
    glyphDataFormat = s.readInt16();
    reserved = s.readInt16();
    // The width read here differs from the declared int type, and the
    // stream advances by that width.
    modifiedTime = s.readUInt16();
  }
}
