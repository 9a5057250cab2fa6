/*
 * Scans ARGB32 pixel buffers loaded from a RasterImage, using each pixel's low byte as its
 * brightness. countAndSum and fillRatios give per-column statistics for a top strip of a
 * rectangle. collectSpan grows a horizontal run of dark pixels outward from a seed, and with gap
 * filling also stops near vertical edges found by isEdgeNear. collectPoints thresholds each
 * rectangle against a percentage of its brightest pixel, using accumulate and thresholdPoints.
 * Results come back through single-slot int[][] arrays or caller-supplied lists.
 */
package com.belvovio.parser.internal.c.a.i.internal.graphcut;

import com.belvovio.parser.internal.c.a.i.Point;
import com.belvovio.parser.internal.c.a.i.RasterImage;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.internal.ji.MathHelper;
import com.belvovio.parser.internal.c.a.i.internal.om.TypeUtils;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;

import java.util.Iterator;
import java.util.List;

public final class ScanHelper {
    // Returns the largest low-byte value of the pixels, stopping early at 255.
    public static int accumulate(int[] pixels) {
        int w = 0;
        for (int pixel : pixels) {
            w = MathHelper.max(w, pixel & 0xFF);
            // 255 is the largest byte value, so no later pixel can raise the result; an empty
            // array gives 0.
            if (w == 255) {
                break;
            }
        }
        return w;
    }

    // ratios[0][x] is the percentage by which column x's count falls below the mean of the non-empty columns.
    public static void fillRatios(RasterImage image, Rectangle bounds, double stripRatio, int threshold, int[][] pixelCount, int[][] intensity, int[] [] ratios) {
        countAndSum(image, bounds.Clone(), threshold, stripRatio, pixelCount, intensity);

        int count = 0;
        int n = 0;
        int width = pixelCount[0].length;
        for (int i = 0; i < width; i++) {
            if (pixelCount[0][i] > 0) {
                n++;
                count += pixelCount[0][i];
            }
        }

        // Dividing by n rather than width keeps empty columns out of the mean; the n == 0 guard
        // only stops the count from being divided by zero.
        double avg = (double)count / (n == 0 ? 1 : n);
        ratios[0] = new int[width];
        for (int i = 0; i < width; i++) {
            // Example: counts 0, 4 and 6 give avg 5, so the ratios are 100, 20 and -20; empty
            // columns score 100 and columns above the mean go negative.
            ratios[0][i] = TypeUtils.castToInt((avg - pixelCount[0][i]) / avg * 100.0);
        }
    }

    public static void countAndSum(RasterImage image, Rectangle bounds, int threshold, double stripRatio, int[][] pixelCount, int[][] intensity) {
        // Only the top stripRatio share of bounds is scanned: a height of 200 with ratio 0.25
        // gives a 50-row strip with the same top edge.
        Rectangle rector = new Rectangle(bounds.getX(), bounds.getY(), bounds.getWidth(), TypeUtils.castToInt(bounds.getHeight() * stripRatio));

        int width = rector.getWidth();
        int height = rector.getHeight();

        // Fresh arrays go into slot 0 of each out-parameter, replacing whatever was there.
        pixelCount[0] = new int[width];
        intensity[0] = new int[width];

        int[] imageBits = image.loadArgb32Pixels(rector);

        for (int j = 0; j < width; j++) {
            for (int i = 0; i < height; i++) {
                int k = imageBits[i * width + j] & 0xFF;
                // The test is strictly greater than threshold; each column counts the qualifying
                // pixels and sums their brightness.
                if (k > threshold) {
                    pixelCount[0][j]++;
                    intensity[0][j] += k;
                }
            }
        }
    }

    public static void collectSpan(List<Point> result, Rectangle objBounds, int[] pixels, int avgBrightness, int i, int x0, int length, int y) {
        // Wraps the java.util.List with fromJava and always runs without gap filling.
        collectSpan(com.belvovio.parser.internal.c.a.i.system.collections.Generic.List.fromJava(result), objBounds, pixels, avgBrightness, i, x0, length, y, false);
    }

    /**
     * pixels must hold the pixels of objBounds in row-major order, and every x probed must lie
     * inside objBounds, because indices are not range-checked.
     */
    public static void collectSpan(com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point> result, Rectangle objBounds, int[] pixels, int avgBrightness, int i, int x0, int length, int y, boolean gapFill) {

        result = result != null ? result : new com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point>();

        int h = objBounds.getHeight();
        int w = objBounds.getWidth();
        int t = objBounds.getY();
        int l = objBounds.getX();
        // The edge probe depth is 2% of the height: a 100-row object gives m = 2, so up to two
        // rows above and below are checked.
        int m = TypeUtils.castToInt(h * 0.02);

        boolean fL = false;
        boolean fR = false;

        com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point> before = new com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point>();
        com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point> after = new com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point>();
        // Each pass increments i and probes x0 - i and x0 + i; with x0 = 10 and i starting at 0,
        // the first pass looks at 9 and 11. A side stops at the first pixel brighter than
        // avgBrightness or near an edge.
        while (!(fL && fR)) {
            i++;
            // Reaching length while a side is still open means no bright boundary was found on
            // that side, so that side's points are dropped.
            if (i == length) {
                if (!fL) {
                    before.clear();
                }
                if (!fR) {
                    after.clear();
                }

                fL = true;
                fR = true;
                break;
            }
            if (!fL) {
                int xi = x0 - i;
                int b = pixels[(y - t) * w + (xi - l)];

                boolean edge = false;
                if (gapFill) {
                    edge = isEdgeNear(xi, y, objBounds.Clone(), pixels, avgBrightness, m);
                }

                if ((b & 0xFF) <= avgBrightness && !edge) {
                    before.addItem(new Point(xi, y));
                }
                else {
                    fL = true;
                }
            }

            if (!fR) {
                int xi = x0 + i;
                int b = pixels[(y - t) * w + (xi - l)];

                boolean edge = false;
                if (gapFill) {
                    edge = isEdgeNear(xi, y, objBounds.Clone(), pixels, avgBrightness, m);
                }

                if ((b & 0xFF) <= avgBrightness && !edge) {
                    after.addItem(new Point(xi, y));
                }
                else {
                    fR = true;
                }
            }
        }

        // Left points come first, then right points, each ordered from nearest the seed outward.
        result.addRange(before);
        result.addRange(after);
    }

    /**
     * Checks up to m rows above and below (x, y), clamped to the top of objBounds and one row
     * above getBottom(). Returns true when either pixel is brighter than avgBrightness; with m = 0
     * it returns false.
     */
    private static boolean isEdgeNear(int x, int y, Rectangle objBounds, int[] pixels, int avgBrightness, int m) {
        boolean edge = false;
        int t = objBounds.getY();
        int l = objBounds.getX();
        int w = objBounds.getWidth();
        int minY = objBounds.getTop();
        int maxY = objBounds.getBottom();
        for (int j = 1; j <= m; j++) {
            int yp = MathHelper.max(y - j, minY);
            int yn = MathHelper.min(y + j, maxY - 1);

            int ip = (yp - t) * w + (x - l);
            int in = (yn - t) * w + (x - l);
            int bp = pixels[ip] & 0xFF;
            int bn = pixels[in] & 0xFF;

            if (bp > avgBrightness || bn > avgBrightness) {
                edge = true;
                break;
            }
        }
        return edge;
    }

    public static void collectPoints(RasterImage image, com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Rectangle> objBounds, int sampleThresholdPercent, com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point> objPoints) {
        if (sampleThresholdPercent < 1) {
            sampleThresholdPercent = 1;
        }

        Iterator<Rectangle> iterator = objBounds.iterator();
        try {
            while (iterator.hasNext()) {
                Rectangle objRect = iterator.next();
                int[] pixels = image.loadArgb32Pixels(objRect);
                // The threshold is a percentage of the rectangle's brightest pixel: a peak of 200
                // at 50 percent gives 100.
                int t = TypeUtils.castToInt(accumulate(pixels) * sampleThresholdPercent / 100.0);
                objPoints.addRange(thresholdPoints(pixels, t, objRect));
            }
        } finally {
            // the enumerator may hold resources
            if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static Point[] thresholdPoints(int[] pixels, int t, Rectangle bounds) {
        com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point> result = new com.belvovio.parser.internal.c.a.i.system.collections.Generic.List<Point>();

        int l = bounds.getX();
        int t2 = bounds.getY();
        int w = bounds.getWidth();
        int h = bounds.getHeight();

        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int brightness = pixels[y * w + x] & 0xFF;
                // The comparison is inclusive, and points are offset by the rectangle origin into
                // image coordinates, in row-major order.
                if (brightness >= t) {
                    result.addItem(new Point(x + l, y + t2));
                }
            }
        }

        return result.toArray(new Point[0]);
    }

    private ScanHelper() {
    }
}
