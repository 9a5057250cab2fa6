/*
 * Holds a width-by-height grid of float values in a public row-major array. It can be built empty,
 * filled with one value, from a flat or [x][y] array, or from a ByteBitmap2, and it can be
 * duplicated through copy() or the copy constructor.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import java.util.Arrays;

public class FloatBitmap
{
  public int width;
  public int height;
  public float[] data;
  
  public float getValue(int x, int y)
  {
    return data[(y * width + x)];
  }
  
  public void setValue(int x, int y, float value)
  {
    data[(y * width + x)] = value;
  }
  
  public FloatBitmap(int width, int height)
  {
    this.width = width;
    this.height = height;
    data = new float[this.width * this.height];
  }
  
  public FloatBitmap(int width, int height, float value)
  {
    this.width = width;
    this.height = height;
    data = new float[this.width * this.height];
    for (int i = 0; i < data.length; i++) {
      data[i] = value;
    }
  }
  
  public FloatBitmap(int width, int height, float[] values)
  {
    if (values.length != width * height) {
      throw new ArgumentException2("Incorrect aData size in FloatBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = Arrays.copyOf(values, values.length);
  }
  
  /**
   * values is read as values[x][y]: with width 2 and height 3, values[1][2] lands at data[2 * 2 +
   * 1] = data[5]. Each inner array needs at least height entries, or the read throws.
   */
  public FloatBitmap(int width, int height, float[][] values)
  {
    if (values.length != width) {
      throw new ArgumentException2("Incorrect aData size in FloatBitmap initialization.");
    }
    this.width = width;
    this.height = height;
    data = new float[this.width * this.height];
    for (int i = 0; i < height; i++) {
      for (int j = 0; j < width; j++) {
        data[(i * width + j)] = values[j][i];
      }
    }
  }
  
  public FloatBitmap(ByteBitmap2 source)
  {
    width = source.width;
    height = source.height;
    data = new float[source.data.length];
    for (int i = 0; i < source.data.length; i++) {
      // The mask turns a signed byte into 0 to 255, so -1 becomes 255.0 rather than -1.0.
      data[i] = (source.data[i] & 0xFF);
    }
  }
  
  public FloatBitmap(FloatBitmap other)
  {
    width = other.width;
    height = other.height;
    // copy() already builds a fresh array and the array constructor copies it again, so the new
    // bitmap never shares data with other.
    data = ((FloatBitmap)other.copy()).data;
  }
  
  public Object copy()
  {
    int copyWidth = width;
    int copyHeight = height;
    float[] values = new float[data.length];
    System.arraycopy(data, 0, values, 0, values.length);
    return new FloatBitmap(copyWidth, copyHeight, values);
  }
  
  public void set(int x, int y, float value)
  {
    setValue(x, y, value);
  }
  
  public float get(int x, int y)
  {
    return getValue(x, y);
  }
}
