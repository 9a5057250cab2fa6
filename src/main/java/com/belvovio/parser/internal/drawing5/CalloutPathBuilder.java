/*
 * Builds a closed path around a shapeWidth by shapeHeight rectangle through (0,0), (w,0), (w,h)
 * and (0,h). When the anchor lies outside the rectangle, a pointer is spliced into one edge: two
 * base points a quarter of the side apart, starting a sixth of the side from a corner, with the
 * apex at the anchor. getCalloutSector picks which edge and which end of it, by comparing the
 * anchor's angle from the center with the angle of the rectangle's diagonal. getAngleDegrees
 * supplies both angles.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.geometry.FloatPoint;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class CalloutPathBuilder {
    static GeometryPath createCalloutPath(float shapeWidth, float shapeHeight, FloatPoint anchorPoint) {
        // Bounds are inclusive, so an anchor on the border gives a plain rectangle with no
        // pointer.
        boolean anchorInsideShape = anchorPoint.getX() >= 0.0f && anchorPoint.getX() <= shapeWidth && anchorPoint.getY() >= 0.0f && anchorPoint.getY() <= shapeHeight;
        // The sector is always computed, but each case ignores it when the anchor is inside;
        // getCalloutSector returns only 0 to 7, so one case always runs.
        int calloutSector = getCalloutSector(anchorPoint.copy(), shapeWidth, shapeHeight);
        GeometryPath geomPath = new GeometryPath();
        geomPath.moveTo(0.0f, 0.0f);
        switch (calloutSector) {
            // Sector 0: the anchor is right of center, below it, and at a shallow angle. The
            // pointer goes on the right edge between h - h/6 - h/4 and h - h/6. Example: h = 60
            // gives y from 35 to 50.
            case 0: {
                geomPath.lineTo(shapeWidth, 0.0f);
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth, shapeHeight - shapeHeight / 6.0f - shapeHeight / 4.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth, shapeHeight - shapeHeight / 6.0f);
                }
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 1: right of center, below it, at a steep angle. The pointer goes on the
            // bottom edge near the right corner. The points are listed with x decreasing because
            // this edge is traversed from (w,h) to (0,h).
            case 1: {
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth - shapeWidth / 6.0f, shapeHeight);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth - shapeWidth / 6.0f - shapeWidth / 4.0f, shapeHeight);
                }
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 2: left of center, below it, at a steep angle. The pointer goes on the bottom
            // edge near the left corner.
            case 2: {
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth / 6.0f + shapeWidth / 4.0f, shapeHeight);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth / 6.0f, shapeHeight);
                }
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 3: left of center, below it, at a shallow angle. The pointer goes on the
            // lower part of the left edge, listed with y decreasing to follow the (0,h) to (0,0)
            // edge.
            case 3: {
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                if (!anchorInsideShape) {
                    geomPath.lineTo(0.0f, shapeHeight - shapeHeight / 6.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(0.0f, shapeHeight - shapeHeight / 6.0f - shapeHeight / 4.0f);
                }
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 4: left of center, at or above it, at a shallow angle. The pointer goes on
            // the upper part of the left edge.
            case 4: {
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                if (!anchorInsideShape) {
                    geomPath.lineTo(0.0f, shapeHeight / 6.0f + shapeHeight / 4.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(0.0f, shapeHeight / 6.0f);
                }
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 5: left of center, at or above it, at a steep angle. The pointer goes on the
            // top edge near the left corner, before the path turns at (w,0).
            case 5: {
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth / 6.0f, 0.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth / 6.0f + shapeWidth / 4.0f, 0.0f);
                }
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 6: right of center, at or above it, at a steep angle. The pointer goes on the
            // top edge near the right corner.
            case 6: {
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth - shapeWidth / 6.0f - shapeWidth / 4.0f, 0.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth - shapeWidth / 6.0f, 0.0f);
                }
                geomPath.lineTo(shapeWidth, 0.0f);
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
            // Sector 7: right of center, at or above it, at a shallow angle. The pointer goes on
            // the upper part of the right edge.
            case 7: {
                geomPath.lineTo(shapeWidth, 0.0f);
                if (!anchorInsideShape) {
                    geomPath.lineTo(shapeWidth, shapeHeight / 6.0f);
                    geomPath.lineTo(anchorPoint.getX(), anchorPoint.getY());
                    geomPath.lineTo(shapeWidth, shapeHeight / 6.0f + shapeHeight / 4.0f);
                }
                geomPath.lineTo(shapeWidth, shapeHeight);
                geomPath.lineTo(0.0f, shapeHeight);
                geomPath.lineTo(0.0f, 0.0f);
                break;
            }
        }
        return geomPath;
    }

    private static int getCalloutSector(FloatPoint anchorPoint, float shapeWidth, float shapeHeight) {
        int res;
        FloatPoint shapeCenter = new FloatPoint(shapeWidth / 2.0f, shapeHeight / 2.0f);
        float shapeXCenterx = shapeCenter.getX();
        float shapeCenterY = shapeCenter.getY();
        // Angle of the diagonal. Example: 120 by 60 gives 26.57 degrees. An anchor whose angle
        // from the center is at or below this lies beyond a side edge; a steeper one lies beyond
        // the top or bottom.
        double maxAngle = getAngleDegrees(shapeWidth, shapeHeight);
        // Example: 120 by 60 with anchor (200,40) gives offsets 140 and 10 from the center
        // (60,30). The angle is about 4.1 degrees, at most 26.57, so the result is sector 0.
        if (anchorPoint.getX() >= shapeXCenterx) {
            if (anchorPoint.getY() > shapeCenterY) {
                res = getAngleDegrees(anchorPoint.getX() - shapeXCenterx, anchorPoint.getY() - shapeCenterY) <= maxAngle ? 0 : 1;
            } else {
                res = getAngleDegrees(anchorPoint.getX() - shapeXCenterx, shapeCenterY - anchorPoint.getY()) <= maxAngle ? 7 : 6;
            }
        } else if (anchorPoint.getY() > shapeCenterY) {
            res = getAngleDegrees(shapeXCenterx - anchorPoint.getX(), anchorPoint.getY() - shapeCenterY) <= maxAngle ? 3 : 2;
        } else {
            res = getAngleDegrees(shapeXCenterx - anchorPoint.getX(), shapeCenterY - anchorPoint.getY()) <= maxAngle ? 4 : 5;
        }
        return res;
    }

    private static double getAngleDegrees(float x, float y) {
        // The constant converts radians to degrees. For positive x and y, 90 minus atan(x/y) is
        // the angle of (x,y) above the horizontal.
        double res = 90.0 - 57.29577951308232 * MathHelper.atan(x / y);
        return res;
    }
}
