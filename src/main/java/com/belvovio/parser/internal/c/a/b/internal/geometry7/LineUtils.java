package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.imaging.recognition.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.IntPoint;

public class LineUtils {
    /**
     * Retrieves all line points using the integer precision.
     * 
     * @param start The starting point.
     * @param end The ending point.
     * 
     * @return The list of points located on the line between start and end
     *         points (including the line end points).
     */
    public static ObjectList<IntPoint> getLinePoints(IntPoint start, IntPoint end) {
        // The capacity equals the number of points the walk produces, the larger axis span plus
        // one, since each step advances the major axis by exactly one.
        ObjectList<IntPoint> points = new ObjectList<IntPoint>(LineUtils.getLineSize(start, end));

        int x0 = start.getX();
        int y0 = start.getY();
        int x1 = end.getX();
        int y1 = end.getY();

        int dx = MathUtil.abs(x1 - x0);
        int dy = MathUtil.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        // The error term tracks how far the ideal line lies from the current pixel; each step
        // moves x, y or both so that it stays balanced between them.
        int err = dx - dy;

        // The end point is added after the loop, so start equal to end still yields one point.
        while (x0 != x1 || y0 != y1) {
            points.add(new IntPoint(x0, y0));

            // Doubling avoids half-pixel fractions: comparing 2*err with -dy and dx decides
            // whether x, y or both advance.
            int e2 = 2 * err;
            if (e2 > -dy) {
                err -= dy;
                x0 += sx;
            }

            if (e2 < dx) {
                err += dx;
                y0 += sy;
            }
        }

        points.add(new IntPoint(x1, y1));

        return points;
    }

    /**
     * Extracts discrete image samples along the line.
     * 
     * @param bitmap The rasterized image to extract samples from.
     * @param start The starting point to define line.
     * @param end The ending point to define line.
     * @param fill The fill value for out of bounds samples.
     * 
     * @return The image sample array copied from the image along the line.
     */
    public static ByteBitmap2 extractLineSamples(ByteBitmap2 bitmap, IntPoint start, IntPoint end, byte fill) {
        byte[] bitmapData;
        // One sample per walked pixel, the same count as getLinePoints returns, so index never
        // exceeds the buffer.
        ByteBitmap2 line = new ByteBitmap2(LineUtils.getLineSize(start, end), 1);
        byte[] lineData = line.data;
        int index = 0;
        int width = bitmap.width;
        bitmapData = bitmap.data;
        int x0 = start.getX();
        int y0 = start.getY();
        int x1 = end.getX();
        int y1 = end.getY();

        // If both end points lie inside the bitmap, every point between them does too, so the
        // per-pixel bounds test can be skipped.
        boolean inbounds = true;
        if (x0 < 0 || y0 < 0 || bitmap.width <= x0 || bitmap.height <= y0)
            inbounds = false;
        if (x1 < 0 || y1 < 0 || bitmap.width <= x1 || bitmap.height <= y1)
            inbounds = false;

        int dx = MathUtil.abs(x1 - x0);
        int dy = MathUtil.abs(y1 - y0);
        int sx = x0 < x1 ? 1 : -1;
        int sy = y0 < y1 ? 1 : -1;
        int err = dx - dy;

        if (inbounds) {
            while (x0 != x1 || y0 != y1) {
                lineData[index] = bitmapData[y0 * width + x0];
                ++index;

                int e2 = 2 * err;
                if (e2 > -dy) {
                    err -= dy;
                    x0 += sx;
                }

                if (e2 < dx) {
                    err += dx;
                    y0 += sy;
                }
            }
        } else {
            while (x0 != x1 || y0 != y1) {
                if (0 <= x0 && 0 <= y0 && x0 < bitmap.width && y0 < bitmap.height)
                    lineData[index] = bitmapData[y0 * width + x0];
                else
                    lineData[index] = fill;

                ++index;

                int e2 = 2 * err;
                if (e2 > -dy) {
                    err -= dy;
                    x0 += sx;
                }

                if (e2 < dx) {
                    err += dx;
                    y0 += sy;
                }
            }
        }

        // The loop stops on the end point without sampling it; it is read here with the same
        // bounds test or filled.
        if (0 <= x0 && 0 <= y0 && x0 < bitmap.width && y0 < bitmap.height)
            lineData[index] = bitmapData[y0 * width + x0];
        else
            lineData[index] = fill;
        ++index;

        return line;
    }

    /**
     * Gets line size.
     * 
     * @param start The starting point.
     * @param end The ending point.
     * 
     * @return The line size.
     */
    public static int getLineSize(IntPoint start, IntPoint end) {
        // Example: (0,0) to (5,2) gives max(6, 3) = 6 points.
        return MathUtil.max(MathUtil.abs(end.getX() - start.getX()) + 1, MathUtil.abs(end.getY() - start.getY()) + 1);
    }

    /**
     * Retrieves interpolated point coordinates according to the specified ratio.
     * 
     * @param start The starting point.
     * @param end The ending point.
     * @param ratio The ratio in some agreed upon units.
     * 
     * @return The interpolated point according to the specified ratio.
     */
    public static IntPoint interpolatePoint(IntPoint start, IntPoint end, int ratio) {
        int w = MathUtil.abs(end.getX() - start.getX()) + 1;
        int h = MathUtil.abs(end.getY() - start.getY()) + 1;

        int len = MathUtil.max(w, h);
        // The sign keeps direction, and w/len is 1 on the major axis, so ratio counts pixel steps
        // along it. Example: (0,0) to (9,4), ratio 5 gives x = 5*10/10 = 5, y = 5*5/10 = 2.
        // Division truncates toward zero.
        int x = (MathUtil.sign(end.getX() - start.getX()) * w * ratio) / len;
        int y = (MathUtil.sign(end.getY() - start.getY()) * h * ratio) / len;

        return new IntPoint(start.getX() + x, start.getY() + y);
    }

    /**
     * Retrieves interpolated point coordinates for each of the specified ratios.
     * 
     * @param start The starting point.
     * @param end The ending point.
     * @param ratios The ratios to retrieve interpolated values for.
     * 
     * @return The interpolated points, one for each ratio.
     */
    public static IntPoint[] interpolatePoints(IntPoint start, IntPoint end, int[] ratios) {
        int w = MathUtil.abs(end.getX() - start.getX()) + 1;
        int h = MathUtil.abs(end.getY() - start.getY()) + 1;

        int len = MathUtil.max(w, h);
        // The per-axis factors are computed once and shared by all ratios; each result matches
        // interpolatePoint for the same ratio.
        int dx = MathUtil.sign(end.getX() - start.getX()) * w;
        int dy = MathUtil.sign(end.getY() - start.getY()) * h;

        IntPoint[] points = new IntPoint[ratios.length];
        for (int i = 0; i < points.length; ++i) {
            points[i] = new IntPoint(start.getX() + ((dx * ratios[i]) / len), start.getY() + ((dy * ratios[i]) / len));
        }

        return points;
    }
}
