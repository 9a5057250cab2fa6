/*
 * Line segment with integer endpoints, a cached midpoint and length, a scale factor and a
 * selection flag; as a Figure2 it reports the midpoint as its location. The cached values are set
 * once when built.
 */
package com.belvovio.parser.internal.c.a.b.internal.regiondetect;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.quadtree.Figure2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;

public class LineSegment implements Figure2
{
  public float scale = 1.0f;
  public IntPoint start = new IntPoint();
  public IntPoint end = new IntPoint();
  public IntPoint midpoint = new IntPoint();
  public float length = 0.0f;
  public boolean selected = false;

  /**
   * Rounds the midpoint by adding 0.5 before the int cast; (0,0)-(3,4) gives midpoint (2,2) and
   * length 5+1=6, so one pixel measures 1.
   */
  protected final void computeMidpoint()
  {
    int x = (int)((this.start.getX() + this.end.getX()) / 2.0 + 0.5);
    int y = (int)((this.start.getY() + this.end.getY()) / 2.0 + 0.5);
    this.midpoint = new IntPoint(x, y);
    this.length = (float)(GeometryUtils.distance(this.start, this.end) + 1.0);
  }

  public LineSegment(float alpha, IntPoint startPoint, IntPoint endPoint)
  {
    this.scale = alpha;
    startPoint.copyTo(this.start);
    endPoint.copyTo(this.end);
    computeMidpoint();
  }

  @Override
  public IntPoint getLocation()
  {
    return this.midpoint;
  }

  /**
   * Copies the cached midpoint and length without recomputing them.
   */
  public LineSegment(LineSegment other)
  {
    this.scale = other.scale;
    other.start.copyTo(this.start);
    other.end.copyTo(this.end);
    other.midpoint.copyTo(this.midpoint);
    this.length = other.length;
    this.selected = other.selected;
  }
}
