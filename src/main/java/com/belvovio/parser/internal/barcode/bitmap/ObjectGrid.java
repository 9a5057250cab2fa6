/*
 * Holds a width-by-height row-major array of Rectangle2 cells created through
 * ArrayUtils.createInstance. Cells are written by passing the stored objects to copyTo rather than
 * by replacing the array slots.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ObjectGrid
{
  public int width;
  public int height;
  public Rectangle2[] cells;
  
  /**
   * Returns the stored object itself, so changing it in place changes the grid.
   */
  public final Rectangle2 getCell(int x, int y)
  {
    return cells[(y * width + x)];
  }
  
  /**
   * Passes the slot's current object to value.copyTo instead of assigning value, so the slot keeps
   * the same object.
   */
  public final void setCell(int x, int y, Rectangle2 value)
  {
    value.copyTo(cells[(y * width + x)]);
  }
  
  public ObjectGrid(int width, int height, boolean initialize)
  {
    this.width = width;
    this.height = height;
    cells = ((Rectangle2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(Rectangle2.class), this.width * this.height)));
    // When initialize is false the cells are left as createInstance produced them; when it is true
    // each cell receives Rectangle2.empty through copyTo.
    if (initialize) {
      for (int i = 0; i < cells.length; i++) {
        Rectangle2.empty.copyTo(cells[i]);
      }
    }
  }
  
  public ObjectGrid(int width, int height, Rectangle2 value)
  {
    this.width = width;
    this.height = height;
    cells = ((Rectangle2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(Rectangle2.class), this.width * this.height)));
    for (int i = 0; i < cells.length; i++) {
      value.copyTo(cells[i]);
    }
  }
  
  public ObjectGrid(ObjectGrid other)
  {
    width = other.width;
    height = other.height;
    cells = ((Rectangle2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(Rectangle2.class), width * height)));
    for (int i = 0; i < cells.length; i++) {
      other.cells[i].copyTo(cells[i]);
    }
  }
}
