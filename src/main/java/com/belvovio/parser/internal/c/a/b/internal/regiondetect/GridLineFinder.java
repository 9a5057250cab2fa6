/*
 * Refines the corners and border lines of a grid-like region in a grayscale bitmap by sampling
 * pixel lines and counting dark samples. For a QrContext, detectGrid computes an Otsu level over
 * the warped corner quad, then refineEndpoints moves topLeft, topRight and bottomLeft onto the
 * intersections of two scored crossings, and refineIntersections rebuilds bottomRight from two
 * edge lines; this order matters because the last step reads the corners the earlier one moved.
 * For a TableModel, refineGrid scores two crossings from the model center and, only if they pass,
 * lets RegionDetector replace model.right and model.left.
 */
package com.belvovio.parser.internal.c.a.b.internal.regiondetect;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ImageTransforms;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PointQuad;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.qr.GridGeometry;
import com.belvovio.parser.internal.barcode.qr.QrContext;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class GridLineFinder
{
  /**
   * Candidate line from start to end; score is the mean of the dark fraction on one sampled line
   * and the light fraction on the line beside it.
   */
  protected static class Crossing
  {
    public IntPoint start = new IntPoint();
    public IntPoint end = new IntPoint();
    public double score;

    public Crossing(IntPoint points1, IntPoint points2, double score)
    {
      points1.copyTo(this.start);
      points2.copyTo(this.end);
      this.score = score;
    }
  }

/**
 * Parallel arrays, one entry per candidate endpoint: sample count and dark-sample count. Entries
 * whose measurement returned null keep 0.
 */
protected static class ProjectionProfile
  {
    public int[] lengths = null;
    public int[] blackCounts = null;

    public ProjectionProfile()
    {
    }

    public ProjectionProfile(int count)
    {
      this.lengths = new int[count];
      this.blackCounts = new int[count];
    }
  }

protected static class RunStats
  {
    public int length = 0;
    public int blackCount = 0;
  }

  /**
   * Projects from start along the location-to-start direction by max(ratio times a seventh of the
   * first ordered side, min); for example, a side of 70 with ratio 1 gives 10.
   */
  protected static PointF2 extendEndpoint(PointF2 start, PointF2 location, TableModel model, double ratio, double min)
  {
    double distance = MathUtil.max(ratio * (GridGeometry.orderSidesByPoints(model, location, start).first.length / 7.0), min);
    return GridGeometry.projectPoint(new LineDirection(location, start), distance, start, location, false);
  }

  /**
   * Uses the same distance as extendEndpoint, rasterizes the two points pointsAtDistance returns
   * around start, and orders them so the list begins at the end nearer location.
   */
  protected static ObjectList<IntPoint> findEndpoints(PointF2 start, PointF2 location, TableModel model, double ratio, double min)
  {
    ObjectList<IntPoint> points = new ObjectList<IntPoint>();
    double distance = MathUtil.max(ratio * (GridGeometry.orderSidesByPoints(model, location, start).first.length / 7.0), min);
    LineDirection direction = new LineDirection(location, start);

    Segment2 edge = GeometryUtils.pointsAtDistance(distance, direction, start);
    IntPoint startPoint = new IntPoint();
    IntPoint endPoint = new IntPoint();

    if (GeometryUtils.distance(edge.start, location) < GeometryUtils.distance(edge.end, location))
    {
      startPoint = GeometryUtils.toIntPoint(edge.start);
      endPoint = GeometryUtils.toIntPoint(edge.end);
    }
    else
    {
      startPoint = GeometryUtils.toIntPoint(edge.end);
      endPoint = GeometryUtils.toIntPoint(edge.start);
    }
    return LineUtils.getLinePoints(startPoint, endPoint);
  }

  /**
   * Counts samples that binarize to 0 along start-to-end, skipping the part of the line closer to
   * start than distance. Returns null when fewer than two samples remain.
   */
  protected static RunStats measureSegment(ByteBitmap2 image, byte value, IntPoint start, IntPoint end, double distance)
  {
    RunStats stats = new RunStats();
    ObjectList<IntPoint> points = LineUtils.getLinePoints(start, end);

    int offset = 0;
    // Stops at the first raster point at least distance from start; if none is, offset ends at the
    // last point.
    for (int i = 0; i < points.size(); i++)
    {
      offset = i;
      if (distance <= GeometryUtils.distance(start, points.getItem(i)))
      {
        break;
      }
    }
    ByteBitmap2 samples = LineUtils.extractLineSamples(image, points.getItem(offset), points.getItem(points.size() - 1), (byte)-1);
    if (samples.data.length <= 1)
    {
      return null;
    }
    byte[] pixels = Thresholding.binarizeAtLevel(samples, value).data;
    stats.length = pixels.length;

    int black = 0;
    for (int i = 0; i < pixels.length; i++)
    {
      if (0 == (pixels[i] & 0xFF))
      {
        black++;
      }
    }
    stats.blackCount = black;
    return stats;
  }

  protected static boolean isWithinAngle(PointF2 a, PointF2 b)
  {
    double angle = GeometryUtils.angle(b, a, new PointF2(b.getX() + 100.0F, b.getY() + 100.0F));
    if (angle <= Math.PI / 2)
    {
      return true;
    }
    return false;
  }

  protected static ProjectionProfile measureSegments(ByteBitmap2 image, byte value, IntPoint start, ObjectList<IntPoint> points, double distance)
  {
    ProjectionProfile profile = new ProjectionProfile(points.size());
    for (int i = 0; i < points.size(); i++)
    {
      RunStats runs = measureSegment(image, value, start, points.getItem(i), distance);
      if (runs != null)
      {
        profile.blackCounts[i] = runs.blackCount;
        profile.lengths[i] = runs.length;
      }
    }
    return profile;
  }

  protected static int findThresholdIndex(ProjectionProfile profile, boolean forward)
  {
    int[] flags = new int[profile.blackCounts.length];
    int max = 0;
    int sum = 0;
    for (int i = 0; i < flags.length; i++)
    {
      int value = profile.blackCounts[i];
      max = MathUtil.maxInt(max, value);
      sum += value;
    }
    int avg = sum / flags.length;

    // An entry is marked dark when it holds at least a third of the maximum or at least 0.75 of
    // the integer average. The profile must not be empty, because the average divides by its
    // length.
    for (int i = 0; i < flags.length; i++)
    {
      int v = profile.blackCounts[i];
      if ((float)max <= (float)v * 3.0f)
      {
        flags[i] = 255;
      }
      if (0.75f * avg <= v)
      {
        flags[i] = 255;
      }
    }

    // first profile entry that is not marked as dark
    int index = -1;
    for (int i = 0; i < flags.length; i++)
    {
      if (0 == flags[i])
      {
        // Example: counts [9,8,2,1] give max 9 and avg 5; 2 fails both 9<=6 and 3.75<=2, so index
        // 2 is returned forward and 1 backward. A backward result of -1 arises when entry 0 is
        // unmarked, as well as when all entries are marked.
        if (!forward)
        {
          index = i - 1;
        }
        else
        {
          index = i;
        }
        break;
      }
    }
    return index;
  }

  /**
   * Returns a point on the raster line across start1 where the dark counts, measured from a point
   * projected off start0, stop looking dark. Returns (-100,-100) when there are too few candidates
   * or no index is found.
   */
  protected static PointF2 findBestEndpoint(ByteBitmap2 image, PointF2 start0, PointF2 end0, TableModel model0, PointF2 start1, PointF2 end1, TableModel model1, double ratio, double min, byte value)
  {
    PointF2 point = new PointF2(-100.0F, -100.0F);
    boolean within = isWithinAngle(start0.copy(), end0.copy());

    PointF2 extPoint = extendEndpoint(start0.copy(), end0.copy(), model0, ratio, 0).copy();
    // min is passed as the ratio and 3.0 as the minimum distance, so the candidate line spans at
    // least 3 pixels each side.
    ObjectList<IntPoint> points = findEndpoints(start1.copy(), end1.copy(), model1, min, 3.0);

    if (points.size() <= 1)
    {
      return point;
    }

    // Samples closer to extPoint than eight sevenths of model0's second side are ignored when
    // counting.
    double dist = GridGeometry.orderSidesByPoints(model0, end0, start0).second.length / 7.0 * 8.0;
    int index = findThresholdIndex(measureSegments(image, value, GeometryUtils.toIntPoint(extPoint).copy(), points, dist), within);
    if (0 <= index)
    {
      point = GeometryUtils.quadrilateralArea(points.getItem(index));
    }
    return point;
  }

  protected static byte binarizeQr(QrContext context, ByteBitmap2 image)
  {
    PointQuad zone = new PointQuad(context.topLeft, context.topRight, context.bottomRight, context.bottomLeft);
    Size2 size = new Size2(TypeUtils.castToInt(GeometryUtils.distance(context.topLeft, context.topRight) + 1.5, 14), TypeUtils.castToInt(GeometryUtils.distance(context.topLeft, context.bottomLeft) + 1.5, 14));
    return Thresholding.otsuLevel(PerspectiveWarp.warp(image, size, zone, (byte)-1));
  }

  /**
   * Fraction of samples on the start-to-end line that binarize to 0 at level defVal.
   */
  protected static double blackRatio(ByteBitmap2 image, IntPoint start, IntPoint end, byte defVal)
  {
    byte[] bits = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(image, start, end, (byte)-1), defVal).data;
    int black = 0;

    for (int i = 0; i < bits.length; i++)
    {
      if (0 == (bits[i] & 0xFF))
      {
        black++;
      }
    }
    return (double)black / bits.length;
  }

  /**
   * Rasterizes a segment around pt, from its end nearer location to the far end, with both ends
   * pushed outward.
   */
  protected static ObjectList<IntPoint> perpendicularPoints(PointF2 pt, LineDirection dir, double distance, PointF2 location)
  {
    ObjectList<IntPoint> points = new ObjectList<IntPoint>();
    Segment2 edge = GeometryUtils.pointsAtDistance(distance, dir, pt);

    PointF2 p1 = edge.start.copy();
    PointF2 p2 = edge.end.copy();

    if (GeometryUtils.distance(edge.end, location) < GeometryUtils.distance(edge.start, location))
    {
      edge.end.copyTo(p1);
      edge.start.copyTo(p2);
    }
    // lengthen the segment by a tenth on both ends
    PointF2 from = new PointF2(p1.getX() + 0.1f * (p1.getX() - p2.getX()), p1.getY() + 0.1f * (p1.getY() - p2.getY()));
    // Example: p1 (0,0) and p2 (10,0) become from (-1,0) and to (11,0).
    PointF2 to = new PointF2(p2.getX() - 0.1f * (p1.getX() - p2.getX()), p2.getY() - 0.1f * (p1.getY() - p2.getY()));

    return LineUtils.getLinePoints(GeometryUtils.toIntPoint(from), GeometryUtils.toIntPoint(to));
  }

  /**
   * Tries every pair of neighbouring sample lines between two rows of points placed off the model
   * center and keeps the best-scoring crossing. Returns null when no pair passes min0.
   */
  protected static Crossing findBestCrossing(ByteBitmap2 image, TableModel model, PointF2 arg0, PointF2 arg1, double ratio, byte value, double min0, double min1)
  {
    LineDirection dir = new LineDirection(arg1, arg0);
    GridGeometry.SidePair edge = GridGeometry.orderSidesByPoints(model, arg1, arg0);

    double p = edge.first.length / 7.0;
    double q = edge.second.length / 7.0;

    LineDirection firstDir = new LineDirection(edge.first.start, edge.first.end);
    PointF2 firstPt = GridGeometry.projectPoint(firstDir, p * 3.5, model.center, arg1, false);
    Segment2 secondPt = GeometryUtils.pointsAtDistance(q * 3.0, new LineDirection(edge.second.start, edge.second.end), firstPt);

    // Row half-length is p+1 clamped to [2,7]; p=3 gives 4, p=0.5 gives 2, p=10 gives 7.
    double distance = MathUtil.min(7.0, MathUtil.max(2.0, p + 1.0));
    ObjectList<IntPoint> firstRow = perpendicularPoints(secondPt.start.copy(), firstDir, distance, arg1.copy());
    ObjectList<IntPoint> secondRow = perpendicularPoints(secondPt.end.copy(), firstDir, distance, arg1.copy());

    boolean within = isWithinAngle(arg0.copy(), arg1.copy());
    ObjectList<Crossing> crossings = new ObjectList<Crossing>();

    // Line i-to-j must be mostly dark and line (i+1)-to-(j+1) mostly light, each at least min0;
    // this costs two blackRatio calls per pair.
    for (int i = 0; i < firstRow.size() - 1; i++)
    {
      for (int j = 0; j < secondRow.size() - 1; j++)
      {
        double r0 = blackRatio(image, firstRow.getItem(i).copy(), secondRow.getItem(j).copy(), value);
        double r1 = 1.0 - blackRatio(image, firstRow.getItem(i + 1).copy(), secondRow.getItem(j + 1).copy(), value);

        if (r0 < min0 || r1 < min0)
        {
          continue;
        }
        // The isWithinAngle result picks which of the two lines is kept as the crossing.
        if (within)
        {
          crossings.addItem(new Crossing(firstRow.getItem(i + 1).copy(), secondRow.getItem(j + 1).copy(), (r0 + r1) / 2.0));
        }
        else
        {
          crossings.addItem(new Crossing(firstRow.getItem(i).copy(), secondRow.getItem(j).copy(), (r0 + r1) / 2.0));
        }
      }
    }
    if (crossings.size() <= 0)
    {
      return null;
    }

    Crossing crossing = crossings.getItem(0);
    // Strict comparison keeps the first of equal scores.
    for (int i = 0; i < crossings.size(); i++)
    {
      if (crossing.score < crossings.getItem(i).score)
      {
        crossing = crossings.getItem(i);
      }
    }

    // A best score above min1 is raised to 1.0.
    if (min1 < crossing.score)
    {
      crossing.score = 1.0;
    }
    return crossing;
  }

  /**
   * Intersects the best crossings from arg0 toward arg1 and arg2. Returns (-10000,-10000) when
   * either crossing is missing, their mean score is below min0, or intersectLines yields null.
   */
  protected static PointF2 findJoinPoint(ByteBitmap2 image, TableModel model, PointF2 arg0, PointF2 arg1, PointF2 arg2, double ratio, byte value, double min, double min0)
  {
    PointF2 result = new PointF2(-10000.0f, -10000.0f);
    Crossing crossingFirst = findBestCrossing(image, model, arg0.copy(), arg1.copy(), ratio, value, min, 0.9);
    Crossing crossingSecond = findBestCrossing(image, model, arg0.copy(), arg2.copy(), ratio, value, min, 0.9);

    if (null != crossingFirst && null != crossingSecond)
    {
      if ((crossingFirst.score + crossingSecond.score) / 2.0 < min0)
      {
        return result;
      }
      DualPoint dual = GeometryUtils.intersectLines(new LineDirection(crossingFirst.start, crossingFirst.end), new LineDirection(crossingSecond.start, crossingSecond.end));
      if (null != dual)
      {
        dual.getPoint().copyTo(result);
      }
    }
    return result;
  }

  /**
   * Returns a copy of target, replaced by point only if point lies within snapCoefficient times
   * the value GridGeometry.isLongEnough gives for model.
   */
  protected static PointF2 snapPoint(TableModel model, PointF2 target, PointF2 point, double snapCoefficient)
  {
    PointF2 result = target.copy();

    double sz = GridGeometry.isLongEnough(model);
    if (GeometryUtils.distance(target, point) <= sz * snapCoefficient)
    {
      point.copyTo(result);
    }
    return result;
  }

  /**
   * Otsu level over the bitmap region that computeRegion derives from the template corners.
   */
  protected static byte computeBinarization(TableModel model, ByteBitmap2 gray)
  {
    return Thresholding.otsuLevel(ImageTransforms.extractRegion(gray, ImageTransforms.computeRegion(gray, model.template.getCorners())));
  }

  /**
   * Each corner uses its own model's center and two other reference points; topRight and
   * bottomLeft use bottomRight rather than a third center. Corners move only when snapPoint
   * accepts the join point.
   */
  protected static void refineEndpoints(QrContext context, ByteBitmap2 gray, byte threshold)
  {
    double ratio = 1.0;
    double min0 = 0.65;
    double min1 = 0.75;
    double threshold0 = 1.5;

    PointF2 p0 = findJoinPoint(gray, context.first, context.first.center, context.second.center, context.third.center, ratio, threshold, min0, min1).copy();
    context.topLeft = snapPoint(context.first, context.topLeft, p0, threshold0);

    PointF2 p1 = findJoinPoint(gray, context.second, context.second.center, context.first.center, context.bottomRight, ratio, threshold, min0, min1).copy();
    context.topRight = snapPoint(context.second, context.topRight, p1, threshold0);

    PointF2 p2 = findJoinPoint(gray, context.third, context.third.center, context.first.center, context.bottomRight, ratio, threshold, min0, min1).copy();
    context.bottomLeft = snapPoint(context.third, context.bottomLeft, p2, threshold0);
  }

  protected static void refineIntersections(QrContext context, ByteBitmap2 gray, byte threshold)
  {
    PointF2 point = findBestEndpoint(gray, context.bottomLeft.copy(), context.topLeft.copy(), context.third, context.bottomRight.copy(), context.topRight.copy(), context.second, 0.25, 2.0, threshold).copy();
    // Any x below -1 catches findBestEndpoint's (-100,-100) result; the fallback makes that line
    // run through the current bottomRight.
    if (point.getX() < -1.0f)
    {
      context.bottomRight.copyTo(point);
    }

    PointF2 otherPoint = findBestEndpoint(gray, context.topRight.copy(), context.topLeft.copy(), context.second, context.bottomRight.copy(), context.bottomLeft.copy(), context.third, 0.25, 2.0, threshold).copy();
    if (otherPoint.getX() < -1.0f)
    {
      context.bottomRight.copyTo(otherPoint);
    }

    // If both lookups fell back, both lines pass through bottomRight and the intersection is
    // bottomRight itself.
    context.bottomRight = GeometryUtils.intersectionOrDefault(new LineDirection(context.bottomLeft, point), new LineDirection(context.topRight, otherPoint), context.bottomRight);
  }

  /**
   * Leaves model unchanged unless both crossings exist and their mean score reaches min1;
   * isAborted is checked between the costly steps.
   */
  public static void refineGrid(TableModel model, ByteBitmap2 gray, AbortCheck isAborted)
  {
    double ratio = 1.0;
    double min0 = 0.6;
    double min1 = 0.65;

    byte threshold = computeBinarization(model, gray);
    isAborted.checkAbort(true);

    Crossing topRow = findBestCrossing(gray, model, model.center.copy(), GeometryUtils.quadrilateralArea(model.left.end), ratio, threshold, min0, 0.9);
    isAborted.checkAbort(true);
    Crossing leftColumn = findBestCrossing(gray, model, model.center.copy(), GeometryUtils.quadrilateralArea(model.right.start), ratio, threshold, min0, 0.9);

    if (null == topRow || null == leftColumn)
    {
      return;
    }

    double score = (topRow.score + leftColumn.score) / 2.0;
    if (score < min1)
    {
      return;
    }
    isAborted.checkAbort(true);

    LineDirection dir0 = new LineDirection(topRow.start, topRow.end);
    // Search tolerance grows with the current segment; a length of 100 gives 72.
    float tolerance0 = 0.7f * model.right.length + 2.0f;
    RegionDetector detector = new RegionDetector(new RegionDetector.SparseSettings(), isAborted);
    LineSegment hori = detector.findCandidateNear(model.center, dir0.getAngle(), tolerance0, gray);
    if (null != hori)
    {
      model.right = hori;
    }
    isAborted.checkAbort(true);

    dir0 = new LineDirection(leftColumn.start, leftColumn.end);
    tolerance0 = 0.7f * model.left.length + 2.0f;

    hori = detector.findCandidateNear(model.center.copy(), dir0.getAngle(), tolerance0, gray);
    if (null != hori)
    {
      model.left = hori;
    }
  }

  public static void detectGrid(QrContext context, ByteBitmap2 image)
  {
    byte threshold = binarizeQr(context, image);
    refineEndpoints(context, image, threshold);
    refineIntersections(context, image, threshold);
  }
}
