/*
 * Holds a list of page elements with a brush, an opacity and a Color2 style value, all plain
 * properties with no logic of their own. The element list starts empty and is returned by
 * reference, so callers add to it directly, while setElements swaps in another list.
 */
package com.belvovio.parser.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclNode
{
  private PclBrush brush;
  private float opacity;
  private Color2 style;
  List<PclElement> elements = new ArrayList<PclElement>();

  public List<PclElement> getElements()
  {
    return elements;
  }

  public void setElements(List<PclElement> elements)
  {
    this.elements = elements;
  }

  public PclBrush getBrush()
  {
    return brush;
  }

  public void setBrush(PclBrush brush)
  {
    this.brush = brush;
  }

  public float getOpacity()
  {
    return opacity;
  }

  public void setOpacity(float opacity)
  {
    this.opacity = opacity;
  }

  public Color2 getStyle()
  {
    return style;
  }

  public void setStyle(Color2 style)
  {
    this.style = style;
  }

}
