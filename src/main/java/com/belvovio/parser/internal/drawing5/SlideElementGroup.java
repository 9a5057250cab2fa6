/*
 * Holds a list of FontFace elements together with a LayoutPoint matrix and a PointF4 fill style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class SlideElementGroup {
  private LayoutPoint matrix = new LayoutPoint();
  
  private PointF4 fillStyle = new PointF4();
  
  private List<FontFace> elements;
  
  /**
   * The matrix and fill style are copied on every get and set, but the element list accessors
   * share the list itself.
   */
  public final LayoutPoint getMatrix() {
    return this.matrix.copy();
  }
  
  public final void setMatrix(LayoutPoint value) {
    this.matrix = value.copy();
  }
  
  public final PointF4 getFillStyle() {
    return this.fillStyle.copy();
  }
  
  public final void setFillStyle(PointF4 value) {
    this.fillStyle = value.copy();
  }
  
  public final List<FontFace> getElements() {
    return this.elements;
  }
  
  public final void setElements(List<FontFace> value) {
    this.elements = value;
  }
  
  public SlideElementGroup(LayoutPoint matrix, PointF4 fillStyle, List<FontFace> elements) {
    setMatrix(matrix.copy());
    setFillStyle(fillStyle.copy());
    // Fills a new list of its own, so later changes to the caller's list do not reach the group.
    setElements(new List<FontFace>());
    getElements().addRange(elements);
  }
}
