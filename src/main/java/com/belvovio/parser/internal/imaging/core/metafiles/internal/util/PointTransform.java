/*
 * Computes sizes under rotation. rotate gives the width and height of the box that bounds a size
 * rotated by an angle in degrees. solveOffset recovers the unrotated width and height from such a
 * bounding size.
 */
package com.belvovio.parser.internal.imaging.core.metafiles.internal.util;

import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.system.MathUtils;

public class PointTransform {
    /**
     * Rotate size aka apply simple affine transformation.
     *
     * @param angle Rotation angle in degrees.
     * @param size Size to transform.
     * @return Result of applied transformation.
     */
    public static SizeF2 rotate(float angle, SizeF2 size) {
        // Zero returns the same instance, not a copy.
        if (angle == 0) {
            return size;
        }
        // normalize angle
        angle %= 360;
        if (angle < 0) {
            angle = 360 + angle;
        }
        double angleR = angle * 3.14159265358979323846d / 180;

        // quadrants correction for angle
        if (angleR < 0) {
            while (angleR < 0) {
                angleR += 2 * 3.14159265358979323846d;
            }
        }

        double measuredWidth = 0;
        double measuredHeight = 0;

        double width = size.getWidth();
        double height = size.getHeight();

        // first or third quadrant
        if (angleR >= 0 && angleR < 1.5707963267948966 || angleR >= 3.14159265358979323846d && angleR < 4.71238898038469) {
            measuredWidth = (width * MathUtils.abs(MathUtils.cos(angleR))) +
                    (height * MathUtils.abs(MathUtils.sin(angleR)));
            measuredHeight = (width * MathUtils.abs(MathUtils.sin(angleR))) +
                    (height * MathUtils.abs(MathUtils.cos(angleR)));
        }
        // second or fourth quadrant
        else {
            measuredWidth = (height * MathUtils.abs(MathUtils.sin(angleR))) +
                    (width * MathUtils.abs(MathUtils.cos(angleR)));
            measuredHeight = (height * MathUtils.abs(MathUtils.cos(angleR))) +
                    (width * MathUtils.abs(MathUtils.sin(angleR)));
        }

        return new SizeF2((float) measuredWidth, (float) measuredHeight);
    }

    public static SizeF2 solveOffset(float angle, SizeF2 size) {
        double angleR = angle * 3.14159265358979323846d / 180;

        float p2y = size.getHeight();
        float p2x = size.getWidth();

        double sin_alpha = MathUtils.sin(angleR);
        double cos_beta = MathUtils.cos(angleR);

        return new SizeF2(
                (float) ((p2x * cos_beta - p2y * sin_alpha) / (cos_beta * cos_beta - sin_alpha * sin_alpha)),
                (float) ((p2y * cos_beta - p2x * sin_alpha) / (cos_beta * cos_beta - sin_alpha * sin_alpha))
        );
    }
}
