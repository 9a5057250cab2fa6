/*
 * Stores a fixed width-by-height grid of ints in one row-major array, indexed as y * width + x;
 * getData and toArray both hand out that same live array.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import java.util.Arrays;

public class IntBitmap
{
  private final int width;
  private final int height;
  private final int[] data;
  
  public int getValue(int x, int y)
  {
    return data[(y * width + x)];
  }
  
  public void setValue(int x, int y, int value)
  {
    data[(y * width + x)] = value;
  }
  
  public int[] getData()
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
  
  public IntBitmap(int width, int height)
  {
    this.width = width;
    this.height = height;
    data = new int[this.width * this.height];
  }
  
  /**
   * values is read as values[x][y] through setValue, with no length check: fewer than width outer
   * arrays, or inner arrays shorter than height, throw ArrayIndexOutOfBoundsException.
   */
  public IntBitmap(int[][] values, int width, int height)
  {
    this.width = width;
    this.height = height;
    data = new int[this.width * this.height];
    for (int i = 0; i < width; i++) {
      for (int j = 0; j < height; j++) {
        setValue(i, j, values[i][j]);
      }
    }
  }
  
  public IntBitmap(int width, int height, int value)
  {
    this.width = width;
    this.height = height;
    data = new int[this.width * this.height];
    // Zero needs no loop, since a new int array starts at zero.
    if (value == 0) {
      return;
    }
    for (int i = 0; i < data.length; i++) {
      data[i] = value;
    }
  }
  
  /**
   * Throws ArgumentException2 unless the array length equals width * height, then keeps its own
   * copy.
   */
  public IntBitmap(int width, int height, int[] values)
  {
    if (values.length != width * height) {
      throw new ArgumentException2("Incorrect data size in ByteBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = Arrays.copyOf(values, values.length);
  }
  
  public IntBitmap(IntBitmap other)
  {
    width = other.width;
    height = other.height;
    data = Arrays.copyOf(other.data, other.data.length);
  }
  
  public int[] toArray()
  {
    return data;
  }
}
