/*
 * Carries per-cell data: a reference point, a style point, and merged, hidden and selected flags.
 */
package com.belvovio.parser.internal.barcode.bitmap;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

public class CellInfo
{
  public IntPoint ref = IntPoint.empty;
  public PointF2 style = PointF2.empty.copy();
  public boolean merged = false;
  public boolean hidden = false;
  public boolean selected = false;
  
  public CellInfo(IntPoint ref, boolean merged)
  {
    this.ref = ref;
    this.merged = merged;
  }
  
  public CellInfo(IntPoint ref)
  {
    this(ref, false);
  }
  
  /**
   * Copies the three flags but shares the ref and style objects with other, so changing one of
   * those in place affects both cells.
   */
  public CellInfo(CellInfo other)
  {
    ref = other.ref;
    style = other.style;
    merged = other.merged;
    hidden = other.hidden;
    selected = other.selected;
  }
}
