/*
 * Builds the outline of a six-sided shape with flat top and bottom edges and pointed left and
 * right ends at mid-height. The horizontal inset of those points comes from the first shape
 * adjustment, or from 20% of the width when there is none. createEmptyPath also records the
 * rectangle between the top inset corners, and applyTextInset uses it as the text area for shape
 * type 117. For other types, applyTextInset shrinks the shape bounds by an inset derived from the
 * same value. The static computeVertices gives the same six points from a Geometry's adjust
 * values.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.layout.shape.geometry.model.drawing.GraphicsPath2;

class RoundedShapeGeometry extends ShapeRenderer5
{
  private RectangleF2 shapeBounds;

  RoundedShapeGeometry(Canvas canvas, float x, float y, ShapeStyle3 style) throws Exception
  {
    super(canvas, x, y, style);
    this.shapeBounds = new RectangleF2();
    // Until createEmptyPath runs, the text rectangle for type 117 is the full shape size placed at
    // x and y.
    this.shapeBounds = new RectangleF2(x, y, style.getBounds().getWidth(), style.getBounds().getHeight());
  }

  private float computeCornerRadius(RectangleF2 bounds)
  {
    float defaultRatio = 0.2F;
    // The default inset is 20% of the width, so a width of 100 gives 20.
    float radius = bounds.getWidth() * defaultRatio;
    if(this.shape.getAdjustments() != null && this.shape.getAdjustments().values.size() > 0)
    {
      float adjustValue = AngleConverter.convert(this.shape.getAdjustments().values.get(0));
      float minSide = Math.min(bounds.getWidth(), bounds.getHeight());
      // The converted adjustment is read as parts per 100000 of the shorter side. For example, a
      // converted 25000 on a 100×60 box gives 60 * 25000 / 100000 = 15.
      radius = minSide * adjustValue / 100000.0F;
    }

    // The inset never exceeds half of the width
    if(radius > (float)(bounds.getWidth() / 2.0F))
      radius = (float)(bounds.getWidth() / 2.0F);

    return radius;
  }

  @Override
  GraphicsPath2 createEmptyPath(RectangleF2 bounds)
  {
    GraphicsPath2 path = new GraphicsPath2();
    float radius = this.computeCornerRadius(bounds);
    // A zero or negative inset draws a plain rectangle instead.
    if(radius <= 0.0F)
    {
      path.addRectangle(bounds);
      path.closeFigure();
      return path;
    }

    // The points run clockwise on screen: top edge left to right, right point, bottom edge right
    // to left, left point.
    PointF2[] points = new PointF2[6];
    points[0] = new PointF2(radius + bounds.getX(), bounds.getY());
    points[1] = new PointF2(bounds.getWidth() - radius + bounds.getX(), bounds.getY());
    points[2] = new PointF2(bounds.getWidth() + bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
    points[3] = new PointF2(bounds.getWidth() - radius + bounds.getX(), bounds.getHeight() + bounds.getY());
    points[4] = new PointF2(radius + bounds.getX(), bounds.getHeight() + bounds.getY());
    points[5] = new PointF2(bounds.getX(), bounds.getHeight() / 2.0F + bounds.getY());
    path.addLine(points[0], points[1]);
    path.addLine(points[1], points[2]);
    path.addLine(points[2], points[3]);
    path.addLine(points[3], points[4]);
    path.addLine(points[4], points[5]);
    path.addLine(points[5], points[0]);
    path.closeFigure();
    // The text rectangle spans the top edge between the inset corners and the full height. For
    // example, x 0, width 100, height 50 and inset 20 give x 20, width 60, height 50.
    this.shapeBounds = new RectangleF2(points[0].getX(), points[0].getY(), points[1].getX() - points[0].getX(), points[4].getY() - points[0].getY());
    return path;
  }

  @Override
  void renderText() throws Exception
  {
    super.drawTextBody(this.applyTextInset(this.shape.getBounds()));
  }

  private RectangleF2 applyTextInset(RectangleF2 bounds)
  {
    // Type 117 returns the rectangle from the last createEmptyPath call unchanged.
    if(this.shape.getShapeType() == 117)
      return this.shapeBounds;

    float radius = this.computeCornerRadius(bounds);
    float insetX = (float)0.0F;
    float insetY = (float)0.0F;
    RectangleF2 outerBounds = this.shape.getBounds();
    if((double)radius < 0.0001D)
    {
      insetX = (float)(0.09F * outerBounds.getWidth());
      insetY = (float)(0.09F * outerBounds.getHeight());
    }
    else
    {
      float widthRatio = 0.8F;
      float scaledWidth = outerBounds.getWidth() * widthRatio;
      // The inset is r*s/(r+s) with s = 0.8 * width, which stays below both r and s. For example,
      // width 100, height 50 and r 20 give s 80, insetX 16 and insetY 0.5 * 16 = 8, so the text
      // box is 68×34.
      insetX = (float)(radius * scaledWidth / (radius + scaledWidth));
      float aspect = (float)(outerBounds.getHeight() / outerBounds.getWidth());
      insetY = (float)(aspect * insetX);
    }

    // The passed rectangle is changed in place and returned, shrunk by twice the inset in each
    // direction.
    bounds.setX(bounds.getX() + insetX);
    bounds.setWidth(bounds.getWidth() - 2.0F * insetX);
    bounds.setY(bounds.getY() + insetY);
    bounds.setHeight(bounds.getHeight() - 2.0F * insetY);
    return bounds;
  }

  /**
   * Returns the vertices starting at the right point and going clockwise. Here the adjust value is
   * used directly as a fraction of the shorter side, so 0.25 on 100×60 gives an inset of 15, and
   * no half-width cap is applied.
   */
  static PointF2[] computeVertices(RectangleF2 bounds, Geometry geometry)
  {
    float left = bounds.getX();
    float top = bounds.getY();
    float right = bounds.getX() + bounds.getWidth();
    float bottom = bounds.getY() + bounds.getHeight();
    float centerX = left + bounds.getWidth() / 2.0F;
    float centerY = top + bounds.getHeight() / 2.0F;
    float width = bounds.getWidth();
    float height = bounds.getHeight();
    float defaultRatio = 0.2F;
    float inset = width * defaultRatio;
    if(geometry != null && geometry.getShapeAdjustValues().getCount() > 0)
      inset = (float)(Math.min(width, height) * geometry.getShapeAdjustValues().get(0).getValue());

    PointF2[] vertices = new PointF2[6];
    vertices[0] = new PointF2(right, centerY);
    vertices[1] = new PointF2(right - inset, bottom);
    vertices[2] = new PointF2(left + inset, bottom);
    vertices[3] = new PointF2(left, centerY);
    vertices[4] = new PointF2(vertices[2].getX(), top);
    vertices[5] = new PointF2(vertices[1].getX(), top);
    return vertices;
  }
}
