/*
 * Estimates a dominant edge direction from image contrast. accumulateGradients visits each listed
 * point away from the border and adds four directional contrast sums to the caller's accumulator.
 * dominantAngle turns such sums into an angle by picking the strongest direction and tilting it
 * toward its strongest neighbour. The normalizeAngle and foldAngle pairs reduce angles modulo π,
 * and allZero tests whether any sum is positive.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.common.imaging.barcode.internal.core.DecimalUtil;
import com.belvovio.parser.internal.text.sst.IntPoint;

import java.util.List;

/**
 * OrientationUtil – orientation angle estimation utilities.
 */
public class OrientationUtil
{
    /**
     * Estimates the dominant orientation angle from four directional gradient sums.
     */
    public static float dominantAngle(final float[] sobelSums)
    {
        // The clone leaves the caller's array unchanged. Subtracting the smaller value of each
        // opposite pair (0/2 and 1/3) leaves at least one zero per pair; for example {10,4,6,7}
        // becomes {4,0,0,3}.
        final float[] s = sobelSums.clone();
        float minR03 = DecimalUtil.min(s[0], s[2]);
        s[0] -= minR03;
        s[2] -= minR03;
        minR03 = DecimalUtil.min(s[1], s[3]);
        s[1] -= minR03;
        s[3] -= minR03;

        int dominant = 0;
        float sumDominant = s[0];
        for (int i = 1; i < s.length; i++)
        {
            if (sumDominant < s[i])
            {
                sumDominant = s[i];
                dominant   = i;
            }
        }

        // When every reduced sum is zero there is no preferred direction, so the result is 0.
        if (s[dominant] == 0.0f)
            return 0.0f;

        // Gives the other index of the dominant's pair: 0→2, 1→3, 2→0, 3→1.
        final int opposite = (dominant & 1) | (~dominant & 2);
        int secondary = 0;
        float sumSecondary = 0.0f;
        // Only the two neighbouring directions compete, and at most one of them is nonzero after
        // the pair reduction. If both are zero, sumSecondary stays 0, so the refinement has no
        // effect.
        for (int i = 0; i < s.length; i++)
        {
            if (i != dominant && i != opposite && sumSecondary < s[i])
            {
                sumSecondary = s[i];
                secondary    = i;
            }
        }

        // Indices 0, 1, 2 and 3 map to base angles 0, π/4, π/2 and -π/4. The sign of the
        // refinement depends on which neighbour is secondary.
        float baseAngle = 0.0f;
        float refinement = 1.0f;
        switch (dominant)
        {
            case 0:
                if (3 == secondary)
                    refinement = -1.0f;
                baseAngle = 0.0f;
                break;
            case 1:
                if (0 == secondary)
                    refinement = -1.0f;
                baseAngle = (float) (Math.PI / 4.0);
                break;
            case 2:
                if (1 == secondary)
                    refinement = -1.0f;
                baseAngle = (float) (Math.PI / 2.0);
                break;
            case 3:
                if (2 == secondary)
                    refinement = -1.0f;
                baseAngle = (float) (-Math.PI / 4.0);
                break;
        }

        // The tilt is at most π/8. For {4,0,0,3} the dominant is 0 and the secondary is 3, so the
        // angle is -π/8·3/4 = -3π/32.
        return baseAngle + refinement * ((float) (Math.PI / 8.0) * (sumSecondary / s[dominant]));
    }

    /**
     * Accumulates directional absolute differences around each interior point
     * of the list into {@code acc}.
     */
    public static void accumulateGradients(final List<IntPoint> points,
                                           final ByteBitmap2 img,
                                           final float[] acc)
    {
        final byte[] imgData    = img.data;
        final int    partStride = img.width;

        final int[] g = new int[4];
        for (int k = 0; k < points.size(); k++)
        {
            final int x = points.get(k).getX();
            final int y = points.get(k).getY();
            // Border points are skipped so that the whole 3×3 neighbourhood lies inside the image.
            if (x > 0 && y > 0 && img.width - 1 > x && img.height - 1 > y)
            {
                // Reading starts at the top-left neighbour and steps across the top row, then to
                // the left and centre pixels of the middle row.
                int idx = (y - 1) * partStride + x - 1;
                g[1] = imgData[idx++] & 0xFF;
                g[0] = imgData[idx++] & 0xFF;
                g[3] = imgData[idx]   & 0xFF;
                idx += partStride - 2;
                g[2] = imgData[idx++] & 0xFF;
                final int center = imgData[idx++] & 0xFF;

                // Absolute differences from the center pixel
                g[0] = DecimalUtil.abs(g[0] - center);
                g[3] = DecimalUtil.abs(g[3] - center);
                g[2] = DecimalUtil.abs(g[2] - center);
                g[1] = DecimalUtil.abs(g[1] - center);

                // idx now sits on the middle-right pixel. Each g ends up summing an opposite pair:
                // g0 top/bottom, g1 top-left/bottom-right, g2 left/right and g3
                // top-right/bottom-left.
                g[2] += DecimalUtil.abs((imgData[idx]                          & 0xFF) - center);
                g[3] += DecimalUtil.abs((imgData[idx + (partStride - 2)]     & 0xFF) - center);
                g[0] += DecimalUtil.abs((imgData[idx + (partStride - 2) + 1] & 0xFF) - center);
                g[1] += DecimalUtil.abs((imgData[idx + (partStride - 2) + 2] & 0xFF) - center);

                // Remove constant offset
                final int minR03 = DecimalUtil.min(g[0], g[2]);
                g[0] -= minR03;
                g[2] -= minR03;
                final int minR12 = DecimalUtil.min(g[1], g[3]);
                g[1] -= minR12;
                g[3] -= minR12;

                // acc is only added to, so the caller must clear it before a fresh estimate.
                for (int i = 0; i < g.length; i++)
                    acc[i] += g[i];
            }
        }
    }

    /**
     * Folds the raw gradient angle into the canonical [0, π) domain.
     */
    public static float normalizeAngle(float rawAngle)
    {
        // atan(tan(x)) lands in (-π/2, π/2); a negative result is shifted by π, so -π/4 becomes
        // 3π/4.
        double angle = Math.atan(Math.tan(rawAngle));
        if (angle < 0.0)
            angle = Math.PI / 2.0 + (Math.PI / 2.0 - DecimalUtil.abs(angle));
        return (float) angle;
    }

    /**
     * Folds the raw gradient angle into its canonical mod-π representative.
     */
    public static float foldAngle(float rawAngle)
    {
        return (float) Math.atan(Math.tan(rawAngle));
    }

    /**
     * Folds the raw gradient angle into the canonical [0, π) domain (double variant).
     */
    public static double normalizeAngle(double rawAngle)
    {
        double angle = Math.atan(Math.tan(rawAngle));
        if (angle < 0.0)
            angle = Math.PI / 2.0 + (Math.PI / 2.0 - DecimalUtil.abs(angle));
        return angle;
    }

    /**
     * Folds the raw gradient angle into its canonical mod-π representative (double variant).
     */
    public static double foldAngle(double rawAngle)
    {
        return Math.atan(Math.tan(rawAngle));
    }

    /**
     * Returns true when the largest value of the array is zero.
     */
    public static boolean allZero(float[] gx)
    {
        // gx needs at least one element. An array of zeros and negatives also returns true, since
        // only the maximum is compared.
        float variance = gx[0];
        for (float x : gx)
        {
            if (variance < x)
                variance = x;
        }
        return variance == 0.0f;
    }
}
