/*
 * Keeps CellInfo objects in a width-by-height row-major array whose slots start as null;
 * getCellOrNull and trySetCell test bounds, while getCell and setCell do not.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.text.sst.IntPoint;

public class CellInfoGrid
{
  public int width;
  public int height;
  public CellInfo[] cells;
  
  public CellInfo getCell(int x, int y)
  {
    return cells[(y * width + x)];
  }
  
  public void setCell(int x, int y, CellInfo cell)
  {
    cells[(y * width + x)] = cell;
  }
  
  /**
   * Returns null both outside the grid and for a slot never filled, so the result alone does not
   * tell the two apart.
   */
  public CellInfo getCellOrNull(int x, int y)
  {
    return (x >= 0) && (width > x) && (y >= 0) && (height > y) ? cells[(y * width + x)] : null;
  }
  
  /**
   * Returns false and leaves the grid unchanged when x or y is out of range.
   */
  public boolean trySetCell(CellInfo cell, int x, int y)
  {
    if ((x >= 0) && (width > x) && (y >= 0) && (height > y)) {
      cells[(y * width + x)] = cell;
      return true;
    }
    return false;
  }
  
  public CellInfoGrid(int width, int height)
  {
    this.width = width;
    this.height = height;
    cells = new CellInfo[this.width * this.height];
  }
  
  public CellInfoGrid(int width, int height, boolean initialize)
  {
    this(width, height);
    for (int i = 0; i < cells.length; i++) {
      cells[i] = new CellInfo(IntPoint.empty.copy());
    }
  }
  
  public CellInfoGrid(int width, int height, CellInfo cell)
  {
    this(width, height);
    for (int i = 0; i < cells.length; i++) {
      cells[i] = new CellInfo(cell);
    }
  }
  
  /**
   * Each cell is rebuilt with CellInfo's copy constructor, so its flags are separate from other's
   * but its ref and style objects are shared. A null slot in other throws NullPointerException.
   */
  public CellInfoGrid(CellInfoGrid other)
  {
    width = other.width;
    height = other.height;
    cells = new CellInfo[width * height];
    for (int i = 0; i < cells.length; i++) {
      cells[i] = new CellInfo(other.cells[i]);
    }
  }
}
