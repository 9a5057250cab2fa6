/*
 * Stores a width-by-height grid of bytes in one row-major array with fixed dimensions, read and
 * written by x and y or through the live array returned by getData.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import java.util.Arrays;

public class ByteBitmap
{
  private final int width;
  private final int height;
  private final byte[] data;
  
  public byte getValue(int x, int y)
  {
    return data[(y * width + x)];
  }
  
  public void setValue(int x, int y, byte value)
  {
    data[(y * width + x)] = value;
  }
  
  public byte[] getData()
  {
    return data;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public int getHeight()
  {
    return height;
  }
  
  public ByteBitmap(int width, int height)
  {
    this.width = width;
    this.height = height;
    data = new byte[this.width * this.height];
  }
  
  /**
   * A fill value of 0 skips the loop because a new Java array already holds zeros.
   */
  public ByteBitmap(int width, int height, byte value)
  {
    this.width = width;
    this.height = height;
    data = new byte[this.width * this.height];
    if (value == 0) {
      return;
    }
    for (int i = 0; i < data.length; i++) {
      data[i] = value;
    }
  }
  
  /**
   * Rejects an array whose length is not width * height and copies it, so the caller's array stays
   * separate from the bitmap.
   */
  public ByteBitmap(int width, int height, byte[] values)
  {
    if (values.length != width * height) {
      throw new ArgumentException2("Incorrect data size in ByteBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = Arrays.copyOf(values, values.length);
  }
  
  public ByteBitmap(ByteBitmap other)
  {
    width = other.width;
    height = other.height;
    data = Arrays.copyOf(other.data, other.data.length);
  }
}
