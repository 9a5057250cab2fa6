/*
 * Uses the same layout as ObjectGrid but for PointF2 cells: a width-by-height row-major array made
 * by ArrayUtils.createInstance and written through copyTo into the stored objects.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class PointGrid
{
  public int width;
  public int height;
  public PointF2[] cells;
  
  /**
   * Returns the live stored point; mutating it changes the grid.
   */
  public final PointF2 getCell(int x, int y)
  {
    return cells[(y * width + x)];
  }
  
  public final void setCell(int x, int y, PointF2 value)
  {
    value.copyTo(cells[(y * width + x)]);
  }
  
  /**
   * Leaves the cells exactly as ArrayUtils.createInstance produced them, without a copyTo pass.
   */
  public PointGrid(int width, int height)
  {
    this.width = width;
    this.height = height;
    cells = ((PointF2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(PointF2.class), this.width * this.height)));
  }
  
  public PointGrid(int width, int height, PointF2 value)
  {
    this.width = width;
    this.height = height;
    cells = ((PointF2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(PointF2.class), this.width * this.height)));
    for (int i = 0; i < cells.length; i++) {
      value.copyTo(cells[i]);
    }
  }
  
  /**
   * Copies each of other's cells with copyTo into the matching slot of a newly created array.
   */
  public PointGrid(PointGrid other)
  {
    width = other.width;
    height = other.height;
    cells = ((PointF2[])ArrayUtils.unwrap(ArrayUtils.createInstance(TypeUtils.toType(PointF2.class), width * height)));
    for (int i = 0; i < cells.length; i++) {
      other.cells[i].copyTo(cells[i]);
    }
  }
}
