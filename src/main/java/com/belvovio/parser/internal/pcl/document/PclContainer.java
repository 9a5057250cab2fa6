/*
 * Holds a rectangular region of a parsed PCL page: edge bounds inherited from PclElement, separate
 * width and height values, lists of shapes and text runs, a pen and an optional clipping context.
 * clone delegates to copy, which builds a new container from right and bottom, then copies left
 * and top and fills its own lists with clones of each text and shape, along with a cloned pen and
 * clipping context.
 */
package com.belvovio.parser.internal.pcl.document;

import java.util.ArrayList;
import java.util.List;

public class PclContainer extends PclElement implements byteWriter
{
  float width;
  float height;

  /**
   * Both lists start empty and are returned by reference from their getters, so callers add items
   * in place.
   */
  List<PclShape> shapes = new ArrayList<PclShape>();
  List<PclText> texts = new ArrayList<PclText>();
  PclPen pen = new PclPen();

  private DrawingContext clipping;

  public PclContainer()
  {}

  /**
   * Bounds are set through the PclElement setters; left and top keep their -1 starting value, and
   * width and height stay 0.
   */
  public PclContainer(float right, float bottom)
  {
    super.
        setRight(right);
    super.
        setBottom(bottom);
  }

  @Override
  public Object clone()
  {
    return copy();
  }

  @Override
  public Object copy()
  {
    PclContainer result = new PclContainer(right, bottom);

    if (getPen() != null)
      result.setPen((PclPen) getPen().clone());

    if (getTexts() != null)
      for (PclText text : texts)
        result.getTexts().add((PclText) text.clone());

    result.left = left;
    result.top = top;

    if (clipping != null)
      result.clipping = (DrawingContext) clipping.clone();

    if (getShapes() != null)
      for (PclShape shape : shapes)
        result.getShapes().add((PclShapeImpl) shape.clone());

    return result;
  }

  public float getWidth()
  {
    return width;
  }

  public void setWidth(float width)
  {
    this.width = width;
  }

  public float getHeight()
  {
    return height;
  }

  public void setHeight(float height)
  {
    this.height = height;
  }

  public List<PclShape> getShapes()
  {
    return shapes;
  }

  public void setShapes(List<PclShape> shapes)
  {
    this.shapes = shapes;
  }

  public List<PclText> getTexts()
  {
    return texts;
  }

  public void setTexts(List<PclText> texts)
  {
    this.texts = texts;
  }

  public PclPen getPen()
  {
    return pen;
  }

  public void setPen(PclPen pen)
  {
    this.pen = pen;
  }

  public DrawingContext getClipping()
  {
    return clipping;
  }

  public void setClipping(DrawingContext clipping)
  {
    this.clipping = clipping;
  }
}
