/*
 * Holds a width-by-height grid of shorts in a row-major array, with the fields left protected for
 * subclasses and getData returning the live array. It can be built empty, filled with one value,
 * from a flat array whose length must be width * height, or from an [x][y] array. copy()
 * duplicates it through the copy constructor.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import java.util.Arrays;

public class ShortBitmap
{
  protected int width;
  protected int height;
  protected short[] data;
  
  public short getValue(int x, int y)
  {
    return data[(y * width + x)];
  }
  
  public void setValue(int x, int y, short value)
  {
    data[(y * width + x)] = value;
  }
  
  public int getWidth()
  {
    return width;
  }
  
  public int getHeight()
  {
    return height;
  }
  
  public short[] getData()
  {
    return data;
  }
  
  public ShortBitmap(int width, int height)
  {
    this.width = width;
    this.height = height;
    data = new short[this.width * this.height];
  }
  
  /**
   * Unlike ByteBitmap and IntBitmap, the loop runs even for a fill value of 0.
   */
  public ShortBitmap(int width, int height, short value)
  {
    this.width = width;
    this.height = height;
    data = new short[this.width * this.height];
    for (int i = 0; i < data.length; i++) {
      data[i] = value;
    }
  }
  
  public ShortBitmap(int width, int height, short[] values)
  {
    if (values.length != width * height) {
      throw new ArgumentException2("Incorrect aData size in FloatBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = Arrays.copyOf(values, values.length);
  }
  
  public ShortBitmap(int width, int height, short[][] values)
  {
    // The check compares the outer length to width, as the loop reads values[j][i] as
    // [x][y], so it needs width columns each at least height long.
    if (values.length != width) {
      throw new ArgumentException2("Incorrect aData size in FloatBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = new short[this.width * this.height];
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
        // With width 3, values[2][1] goes to data[1 * 3 + 2] = data[5].
        data[(i * width + j)] = values[j][i];
      }
    }
  }
  
  public ShortBitmap(ShortBitmap other)
  {
    width = other.width;
    height = other.height;
    data = Arrays.copyOf(other.data, other.data.length);
  }
  
  /**
   * Returns a separate ShortBitmap whose array is copied by Arrays.copyOf, typed as Object, so
   * callers must cast.
   */
  public Object copy()
  {
    return new ShortBitmap(this);
  }
}
