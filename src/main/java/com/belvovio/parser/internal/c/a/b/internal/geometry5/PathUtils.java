/*
 * Static helpers for line-shaped detections in a byte bitmap: merging two matched paths into one,
 * snapping segment ends onto a line, picking the nearer or farther end of a segment, and deriving
 * byte thresholds from pixel levels. Merging orders the hit lists so they run continuously from
 * one outer endpoint to the other. The threshold helpers read levels at hit coordinates, taking
 * width as x and height as y in a row-major array, then combine a maximum or histogram mean with a
 * bias and clamp to 0..255. No state is kept between calls.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry5;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.ShortSize;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Binarization;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PairSampler;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Segment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ShapeMatch;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.thirdparty.imaging.recognition.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PathUtils {
  public static ShapeMatch mergePaths(ShapeMatch path1, ShapeMatch path2, boolean projectEnds) {
    List<ShortSize> hits1 = path1.hits;
    // Copied because it may be reversed below; reversing path2.hits in place would alter the
    // caller's path. hits1 is only read, so it is used directly.
    List<ShortSize> hits2 = new ArrayList<>();
    hits2.addAll(path2.hits);
    // join the two paths at their closest pair of endpoints
    double[] dist = new double[4];
    dist[0] = GeometryUtils.distance(path1.shape.start, path2.shape.start);
    dist[1] = GeometryUtils.distance(path1.shape.start, path2.shape.end);
    dist[2] = GeometryUtils.distance(path1.shape.end, path2.shape.start);
    dist[3] = GeometryUtils.distance(path1.shape.end, path2.shape.end);
    int imin = 0;
    double min = dist[0];
    // Strict less-than keeps the lowest index on ties; e.g. dist {5,2,2,9} gives imin 1 (path1
    // start meets path2 end).
    for (int i = 0; i < dist.length; i++) {
      if (dist[i] < min) {
        min = dist[i];
        imin = i;
      }
    }
    Segment2 shape = null;
    List<ShortSize> hits = new ArrayList<>(hits1.size() + hits2.size());
    switch (imin) {
      case 0:
        // Starts met, so path2 is walked backwards (end to start) into path1 forwards, and the
        // segment spans the two unjoined ends.
        shape = new Segment2(path2.shape.end, path1.shape.end);
        Collections.reverse(hits2);
        hits.addAll(hits2); hits.addAll(hits1); break;
      case 1:
        shape = new Segment2(path2.shape.start, path1.shape.end);
        hits.addAll(hits2); hits.addAll(hits1); break;
      case 2:
        shape = new Segment2(path1.shape.start, path2.shape.end);
        hits.addAll(hits1); hits.addAll(hits2); break;
      case 3:
        // Ends met, so path1 runs forwards and then path2 backwards, ending at path2's start.
        shape = new Segment2(path1.shape.start, path2.shape.start);
        hits.addAll(hits1);
        Collections.reverse(hits2);
        hits.addAll(hits2); break;
    }
    // Replaces the endpoint-based segment with the first and last merged hits projected onto
    // path1's line; hits must be non-empty or get(0) throws.
    if (projectEnds) {
      LineDirection direction = new LineDirection(path1.shape.start, path1.shape.end);
      PointF2 proj0 = GeometryUtils.projectOntoLine(hits.get(0).toSizeF(), direction).toPointF();
      PointF2 proj_1 = GeometryUtils.projectOntoLine(hits.get(hits.size() - 1).toSizeF(), direction).toPointF();
      shape = new Segment2(proj0, proj_1);
    }
    return new ShapeMatch(shape, hits);
  }

  public static Segment2 projectSegment(Segment2 segment, List<ShortSize> samples) {
    return projectEndpoints(new LineDirection(segment.start, segment.end), samples);
  }

  public static Segment2 projectEndpoints(LineDirection L, List<ShortSize> samples) {
    // Only the first and last samples are used, so their order decides which end becomes start; an
    // empty list throws.
    PointF2 proj0 = GeometryUtils.projectOntoLine(samples.get(0).toSizeF().toPointF(), L).toPointF();
    PointF2 proj_1 = GeometryUtils.projectOntoLine(samples.get(samples.size() - 1).toSizeF().toPointF(), L).toPointF();
    return new Segment2(proj0, proj_1);
  }

  public static PointF2 midpoint(PointF2 start, PointF2 end) {
    return centroid(new PointF2[] { start, end });
  }

  public static PointF2 centroid(PointF2[] cloudPoints) {
    // An empty array yields PointF2.EMPTY instead of dividing by zero.
    if (cloudPoints.length <= 0)
      return PointF2.EMPTY;
    // Sums in double and casts the mean to float; e.g. midpoint of (0,0) and (3,4) is (1.5,2).
    double xAvg = 0.0D;
    double yAvg = 0.0D;
    for (int i = 0; i < cloudPoints.length; i++) {
      xAvg += cloudPoints[i].getX();
      yAvg += cloudPoints[i].getY();
    } 
    xAvg /= cloudPoints.length;
    yAvg /= cloudPoints.length;
    return new PointF2((float)xAvg, (float)yAvg);
  }

  public static PointF2 closerEndpoint(PointF2 centroid, Segment2 line) {
    double dist1 = GeometryUtils.distance(centroid, line.start);
    double dist2 = GeometryUtils.distance(centroid, line.end);
    // On equal distances the end point is returned.
    return (dist1 < dist2) ? line.start : line.end;
  }

  public static IntPoint closerPoint(IntPoint centroid, Segment line) {
    double dist1 = GeometryUtils.distance(centroid, line.start);
    double dist2 = GeometryUtils.distance(centroid, line.end);
    return (dist1 < dist2) ? line.start : line.end;
  }

  public static PointF2 fartherEndpoint(PointF2 centroid, Segment2 line) {
    double dist1 = GeometryUtils.distance(centroid, line.start);
    double dist2 = GeometryUtils.distance(centroid, line.end);
    // On equal distances this also returns the end point, the same choice closerEndpoint makes.
    return (dist2 < dist1) ? line.start : line.end;
  }

  public static IntPoint fartherPoint(IntPoint centroid, Segment line) {
    double dist1 = GeometryUtils.distance(centroid, line.start);
    double dist2 = GeometryUtils.distance(centroid, line.end);
    return (dist2 < dist1) ? line.start : line.end;
  }

  public static Pair<Integer, Integer> countPixels(IntPoint start, IntPoint end, ByteBitmap2 source, byte min, byte max) {
    // Samples along the line are binarized at max, then counted; the pair holds zero-valued pixels
    // first and non-zero pixels second.
    ByteBitmap2 samples = Thresholding.binarizeAtLevel(LineUtils.extractLineSamples(source, start, end, min), max);
    byte[] pixels = samples.data;
    int num0 = 0;
    int num1 = 0;
    for (int i = 0; i < pixels.length; i++) {
      if (0 == (pixels[i] & 0xFF)) {
        num0++;
      } else {
        num1++;
      } 
    } 
    return new Pair<>(num0, num1);
  }

  public static Pair<Integer, Integer> countPixels(IntPoint start, IntPoint end, ByteBitmap2 source) {
    // Same counting as above but on raw line samples with no binarization, so any non-zero level
    // counts as set.
    ByteBitmap2 samples = LineUtils.extractLineSamples(source, start, end, (byte)-1);
    byte[] pixels = samples.data;
    int num0 = 0;
    int num1 = 0;
    for (int i = 0; i < pixels.length; i++) {
      if (0 == (pixels[i] & 0xFF)) {
        num0++;
      } else {
        num1++;
      } 
    } 
    return new Pair<>(num0, num1);
  }

  public static byte computeThreshold(Transform xy, ByteBitmap2 source) {
    // Uses both hit lists of the transform with the default bias 0.5 and scale 30.
    return otsuThreshold(new List[] { xy.rangeX.hits, xy.rangeY.hits }, source, 0.5D, 30);
  }

  public static byte computeThreshold(Transform xy, ByteBitmap2 source, double bias, int scale) {
    return otsuThreshold(new List[] { xy.rangeX.hits, xy.rangeY.hits }, source, bias, scale);
  }

  public static byte maxIntensity(Transform xy, ByteBitmap2 source) {
    return maxIntensity(new List[] { xy.rangeX.hits, xy.rangeY.hits }, source);
  }

  public static byte computeBinaryThreshold(Triangle tri, ByteBitmap2 source) {
    return computeBinaryThreshold(tri, source, 0.9F);
  }

  /**
   * Mean histogram level inside the completed quadrangle times bias, rounded by adding 0.5 before
   * truncation and clamped; e.g. mean 100 with bias 0.9 gives 90.
   */
  public static byte computeBinaryThreshold(Triangle tri, ByteBitmap2 source, float bias) {
    Quadrangle par4 = toBounds(tri);
    return (byte)(MathUtil.min(255, MathUtil.max(0,
        (int)(Binarization.meanLevel(Binarization.sampleHistogram(source, par4)) * bias + 0.5D))) & 0xFF);
  }

  public static Quadrangle toBounds(Triangle tri) {
    IntPoint cross = findIntersection(tri);
    // Corner order is B, computed corner, C, A, so the computed corner sits opposite pointA.
    return new Quadrangle(tri.pointB, cross, tri.pointC, tri.pointA);
  }

  public static IntPoint findIntersection(Triangle tri) {
    LineDirection LAB = new LineDirection(tri.pointA, tri.pointB);
    LineDirection CAB = new LineDirection(tri.pointA, tri.pointC);
    // Lines are built through B and C at the angles of A→C and A→B; their crossing is the fourth
    // corner, and if they do not intersect pointA is returned.
    LineDirection LB = GeometryUtils.angledLine(CAB.getAngle(), tri.pointB);
    LineDirection LC = GeometryUtils.angledLine(LAB.getAngle(), tri.pointC);
    DualPoint intersection = GeometryUtils.intersectLines(LB, LC);
    return (null == intersection) ? tri.pointA : intersection.toIntPoint();
  }

  public static byte maxIntensity(List<ShortSize>[] edges, ByteBitmap2 source) {
    int max = 0;
    byte[] sourceData = source.data;
    for (int i = 0; i < edges.length; i++) {
      List<ShortSize> hits = edges[i];
      for (int j = 0; j < hits.size(); j++) {
        // Hit coordinates must lie inside the bitmap or the array index is out of range.
        int level = sourceData[(hits.get(j)).height * source.width + (hits.get(j)).width] & 0xFF;
        // The level is incremented before comparing, so the result is the brightest level plus
        // one; levels 10 and 200 give 201, level 255 is clamped to 255, and no hits give 0.
        if (max < ++level)
          max = level; 
      } 
    } 
    return (byte)(MathUtil.max(0, MathUtil.min(max, 255)) & 0xFF);
  }

  public static byte otsuThreshold(List<ShortSize>[] edges, ByteBitmap2 source) {
    return otsuThreshold(edges, source, 0.5D, 30);
  }

  public static byte otsuThreshold(List<ShortSize>[] edges, ByteBitmap2 source, double bias, int scale) {
    byte[] sourceData = source.data;
    int hitCount = 0;
    // Holds the sum of levels first and the mean after the division below.
    float lumTotal = 0.0F;
    int max = 0;
    // mean and maximum level over all hits
    for (int i = 0; i < edges.length; i++) {
      List<ShortSize> hits = edges[i];
      hitCount += hits.size();
      for (int j = 0; j < hits.size(); j++) {
        int level = sourceData[(hits.get(j)).height * source.width + (hits.get(j)).width] & 0xFF;
        lumTotal += level;
        if (max < level)
          max = level; 
      } 
    } 
    // The max with 1 avoids dividing by zero; with no hits the mean, spread and max are 0 and the
    // threshold reduces to 1 plus min(scale, 0).
    lumTotal /= MathUtil.max(hitCount, 1);
    // sum of squared deviations from the mean
    double lumVar = 0.0D;
    for (int k = 0; k < edges.length; k++) {
      List<ShortSize> hits = edges[k];
      for (int m = 0; m < hits.size(); m++) {
        int level = sourceData[(hits.get(m)).height * source.width + (hits.get(m)).width] & 0xFF;
        double deviation = (double)level - lumTotal;
        lumVar += deviation * deviation;
      } 
    } 
    lumVar /= MathUtil.max(hitCount, 1);
    // Threshold is the brightest level plus one plus the standard deviation times bias, capped at
    // scale; e.g. levels 10 and 30 give mean 20, deviation 10, 10×0.5=5, so 30+1+5=36.
    int threshold = max + 1 + MathUtil.min(scale, TypeUtils.convert(Double.valueOf(MathUtil.round(MathUtil.sqrt(lumVar) * bias)), 14));
    return (byte)(MathUtil.max(0, MathUtil.min(threshold, 255)) & 0xFF);
  }

  public static List<Segment> splitBounds(Quadrangle par4, int gridW) {
    // The left and right edges both run top to bottom, so PairSampler receives them with matching
    // directions.
    Segment lineL = new Segment(par4.topLeft, par4.bottomLeft);
    Segment lineR = new Segment(par4.topRight, par4.bottomRight);
    return PairSampler.pairSamples(lineL, lineR, gridW);
  }
}
