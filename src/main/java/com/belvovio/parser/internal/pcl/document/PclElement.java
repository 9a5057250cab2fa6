/*
 * Base for page elements: four edge coordinates, each starting at -1, plus a hidden flag.
 * Subclasses supply clone and copy, and copyTo writes all five base fields onto another element.
 */
package com.belvovio.parser.internal.pcl.document;

public abstract class PclElement
{
  protected float left = -1F;
  protected float top = -1F;
  protected float right = -1F;
  protected float bottom = -1F;
  protected boolean hidden = false;

  @Override
  public abstract Object clone();
  public abstract Object copy();

  public void copyTo(PclElement element)
  {
    element.left = left;
    element.top = top;
    element.right = right;
    element.bottom = bottom;
    element.hidden = hidden;
  }

  public float getLeft()
  {
    return left;
  }

  public void setLeft(float left)
  {
    this.left = left;
  }

  public float getTop()
  {
    return top;
  }

  public void setTop(float top)
  {
    this.top = top;
  }

  public float getRight()
  {
    return right;
  }

  public void setRight(float right)
  {
    this.right = right;
  }

  public float getBottom()
  {
    return bottom;
  }

  public void setBottom(float bottom)
  {
    this.bottom = bottom;
  }

  public boolean isHidden()
  {
    return hidden;
  }

  public void setHidden(boolean hidden)
  {
    this.hidden = hidden;
  }
}
