package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.common.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;

/**
 * SegmentList – line rasterization and sampling.
 *
 * The name refers to the line segment concept, not to a data‐structure list.
 *
 * Each sampling method has a two-point overload and a pre-computed stepCount overload.
 */
public class SegmentList
{
    /**
     * Returns the number of samples for the line (p0, p1) at the given cell size.
     */
    public static int stepCount(final IntPoint p0, final IntPoint p1, final double cellSize)
    {
        // The largest absolute component is the Chebyshev length; it sets how far the line is
        // extended past p1 so the endpoint pixel itself is covered.
        final int dx = p1.getX() - p0.getX();
        final int dy = p1.getY() - p0.getY();

        int maxComp = dx;
        if (maxComp < -dx) maxComp = -dx;
        if (maxComp < dy)  maxComp = dy;
        if (maxComp < -dy) maxComp = -dy;

        final float fx = (float) dx;
        final float fy = (float) dy;

        float sampleDx;
        float sampleDy;

        // Equal endpoints give a one-pixel extent along x, so a degenerate line still yields at
        // least one sample for a positive cell size.
        if (maxComp == 0)
        {
            sampleDx = fx + 1.0f;
            sampleDy = fy;
        }
        else
        {
            // Extends the vector by one unit along the dominant axis, e.g. (3,4) with maxComp 4
            // becomes (3.75,5), length 6.25.
            sampleDx = fx + fx / (float) maxComp;
            sampleDy = fy + fy / (float) maxComp;
        }

        final double w = DecimalUtil.sqrt(sampleDx * sampleDx + sampleDy * sampleDy);
        // Ceiling keeps any fractional remainder as a whole extra sample; with length 6.25 and
        // cellSize 2 the count is 13.
        return (int) DecimalUtil.ceiling(w * cellSize);
    }

    /**
     * Samples a line using nearest-neighbor lookups. Two-point form.
     */
    public static ByteBitmap2 sampleLine(final ByteBitmap2 img, final IntPoint p0,
                                         final IntPoint p1, final double cellSize, final byte outsideVal)
    {
        // The step count is derived with the same extension as stepVector, so samples span exactly
        // from p0 through p1.
        final int n = stepCount(p0, p1, cellSize);
        return sampleLine(img, p0, p1, n, outsideVal);
    }

    /**
     * Samples a line using nearest-neighbor lookups. Pre-computed step count form.
     * The fast path without per-sample bounds checks is taken when both endpoints are inside the image.
     */
    public static ByteBitmap2 sampleLine(final ByteBitmap2 img, final IntPoint p0, final IntPoint p1,
                                         final int stepCount, final byte outsideVal)
    {
        final float startX = (float) p0.getX();
        final float startY = (float) p0.getY();
        final PointF2 dir = stepVector(p0, p1, stepCount);
        final float deltaX = dir.getX();
        final float deltaY = dir.getY();

        final ByteBitmap2 result = new ByteBitmap2(stepCount, 1);
        final byte[] resultData = result.data;
        final int partitionStride = img.width;
        final byte[] imgData = img.data;

        // The line is straight, both endpoints are inside and p1 is off column and row 0 (samples
        // run up to one pixel past it), so every sample lies inside the image and per-sample
        // checks can be skipped.
        boolean inside = p0.getX() >= 0 && p0.getY() >= 0
                && img.width > p0.getX() && img.height > p0.getY();
        if (!inside || p1.getX() < 1 || p1.getY() < 1
                || img.width <= p1.getX() || img.height <= p1.getY())
        {
            inside = false;
        }

        if (inside)
        {
            for (int i = 0; i < stepCount; i++)
            {
                final float px = startX + deltaX * (float) i;
                final float py = startY + deltaY * (float) i;
                // Floor rather than truncation keeps negative coordinates outside; a plain cast
                // would map -0.5 to column 0.
                final int x  = (int) DecimalUtil.floor(px);
                final int yi = (int) DecimalUtil.floor(py);
                resultData[i] = imgData[x + yi * partitionStride];
            }
        }
        else
        {
            for (int i = 0; i < stepCount; i++)
            {
                final float px = startX + deltaX * (float) i;
                final float py = startY + deltaY * (float) i;
                final int x  = (int) DecimalUtil.floor(px);
                final int yi = (int) DecimalUtil.floor(py);

                // Samples that leave the image take outsideVal instead of reading memory.
                if (x >= 0 && yi >= 0 && img.width > x && img.height > yi)
                    resultData[i] = imgData[x + yi * partitionStride];
                else
                    resultData[i] = outsideVal;
            }
        }
        return result;
    }

    /**
     * Samples a line using bilinear interpolation. Two-point form.
     */
    public static ByteBitmap2 sampleLineBilinear(final ByteBitmap2 img, final IntPoint p0,
                                                 final IntPoint p1, final double cellSize, final byte outsideVal)
    {
        final int n = stepCount(p0, p1, cellSize);
        return sampleLineBilinear(img, p0, p1, n, outsideVal);
    }

    /**
     * Samples a line using bilinear interpolation. Pre-computed step count form.
     */
    public static ByteBitmap2 sampleLineBilinear(final ByteBitmap2 img, final IntPoint p0, final IntPoint p1,
                                                 final int stepCount, final byte outsideVal)
    {
        final int partitionStride = img.width;
        final byte[] imgData = img.data;

        final float startX = (float) p0.getX();
        final float startY = (float) p0.getY();
        final PointF2 dir = stepVector(p0, p1, stepCount);
        final float deltaX = dir.getX();
        final float deltaY = dir.getY();

        final ByteBitmap2 result = new ByteBitmap2(stepCount, 1);
        final byte[] resultData  = result.data;

        // Bilinear reads the right and lower neighbours, so the fast path needs both endpoints at
        // least one pixel away from the last column and row, and p1 off column and row 0
        // (samples run up to one pixel past it).
        boolean inside = p0.getX() >= 0 && p0.getY() >= 0
                && img.width - 1 > p0.getX() && img.height - 1 > p0.getY();
        if (!inside || p1.getX() < 1 || p1.getY() < 1
                || img.width - 1 <= p1.getX() || img.height - 1 <= p1.getY())
        {
            inside = false;
        }

        if (inside)
        {
            for (int i = 0; i < stepCount; i++)
            {
                final float px = startX + deltaX * (float) i;
                final float py = startY + deltaY * (float) i;
                // Truncation equals floor here because the fast path only sees non-negative
                // coordinates.
                final int x  = (int) px;
                final int yi = (int) py;
                final float fx = px - (float) x;
                final float fy = py - (float) yi;

                final int idx = x + yi * partitionStride;
                // Masking with 0xFF reads the bytes as unsigned 0..255, not signed -128..127.
                final float v00 = imgData[idx]                       & 0xFF;
                final float v10 = imgData[idx + 1]                   & 0xFF;
                final float v01 = imgData[idx + partitionStride]     & 0xFF;
                final float v11 = imgData[idx + partitionStride + 1] & 0xFF;

                // The four weights add to 1, so the result stays within 0..255 and the byte cast
                // does not wrap; the fractional part is dropped, not rounded.
                resultData[i] = (byte) (int)
                        ((v00 * (1.0f - fx) * (1.0f - fy) + v10 * fx * (1.0f - fy)
                                + v01 * fy * (1.0f - fx) + v11 * fx * fy));
            }
        }
        else
        {
            for (int i = 0; i < stepCount; i++)
            {
                final float px = startX + deltaX * (float) i;
                final float py = startY + deltaY * (float) i;
                // Floor keeps values in (-1,0) negative, so such samples fail the checks below
                // and take outsideVal.
                final int x  = (int) DecimalUtil.floor(px);
                final int yi = (int) DecimalUtil.floor(py);
                final float fx = px - (float) x;
                final float fy = py - (float) yi;

                if (x >= 0 && yi >= 0 && img.width - 1 > x && img.height - 1 > yi)
                {
                    final int idx = x + yi * partitionStride;
                    final float v00 = imgData[idx]                       & 0xFF;
                    final float v10 = imgData[idx + 1]                   & 0xFF;
                    final float v01 = imgData[idx + partitionStride]     & 0xFF;
                    final float v11 = imgData[idx + partitionStride + 1] & 0xFF;

                    resultData[i] = (byte) (int)
                            ((v00 * (1.0f - fx) * (1.0f - fy) + v10 * fx * (1.0f - fy)
                                    + v01 * fy * (1.0f - fx) + v11 * fx * fy));
                }
                else if (x >= 0 && yi >= 0 && img.width > x && img.height > yi)
                {
                    resultData[i] = imgData[x + yi * partitionStride];
                }
                else
                {
                    resultData[i] = outsideVal;
                }
            }
        }
        return result;
    }

    /**
     * Returns the sampled coordinate at step {@code k} along the line (p0, p1).
     */
    public static IntPoint pointAlongLine(final IntPoint p0, final IntPoint p1, final int stepCount, final int k)
    {
        final float startX = (float) p0.getX();
        final float startY = (float) p0.getY();
        // Uses the same step vector as sampleLine, so index k maps to the same pixel sample k was
        // read from.
        final PointF2 dir = stepVector(p0, p1, stepCount);
        final float deltaX = dir.getX();
        final float deltaY = dir.getY();
        return new IntPoint(
                (int) DecimalUtil.floor(startX + deltaX * (float) k),
                (int) DecimalUtil.floor(startY + deltaY * (float) k));
    }

    /**
     * Returns the sampled coordinates at multiple step indices along the line.
     */
    public static IntPoint[] pointsAlongLine(final IntPoint p0, final IntPoint p1,
                                             final int stepCount, final int[] indices)
    {
        final float startX = (float) p0.getX();
        final float startY = (float) p0.getY();
        final PointF2 dir = stepVector(p0, p1, stepCount);
        final float deltaX = dir.getX();
        final float deltaY = dir.getY();

        final IntPoint[] points = new IntPoint[indices.length];
        for (int i = 0; i < indices.length; i++)
        {
            // Indices are not range-checked; values beyond stepCount extrapolate past p1 and the
            // result may lie outside the image.
            points[i] = new IntPoint(
                    (int) DecimalUtil.floor(startX + deltaX * (float) indices[i]),
                    (int) DecimalUtil.floor(startY + deltaY * (float) indices[i]));
        }
        return points;
    }

    /**
     * Returns the per-step vector for the line (p0, p1) divided by n samples.
     */
    protected static PointF2 stepVector(final IntPoint p0, final IntPoint p1, final int stepCount)
    {
        // Must match stepCount exactly; otherwise sample positions and counts drift apart.
        final int dx = p1.getX() - p0.getX();
        final int dy = p1.getY() - p0.getY();

        int maxComp = dx;
        if (maxComp < -dx) maxComp = -dx;
        if (maxComp < dy)  maxComp = dy;
        if (maxComp < -dy) maxComp = -dy;

        final float fx = (float) dx;
        final float fy = (float) dy;

        float sampleDx;
        float sampleDy;

        if (maxComp == 0)
        {
            sampleDx = fx + 1.0f;
            sampleDy = fy;
        }
        else
        {
            sampleDx = fx + fx / (float) maxComp;
            sampleDy = fy + fy / (float) maxComp;
        }

        // A stepCount of zero gives infinite or NaN components rather than an exception.
        return new PointF2(sampleDx / (float) stepCount, sampleDy / (float) stepCount);
    }
}
