/*
 * Holds a detected table region: horizontal and vertical line segments, a template bounding box,
 * left and right border segments, margins, a center and a scale. GridLineFinder reads its center,
 * template and borders and may replace left and right.
 */
package com.belvovio.parser.internal.c.a.b.internal.regiondetect;

import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.BoundingBox;

import java.util.ArrayList;
import java.util.List;

public class TableModel
{
  public List<LineSegment> horizontalSegments = new ArrayList<LineSegment>();
  public BoundingBox template = null;
  public List<LineSegment> verticalSegments = new ArrayList<LineSegment>();
  public LineSegment left = null;
  public LineSegment right = null;
  public float marginX = 0.0f;
  public float marginY = 0.0f;
  public PointF2 center = new PointF2();
  public double scale = 1.0;

  public TableModel()
  {
  }

  /**
   * Deep copy: segments, template and borders are rebuilt, not shared. other.left and other.right
   * must be non-null, since their fields are read.
   */
  public TableModel(TableModel other)
  {
    for (int i = 0; i < other.horizontalSegments.size(); i++)
    {
      this.horizontalSegments.add(new LineSegment(other.horizontalSegments.get(i)));
    }
    this.template = new BoundingBox(other.template);

    for (int i = 0; i < other.verticalSegments.size(); i++)
    {
      this.verticalSegments.add(new LineSegment(other.verticalSegments.get(i)));
    }
    this.left = new LineSegment(other.left);
    this.right = new LineSegment(other.right);

    this.marginX = other.marginX;
    this.marginY = other.marginY;
    other.center.copyTo(this.center);

    this.scale = other.scale;
  }
}
