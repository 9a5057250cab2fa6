/*
 * Fits two families of lines to a binary bitmap inside a polygon: one family runs along the given
 * angle and the other at that angle plus a right angle. findIntersections computes two step sizes
 * from the segment's radii and angles, then builds each family with traceBranch. traceBranch runs
 * traceCurve once inward and once outward from the segment's transform point and joins the two
 * runs. Each traceCurve step clips the current line to the polygon (validateSegment), snaps it to
 * the image (refinePoint), and advances with nextPoint. The result is kept only if every line of
 * one family intersects every line of the other, and the abort check is polled between stages.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.RasterOps;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.tuples.Candidate;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.tuples.Pair;
import com.belvovio.parser.internal.engine.imaging.recognition.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.List;

/**
 * Holds no per-call state: every method is static and the only field is the iteration cap.
 */
class CurveIntersector {
  /**
   * Same as the full overload with fallbackMode false, so successive lines follow the refined
   * angle.
   */
  public static Pair<ObjectList<LineDirection>, ObjectList<LineDirection>> findIntersections(
      ByteBitmap2 bitmap, SegmentType segment, double angle, Polygon polygon, AbortCheck abort)
  {
    return findIntersections(bitmap, segment, angle, polygon, abort, false);
  }

  /**
   * Returns null when the polygon is null, when either branch finds no lines, or when any cross
   * pair of lines fails to intersect.
   */
  public static Pair<ObjectList<LineDirection>, ObjectList<LineDirection>> findIntersections(
      ByteBitmap2 bitmap, SegmentType segment, double angle, Polygon polygon, AbortCheck abort,
      boolean fallbackMode)
  {
    if (polygon == null) {
      return null;
    }

    double rangeAngle = segment.endAngle - segment.startAngle;
    double startRadius = segment.startRadius;
    double endRadius = segment.endRadius;
    // Law of cosines for the sum of the two radius vectors, halved. Example: radii 10 and 10 with
    // an angle range of 0 give sqrt(400)/2 = 10, and with a range of PI/2 they give sqrt(200)/2,
    // about 7.07.
    double initialRadius =
        MathUtil.sqrt(
            startRadius * startRadius
                + endRadius * endRadius
                + 2 * endRadius * startRadius * MathUtil.cos(rangeAngle))
            / 2;

    // Half the chord between the two radius endpoints. Example: radii 10 and 10 give 0 for a range
    // of 0, and about 7.07 for a range of PI/2.
    double finalRadius =
        MathUtil.sqrt(
            startRadius * startRadius
                + endRadius * endRadius
                - 2 * endRadius * startRadius * MathUtil.cos(rangeAngle))
            / 2;

    // The first (initial) curve branch
    abort.checkAbort(true);
    // The radii are passed crosswise: this branch steps by finalRadius and requires each clipped
    // line to be at least 1.9 times initialRadius long. The second branch swaps the two.
    ObjectList<LineDirection> initFirst =
        traceBranch(
            bitmap, polygon, segment, angle, finalRadius, initialRadius, abort, fallbackMode);

    // The second (final) curve branch
    abort.checkAbort(true);
    ObjectList<LineDirection> finFirst =
        traceBranch(
            bitmap,
            polygon,
            segment,
            angle + Math.PI / 2,
            initialRadius,
            finalRadius,
            abort,
            fallbackMode);

    if (initFirst == null || finFirst == null) {
      return null;
    }

    abort.checkAbort(true);
    // Pairwise test, so the cost is the product of the two list sizes.
    if (!allPairsConnected(initFirst, finFirst)) {
      return null;
    }

    return new Pair<>(initFirst, finFirst);
  }

  private static ObjectList<LineDirection> traceBranch(
      ByteBitmap2 bitmap,
      Polygon polygon,
      SegmentType segment,
      double direction,
      double initSight,
      double finSight,
      AbortCheck abort) {
    return traceBranch(bitmap, polygon, segment, direction, initSight, finSight, abort, false);
  }

  /**
   * The inward flag only affects nextPoint, so both traceCurve runs produce the same first line
   * from the transform point.
   */
  private static ObjectList<LineDirection> traceBranch(
      ByteBitmap2 bitmap,
      Polygon polygon,
      SegmentType segment,
      double direction,
      double initSight,
      double finSight,
      AbortCheck abort,
      boolean fallbackMode)
  {
    ObjectList<LineDirection> branch = new ObjectList<>();
    // Reference point 10000 units out along the perpendicular of the starting line; nextPoint
    // compares against it to pick which side to step toward.
    PointF2 pivot =
        GeometryUtils.pointsAtDistanceAlongAngle(
                10000,
                GeometryUtils.perpendicularAngle(
                    GeometryUtils.angledLine(direction, segment.transform.copy())
                        .getAngle()),
                IntPoint.toFloatPoint(segment.transform).copy())
            .start
            .copy();

    abort.checkAbort(true);
    ObjectList<LineDirection> initial =
        traceCurve(
            bitmap,
            direction,
            segment.transform.copy(),
            pivot.copy(),
            true,
            polygon,
            initSight,
            finSight,
            fallbackMode,
            abort);

    if (initial == null || initial.size() == 0) {
      return null;
    }

    // Reversing makes the inward run lead up to the start, and removing its last element drops the
    // shared first line, which the outward run adds again.
    initial.reverse();
    initial.removeAt(initial.size() - 1);
    branch.addAll(initial);

    abort.checkAbort(true);
    ObjectList<LineDirection> last =
        traceCurve(
            bitmap,
            direction,
            segment.transform.copy(),
            pivot.copy(),
            false,
            polygon,
            initSight,
            finSight,
            fallbackMode,
            abort);

    // An outward run that yields no lines is null, so both directions must produce at least one
    // line.
    if (last == null) {
      return null;
    }

    branch.addAll(last);

    return branch;
  }

  /**
   * Returns true only if intersectLines gives a point for every pair; one parallel pair fails the
   * whole result.
   */
  private static boolean allPairsConnected(
      ObjectList<LineDirection> curve1, ObjectList<LineDirection> curve2) {
    for (int i = 0; i < curve1.size(); ++i) {
      for (int j = 0; j < curve2.size(); ++j) {
        if (GeometryUtils.intersectLines(curve1.get(i), curve2.get(j)) == null) {
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Upper bound on lines per traceCurve run; each loop pass either adds a line or breaks.
   */
  private static final int MAX_ITERATIONS = 200;

  /**
   * Builds one direction of a branch, stopping at the first line that leaves the polygon or
   * bitmap, gets too short, or turns more than 10 degrees from the previous line.
   */
  private static ObjectList<LineDirection> traceCurve(
      ByteBitmap2 bitmap,
      double direction,
      IntPoint point,
      PointF2 pivot,
      boolean inward,
      Polygon polygon,
      double initSight,
      double finSight,
      boolean fallbackMode,
      AbortCheck abort)
  {
    ObjectList<LineDirection> curve = new ObjectList<>();
    // Set when the last line was taken unrefined. A second refinement failure in a row ends the
    // trace.
    boolean repeated = false;

    double prevDirection = direction;
    // Zero disables the relative-length test in validateSegment for the first line, since no
    // length is below 0.
    double prevSideLength = 0;
    LineDirection current = GeometryUtils.angledLine(direction, point.copy());
    while (curve.size() < MAX_ITERATIONS) {
      abort.checkAbort(true);
      Segment2 initIntersection =
          validateSegment(bitmap, current, polygon, initSight, finSight, prevSideLength);
      if (initIntersection == null) {
        break;
      }

      // Endpoints are searched within initSight/4 on each side, and finSight is the run length
      // that candidates are scored against.
      LineDirection refined = refinePoint(bitmap, initIntersection, initSight / 4, finSight, abort);

      // If we failed to refine, try once with the unrefined value.
      if (refined == null) {
        if (repeated) {
          break;
        }

        refined = current;
        repeated = true;
      } else {
        repeated = false;
      }

      double angleDifference = GeometryUtils.angleDifference(prevDirection, refined.getAngle());

      // Stop the trace when the direction turns by more than 10 degrees
      if (angleDifference > Math.PI / 18) {
        break;
      }

      // Clips the refined line again; this clipped length becomes the floor reference for the next
      // step, and its midpoint anchors nextPoint.
      Segment2 finIntersection =
          validateSegment(bitmap, refined, polygon, initSight, finSight, prevSideLength);
      if (finIntersection == null) {
        break;
      }

      prevDirection = refined.getAngle();
      prevSideLength = GeometryUtils.distance(finIntersection.start.copy(), finIntersection.end.copy());
      current =
          nextPoint(direction, refined, fallbackMode, finIntersection, initSight, pivot.copy(), inward);

      curve.add(refined);
    }

    if (curve.size() == 0) {
      return null;
    }

    // If the loop ends with the fallback flag set, the last stored line is dropped.
    if (repeated) {
      curve.removeAt(curve.size() - 1);
    }

    return curve;
  }

  /**
   * Places the next line at distance sight from the midpoint of the clipped segment, measured
   * along the perpendicular of nextAngle.
   */
  private static LineDirection nextPoint(
      double direction,
      LineDirection refinedLine,
      boolean fallbackMode,
      Segment2 finSegment,
      double sight,
      PointF2 pivot,
      boolean inward) {
    double nextAngle;

    // If true, sticking to orthogonal angles (0 or Pi/2).
    // If false, adjusting angles along the curve.
    if (fallbackMode) {
      // Snaps to whichever of 0 or PI/2 is nearer the branch direction; on a tie the strict
      // comparison picks PI/2.
      nextAngle =
          GeometryUtils.angleDifference(direction, 0)
                  < GeometryUtils.angleDifference(direction, Math.PI / 2)
              ? 0
              : Math.PI / 2;
    } else {
      nextAngle = refinedLine.getAngle();
    }

    PointF2 valueF = GeometryUtils.midpoint(finSegment.start.copy(), finSegment.end.copy()).copy();
    LineDirection perp = GeometryUtils.perpendicularLine(nextAngle, valueF.copy());
    // The pivot and the inward flag decide which side of the midpoint the new point falls on.
    PointF2 nextP = GeometryUtils.pointAlongLine(perp, sight, valueF.copy(), pivot.copy(), inward).copy();
    LineDirection nextLine = GeometryUtils.angledLine(nextAngle, nextP.copy());
    return nextLine;
  }

  /**
   * Tries every pair of nearby endpoints, narrows the pairs with filterCandidates, and returns the
   * line between the chosen pair. Returns null when no pair has a qualifying run.
   */
  private static LineDirection refinePoint(
      ByteBitmap2 bitmap, Segment2 segment, double interval, double sight, AbortCheck abort)
  {
    LineDirection line = new LineDirection(segment.start.copy(), segment.end.copy());
    double angle = line.getAngle();
    ObjectList<IntPoint> startPoints = sampleEndpoints(angle, segment.start.copy(), interval);
    ObjectList<IntPoint> endPoints = sampleEndpoints(angle, segment.end.copy(), interval);
    ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> candidates =
        collectCandidates(bitmap, startPoints, endPoints, sight, abort);
    if (candidates.size() == 0) {
      return null;
    }

    candidates = filterCandidates(candidates);
    int bestIndex = bestIndex(candidates);

    return new LineDirection(
        startPoints.get(candidates.get(bestIndex).fourth).copy(),
        endPoints.get(candidates.get(bestIndex).fifth).copy());
  }

  /**
   * Picks the candidate whose index pair lies nearest the mean index pair. Example: pairs (2,3),
   * (4,5) and (6,5) give means 12/3=4 and 13/3=4. Their squared distances are 5, 1 and 5, so (4,5)
   * wins.
   */
  private static int bestIndex(
      ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> candidates) {
    int numerator1 = 0, numerator2 = 0;
    for (int i = 0; i < candidates.size(); ++i) {
      numerator1 += candidates.get(i).fourth;
      numerator2 += candidates.get(i).fifth;
    }

    // Integer division truncates the means toward zero.
    int middleA = numerator1 / candidates.size();
    int middleB = numerator2 / candidates.size();

    int bestIndex = 0;
    for (int i = 1; i < candidates.size(); ++i) {
      if (isCloser(middleA, middleB, candidates.get(i), candidates.get(bestIndex))) {
        bestIndex = i;
      }
    }

    return bestIndex;
  }

  /**
   * Compares squared distances to the mean indices first; equal distances fall back to the smaller
   * spread.
   */
  private static boolean isCloser(
      int valueA,
      int valueB,
      Candidate<Double, Double, Integer, Integer, Integer> a,
      Candidate<Double, Double, Integer, Integer, Integer> b) {
    double distA =
        MathUtil.pow(valueA - a.fourth, 2) + MathUtil.pow(valueB - a.fifth, 2);
    double distB =
        MathUtil.pow(valueA - b.fourth, 2) + MathUtil.pow(valueB - b.fifth, 2);

    if (distA < distB) {
      return true;
    } else if (distA > distB) {
      return false;
    }

    if (a.first < b.first) {
      return true;
    } else if (a.first > b.first) {
      return false;
    }

    if (a.first > b.first) {
      return true;
    } else if (a.first < b.first) {
      return false;
    }

    return false;
  }

  /**
   * Keeps a leading group three times: lowest spread, then highest average run length, then the
   * highest count. Index 0 always survives, so the result is never empty.
   */
  private static ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> filterCandidates(
      ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> candidates) {
    candidates.sort(
        new SortComparator<Candidate<Double, Double, Integer, Integer, Integer>>()
        {
          @Override
          public int compare(
              Candidate<Double, Double, Integer, Integer, Integer> a,
              Candidate<Double, Double, Integer, Integer, Integer> b)
          {
            return MathUtil.sign(a.first - b.first);
          }
        });

    int firstGroupCandidate = 0;
    for (firstGroupCandidate = 0;
        firstGroupCandidate < candidates.size() - 1;
        ++firstGroupCandidate) {
      // A group grows while each spread is under 1.15 times the one before it. Example: spreads
      // 2.0, 2.2 and 3.0 keep the first two, since 2.2/2.0 = 1.1 and 3.0/2.2 is about 1.36.
      if ((candidates.get(firstGroupCandidate + 1).first / candidates.get(firstGroupCandidate).first) < 1.15)
        continue;
      break;
    }

    if (firstGroupCandidate < candidates.size() - 1) {
      // The arguments are a start and a count, removing every element after the group's last
      // index.
      candidates.removeRange(
          firstGroupCandidate + 1, candidates.size() - firstGroupCandidate - 1);
    }

    candidates.sort(
        new SortComparator<Candidate<Double, Double, Integer, Integer, Integer>>()
        {
          @Override
          public int compare(
              Candidate<Double, Double, Integer, Integer, Integer> a,
              Candidate<Double, Double, Integer, Integer, Integer> b)
          {
            return MathUtil.sign(b.second - a.second);
          }
        });

    // After the descending sort, averages stay in the group while each is under 1.1 times the
    // next.
    for (firstGroupCandidate = 0;
        firstGroupCandidate < candidates.size() - 1;
        ++firstGroupCandidate) {
      if ((candidates.get(firstGroupCandidate).second / candidates.get(firstGroupCandidate + 1).second) < 1.1)
        continue;
      break;
    }

    if (firstGroupCandidate < candidates.size() - 1) {
      candidates.removeRange(
          firstGroupCandidate + 1, candidates.size() - firstGroupCandidate - 1);
    }

    candidates.sort(
        new SortComparator<Candidate<Double, Double, Integer, Integer, Integer>>()
        {
          @Override
          public int compare(
              Candidate<Double, Double, Integer, Integer, Integer> a,
              Candidate<Double, Double, Integer, Integer, Integer> b)
          {
            return MathUtil.intSign(b.third - a.third);
          }
        });

    // Keeps only the candidates tied with the top count of qualifying runs.
    for (firstGroupCandidate = 0;
        firstGroupCandidate < candidates.size() - 1;
        ++firstGroupCandidate) {
      if (candidates.get(firstGroupCandidate).third.equals(candidates.get(firstGroupCandidate + 1).third))
        continue;
      break;
    }

    if (firstGroupCandidate < candidates.size() - 1) {
      candidates.removeRange(
          firstGroupCandidate + 1, candidates.size() - firstGroupCandidate - 1);
    }

    return candidates;
  }

  /**
   * Scores each start/end pair whose endpoints both lie in the bitmap. The interval argument is
   * the target run length. The stored indices point back into the two point lists.
   */
  private static ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> collectCandidates(
      ByteBitmap2 bitmap,
      ObjectList<IntPoint> startPoints,
      ObjectList<IntPoint> endPoints,
      double interval,
      AbortCheck abort) {
    ObjectList<Candidate<Double, Double, Integer, Integer, Integer>> candidates = new ObjectList<>();
    for (int i = 0; i < startPoints.size(); ++i) {
      abort.checkAbort(true);
      for (int j = 0; j < endPoints.size(); ++j) {
        if (BinaryImageUtils.isInside(bitmap, startPoints.get(i).copy())
        		&& BinaryImageUtils.isInside(bitmap, endPoints.get(j).copy()))
        {
          List<RasterOps.Run2> runs =
              RasterOps.encodeRuns(
                      LineUtils.extractLineSamples(
                          bitmap,
                          startPoints.get(i).copy(),
                          endPoints.get(j).copy(),
                          (byte) -1)
                  .samples);

          double average = averageValue(runs);
          int numOfSegments = countUnmarked(runs);
          // A negative average means no run qualified; skipping here keeps averageSquaredDistance
          // from dividing by zero.
          if (average < 0) {
            continue;
          }

          // Example: qualifying runs of length 8 and 12 with a target of 10 give average 10, count
          // 2 and spread ((8-10)^2+(12-10)^2)/2 = 4.
          double spread = averageSquaredDistance(runs, interval);
          candidates.add(
              new Candidate<>(
                  spread, average, numOfSegments, Integer.valueOf(i), Integer.valueOf(j)));
        }
      }
    }

    return candidates;
  }

  /**
   * Counts runs whose value shares no bit with mask 6; the two averaging helpers below use the
   * same test.
   */
  private static int countUnmarked(List<RasterOps.Run2> runs) {
    int numOfSegments = 0;
    for (int i = 0; i < runs.size(); ++i) {
      if (TypeUtils.bitAnd(runs.get(i).value, 6) == 0) {
        ++numOfSegments;
      }
    }

    return numOfSegments;
  }

  /**
   * Mean squared deviation of qualifying run lengths from interval; callers must ensure at least
   * one run qualifies.
   */
  private static double averageSquaredDistance(List<RasterOps.Run2> runs, double interval) {
    double total = 0;
    int totalSamples = 0;
    for (int i = 0; i < runs.size(); ++i) {
      if (TypeUtils.bitAnd(runs.get(i).value, 6) == 0) {
        total += MathUtil.pow(runs.get(i).length - interval, 2);
        ++totalSamples;
      }
    }
    return total / totalSamples;
  }

  private static double averageValue(List<RasterOps.Run2> runs) {
    double total = 0;
    int totalSamples = 0;
    for (int i = 0; i < runs.size(); ++i) {
      if (TypeUtils.bitAnd(runs.get(i).value, 6) == 0) {
        total += runs.get(i).length;
        ++totalSamples;
      }
    }

    // -1 signals that no run qualified, because real averages of lengths are never negative.
    return (totalSamples == 0) ? -1 : (total / totalSamples);
  }

  /**
   * Returns the line clipped to the polygon, or null if it misses the polygon, either end falls
   * outside the bitmap, or it is too short.
   */
  private static Segment2 validateSegment(
      ByteBitmap2 bitmap,
      LineDirection line,
      Polygon polygon,
      double initSight,
      double finSight,
      double prevSideLength)
  {
    Segment2 sides = polygon.intersectLine(line);
    if (sides == null) {
      return null;
    }

    if (!BinaryImageUtils.isInside(bitmap, GeometryUtils.toIntPoint(sides.start.copy()).copy())
    		|| !BinaryImageUtils.isInside(bitmap, GeometryUtils.toIntPoint(sides.end.copy()).copy()))
    {
      return null;
    }

    double length = GeometryUtils.distanceFloat(sides.start.copy(), sides.end.copy());
    // Example: finSight 10 and a previous length of 120 reject anything under 19 or under 24.
    if (length < 1.9 * finSight
     || length < 0.2 * prevSideLength
    )
    {
      return null;
    }

    return sides;
  }

  /**
   * Rasterizes the segment that pointsAtDistance gives along the perpendicular of angle at point,
   * so list positions serve as candidate offsets.
   */
  private static ObjectList<IntPoint> sampleEndpoints(
      double angle, PointF2 point, double scaleFactor) {
    LineDirection perp = GeometryUtils.perpendicularLine(angle, point.copy());
    Segment2 perpSides =
        GeometryUtils.pointsAtDistance(scaleFactor, perp, point.copy());
    PointF2 sidesStart = perpSides.start.copy();
    PointF2 sidesEnd = perpSides.end.copy();
    ObjectList<IntPoint> endPoints =
        LineUtils.getLinePoints(
            GeometryUtils.toIntPoint(sidesStart.copy()).copy(),
            GeometryUtils.toIntPoint(sidesEnd.copy()).copy());
    return endPoints;
  }
}
