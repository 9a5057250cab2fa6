/*
 * Straightens a roughly rectangular region of a grey bitmap. It probes for dark pixels near each
 * corner of the given region to refit its four edges, intersects those edges to get corners, and
 * reorders the corners for the rotation angle. It then either crops and rotates directly or
 * resamples the quadrilateral into an upright rectangle. rectifyQuad drives the sequence;
 * findQuadCorners relies on scanForEdgePoint, searchDarkPixel and checkDarkPixel, and needsRescan
 * decides when a search is widened. Results come back through the return value and through slot 0
 * of the two Quadrilateral arrays that the caller supplies.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding.ClampedTransform;
import com.belvovio.parser.internal.barcode.decoding.QuadToQuadMatrix;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.Quadrilateral;

public class QuadRectifier
{
    /**
     * foundCorners and resultCorners are output parameters and need at least one slot each.
     * resultCorners[0] is set to a fresh Quadrilateral first, so on the crop path it stays in that
     * default state.
     */
    public static ByteBitmap2 rectifyQuad(final ByteBitmap2 bitmap, final Quadrilateral region, final int margin, final int angle, final Quadrilateral[] foundCorners, final Quadrilateral[] resultCorners)
    {
        resultCorners[0] = new Quadrilateral();
        Quadrilateral corners = findQuadCorners(bitmap, region);
        if (angle != 0)
        {
            corners = rotateQuad(corners, angle);
        }
        foundCorners[0] = new Quadrilateral(corners);
        // When the refitted corners form an exact upright rectangle for this angle, no resampling
        // is needed. The crop then uses the original region's top-left point, bottom width and
        // left height.
        if (isAxisAligned(angle, corners))
        {
            return ImageTransforms.cropAndRotate(bitmap, new Rectangle2(region.topLeft.getX(), region.topLeft.getY(), region.getBottomWidth(), region.getLeftHeight()), angle);
        }
        // The warp size comes from the original region's top width and left height, not from the
        // refitted corners.
        final int leftHeight = region.getLeftHeight();
        final ByteBitmap2 warped = warpQuad(bitmap, margin, region.getTopWidth(), leftHeight, corners);
        resultCorners[0].topLeft = new IntPoint(margin, margin);
        resultCorners[0].bottomLeft = new IntPoint(margin, leftHeight + margin);
        // The right-hand corners use the top width as their x coordinate, matching the warp
        // width, so the output corners describe the warped rectangle.
        resultCorners[0].topRight = new IntPoint(region.getTopWidth() + margin, margin);
        resultCorners[0].bottomRight = new IntPoint(region.getTopWidth() + margin, leftHeight + margin);
        return warped;
    }

    /**
     * For 0 and 180 it requires equal y on the top pair and the bottom pair, and equal x on the
     * left pair and the right pair. For 90 and 270 the axes swap. Any other angle yields false.
     */
    private static boolean isAxisAligned(final int angle, final Quadrilateral quadrilateral)
    {
        boolean aligned = false;
        decide:
        {
            if (angle == 0 || angle == 180)
            {
                if (quadrilateral.topLeft.getY() == quadrilateral.topRight.getY() && quadrilateral.bottomLeft.getY() == quadrilateral.bottomRight.getY())
                {
                    if (quadrilateral.topLeft.getX() == quadrilateral.bottomLeft.getX())
                    {
                        aligned = (quadrilateral.topRight.getX() == quadrilateral.bottomRight.getX());
                        break decide;
                    }
                }
                aligned = false;
                break decide;
            }
            if (angle == 90 || angle == 270)
            {
                if (quadrilateral.topLeft.getX() == quadrilateral.topRight.getX() && quadrilateral.bottomLeft.getX() == quadrilateral.bottomRight.getX())
                {
                    if (quadrilateral.topLeft.getY() == quadrilateral.bottomLeft.getY())
                    {
                        aligned = (quadrilateral.topRight.getY() == quadrilateral.bottomRight.getY());
                        break decide;
                    }
                }
                aligned = false;
            }
        }
        return aligned;
    }

    /**
     * Maps the output rectangle (0,0)-(width,height) onto the four corners, clamps the mapped
     * coordinates to the bitmap size and samples the nearest pixel by adding 0.5 before
     * truncation. The margin is added afterwards, so the sampled area keeps the requested width
     * and height.
     */
    private static ByteBitmap2 warpQuad(final ByteBitmap2 bitmap, final int margin, final int width, final int height, final Quadrilateral quadrilateral)
    {
        final ClampedTransform clampedTransform = new ClampedTransform(QuadToQuadMatrix.quadToQuad(0.0f, 0.0f, width, 0.0f, width, height, 0.0f, height, quadrilateral.topLeft.getX(), quadrilateral.topLeft.getY(), quadrilateral.topRight.getX(), quadrilateral.topRight.getY(), quadrilateral.bottomRight.getX(), quadrilateral.bottomRight.getY(), quadrilateral.bottomLeft.getX(), quadrilateral.bottomLeft.getY()));
        clampedTransform.setBounds(bitmap.width, bitmap.height);
        final ByteBitmap2 warped = new ByteBitmap2(width, height);
        for (int x = 0; x < width; ++x)
        {
            for (int y = 0; y < height; ++y)
            {
                warped.setPixel(x, y, bitmap.getPixel((int)(clampedTransform.transform(x, y).getX() + 0.5f), (int)(clampedTransform.transform(x, y).getY() + 0.5f)));
            }
        }
        if (margin != 0)
        {
            return ImageTransforms.addMargin(warped, margin);
        }
        return warped;
    }

    private static Quadrilateral findQuadCorners(final ByteBitmap2 bitmap, final Quadrilateral quadrilateral)
    {
        // The cross-edge search depth is a fraction of the left height. For a region of left
        // height 400 and top width 600, the top-edge probes cover 300 columns and reach 40 rows
        // deep.
        int divisor = 50;
        if (quadrilateral.getLeftHeight() < 500)
        {
            divisor = 10;
        }
        // Two probes are placed on each edge, one from each end corner, with the step signs
        // pointing inward. The pair on each edge defines a line through it.
        final IntPoint topEdgeLeft = scanForEdgePoint(bitmap, quadrilateral.topLeft.copy(), quadrilateral.getTopWidth() / 2, quadrilateral.getLeftHeight() / divisor, 1, 1, true).copy();
        final IntPoint topEdgeRight = scanForEdgePoint(bitmap, quadrilateral.topRight.copy(), quadrilateral.getTopWidth() / 2, quadrilateral.getLeftHeight() / divisor, -1, 1, true).copy();
        final IntPoint leftEdgeTop = scanForEdgePoint(bitmap, quadrilateral.topLeft.copy(), quadrilateral.getTopWidth() / divisor, quadrilateral.getLeftHeight() / 2, 1, 1, false).copy();
        final IntPoint leftEdgeBottom = scanForEdgePoint(bitmap, quadrilateral.bottomLeft.copy(), quadrilateral.getBottomWidth() / divisor, quadrilateral.getLeftHeight() / 2, 1, -1, false).copy();
        final IntPoint bottomEdgeLeft = scanForEdgePoint(bitmap, quadrilateral.bottomLeft.copy(), quadrilateral.getBottomWidth() / 2, quadrilateral.getTopWidth() / divisor, 1, -1, true).copy();
        final IntPoint bottomEdgeRight = scanForEdgePoint(bitmap, quadrilateral.bottomRight.copy(), quadrilateral.getBottomWidth() / 2, quadrilateral.getLeftHeight() / divisor, -1, -1, true).copy();
        final IntPoint rightEdgeTop = scanForEdgePoint(bitmap, quadrilateral.topRight.copy(), quadrilateral.getTopWidth() / divisor, quadrilateral.getRightHeight() / 2, -1, 1, false).copy();
        final IntPoint rightEdgeBottom = scanForEdgePoint(bitmap, quadrilateral.bottomRight.copy(), quadrilateral.getBottomWidth() / divisor, quadrilateral.getRightHeight() / 2, -1, -1, false).copy();
        // Each corner is the crossing of two of these fitted lines. If the helper cannot produce a
        // crossing, it returns the supplied new IntPoint().
        final IntPoint topLeft = GeometryUtils.intersectionOrDefault(topEdgeLeft, topEdgeRight, leftEdgeTop, leftEdgeBottom, new IntPoint());
        final IntPoint topRight = GeometryUtils.intersectionOrDefault(topEdgeLeft, topEdgeRight, rightEdgeTop, rightEdgeBottom, new IntPoint());
        final IntPoint bottomLeft = GeometryUtils.intersectionOrDefault(bottomEdgeLeft, bottomEdgeRight, leftEdgeTop, leftEdgeBottom, new IntPoint());
        final IntPoint bottomRight = GeometryUtils.intersectionOrDefault(bottomEdgeLeft, bottomEdgeRight, rightEdgeTop, rightEdgeBottom, new IntPoint());
        // Each corner is pushed one pixel outward, away from the region's interior.
        topLeft.offset(-1, -1);
        topRight.offset(1, -1);
        bottomLeft.offset(-1, 1);
        bottomRight.offset(1, 1);
        return new Quadrilateral(topLeft, topRight, bottomLeft, bottomRight);
    }

    /**
     * The Quadrilateral constructor takes corners in the order top-left, top-right, bottom-left,
     * bottom-right. At 90 the old top-right becomes the new top-left. Angles other than 90, 180
     * and 270 return the input unchanged.
     */
    private static Quadrilateral rotateQuad(Quadrilateral quadrilateral, final int angle)
    {
        if (angle == 90)
        {
            quadrilateral = new Quadrilateral(quadrilateral.topRight, quadrilateral.bottomRight, quadrilateral.topLeft, quadrilateral.bottomLeft);
        }
        else if (angle == 180)
        {
            quadrilateral = new Quadrilateral(quadrilateral.bottomRight, quadrilateral.bottomLeft, quadrilateral.topRight, quadrilateral.topLeft);
        }
        else if (angle == 270)
        {
            quadrilateral = new Quadrilateral(quadrilateral.bottomLeft, quadrilateral.topLeft, quadrilateral.bottomRight, quadrilateral.topRight);
        }
        return quadrilateral;
    }

    /**
     * Only the cross-edge range is doubled on a retry: rangeY for horizontal scans and rangeX for
     * vertical ones. The tolerance is the range along the edge.
     */
    private static IntPoint scanForEdgePoint(final ByteBitmap2 bitmap, final IntPoint start, final int rangeX, final int rangeY, final int stepX, final int stepY, final boolean horizontal)
    {
        IntPoint found = searchDarkPixel(bitmap, start.copy(), rangeX, rangeY, stepX, stepY, horizontal).copy();
        int xFactor = 1;
        int yFactor = 1;
        int tolerance;
        if (horizontal)
        {
            yFactor = 2;
            tolerance = MathUtil.abs(rangeX);
        }
        else
        {
            xFactor = 2;
            tolerance = MathUtil.abs(rangeY);
        }
        // Retry with a doubled search range when nothing was found or the hit is too far away.
        if (needsRescan(found, start, tolerance))
        {
            found = searchDarkPixel(bitmap, start, rangeX * xFactor, rangeY * yFactor, stepX, stepY, horizontal);
        }
        return found;
    }

    /**
     * Returns true when the search returned (-1, -1) or when the hit lies farther than half the
     * tolerance in Manhattan distance. For example, with tolerance 300 a hit 151 pixels away
     * triggers a retry.
     */
    private static boolean needsRescan(final IntPoint found, final IntPoint start, final int tolerance)
    {
        final boolean missing = found.getX() == -1 || found.getY() == -1;
        return missing || MathUtil.abs(start.getX() - found.getX()) + MathUtil.abs(start.getY() - found.getY()) > tolerance * 0.5;
    }

    /**
     * Scans a wedge: moving along the edge, the depth allowed across it grows linearly with the
     * distance from start. At 150 of 300 columns with rangeY 40, the depth is 20 rows. Each line
     * stops at its first dark pixel, and the search returns once there are two hits in total. With
     * fewer than two hits it returns (-1, -1).
     */
    private static IntPoint searchDarkPixel(final ByteBitmap2 bitmap, final IntPoint start, final int rangeX, final int rangeY, final int stepX, final int stepY, final boolean horizontal)
    {
        int hits = 0;
        IntPoint best = new IntPoint();
        final int[] bestStep = { 0 };
        if (horizontal)
        {
            for (int x = start.getX(); x != start.getX() + stepX * rangeX; x += stepX)
            {
                // Starts one step before start on the cross axis, so the first line, with depth 0,
                // still tests exactly one pixel.
                for (int y = start.getY() - stepY, step = 0; y != start.getY() + stepY * (rangeY * MathUtil.abs(x - start.getX()) / rangeX); y += stepY)
                {
                    // The single-element arrays let checkDarkPixel update the hit count and best
                    // point. They are copied back only on a hit.
                    final int[] hitCount = { hits };
                    final IntPoint[] bestPoint = { best };
                    if (checkDarkPixel(bitmap, x, y, ++step, hitCount, bestPoint, bestStep))
                    {
                        hits = hitCount[0];
                        best = bestPoint[0];
                        if (hits >= 2)
                        {
                            return best;
                        }
                        break;
                    }
                }
            }
        }
        else
        {
            for (int y = start.getY(); y != start.getY() + stepY * rangeY; y += stepY)
            {
                for (int x = start.getX() - stepX, step = 0; x != start.getX() + stepX * (rangeX * MathUtil.abs(y - start.getY()) / rangeY); x += stepX)
                {
                    final int[] hitCount = { hits };
                    final IntPoint[] bestPoint = { best };
                    if (checkDarkPixel(bitmap, x, y, ++step, hitCount, bestPoint, bestStep))
                    {
                        hits = hitCount[0];
                        best = bestPoint[0];
                        if (hits >= 2)
                        {
                            return best;
                        }
                        break;
                    }
                }
            }
        }
        return new IntPoint(-1, -1);
    }

    /**
     * step is the 1-based depth within the current line. The second hit replaces the stored point
     * only if it sits strictly shallower than the first. bestStep is not updated on that
     * replacement.
     */
    private static boolean checkDarkPixel(final ByteBitmap2 bitmap, final int x, final int y, final int step, final int[] hitCount, final IntPoint[] bestPoint, final int[] bestStep)
    {
        // A pixel below 140 counts as dark; the earliest step of the first hit is kept.
        if ((bitmap.getPixel(x, y) & 0xFF) < 140)
        {
            if (hitCount[0] == 0)
            {
                bestPoint[0] = new IntPoint(x, y);
                bestStep[0] = step;
            }
            else if (step < bestStep[0])
            {
                bestPoint[0] = new IntPoint(x, y);
            }
            ++hitCount[0];
            return true;
        }
        return false;
    }
}
