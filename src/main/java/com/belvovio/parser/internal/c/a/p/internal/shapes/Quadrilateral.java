/*
 * Models an axis-aligned rectangular box that has a fill color and an optional outline, and splits
 * one box into the leftover boxes that remain outside another. The bounds are the source of truth:
 * getCorners derives four corners from them on first call, getEdges derives four edge segments
 * from those corners, and both are cached from then on. getIntersection counts how many of the
 * second box's corners lie in the first and dispatches to cutAroundCorner, cutAlongEdge,
 * cutAcrossCorners or intersectBoxes, which goes through collectHits and buildPieces. Each
 * resulting piece is built as the bounding rectangle of chosen points and takes both colors from
 * the second box through copyTransformFrom.
 */
package com.belvovio.parser.internal.c.a.p.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.drawing.DrawingHelper;
import com.belvovio.parser.internal.c.a.p.internal.fills.SolidFill;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Pen;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.mathutil.Aggregates;
import com.belvovio.parser.internal.c.a.p.internal.mathutil.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException4;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;

import java.util.LinkedList;
import java.util.List;

public class Quadrilateral extends Element2
{
  /**
   * Cached sides, built once by getEdges from the corners; they are never rebuilt, so bounds,
   * outline color or rotation changed afterwards are not reflected here.
   */
  private Segment[] edges;
  /**
   * Cached corners in the order left-top, right-top, right-bottom, left-bottom, filled once from
   * the bounds by getCorners.
   */
  private PointF2[] corners;
  /**
   * Group this box belongs to; tryIntersect compares against its bounds and builds its result from
   * it.
   */
  private ShapeGroup owner;
  private RectangleF2 bounds;
  /**
   * Color used for the outline pen in render and for each edge segment's color; render draws the
   * outline only when hasRenderTransform is set.
   */
  private Color2 renderTransform;
  /**
   * Color used for the fill brush in render and for the handle segment; render fills only when
   * transformed is set.
   */
  private Color2 transform;
  private boolean hasRenderTransform;
  private boolean transformed;
  /**
   * Used as the pen width in render and as each edge's thickness; tryIntersect stores the summed
   * bounds difference here.
   */
  private float rotation;
  /**
   * The literal 0.009999999776482582 used by nearlyEqual and extractBounds is this float value
   * widened to double.
   */
  private static final float TOLERANCE = 0.01F;
  /**
   * The literal 3.0 in getIntersection, isTooSmall and boundsNearlyMatch has this same value.
   */
  public static final float MIN_SIZE = 3.0F;

  /**
   * Neither color flag is set, so render draws nothing until setTransform or setRenderTransform is
   * called.
   */
  public Quadrilateral(RectangleF2 rect)
  {
    this.bounds = new RectangleF2();
    this.renderTransform = Color2.EMPTY.copy();
    this.transform = Color2.EMPTY.copy();
    this.rotation = 0.0F;
    rect.copyTo(this.bounds);
  }

  /**
   * Bounds come from extractBounds and stay empty unless the node's polyline has four
   * axis-aligned, alternating edges; the fill flag is set only when the extracted color differs
   * from EMPTY, and the outline is never set here.
   */
  public Quadrilateral(AnnotationNode node) {
    this.bounds = new RectangleF2();
    this.renderTransform = Color2.EMPTY.copy();
    this.transform = Color2.EMPTY.copy();
    this.rotation = 0.0F;
    extractBounds(node).copyTo(this.bounds);
    extractTransform(node).copyTo(this.transform);
    if (Color2.areNotEqual(this.transform, Color2.EMPTY))
      this.transformed = true;
  }

  /**
   * Builds a page-sized box at the origin filled with white; the bounds assigned on the next lines
   * replace the rectangle allocated first.
   */
  public Quadrilateral(Page2 page)
  {
    this.bounds = new RectangleF2();
    this.renderTransform = Color2.EMPTY.copy();
    this.transform = Color2.EMPTY.copy();
    this.rotation = 0.0F;
    this.bounds = new RectangleF2(0.0F, 0.0F, page.getWidth(), page.getHeight());
    this.transformed = true;
    Color2.getWhite().copyTo(this.transform);
  }

  /**
   * Copies both colors with their flags, the bounds and the owner; rotation restarts at zero and
   * corners and edges are left null, so they are derived again from the copied bounds.
   */
  public Quadrilateral(Quadrilateral original)
  {
    this.bounds = new RectangleF2();
    this.renderTransform = Color2.EMPTY.copy();
    this.transform = Color2.EMPTY.copy();
    this.rotation = 0.0F;
    copyTransformFrom(original);
    original.bounds.copyTo(this.bounds);
    this.owner = original.getOwner();
  }

  @Override
  public void render(Canvas gr, PointF2 offset)
  {
    // Shifts a copy of the bounds by subtracting the offset, so drawing happens relative to that
    // point; the fill is drawn first and the outline over it, and each brush or pen is disposed in
    // finally even if drawing throws.
    RectangleF2 rect = getBounds().copy();
    rect.setX(rect.getX() - offset.getX());
    rect.setY(rect.getY() - offset.getY());
    if (isTransformed()) {
      SolidBrush brush = new SolidBrush(getTransform().copy());
      try {
        gr.fillRectangle(brush, rect.copy());
      } finally {
        brush.dispose();
      }
    }
    if (hasRenderTransform()) {
      Pen pen = new Pen(getRenderTransform().copy(), getRotation());
      try {
        DrawingHelper.drawRectangle(gr, pen, rect.copy());
      } finally {
        pen.dispose();
      }
    }
  }

  /**
   * Copies only the two colors and their flags; bounds, rotation, owner and the cached edges stay
   * as they are, so edges already built keep their old color.
   */
  public void copyTransformFrom(Quadrilateral original) {
    original.getTransform().copyTo(this.transform);
    this.transformed = original.isTransformed();
    original.getRenderTransform().copyTo(this.renderTransform);
    this.hasRenderTransform = original.hasRenderTransform();
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = false;
    // Anything that is not a Quadrilateral leaves result false; two boxes match when all four
    // sides agree within 0.01 and both colors compare equal, while the flags, rotation and owner
    // are ignored.
    Quadrilateral otherBox = TypeHelper.asType(obj, Quadrilateral.class);
    if (otherBox != null)
    {
      result = (nearlyEqual(getBounds()
        .getLeft(), otherBox
        .getBounds().getLeft())) && 
        (nearlyEqual(getBounds()
        .getRight(), otherBox
        .getBounds().getRight())) && 
        (nearlyEqual(getBounds()
        .getTop(), otherBox
        .getBounds().getTop())) && 
        (nearlyEqual(getBounds()
        .getBottom(), otherBox
        .getBounds().getBottom())) && 
        (DrawingHelper.colorsEqual(getRenderTransform()
        .copy(), otherBox.getRenderTransform().copy())) && 
        (DrawingHelper.colorsEqual(getTransform()
        .copy(), otherBox.getTransform().copy()));
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    return this.bounds.hashCode() ^ this.renderTransform.hashCode() ^ this.transform.hashCode();
  }

  /**
   * Null-safe comparison: two nulls are equal, a null and a non-null are not, and otherwise equals
   * decides.
   */
  public static boolean areEqual(Quadrilateral box1, Quadrilateral box2)
  {
    return box1 == null ? box2 == null : box1.equals(box2);
  }

  public static boolean notEqual(Quadrilateral o1, Quadrilateral o2) {
    return !areEqual(o1, o2);
  }

  /**
   * Returns its box through the one-element array ret, which is cleared to null first. When an
   * owner exists and the four sides differ from the owner's by less than 3 in total, it builds a
   * box from the owner, stores that total as rotation, outlines it with the owner's fill color and
   * fills it with this box's fill color. For example, sides 0,10,0,10 against 0.5,11,0,10 sum to
   * 1.5, so the result is true with rotation 1.5.
   */
  public boolean tryIntersect(Quadrilateral[] ret)
  {
    boolean result = false;
    ret[0] = null;
    double[] sum = { 0.0D };
    boolean matches = getOwner() != null && 
      boundsNearlyMatch(getBounds()
      .copy(), getOwner()
      .getBounds().copy(), sum);
    if (matches)
    {
      ret[0] = new Quadrilateral(getOwner());
      ret[0].rotation = (float)sum[0];

      ret[0].setRenderTransform(getOwner()
        .getTransform().copy());
      ret[0].setTransform(getTransform()
        .copy());
      result = true;
    }

    return result;
  }

  /**
   * True only when the union of both bounds equals the other box's bounds exactly, meaning this
   * box lies wholly inside the other. A box at 2..4 on both axes against 0..10 gives true; a box
   * that pokes out widens the union and gives false.
   */
  public boolean intersects(Quadrilateral otherBox)
  {
    return RectangleF2.areEqual(
      RectangleF2.union(
      getBounds().copy(), otherBox
      .getBounds().copy()), otherBox
      .getBounds());
  }

  public boolean containsPoint(PointF2 pt)
  {
    // All four comparisons are inclusive, so points on the border count as inside.
    return (pt
      .getX() >= getBounds().getLeft()) && 
      (pt
      .getX() <= getBounds().getRight()) && 
      (pt
      .getY() >= getBounds().getTop()) && 
      (pt
      .getY() <= getBounds().getBottom());
  }

  /**
   * The list is new, but its entries are the cached edge segments themselves, so callers can
   * remove entries without touching the edges array.
   */
  public SegmentList copySegments() {
    SegmentList list = new SegmentList();
    for (int i = 0; i < getEdges().length; i++) {
      list.add(getEdges()[i]);
    }
    return list;
  }

  /**
   * Returns the parts of the second box that lie outside the first, or null when the two boxes
   * overlap by no more than 3 in width or in height.
   */
  public static ShapeList getIntersection(Quadrilateral first, Quadrilateral second) {
    ShapeList result = null;

    RectangleF2 crop = RectangleF2.intersect(
      first.getBounds()
      .copy(), second
      .getBounds()
      .copy()).copy();
    if ((crop.getWidth() > 3.0F) && (crop.getHeight() > 3.0F))
    {
      result = new ShapeList();
      List insideCorners = new LinkedList();
      PointF2[] secondCorners = second.getCorners();
      // Corners on the first box's border count as inside, because isPointInside compares
      // inclusively.
      for (int cornerIndex = 0; cornerIndex < 4; cornerIndex++)
      {
        if (isPointInside(secondCorners[cornerIndex].copy(), first))
          insideCorners.add(secondCorners[cornerIndex]
            .copy());
      }
      switch (insideCorners.size())
      {
      case 0:
        result = intersectBoxes(first, second); break;
      case 1:
        result = cutAroundCorner(first, second, ((PointF2)insideCorners.get(0)).copy()); break;
      case 2:
        // With two corners inside, cutAlongEdge is chosen when the first of them lies on an edge
        // of the first box, and cutAcrossCorners otherwise.
        if (first.hasEdgeContaining(((PointF2)insideCorners.get(0)).copy()))
          result = cutAlongEdge(first, second, 
            ((PointF2)insideCorners.get(0)).copy(), 
            ((PointF2)insideCorners.get(1)).copy());
        else {
          result = cutAcrossCorners(first, second, 
            ((PointF2)insideCorners.get(0)).copy(), 
            ((PointF2)insideCorners.get(1)).copy());
        }

        break;
      case 3:
        throw new ArgumentException4("Please report exception. Bad box rotation angle.");
      // All four corners inside means the second box is fully covered, so the empty list created
      // above is returned.
      case 4:
        break;
      default:
        throw new ArgumentException4("Please report exception. Non-box object found.");
      }
    }

    // Drops pieces of zero width or height; a null result from the size check passes through
    // unchanged.
    removeEmpty(result);
    return result;
  }

  /**
   * Walks backwards so that removeAt does not shift entries that have not been checked yet; only
   * sizes exactly equal to zero are removed.
   */
  private static void removeEmpty(ShapeList retList)
  {
    if (retList != null)
      for (int retIndex = retList.getCount() - 1; retIndex >= 0; retIndex--)
        if ((retList
          .get(retIndex).getBounds().getWidth() == 0.0F) || 
          (retList
          .get(retIndex).getBounds().getHeight() == 0.0F))
          retList.removeAt(retIndex);
  }

  private static ShapeList cutAlongEdge(Quadrilateral first, Quadrilateral second, PointF2 pntB, PointF2 pntC)
  {
    // Only the edge of the second box that touches neither point should remain.
    SegmentList remainingEdges = second.copySegments();
    // Each corner contributes the edge that starts there and the edge that ends there; two
    // adjacent corners share one edge, so only then do exactly three edges go and one remains.
    remainingEdges.removeAll(second.getEdgesAtPoint(pntB.copy()));
    remainingEdges.removeAll(second.getEdgesAtPoint(pntC.copy()));
    if (remainingEdges.getCount() != 1) {
      throw new ArgumentException2("Please report exception.");
    }
    // Four slots hold the start and end of each edge of the first box that is perpendicular to the
    // remaining edge; exactly two such edges fill them.
    PointF2[] crossPoints = (PointF2[])SystemArray.toRawArray(
      SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 4));

    int pointCount = 0;
    for (int edgeIndex = 0; edgeIndex < first.getEdges().length; edgeIndex++)
    {
      if (remainingEdges.get(0).isHorizontal() == 
        first.getEdges()[edgeIndex]
        .isHorizontal()) {
        continue;
      }
      first.getEdges()[edgeIndex]
        .getStart()
        .copyTo(crossPoints[(pointCount++)]);
      first.getEdges()[edgeIndex]
        .getEnd()
        .copyTo(crossPoints[(pointCount++)]);
    }
    // The new box spans the remaining edge of the second box and reaches to the crossing point
    // nearest that edge's start.
    Quadrilateral box = 
      new Quadrilateral(
      
      boundsOfThree(remainingEdges
      .get(0).getEnd()
      .copy(), remainingEdges
      .get(0).getStart()
      .copy(), 
      
      nearestPoint(remainingEdges
      .get(0).getStart()
      .copy(), crossPoints)
      
      .copy()).copy());
    // Only colors are taken from the second box; the bounds come from the three points above.
    box.copyTransformFrom(second);
    ShapeList list = new ShapeList(1);
    list.add(box);
    return list;
  }

  /**
   * Checks all four edges and stops at the first one whose containsPoint accepts the point.
   */
  public boolean hasEdgeContaining(PointF2 pt)
  {
    boolean result = false;
    for (int edgeIndex = 0; edgeIndex < 4; edgeIndex++)
    {
      if (getEdges()[edgeIndex]
        .containsPoint(pt.copy())) {
        result = true;
        break;
      }
    }
    return result;
  }

  /**
   * Gives the smallest axis-aligned rectangle covering all three points.
   */
  public static RectangleF2 boundsOfThree(PointF2 p1, PointF2 p2, PointF2 p3)
  {
    List pntList = new LinkedList();
    pntList.add(p1.copy());
    pntList.add(p2.copy());
    pntList.add(p3.copy());
    return boundsOfPoints(pntList);
  }

  /**
   * Splits the source box into four rectangles that meet at point o. For each edge, taken in
   * corner order as top, right, bottom and left, three numbers are stored: the edge's fixed
   * coordinate, o's coordinate along it, then the fixed coordinate again. The rectangles are the
   * left-top, right-top, right-bottom and left-bottom quadrants. For example, a box 0..10 on both
   * axes with o at (4,6) yields 0,0,4,6 and 4,0,10,6 and 4,6,10,10 and 0,6,4,10 as left, top,
   * right, bottom.
   */
  public static ShapeList createOffsetShapes(Quadrilateral source, PointF2 o)
  {
    ShapeList offsetList = new ShapeList(4);

    int pointIndex = 0;
    Segment[] segments = source.getEdges();
    float[] pnts = new float[12];
    for (int si = 0; si < 4; si++)
    {
      if (segments[si].isHorizontal()) {
        pnts[(pointIndex++)] = segments[si].getLeftPoint().getY();
        pnts[(pointIndex++)] = o.getX();
        pnts[(pointIndex++)] = segments[si].getRightPoint().getY();
      }
      else {
        pnts[(pointIndex++)] = segments[si].getTopPoint().getX();
        pnts[(pointIndex++)] = o.getY();
        pnts[(pointIndex++)] = segments[si].getBottomPoint().getX();
      }
    }

    offsetList.add(
      new Quadrilateral(
      
      RectangleF2.fromLTRB(pnts[11], pnts[0], pnts[1], pnts[10])
      .copy()));

    offsetList.add(
      new Quadrilateral(
      
      RectangleF2.fromLTRB(pnts[1], pnts[2], pnts[3], pnts[4])
      .copy()));

    offsetList.add(
      new Quadrilateral(
      
      RectangleF2.fromLTRB(pnts[7], pnts[4], pnts[5], pnts[6])
      .copy()));

    offsetList.add(
      new Quadrilateral(
      
      RectangleF2.fromLTRB(pnts[9], pnts[10], pnts[7], pnts[8])
      .copy()));

    for (int shapeIndex = 0; shapeIndex < offsetList.getCount(); shapeIndex++) {
      offsetList.get(shapeIndex)
        .copyTransformFrom(source);
    }
    return offsetList;
  }

  /**
   * Collects the edges of this box that touch seg and returns their crossing points through
   * hitPoints[0], which is null when nothing touches. For a vertical seg, each point takes x from
   * seg and y from the hit edge's start; otherwise it takes y from seg and x from the hit edge's
   * start.
   */
  public SegmentList getEdgeHits(Segment seg, PointF2[][] hitPoints)
  {
    SegmentList hits = new SegmentList();
    for (int edgeIndex = 0; edgeIndex < 4; edgeIndex++)
    {
      if (getEdges()[edgeIndex]
        .touches(seg))
        hits.add(
          getEdges()[edgeIndex]);
    }
    hitPoints[0] = (hits
      .getCount() > 0 ? (PointF2[])SystemArray.toRawArray(
      SystemArray.newArray(TypeHelper.typeOf(PointF2.class), hits
      .getCount())) : null);
    for (int hitIndex = 0; hitIndex < hits.getCount(); hitIndex++)
    {
      if (seg.isVertical())
      {
        hitPoints[0][hitIndex].setX(seg
          .getStart().getX());
        hitPoints[0][hitIndex].setY(
          hits
          .get(hitIndex).getStart().getY());
      }
      else
      {
        hitPoints[0][hitIndex].setY(seg
          .getStart().getY());
        hitPoints[0][hitIndex].setX(
          hits
          .get(hitIndex).getStart().getX());
      }
    }

    return hits;
  }

  /**
   * Returns the first edge other than seg with the same orientation, or null when seg is null or
   * no edge qualifies.
   */
  public Segment findParallelEdge(Segment seg) {
    if (seg == null) {
      return null;
    }
    Segment found = null;
    for (int edgeIndex = 0; edgeIndex < 4; edgeIndex++)
    {
      if (!Segment.areEqual(getEdges()[edgeIndex], seg) && 
        getEdges()[edgeIndex]
        .isVertical() == seg
        .isVertical())
      {
        found = getEdges()[edgeIndex];
        break;
      }
    }

    return found;
  }

  /**
   * The list always receives two entries, the edge starting at the point and the edge ending
   * there, and either may be null when no corner matches exactly.
   */
  public SegmentList getEdgesAtPoint(PointF2 pt)
  {
    SegmentList list = new SegmentList();

    Segment edgeA = null; Segment edgeB = null;
    Segment[] edgeAHolder = { edgeA };
    Segment[] edgeBHolder = { edgeB };
    findEdgesAtPoint(pt
      .copy(), edgeAHolder, edgeBHolder);
    edgeA = edgeAHolder[0];
    edgeB = edgeBHolder[0];

    list.add(edgeA);
    list.add(edgeB);
    return list;
  }

  /**
   * Results come back through the one-element arrays; both are cleared first and matching uses
   * exact float equality, so a point that is only close to a corner matches nothing.
   */
  public void findEdgesAtPoint(PointF2 pt, Segment[] edgeA, Segment[] edgeB)
  {
    edgeA[0] = null;
    edgeB[0] = null;
    // First pass matches edge starts, second pass matches edge ends.
    for (int pass = 0; pass <= 1; pass++)
    {
      for (int edgeIndex = 0; edgeIndex < 4; edgeIndex++)
      {
        if (pass == 0)
        {
          if ((
            getEdges()[edgeIndex]
            .getStart().getY() != pt.getY()) || (
            getEdges()[edgeIndex]
            .getStart().getX() != pt.getX())) {
            continue;
          }
          edgeA[0] = getEdges()[edgeIndex];
          // This break leaves only the inner loop, so the pass that looks for an edge ending at
          // the point still runs.
          break;
        }

        if ((
          getEdges()[edgeIndex]
          .getEnd().getY() != pt.getY()) || (
          getEdges()[edgeIndex]
          .getEnd().getX() != pt.getX()))
          continue;
        edgeB[0] = getEdges()[edgeIndex];
        break;
      }
    }
  }

  /**
   * Static form of containsPoint with the same inclusive borders.
   */
  public static boolean isPointInside(PointF2 pt, Quadrilateral box)
  {
    return 
      (pt
      .getX() >= box
      .getBounds().getLeft()) && 
      (pt
      .getX() <= box
      .getBounds().getRight()) && 
      (pt
      .getY() >= box
      .getBounds().getTop()) && 
      (pt
      .getY() <= box
      .getBounds().getBottom());
  }

  /**
   * A fill of type 0 is read as a SolidFill and gives its color; any other fill type gives EMPTY,
   * which leaves the node-based constructor's fill flag unset.
   */
  public static Color2 extractTransform(AnnotationNode node) {
    return (node
      .getFill().getFillType() == 0 ? 
      ((SolidFill)node
      .getFill()).getColor()
      .toColor2() : 
      Color2.EMPTY);
  }

  /**
   * Accepts a visible node with a type-0 fill, no stroke and exactly one PathFigure whose first
   * segment is a polyline of four points; right angles are checked separately by extractBounds.
   */
  public static boolean isBoxPath(AnnotationNode node)
  {
    return (node
      .getFill() != null) && (node
      .getFill().getFillType() == 0) && 
      (node
      .getStroke() == null) && 
      (node
      .isVisible()) && 
      (node
      .getFigureCount() == 1) && ((node
      .getFigure(0) instanceof PathFigure)) && 
      ((((PathFigure)node
      .getFigure(0)).getSegment(0) instanceof PolyLineSegment)) && 
      (((PolyLineSegment)((PathFigure)node
      .getFigure(0)).getSegment(0))
      .getPoints().size() == 4);
  }

  /**
   * Returns an empty rectangle unless the first segment is a four-point polyline whose edges are
   * each axis-aligned and alternate between horizontal and vertical. For example,
   * (0,0),(10,0),(10,5),(0,5) passes and yields 0,0,10,5, while (5,0),(10,5),... fails on its
   * first edge, where x and y both change.
   */
  public static RectangleF2 extractBounds(AnnotationNode node)
  {
    RectangleF2 rectf = RectangleF2.EMPTY.copy();

    PolyLineSegment polySegment = TypeHelper.asType(
      TypeHelper.asType(node.getFigure(0), PathFigure.class)
      .getSegment(0), PolyLineSegment.class);

    if ((polySegment == null) || (polySegment
      .getPoints().size() != 4))
    {
      return rectf;
    }
    boolean rightAngles = true;
    boolean firstEdge = true;
    boolean xChanges = false;
    boolean yChanges = false;
    // Every edge must be axis-aligned and consecutive edges must alternate direction.
    for (int pointIndex = 0; pointIndex < 4; pointIndex++)
    {
      // The fourth edge wraps from the last point back to the first, closing the shape.
      int nextIndex = pointIndex != 3 ? pointIndex + 1 : 0;
      boolean prevXChanges = xChanges;
      boolean prevYChanges = yChanges;
      xChanges = 
        !ApproxMath.nearlyEqual(
        ((PointF2)polySegment
        .getPoints().get(pointIndex))
        .getX(), ((PointF2)polySegment
        .getPoints().get(nextIndex))
        .getX(), 0.009999999776482582D);

      yChanges = 
        !ApproxMath.nearlyEqual(
        ((PointF2)polySegment
        .getPoints().get(pointIndex))
        .getY(), ((PointF2)polySegment
        .getPoints().get(nextIndex))
        .getY(), 0.009999999776482582D);

      // Equal change flags reject both diagonal edges and edges of zero length; the second test
      // rejects two edges in a row that move along the same axis.
      if ((xChanges == yChanges) || 
        (!firstEdge && ((prevXChanges && xChanges) || (prevYChanges && yChanges))))
      {
        rightAngles = false;
        break;
      }
      firstEdge = false;
    }
    if (rightAngles) {
      boundsOfPoints(polySegment
        .getPoints()).copyTo(rectf);
    }

    return rectf;
  }

  /**
   * Handles the case where no corner of other lies inside currentShape: it returns an empty list
   * when currentShape lies inside other, and otherwise cuts other according to how many of its
   * edges touch currentShape.
   */
  private static ShapeList intersectBoxes(Quadrilateral currentShape, Quadrilateral other)
  {
    if (currentShape.intersects(other)) {
      return new ShapeList(0);
    }
    SegmentList overlapSegments = null;
    SegmentList otherSegments = null;
    PointF2[] hitPoints = null;
    SegmentList[] overlapHolder = { overlapSegments };
    SegmentList[] otherHolder = { otherSegments };
    PointF2[][] hitPointsHolder = { hitPoints };
    byte intersectorType = 
      collectHits(currentShape, other, overlapHolder, otherHolder, hitPointsHolder);
    overlapSegments = overlapHolder[0];
    otherSegments = otherHolder[0];
    hitPoints = hitPointsHolder[0];

    return buildPieces(intersectorType, other, overlapSegments, otherSegments, hitPoints);
  }

  /**
   * Returns how many of other's edges touch currentShape. For each such edge it records that edge,
   * every edge of currentShape it touches, and each crossing point, in order, in the four-slot
   * point array.
   */
  private static byte collectHits(Quadrilateral currentShape, Quadrilateral other, SegmentList[] overlapSegments, SegmentList[] otherSegments, PointF2[][] hitPoints)
  {
    int pointIndex = 0;
    byte hitEdgeCount = 0;

    overlapSegments[0] = new SegmentList();

    otherSegments[0] = new SegmentList();

    hitPoints[0] = ((PointF2[])SystemArray.toRawArray(
      SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 4)));
    for (int edgeIndex = 0; edgeIndex < other.getEdges().length; edgeIndex++)
    {
      PointF2[][] edgeHitsHolder = { null };
      SegmentList hits = 
        currentShape
        .getEdgeHits(other
        .getEdges()[edgeIndex], edgeHitsHolder);
      PointF2[] edgeHits = edgeHitsHolder[0];
      int hitCount = hits.getCount();
      if (hitCount == 0) {
        continue;
      }
      otherSegments[0].add(
        other
        .getEdges()[edgeIndex]);

      hitEdgeCount += 1;
      for (int hitIndex = 0; hitIndex < hits.getCount(); hitIndex++)
      {
        overlapSegments[0].add(
          hits
          .get(hitIndex));
        edgeHits[hitIndex]
          .copyTo(hitPoints[0][pointIndex]);
        pointIndex++;
      }
    }
    return hitEdgeCount;
  }

  /**
   * One touching edge of the other box goes to cutSingleEdge and two go to cutTwoEdges; any other
   * count throws.
   */
  private static ShapeList buildPieces(byte intersectorType, Quadrilateral otherBox, SegmentList overlapSegmentList, SegmentList currentSegmentList, PointF2[] boxPnts)
  {
    ShapeList ret;
    switch (intersectorType)
    {
    case 1:
      ret = cutSingleEdge(otherBox, overlapSegmentList, currentSegmentList, boxPnts); break;
    case 2:
      ret = cutTwoEdges(otherBox, currentSegmentList, boxPnts); break;
    default:
      throw new ArgumentException2("Please report exception");
    }

    return ret;
  }

  /**
   * Builds three pieces: a strip beside each end of the crossing edge and one strip beyond
   * currentShape's far side. For example, if other spans 0..10, its top edge crosses
   * currentShape's verticals at (3,0) and (7,0), and the inner ends are (3,5) and (7,5), then the
   * pieces are 0,0,3,5 and 7,0,10,5 and 0,5,10,10.
   */
  private static ShapeList cutSingleEdge(Quadrilateral otherShape, SegmentList overlapSegments, SegmentList currentSegments, PointF2[] insPoints)
  {
    if ((overlapSegments
      .getCount() != 2) || (currentSegments
      .getCount() != 1)) {
      throw new ArgumentException4("Please report exception.");
    }
    ShapeList result = new ShapeList((byte)3 & 0xFF);

    PointF2[] oldPoints = (PointF2[])SystemArray.toRawArray(
      SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 2));
    PointF2[] newPoints = (PointF2[])SystemArray.toRawArray(
      SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 2));
    for (int i = 0; i < 2; i++)
    {
      // From each crossed edge of currentShape, keeps the endpoint that lies inside the other box.
      newPoints[i] = 
        (otherShape.containsPoint(
        overlapSegments
        .get(i)
        .getStart()) ? 
        overlapSegments
        .get(i)
        .getStart() : 
        overlapSegments
        .get(i)
        .getEnd());
      insPoints[i].copyTo(oldPoints[i]);
    }

    for (int i = 0; i < 2; i++)
    {
      PointF2 p1 = i == 0 ? currentSegments
        .get(0).getStart() : 
        currentSegments
        .get(0).getEnd()
        .copy();

      PointF2 p2 = nearestPoint(p1
        .copy(), oldPoints)
        .copy();

      PointF2 p3 = nearestPoint(p2
        .copy(), newPoints)
        .copy();

      Quadrilateral newBox = 
        new Quadrilateral(
        
        boundsOfThree(p1
        .copy(), p2
        .copy(), p3
        .copy())
        .copy());

      newBox.copyTransformFrom(otherShape);
      result.add(newBox);
    }

    Segment parallelEdge = otherShape.findParallelEdge(currentSegments
      .get(0));
    // Moves a corner of the opposite edge in line with the first inside endpoint, so the last box
    // runs from that edge up to currentShape's far side.
    PointF2 lastCorner = parallelEdge.getStart().copy();
    if (parallelEdge.isVertical())
      lastCorner.setX(newPoints[0].getX());
    else {
      lastCorner.setY(newPoints[0].getY());
    }

    Quadrilateral lastBox = 
      new Quadrilateral(
      
      boundsOfThree(parallelEdge
      .getStart().copy(), parallelEdge
      .getEnd().copy(), lastCorner
      .copy())
      .copy());

    lastBox.copyTransformFrom(otherShape);
    result.add(lastBox);
    return result;
  }

  /**
   * Removes the two touching edges from a copy of the box's edges; each of the two edges left,
   * together with the hit points nearest its ends, bounds one piece. Throws when fewer than two
   * touching edges were recorded.
   */
  private static ShapeList cutTwoEdges(Quadrilateral box, SegmentList segmentList, PointF2[] otherPoints)
  {
    if (segmentList.getCount() <= 1) {
      throw new ArgumentException4("Please report exception.");
    }
    ShapeList result = new ShapeList();

    SegmentList segments = box.copySegments();
    segments.remove(segmentList.get(0));
    segments.remove(segmentList.get(1));
    for (int i = 0; i < 2; i++)
    {
      List points = new LinkedList();
      points.add(segments.get(i)
        .getStart().copy());
      points.add(nearestPoint(segments
        .get(i).getStart()
        .copy(), otherPoints)
        .copy());
      points.add(segments.get(i)
        .getEnd().copy());
      points.add(nearestPoint(segments
        .get(i).getEnd()
        .copy(), otherPoints)
        .copy());

      Quadrilateral newBox = 
        new Quadrilateral(
        
        boundsOfPoints(points)
        .copy());

      newBox.copyTransformFrom(box);
      result.add(newBox);
    }
    return result;
  }

  /**
   * Returns a copy of the closest point, keeping the earlier one on ties, or a copy of EMPTY when
   * the array is empty.
   */
  private static PointF2 nearestPoint(PointF2 p1, PointF2[] otherPoints)
  {
    PointF2 nearest = PointF2.EMPTY.copy();

    double minDistance = (1.0D / 0.0D);
    for (PointF2 otherPoint : otherPoints)
    {
      double distance = ApproxMath.distance(
        p1.copy(), otherPoint
        .copy());
      if (distance < minDistance)
      {
        otherPoint.copyTo(nearest);
        minDistance = distance;
      }
    }

    return nearest;
  }

  private static boolean nearlyEqual(float value, float other)
  {
    return ApproxMath.nearlyEqual(value, other, 0.009999999776482582D);
  }

  /**
   * Splits otherShape into four quadrants at the corner point and removes the first one, scanning
   * from the end, that lies inside currentShape; the break means at most one piece is removed.
   */
  private static ShapeList cutAroundCorner(Quadrilateral currentShape, Quadrilateral otherShape, PointF2 intersectionPoint)
  {
    ShapeList pieces = createOffsetShapes(otherShape, intersectionPoint
      .copy());
    for (int pieceIndex = pieces
      .getCount() - 1; pieceIndex >= 0; pieceIndex--)
    {
      if (pieces
        .get(pieceIndex)
        .intersects(currentShape))
      {
        pieces.removeAt(pieceIndex);
        break;
      }

    }

    return pieces;
  }

  /**
   * For each corner, uses the edge of otherShape that starts there if it touches currentShape, and
   * otherwise the edge that ends there, adding that edge's far endpoint and its first hit point;
   * the four points collected bound the single result box.
   */
  private static ShapeList cutAcrossCorners(Quadrilateral currentShape, Quadrilateral otherShape, PointF2 pointA, PointF2 pointB)
  {
    List boxPoints = new LinkedList();
    for (int i = 0; i <= 1; i++)
    {
      PointF2 corner = i == 0 ? pointA : pointB
        .copy();
      Segment[] startEdgeHolder = new Segment[1];
      Segment[] endEdgeHolder = new Segment[1];
      otherShape.findEdgesAtPoint(corner
        .copy(), startEdgeHolder, endEdgeHolder);

      Segment se1 = startEdgeHolder[0];
      Segment se2 = endEdgeHolder[0];
      PointF2[][] hitPointsHolder = { null };
      SegmentList hits = currentShape.getEdgeHits(se1, hitPointsHolder);
      PointF2[] hitPoints = hitPointsHolder[0];
      if (hits
        .getCount() >= 1)
      {
        boxPoints.add(
          PointF2.areEqual(se1.getStart(), corner) ? se1
          .getEnd() : 
          se1.getStart()
          .copy());

        boxPoints.add(
          hitPoints[0]
          .copy());
      }
      else if (hits
        .getCount() == 0)
      {
        hitPointsHolder[0] = hitPoints;
        SegmentList otherHits = currentShape.getEdgeHits(se2, hitPointsHolder);
        PointF2[] otherHitPoints = hitPointsHolder[0];
        if (otherHits
          .getCount() < 1) {
          // Neither edge at this corner touches currentShape, so no point can be added and the
          // method throws.
          throw new ArgumentException2("Please report exception.");
        }
        boxPoints.add(
          PointF2.areEqual(se2.getStart(), corner) ? se2
          .getEnd() : 
          se2.getStart()
          .copy());

        boxPoints.add(
          otherHitPoints[0]
          .copy());
      }
    }
    Quadrilateral intersectionBox = 
      new Quadrilateral(
      
      boundsOfPoints(boxPoints)
      .copy());

    intersectionBox.copyTransformFrom(otherShape);
    ShapeList result = new ShapeList();
    result.add(intersectionBox);
    return result;
  }

  /**
   * Writes the sum of the absolute differences of the four sides into sum[0] and reports whether
   * that total is below 3.
   */
  private static boolean boundsNearlyMatch(RectangleF2 r1, RectangleF2 r2, double[] sum)
  {
    List diffs = new LinkedList();
    diffs.add(Double.valueOf(MathHelper.abs(
      r1.getLeft() - r2.getLeft())));
    diffs.add(Double.valueOf(MathHelper.abs(
      r1.getRight() - r2.getRight())));
    diffs.add(Double.valueOf(MathHelper.abs(
      r1.getTop() - r2.getTop())));
    diffs.add(Double.valueOf(MathHelper.abs(
      r1.getBottom() - r2.getBottom())));
    sum[0] = Aggregates.sum(diffs);
    return sum[0] < 3.0D;
  }

  private static RectangleF2 boundsOfPoints(List<PointF2> pntList)
  {
    // Fewer than three points throw; with three or more, the extremes start at opposite infinities
    // so the first point sets all four sides.
    if (pntList.size() < 3)
    {
      throw new ArgumentException4(
        "At least 3 points required to define rectangle.");
    }
    float left = (1.0F / 0.0F);
    float right = (-1.0F / 0.0F);
    float top = (1.0F / 0.0F);
    float bottom = (-1.0F / 0.0F);
    PointF2 current = new PointF2();
    for (int pi = 0; pi < pntList.size(); pi++)
    {
      ((PointF2)pntList.get(pi))
        .copyTo(current);
      if (current.getX() < left) {
        left = current.getX();
      }
      if (current.getX() > right) {
        right = current.getX();
      }
      if (current.getY() < top) {
        top = current.getY();
      }
      if (current.getY() > bottom) {
        bottom = current.getY();
      }
    }
    return RectangleF2.fromLTRB(left, top, right, bottom);
  }

  public RectangleF2 getBounds() {
    return this.bounds;
  }

  public Color2 getTransform() {
    return this.transform;
  }

  /**
   * Setting the color also sets the flag that makes render fill the box.
   */
  public void setTransform(Color2 value) {
    value.copyTo(this.transform);
    this.transformed = true;
  }

  public Color2 getRenderTransform() {
    return this.renderTransform;
  }

  /**
   * Setting the color also sets the flag that makes render draw the outline; edges already cached
   * keep their old color.
   */
  public void setRenderTransform(Color2 value)
  {
    value.copyTo(this.renderTransform);
    this.hasRenderTransform = true;
  }

  public boolean hasRenderTransform() {
    return this.hasRenderTransform;
  }

  public boolean isTransformed() {
    return this.transformed;
  }

  public boolean isFlat() {
    return false;
  }

  public ShapeGroup getOwner()
  {
    return this.owner;
  }

  public void setOwner(ShapeGroup value) {
    this.owner = value;
  }

  /**
   * Built from the current bounds on first call only; later changes to the bounds are not
   * reflected.
   */
  public PointF2[] getCorners()
  {
    if (this.corners == null) {
      this.corners = (PointF2[])SystemArray.toRawArray(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 4));
      this.corners[0].setX(getBounds().getLeft());
      this.corners[0].setY(getBounds().getTop());
      this.corners[1].setX(getBounds().getRight());
      this.corners[1].setY(getBounds().getTop());
      this.corners[2].setX(getBounds().getRight());
      this.corners[2].setY(getBounds().getBottom());
      this.corners[3].setX(getBounds().getLeft());
      this.corners[3].setY(getBounds().getBottom());
    }
    return this.corners;
  }

  /**
   * isFlat always returns false here, so a box is too small when its width or its height is at
   * most 3.
   */
  public boolean isTooSmall()
  {
    return 
      ((!isFlat()) && ((getBounds().getWidth() <= 3.0F) || (getBounds()
      .getHeight() <= 3.0F)));
  }

  /**
   * Makes a segment along the box's longer side, through the middle of the shorter side, with the
   * shorter side's length as thickness. For example, bounds 0,0 with width 10 and height 4 give a
   * segment from (0,2) to (10,2) with thickness 4; a square takes the vertical branch.
   */
  public Segment createHandle()
  {
    PointF2 sPoint = getBounds().getLocation().copy();
    PointF2 ePoint = new PointF2();
    float edgeLimit = 0.0F;
    if (getBounds().getWidth() > getBounds().getHeight())
    {
      edgeLimit = getBounds().getHeight();
      sPoint.setY(sPoint
        .getY() + 
        edgeLimit / 2.0F);

      ePoint = new PointF2(getBounds()
        .getRight(), sPoint.getY());
    }
    else
    {
      edgeLimit = getBounds().getWidth();
      sPoint.setX(sPoint
        .getX() + edgeLimit / 2.0F);

      ePoint = new PointF2(sPoint.getX(), getBounds()
        .getBottom());
    }
    Segment ret = new Segment(sPoint.copy(), ePoint
      .copy());
    ret.setColor(
      getTransform().copy());
    ret.setLayer(getLayer());
    ret.setThickness(edgeLimit);
    return ret;
  }

  public float getRotation()
  {
    return this.rotation;
  }

  /**
   * Edge i runs from corner i to corner i+1, and the last edge wraps back to corner 0; each takes
   * the outline color, the rotation as thickness and this box's layer at the moment of first call.
   */
  public Segment[] getEdges()
  {
    if (this.edges == null)
    {
      int edgeCount = 4;
      this.edges = new Segment[edgeCount];
      for (int ei = 0; ei < edgeCount; ei++)
      {
        int endCornerNo = ei < edgeCount - 1 ? ei + 1 : 0;
        this.edges[ei] = new Segment(
          getCorners()[ei]
          .copy(), 
          getCorners()[endCornerNo]
          .copy());
        this.edges[ei].setColor(
          getRenderTransform().copy());
        this.edges[ei].setThickness(getRotation());
        this.edges[ei].setLayer(getLayer());
      }
    }
    return this.edges;
  }
}
