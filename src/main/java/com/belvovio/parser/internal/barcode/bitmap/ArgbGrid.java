/*
 * Holds a width-by-height grid of packed 32-bit ARGB pixels in one row-major int array, and reads
 * or writes them as Color2 or DrawingColor values, either by x and y or by an IntPoint. The plain
 * accessors index the array directly. The OrEmpty, OrDefault and IfInBounds variants first test 0
 * <= x < width and 0 <= y < height, and outside that range they fall back to a fixed color, to the
 * caller's default, or to no write. The static toByteBitmap turns the grid into a gray image of
 * the same size with one byte per pixel.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class ArgbGrid
{
  public int width;
  public int height;
  /**
   * Pixel (x, y) sits at index y * width + x; with width 4, pixel (1, 2) is index 9.
   */
  public int[] values;
  
  /**
   * Only the array length bounds this read, so with width 4 the call (5, 0) reads index 5, which
   * is pixel (1, 1).
   */
  public final Color2 getColor(int x, int y)
  {
    return new Color2(values[(y * width + x)]);
  }
  
  public final void setColor(int x, int y, Color2 color)
  {
    values[(y * width + x)] = color.argb;
  }
  
  public final void setRaw(int x, int y, int argb)
  {
    values[(y * width + x)] = argb;
  }
  
  public ArgbGrid(int width, int height)
  {
    this.width = width;
    this.height = height;
    values = new int[this.width * this.height];
  }
  
  public ArgbGrid(int width, int height, Color2 color)
  {
    this.width = width;
    this.height = height;
    values = new int[this.width * this.height];
    for (int i = 0; i < values.length; i++) {
      values[i] = color.argb;
    }
  }
  
  /**
   * clone gives the copy its own array, so writes to one grid do not show in the other.
   */
  public ArgbGrid(ArgbGrid other)
  {
    width = other.width;
    height = other.height;
    values = ((int[])other.values.clone());
  }
  
  public DrawingColor getValue(int x, int y)
  {
    return DrawingColor.fromArgb(values[(y * width + x)]);
  }
  
  public void setValue(int x, int y, DrawingColor color)
  {
    values[(y * width + x)] = color.toArgb();
  }
  
  public DrawingColor getValueAt(IntPoint point)
  {
    int y = point.getY();
    int x = point.getX();
    return DrawingColor.fromArgb(values[(y * width + x)]);
  }
  
  public void setValueAt(IntPoint point, DrawingColor color)
  {
    int y = point.getY();
    int x = point.getX();
    values[(y * width + x)] = color.toArgb();
  }
  
  /**
   * Out-of-range coordinates yield DrawingColor.knownColor164() instead of throwing; the Color2
   * variants fall back to Color2.white().
   */
  public DrawingColor getValueOrEmpty(int x, int y)
  {
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? DrawingColor.fromArgb(values[(y * width + x)]) : DrawingColor.knownColor164();
  }
  
  public DrawingColor getValueOrDefault(int x, int y, DrawingColor defaultColor)
  {
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? DrawingColor.fromArgb(values[(y * width + x)]) : defaultColor;
  }
  
  /**
   * Writes outside the grid are dropped without error.
   */
  public void setValueIfInBounds(int x, int y, DrawingColor color)
  {
    if ((0 <= x) && (x < width) && (0 <= y) && (y < height)) {
      values[(y * width + x)] = color.toArgb();
    }
  }
  
  public DrawingColor getValueAtOrEmpty(IntPoint point)
  {
    int y = point.getY();
    int x = point.getX();
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? DrawingColor.fromArgb(values[(y * width + x)]) : DrawingColor.knownColor164();
  }
  
  public DrawingColor getValueAtOrDefault(IntPoint point, DrawingColor defaultColor)
  {
    int y = point.getY();
    int x = point.getX();
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? DrawingColor.fromArgb(values[(y * width + x)]) : defaultColor;
  }
  
  public void setValueAtIfInBounds(IntPoint point, DrawingColor color)
  {
    int y = point.getY();
    int x = point.getX();
    if ((0 <= x) && (x < width) && (0 <= y) && (y < height)) {
      values[(y * width + x)] = color.toArgb();
    }
  }
  
  public Color2 getColorOrEmpty(int x, int y)
  {
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? new Color2(values[(y * width + x)]) : Color2.white();
  }
  
  public Color2 getColorOrDefault(int x, int y, Color2 defaultColor)
  {
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? new Color2(values[(y * width + x)]) : defaultColor;
  }
  
  public void setColorIfInBounds(int x, int y, Color2 color)
  {
    if ((0 <= x) && (x < width) && (0 <= y) && (y < height)) {
      values[(y * width + x)] = color.argb;
    }
  }
  
  public Color2 getColorAtOrEmpty(IntPoint point)
  {
    int y = point.getY();
    int x = point.getX();
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? new Color2(values[(y * width + x)]) : Color2.white();
  }
  
  public Color2 getColorAtOrDefault(IntPoint point, Color2 defaultColor)
  {
    int y = point.getY();
    int x = point.getX();
    return (0 <= x) && (x < width) && (0 <= y) && (y < height) ? new Color2(values[(y * width + x)]) : defaultColor;
  }
  
  public void setColorAtIfInBounds(IntPoint point, Color2 color)
  {
    int y = point.getY();
    int x = point.getX();
    if ((0 <= x) && (x < width) && (0 <= y) && (y < height)) {
      values[(y * width + x)] = color.argb;
    }
  }
  
  /**
   * The loops run over bitmap.width and bitmap.height and index both arrays with the same
   * row-major offset.
   */
  public static ByteBitmap2 toByteBitmap(ArgbGrid grid)
  {
    ByteBitmap2 bitmap = new ByteBitmap2(grid.width, grid.height);
    byte[] bytes = bitmap.data;
    int[] pixels = grid.values;
    for (int i = 0; i < bitmap.height; i++) {
      for (int j = 0; j < bitmap.width; j++)
      {
        // For 0x80FF0000 (alpha 128, pure red) the RGB average is 255 / 3 = 85. Then 255 - 85 =
        // 170 is scaled to 170 * 128 / 255 = 85, and 255 - 85 gives 170. Alpha 0 always yields
        // 255, and alpha 255 yields the plain average. The & 0xFF after >> 24 keeps alpha positive
        // even though the int is signed.
        int argb = pixels[(i * bitmap.width + j)];
        // RGB average, blended over white by the alpha channel
        int gray = 255 - (255 - ((argb >> 16 & 0xFF) + (argb >> 8 & 0xFF) + (argb & 0xFF)) / 3) * (argb >> 24 & 0xFF) / 255;
        // The byte cast stores values above 127 as negatives, so 170 becomes -86; FloatBitmap's
        // ByteBitmap2 constructor masks with 0xFF to read them back as 0 to 255.
        bytes[(i * bitmap.width + j)] = ((byte)gray);
      }
    }
    return bitmap;
  }
}
