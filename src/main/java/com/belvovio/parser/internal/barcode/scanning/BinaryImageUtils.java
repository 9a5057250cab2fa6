/*
 * Samples grayscale pixels of a ByteBitmap2 along straight lines and inside rectangles, and
 * derives Otsu thresholds and dark/light run lengths from them. Line walks use Bresenham stepping:
 * linePoints and linePixels collect the samples, lineOtsuThreshold builds a 256-bin histogram from
 * linePixels, and the lineRunLengths overloads feed that threshold into a second walk that counts
 * alternating runs, which lineMergedRuns then compacts. lineOtsuThreshold clamps its endpoints
 * into the bitmap before sampling, while the run-length walk follows the endpoints as given. All
 * methods are static and share no state.
 */
package com.belvovio.parser.internal.barcode.scanning;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

import java.util.ArrayList;
import java.util.List;

public class BinaryImageUtils {
  /**
   * Clamps both endpoints into the bitmap, then walks the Bresenham line from the first to the
   * second, returning every visited point in order with both ends included; endpoints that are
   * equal after clamping give a single point. The error term err = dx - dy decides at each step
   * whether x, y or both advance, so consecutive points are always neighbours, horizontally,
   * vertically or diagonally.
   */
  public static List<IntPoint> linePoints(final ByteBitmap2 source, final IntPoint p1, final IntPoint p2)
  {
    IntPoint absIntPoint = clampPoint(source, p1);
    IntPoint absIntPoint2 = clampPoint(source, p2);

    int x1 = absIntPoint.getX();
    int y1 = absIntPoint.getY();
    int x2 = absIntPoint2.getX();
    int y2 = absIntPoint2.getY();

    int dx = MathUtil.abs(x2 - x1);
    int dy = MathUtil.abs(y2 - y1);
    int sx = x1 < x2 ? 1 : -1;
    int sy = y1 < y2 ? 1 : -1;

    // dx + dy is only a capacity hint; the line actually holds max(dx, dy) + 1 points.
    List<IntPoint> list = new ArrayList<>(dx + dy);

    int err = dx - dy;
    for (;;) {
      if (x1 == x2 && y1 == y2) {
        break;
      }
      IntPoint p = new IntPoint(x1, y1);
      list.add(p);

      int e2 = 2 * err;
      if (e2 > -dy) {
        err = err - dy;
        x1 += sx;
      }
      if (e2 < dx) {
        err = err + dx;
        y1 += sy;
      }
    }

    // The loop exits on reaching the end point before adding it, so the end is appended here.
    list.add(new IntPoint(x2, y2));

    return list;
  }

  public static byte otsuThreshold(final ByteBitmap2 bitmap)
  {
    return otsuThreshold(bitmap, new Rectangle2(0, 0, bitmap.width, bitmap.height));
  }

  /**
   * Builds the rectangle from the top-left corner, the top-right x and the bottom-left y only, so
   * the quadrilateral is treated as axis-aligned and bottomRight is never read. A zero width or
   * height falls through to a single-line threshold.
   */
  public static byte otsuThreshold(final ByteBitmap2 bitmap, final Quadrilateral quad)
  {
    return otsuThreshold(bitmap,
            new Rectangle2(
                    quad.topLeft.getX(),
                    quad.topLeft.getY(),
                    quad.topRight.getX() - quad.topLeft.getX(),
                    quad.bottomLeft.getY() - quad.topLeft.getY()));
  }

  /**
   * Pixels are read with getPixel over the whole rectangle without clipping, so the rectangle must
   * lie inside the bitmap. The returned byte holds a level in 0..255 and must be masked with 0xFF
   * before comparing.
   */
  public static byte otsuThreshold(final ByteBitmap2 bitmap, final Rectangle2 rect)
  {
    // vertical line
    if (rect.getWidth() == 0) {
      return lineOtsuThreshold(bitmap,
              rect.getLocation(),
              new IntPoint(rect.getLocation().getX(), rect.getLocation().getY() + rect.getHeight()));
    }
    // horizontal line
    if (rect.getHeight() == 0) {
      return lineOtsuThreshold(bitmap,
              rect.getLocation(),
              new IntPoint(rect.getLocation().getX() + rect.getWidth(), rect.getLocation().getY()));
    }

    int[] hist;

    final int nRed = 256;

    double sum = 0, sumA = 0;
    int total = 0;

    double wB = 0;
    int q1 = 0;
    int q2 = 0;
    double varMax = -1;
    int level = 1;
    int i2 = 0;
    int threshold = 1;
    int xt;
    int yt;
    int xt1;
    int xt2;
    int yt1;
    int yt2;

    // creating histogram
    hist = new int[nRed];

    // forming histogram
    xt2 = (xt1 = rect.getLeft()) + rect.getWidth();
    yt2 = (yt1 = rect.getTop()) + rect.getHeight();
    for (yt = yt1; yt < yt2; ++yt) {
      for (xt = xt1; xt < xt2; ++xt)
      {
        // The 0xFF mask turns the signed byte into a bin index 0..255.
        hist[bitmap.getPixel(xt, yt) & 0xFF]++;
      }
    }

    // Weight Total of histogram
    for (i2 = 0; i2 < nRed; i2++)
    {
      sumA = sumA + +i2 * ((double)hist[i2]);
      total = total + hist[i2];
    }

    // Finding the maximum weight
    for (i2 = 0; i2 < nRed - 1; i2++)
    {
      // Otsu search: for each split level i2 the lower class holds bins 0..i2, and q1 * q2 *
      // (meanLow - meanHigh)^2 is proportional to the between-class variance; only a strictly
      // larger value replaces the best, so the first maximum wins.
      q1 = q1 + hist[i2]; // Weight Background
      if (q1 == 0)
        continue;

      q2 = total - q1; // Weight Foreground
      // Once every pixel is in the lower class no split remains, so later levels are skipped; if
      // this happens at the first non-empty bin (a single-valued region), threshold keeps its
      // initial value 1.
      if (q2 == 0)
        break;

      sum = sum + i2 * ((double)hist[i2]);
      wB = sum / q1;
      final double wF = (sumA - sum) / q2;
      // Calculating Between Class Variance
      final double varBetween = q1 * ((double)q2) * (wB - wF) * (wB - wF);

      // Check if new maximum found
      if (varBetween > varMax)
      {
        varMax = varBetween;
        threshold = i2;
      }
    }
    // The result is the midpoint between threshold + 1 and the first non-empty bin above it,
    // placing the cut in the middle of any empty gap. Example: threshold 100, bins 101..119 empty,
    // bin 120 used gives (101 + 120) / 2 = 110. For a region whose pixels all equal 50, threshold
    // stays 1, the scan stops at 50 and the result is (2 + 50) / 2 = 26.
    level = threshold + 1;
    int previous = level;

    // skip empty histogram bins above the threshold
    for (; level < hist.length; level++)
    {
      // Stops at 255 at the latest, so when no bin above the threshold is used the midpoint is
      // taken with 255.
      if ((hist[level] != 0) || level >= 255)
        break;
    }

    return (byte)
            ((((previous) & 0xFF) + ((level) & 0xFF)) / 2);
  }

  public static byte thresholdBetween(final ByteBitmap2 source, final int x, final int y, final IntPoint p2)
  {
    return lineOtsuThreshold(source, new IntPoint(x, y), p2);
  }

  public static byte thresholdBetween(final ByteBitmap2 source, final IntPoint p, final int x, final int y)
  {
    return lineOtsuThreshold(source, p, new IntPoint(x, y));
  }

  public static byte thresholdBetween(final ByteBitmap2 source, final int x1, final int y1, final int x2, final int y2)
  {
    return lineOtsuThreshold(source, new IntPoint(x1, y1), new IntPoint(x2, y2));
  }

  /**
   * Runs the same Otsu search on the pixels of the clamped line but returns threshold + 1 without
   * the empty-gap midpoint step. A line whose pixels all share one value returns 2; a threshold of
   * 254 returns 255, which as a signed byte is -1, hence the 0xFF mask in callers.
   */
  public static byte lineOtsuThreshold(final ByteBitmap2 bitmap, final IntPoint p1, final IntPoint p2)
  {
    byte[] data = linePixels(
            bitmap,
            clampPoint(bitmap, p1),
            clampPoint(bitmap, p2));

    // creating histogram
    final int nRed = 256;
    int[] hist = new int[nRed];

    // forming histogram
    for (byte b : data) {
      hist[b & 0xFF]++;
    }

    // Weight Total of histogram
    int level;
    double sum = 0;
    double sumA = 0;
    int total = 0;
    for (level = 0; level < nRed; level++) {
      sumA = sumA + ((level) * (double)(hist[level]));
      total = total + ((hist[level]));
    }

    // Finding the maximum weight
    double wB = 0;
    int q1 = 0;
    double varMax = -1;
    int threshold = 1;
    for (level = 0; level < nRed - 1; level++) {
      q1 = q1 + (hist[level]); // Weight Background
      if (q1 == 0) continue;

      int q2 = total - q1; // Weight Foreground
      if (q2 == 0) break;

      sum = sum + ((level) * (double)(hist[level]));
      wB = sum / (double)q1;
      double wF = (sumA - sum) / (double)q2;
      // Calculating Between Class Variance
      double varBetween = q1 * (double)q2 * (wB - wF) * (wB - wF);

      // Check if new maximum found
      if (varBetween <= varMax) {
        continue;
      }
      varMax = varBetween;
      threshold = level;
    }
    level = threshold + 1;

    return (byte)level;
  }

  /**
   * Computes the Otsu threshold of this line and passes it, masked to 0..255, to the four-argument
   * overload; the threshold comes from the clamped line, whereas the run walk uses the endpoints
   * as given.
   */
  public static IntList lineRunLengths(final ByteBitmap2 source, final IntPoint p1, final IntPoint p2)
  {
    return
            lineRunLengths(
                    source,
                    p1,
                    p2,
                    lineOtsuThreshold(source, p1, p2) & 0xFF);
  }

  public static IntList lineRunLengths(final ByteBitmap2 source, final int x1, final int y1, final IntPoint p2)
  {
    IntPoint p1 = new IntPoint(x1, y1);
    return lineRunLengths(source, p1, p2, lineOtsuThreshold(source, p1, p2) & 0xFF);
  }

  public static IntList lineRunLengths(final ByteBitmap2 source, final IntPoint p1, final int x2, final int y2)
  {
    IntPoint p2 = new IntPoint(x2, y2);
    return lineRunLengths(source, p1, p2, lineOtsuThreshold(source, p1, p2) & 0xFF);
  }

  public static IntList lineRunLengths(final ByteBitmap2 source, final int x1, final int y1, final int x2, final int y2)
  {
    IntPoint p1 = new IntPoint(x1, y1);
    IntPoint p2 = new IntPoint(x2, y2);
    return lineRunLengths(source, p1, p2, lineOtsuThreshold(source, p1, p2) & 0xFF);
  }

  // Lengths of alternating dark/light runs along the line; pixels outside the bitmap count as light.
  public static IntList lineRunLengths(final ByteBitmap2 source, final IntPoint p1, final IntPoint p2, int threshold)
  {
    int x1 = p1.getX();
    int y1 = p1.getY();
    int x2 = p2.getX();
    int y2 = p2.getY();

    int dx = MathUtil.abs(x2 - x1);
    int dy = MathUtil.abs(y2 - y1);
    int sx = x1 < x2 ? 1 : -1;
    int sy = y1 < y2 ? 1 : -1;

    int err;
    int e2;

    err = dx - dy;

    IntList rlList = new IntList();
    int cnt = 0;

    // The start pixel opens the first run, so the first entry is the length of a run with p1's
    // colour and entries alternate colours from there; together they sum to the number of points
    // on the line, and p1 equal to p2 gives [1].
    ++cnt;
    int index = (y1 * source.width) + (x1);
    boolean prevBlack =
            (index >= 0 && index < source.data.length) ?
                    (source.data[index] & 0xFF) < threshold :
                    false;

    while(true) {
      if (x1 == x2 && y1 == y2) {
        break;
      }

      // Bresenham step
      e2 = 2 * err;
      if (e2 > -dy) {
        err = err - dy;
        x1 += sx;
      }
      if (e2 < dx) {
        err = err + dx;
        y1 += sy;
      }

      // The index test alone keeps the array access in range, but an x past either edge would land
      // in a neighbouring row, so the coordinate check below forces such pixels to light.
      index = (y1 * source.width) + (x1);
      boolean presentBlack =
              (index >= 0 && index < source.data.length) ?
                      (source.data[index] & 0xFF) < threshold :
                      false;

      // bounds check
      if (!(
                      (x1 >= 0 && x1 < source.width)
                      && (y1 >= 0 && y1 < source.height))) {
        presentBlack = false;
      }

      // Example: dark, dark, light, light, light, dark along the line gives [2, 3, 1].
      if (presentBlack != prevBlack) {
        rlList.add(cnt);
        cnt = 0;
        prevBlack = presentBlack;
      }

      ++cnt;
    }

    if (cnt == 0) {
      cnt = 1;
    }
    rlList.add(cnt);

    return rlList;
  }

  /**
   * Single-pixel runs are treated as noise: each one is folded, together with the run after it,
   * into the previous merged entry. Example: [3, 1, 4, 2] becomes [8, 2]; [1, 5, 2] becomes [6,
   * 2], because a leading 1 starts a new entry from 0.
   */
  public static IntList lineMergedRuns(final ByteBitmap2 source, final IntPoint p1, final IntPoint p2)
  {
    IntList rlList = lineRunLengths(source, p1, p2, lineOtsuThreshold(source, p1, p2) & 0xFF);

    // runs of length 1 are added onto the last merged run
    IntList mrl = new IntList();

    for (int i = 0; i < rlList.size(); i++) {
      if ((Integer) rlList.get(i) == 1) {
        if (mrl.size() == 0) {
          mrl.add(0);
        }

        mrl.set(mrl.size() - 1, (Integer) mrl.get(mrl.size() - 1) + (Integer) rlList.get(i));

        // The following run, if any, is merged too, so the colours keep alternating.
        if (i + 1 < rlList.size()) {
          mrl.set(mrl.size() - 1, (Integer) mrl.get(mrl.size() - 1) + (Integer) rlList.get(i + 1));
          i++;
        }
      } else {
        mrl.add(rlList.get(i));
      }
    }

    return mrl;
  }

  /**
   * Returns the grayscale values along the line. Straight lines are read from the lower to the
   * higher coordinate whatever the order of p1 and p2, with the varying coordinate clipped to the
   * bitmap and the fixed x or y used as given (lineOtsuThreshold clamps it beforehand); other
   * lines follow linePoints from p1 to p2.
   */
  public static byte[] linePixels(final ByteBitmap2 source, final IntPoint p1, final IntPoint p2)
  {
    List<Byte> list = new ArrayList<>();

    // Vertical and horizontal lines read only the span between the points, within the bitmap.
    if (p1.getX() == p2.getX()) {
      for (int y = Math.max(0, Math.min(p1.getY(), p2.getY())); y <= Math.min(source.height - 1, Math.max(p1.getY(), p2.getY())); y++) {
        byte pixel = source.getPixel(p1.getX(), y);
        list.add(pixel);
      }
    } else if (p1.getY() == p2.getY()) {
      for (int x = Math.max(0, Math.min(p1.getX(), p2.getX())); x <= Math.min(source.width - 1, Math.max(p1.getX(), p2.getX())); x++) {
        byte pixel = source.getPixel(x, p1.getY());
        list.add(pixel);
      }
    } else {
      List<IntPoint> points = linePoints(source, p1, p2);
      for (int i = 0; i < points.size(); i++) {
        byte pixel =
                source.getPixel(points.get(i).getX(), points.get(i).getY());
        list.add(pixel);
      }
    }

    byte[] data = new byte[list.size()];
    for (int i = 0; i < list.size(); i++) {
      data[i] = list.get(i);
    }

    return data;
  }

  /**
   * Pulls each coordinate into 0..width-1 and 0..height-1; for example (-3, 500) on a 100 x 200
   * bitmap becomes (0, 199).
   */
  public static IntPoint clampPoint(final ByteBitmap2 source, final IntPoint p1)
  {
    IntPoint p2 = p1.copy();

    if (p2.getX() < 0) {
      p2.setX(0);
    }
    if (p2.getX() >= source.width) {
      p2.setX(source.width - 1);
    }
    if (p2.getY() < 0) {
      p2.setY(0);
    }
    if (p2.getY() >= source.height) {
      p2.setY(source.height - 1);
    }

    return p2;
  }

  public static boolean isInside(final ByteBitmap2 source, final IntPoint point)
  {
    return
            ((point.getX() >= 0 && point.getX() < source.width)
                    && (point.getY() >= 0 && point.getY() < source.height));
  }

  public static boolean isInside(final ByteBitmap2 source, final int x, final int y)
  {
    return
            ((x >= 0 && x < source.width)
                    && (y >= 0 && y < source.height));
  }

  /**
   * For each point, samples count pixels at offsets step, 2 * step, ..., count * step along x when
   * isHorzDir is set, otherwise along y, and returns the share whose unsigned value is below
   * threshhold; a negative step samples backwards. With no points, or count below 1, the division
   * is 0 / 0 and gives NaN.
   */
  public static float darkPixelRatio(final ByteBitmap2 source, final List<IntPoint> points, final int count, final boolean isHorzDir, final int step, int threshhold)
  {
    int darkCount = 0;
    int totalCount = 0;
    for (int i = 0; i < points.size(); i++) {
      IntPoint point = points.get(i);
      for (int dist = 1; dist <= count; dist++) {
        byte pixel =
                source.getPixelSafe(
                        (isHorzDir) ? (point.getX() + (step * dist)) : (point.getX()),
                        (isHorzDir) ? (point.getY()) : (point.getY() + (step * dist)));
        if ((pixel & 0xFF) < threshhold) {
          darkCount++;
        }
        totalCount++;
      }
    }
    float ratio = ((float)darkCount) / totalCount;
    return ratio;
  }

  /**
   * Points outside the bitmap count toward the total but never as dark, so they lower the ratio;
   * an empty list gives NaN.
   */
  public static float darkPixelRatio(final ByteBitmap2 source, final List<IntPoint> points, final byte threshhold)
  {
    int darkCount = 0;
    int totalCount = 0;
    for (int i = 0; i < points.size(); i++) {
      IntPoint point = points.get(i);
      if (BinaryImageUtils.isInside(source, point)) {
        byte pixel = source.getPixel(point);
        if ((pixel & 0xFF) < (threshhold & 0xFF)) {
          darkCount++;
        }
      }
      totalCount++;
    }
    float ratio = ((float)darkCount) / totalCount;
    return ratio;
  }

  /**
   * With isHorzDir set, the two coordinates are passed to getPixel in swapped order; dimension
   * returns the height in that same mode, so together they let one scan loop address either axis.
   */
  public static byte pixelAt(final ByteBitmap2 source, final int x, final int y, final boolean isHorzDir)
  {
    return isHorzDir ?
            source.getPixel(y, x) :
            source.getPixel(x, y);
  }

  public static int dimension(final ByteBitmap2 source, final boolean isHorzDir)
  {
    return isHorzDir ? source.height : source.width;
  }
}
