/*
 * Holds seven header values read once from a RowUpsampler, each through its own reader method, and
 * then exposed through plain getters and setters with no checks or derived values.
 */
package com.belvovio.parser.internal.metafile.render;

import com.belvovio.parser.internal.core.port.dotnet.internal.metafiles.RowUpsampler;

public final class ImageHeader
{
  private short left;
  private short top;
  private short right;
  private int unitsPerInch;
  private short checksum;
  private int reserved;
  private short bottom;

public ImageHeader(RowUpsampler reader)
{
  // Fields are assigned in the order left, right, unitsPerInch, top, reserved, checksum, bottom,
  // which is not their declaration order.
  this.left = reader.f();
  this.right = reader.c();
  this.unitsPerInch = reader.d();
  this.top = reader.b();
  this.reserved = reader.h();
  this.checksum = reader.g();
  this.bottom = reader.i();
}

public short getLeft()
{
  return this.left;
}

public void setLeft(short value)
{
  this.left = value;
}

public short getTop()
{
  return this.top;
}

public void setTop(short value)
{
  this.top = value;
}

public short getRight()
{
  return this.right;
}

public void setRight(short value)
{
  this.right = value;
}

public int getUnitsPerInch()
{
  return this.unitsPerInch;
}

public void setUnitsPerInch(int value)
{
  this.unitsPerInch = value;
}

public short getChecksum()
{
  return this.checksum;
}

public void setChecksum(short value)
{
  this.checksum = value;
}

public int getReserved()
{
  return this.reserved;
}

public void setReserved(int value)
{
  this.reserved = value;
}

public short getBottom()
{
  return this.bottom;
}

public void setBottom(short value)
{
  this.bottom = value;
}
}
