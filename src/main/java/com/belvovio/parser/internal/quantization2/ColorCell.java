/*
 * Holds one palette cell for WuColorQuantizer: three integer channels plus the slot index it came
 * from. copyTo, copy, clone, Clone and CloneTo all move all four fields, and equals compares all
 * four. toColor turns the cell into an RgbColor with red and blue swapped.
 */
package com.belvovio.parser.internal.quantization2;

import com.belvovio.parser.internal.c.a.s.internal.brushes.RgbColor;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.ported.dotnet.runtime.ms.System.ObjectUtils;

public class ColorCell
  extends ObservableBase
{
  public int red;
  public int green;
  public int blue;
  public int index;
  
  public final RgbColor toColor()
  {
    // The cell's red goes into the color's blue and its blue into the color's red. The byte casts
    // keep only the low eight bits, so a channel above 255 wraps, e.g. 256 becomes 0.
    RgbColor color = new RgbColor();
    color.blue = ((byte)this.red);
    color.green = ((byte)this.green);
    color.red = ((byte)this.blue);
    return color;
  }
  
  public void copyTo(ColorCell target)
  {
    target.red = this.red;
    target.green = this.green;
    target.blue = this.blue;
    target.index = this.index;
  }
  
  public ColorCell copy()
  {
    ColorCell result = new ColorCell();
    copyTo(result);
    return result;
  }
  
  @Override
  public Object clone()
  {
    return copy();
  }
  
  private boolean hasSameValues(ColorCell other)
  {
    return (other.red == this.red) && (other.green == this.green) && (other.blue == this.blue) && (other.index == this.index);
  }
  
  @Override
  public boolean equals(Object obj)
  {
    if (ObjectUtils.isSameReference(null, obj)) {
      return false;
    }
    if (ObjectUtils.isSameReference(this, obj)) {
      return true;
    }
    if (!(obj instanceof ColorCell)) {
      return false;
    }
    return hasSameValues((ColorCell)obj);
  }
  
  @Override
  public Object Clone()
  {
    return copy();
  }
  
  @Override
  public void CloneTo(Object o)
  {
    copyTo((ColorCell)o);
  }
}
