/*
 * Holds a 32-byte atom of type 61751: a 32-bit flags word, six floats and an unsigned 32-bit
 * length. read and write move each float through its raw 32-bit pattern, and the flag accessors
 * set or test single bits of the flags word.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.core.format.presentation.ms.System.BitConverter2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamReader2;
import com.belvovio.parser.internal.core.format.presentation.internal.io.StreamWriter2;

public class TransformRecord extends AtomRecord {
  private int flags;
  private float scaleX;
  private float shearY;
  private float shearX;
  private float scaleY;
  private float translateX;
  private float translateY;
  /**
   * Holds an unsigned 32-bit value in a long.
   */
  private long dataLength;

  public TransformRecord() {
    getHeader().setType(61751);
  }

  @Override
  protected void read(StreamReader2 reader) {
    this.flags = reader.readInt32();
    // Each float is rebuilt from the four bytes of an unsigned 32-bit read, so the bit pattern is
    // reinterpreted and not converted numerically; for example, 0x3F800000 reads as 1.0f.
    this.scaleX = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    this.shearY = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    this.shearX = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    this.scaleY = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    this.translateX = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    this.translateY = BitConverter2.ToSingle(BitConverter2.GetBytes3(reader.readUInt32()), 0);
    // readUInt32 gives the unsigned value, which is kept in a long.
    this.dataLength = reader.readUInt32();
  }

  @Override
  public void write(StreamWriter2 writer) {
    writer.writeInt32(this.flags);
    // The reverse step: the float's bytes are read as an int and masked to an unsigned 32-bit
    // value, so the float goes out as the same four-byte pattern read produces.
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.scaleX), 0) & 0xffffffffL));
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.shearY), 0) & 0xffffffffL));
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.shearX), 0) & 0xffffffffL));
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.scaleY), 0) & 0xffffffffL));
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.translateX), 0) & 0xffffffffL));
    writer.writeUInt32((BitConverter2.ToInt32(BitConverter2.GetBytes(this.translateY), 0) & 0xffffffffL));
    // Only the low four bytes of dataLength are written.
    writer.writeUInt32(this.dataLength & 0xffffffffL);
  }

  @Override
  public int getSize() {
    // A 4-byte flags word, six 4-byte floats and a 4-byte length.
    return 32;
  }

  public final float getScaleX() {
    return this.scaleX;
  }

  public final void setScaleX(float value) {
    this.scaleX = value;
  }

  public final float getShearY() {
    return this.shearY;
  }

  public final void setShearY(float value) {
    this.shearY = value;
  }

  public final float getShearX() {
    return this.shearX;
  }

  public final void setShearX(float value) {
    this.shearX = value;
  }

  public final float getScaleY() {
    return this.scaleY;
  }

  public final void setScaleY(float value) {
    this.scaleY = value;
  }

  public final float getTranslateX() {
    return this.translateX;
  }

  public final void setTranslateX(float value) {
    this.translateX = value;
  }

  public final float getTranslateY() {
    return this.translateY;
  }

  public final void setTranslateY(float value) {
    this.translateY = value;
  }

  public final long getDataLength() {
    return this.dataLength;
  }

  public final void setDataLength(long value) {
    this.dataLength = value;
  }

  /**
   * Bits 1, 2, 4 and 8 have getters; bits 16, 64 and 128 are write-only here. Other bits read from
   * the stream are kept unchanged.
   */
  public final boolean isFlipX() {
    return ((this.flags & 1) == 1);
  }

  public final void setFlipX(boolean value) {
    // Each setter changes only its own bit: flags 5 with setFlipX(false) becomes 4.
    if (value) {
      this.flags |= 1;
    }
    else {
      this.flags &= ~1;
    }
  }

  public final boolean isFlipY() {
    return ((this.flags & 2) == 2);
  }

  public final void setFlipY(boolean value) {
    if (value) {
      this.flags |= 2;
    }
    else {
      this.flags &= ~2;
    }
  }

  public final boolean isRotated() {
    return ((this.flags & 4) == 4);
  }

  public final void setRotated(boolean value) {
    if (value) {
      this.flags |= 4;
    }
    else {
      this.flags &= ~4;
    }
  }

  public final boolean isLocked() {
    return ((this.flags & 8) == 8);
  }

  public final void setLocked(boolean value) {
    if (value) {
      this.flags |= 8;
    }
    else {
      this.flags &= ~8;
    }
  }

  /**
   * Setting bits 16, 64 and 128 on a flags word of 0 gives 208, and none of these bits has a
   * getter to read it back.
   */
  public final void setHidden(boolean value) {
    if (value) {
      this.flags |= 16;
    }
    else {
      this.flags &= ~16;
    }
  }

  public final void setSelectable(boolean value) {
    if (value) {
      this.flags |= 64;
    }
    else {
      this.flags &= ~64;
    }
  }

  public final void setMovable(boolean value) {
    if (value) {
      this.flags |= 128;
    }
    else {
      this.flags &= ~128;
    }
  }
}
