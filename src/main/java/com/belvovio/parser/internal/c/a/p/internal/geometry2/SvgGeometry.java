package com.belvovio.parser.internal.c.a.p.internal.geometry2;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGMatrix;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGPreserveAspectRatio;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.svg.datatypes.SVGRect;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.DrawingMatrix;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.typeinfo.TypeHelper;

/**
 * Минимальная графическая математика для SVG-рендеринга.
 */
public class SvgGeometry {
    private static final float EPSILON = 1e-6f;

    /**
     * Объединение двух прямоугольников: union(a.rect, b.rect). Результат записывается в a.
     */
    public static SVGRect unionRect(SVGRect a, SVGRect b) {
        // Both present: a is grown in place and returned, so the caller's first rectangle changes.
        // Width and height are computed from the old X and Y before those are overwrittenвЂ”moving
        // setX/setY above would shift the right and bottom edges. Example: (0,0,10,10) with
        // (5,5,10,10) gives (0,0,15,15).
        if (a != null && b != null) {
            float minX = MathHelper.min(a.getX(), b.getX());
            float minY = MathHelper.min(a.getY(), b.getY());
            a.setWidth(MathHelper.max(a.getX() + a.getWidth(), b.getX() + b.getWidth()) - minX);
            a.setHeight(MathHelper.max(a.getY() + a.getHeight(), b.getY() + b.getHeight()) - minY);
            a.setX(minX);
            a.setY(minY);
            return a;
        }
        // With one side null the other is returned as is, and with both null the result is null.
        if (a == null) {
            return b;
        }
        return a;
    }

    /**
     * Матрица преобразования viewBox в область отрисовки.
     * Вход a — viewBox (источник), b — rect области отрисовки (цель).
     */
    public static SVGMatrix viewBoxTransform(SVGRect a, SVGRect b, SVGPreserveAspectRatio aspectRatio) {
        // A zero-width or zero-height viewBox makes these scales infinite or NaN; nothing here
        // guards against that.
        float scaleX = b.getWidth() / a.getWidth();
        float scaleY = b.getHeight() / a.getHeight();
        // align != none
        if ((aspectRatio.getAlign() & 0xFFFF) != 1) {
            switch (aspectRatio.getMeetOrSlice()) {
                case 1: // meet
                    scaleX = scaleY = MathHelper.min(scaleX, scaleY);
                    break;
                case 2: // slice
                    scaleX = scaleY = MathHelper.max(scaleX, scaleY);
                    break;
            }
        }
        // Maps the viewBox origin onto b's origin; the switches below then add the slack for mid
        // or max alignment.
        float x = b.getX() - a.getX() * scaleX;
        float y = b.getY() - a.getY() * scaleY;
        switch (aspectRatio.getAlign()) {
            case 3: // xMidYMin
            case 6: // xMidYMid
            case 9: // xMidYMax
                // Mid alignment adds half the unused width. Example: b width 200, viewBox width
                // 100 at scale 1 adds 50.
                x += (b.getWidth() - a.getWidth() * scaleX) / 2;
                break;
            case 4: // xMaxYMin
            case 7: // xMaxYMid
            case 10: // xMaxYMax
                x += b.getWidth() - a.getWidth() * scaleX;
                break;
        }
        switch (aspectRatio.getAlign()) {
            case 5: // xMinYMid
            case 6: // xMidYMid
            case 7: // xMaxYMid
                y += (b.getHeight() - a.getHeight() * scaleY) / 2;
                break;
            case 8: // xMinYMax
            case 9: // xMidYMax
            case 10: // xMaxYMax
                y += b.getHeight() - a.getHeight() * scaleY;
                break;
        }
        SVGMatrix transform = new SVGMatrix(1, 0, 0, 1, x, y);
        return transform.scaleNonUniform(scaleX, scaleY);
    }

    /**
     * Контрольные точки кубической Безье из квадратичной: (p0, [p1], p2) -> (cp1, cp2).
     */
    public static PointF2[] quadToCubicControls(PointF2 p0, PointF2 p1, PointF2 p2) {
        PointF2[] results = (PointF2[]) SystemArray.toJavaArray(
                SystemArray.createInstance(TypeHelper.typeOf(PointF2.class), 2));
        results[0] = new PointF2(
                (1.0f / 3.0f) * p0.getX() + (2.0f / 3.0f) * p1.getX(),
                (1.0f / 3.0f) * p0.getY() + (2.0f / 3.0f) * p1.getY());
        results[1] = new PointF2(
                (2.0f / 3.0f) * p1.getX() + (1.0f / 3.0f) * p2.getX(),
                (2.0f / 3.0f) * p1.getY() + (1.0f / 3.0f) * p2.getY());
        return results;
    }

    /**
     * Преобразование SVG-дуги в кривые Безье (кубические сегменты).
     * Возвращает по три точки на сегмент: две контрольные и конечную.
     * Параметр Out num = -1 (концы дуги совпадают), 0 (нулевой радиус), или число сегментов.
     */
    public static GenericList<PointF2> arcToPoints(float fromX, float fromY, float rx, float ry,
                                                    float angle, boolean largeArc, boolean sweep,
                                                    float toX, float toY, int[] num) {
        float cx = 0.0f;
        float cy = 0.0f;
        final float degToRad = 0.017453292F;
        final float epsilon = 1e-12F;
        int radiiScaled = 0;
        // Defaults to -1, so an early return with coincident ends reports -1, which is distinct
        // from the 0 for zero radii.
        num[0] = -1;
        float halfDx = (toX - fromX) / 2.0F;
        float halfDy = (toY - fromY) / 2.0F;
        float halfChordSq = halfDx * halfDx + halfDy * halfDy;
        // Ends closer than the epsilon are treated as the same point and no curve is produced.
        if (halfChordSq < epsilon) {
            return null;
        }
        float[] rxRef = {rx};
        float[] ryRef = {ry};
        // Both clampRadius calls must pass; otherwise a radius is negligible beside the chord and
        // no curve is produced (num 0). The && skips the ry check when rx fails.
        int anyZero = clampRadius(halfChordSq, epsilon, rxRef) && clampRadius(halfChordSq, epsilon, ryRef) ? 0 : 1;
        rx = rxRef[0];
        ry = ryRef[0];
        if (anyZero != 0) {
            num[0] = 0;
            return null;
        }
        if (rx != 0.0F && ry != 0.0F) {
            // rotate the half chord into the ellipse frame and scale it to the unit circle
            float radians = -angle * degToRad;
            float cos = (float) MathHelper.cos(radians);
            float sin = (float) MathHelper.sin(radians);
            float rotatedX = halfDx * cos - halfDy * sin;
            float rotatedY = halfDx * sin + halfDy * cos;
            float unitX = rotatedX / rx;
            float unitY = rotatedY / ry;
            float unitLenSq = unitX * unitX + unitY * unitY;
            float offsetY;
            float offsetX;
            // unitLenSq above 1 means no ellipse of these radii spans the chord. Scaling both
            // radii by its square root puts the ends exactly on opposite sides, so the center is
            // the chord midpoint and offsets are zero.
            if (unitLenSq > 1.0F) {
                // radii are too small: enlarge them so the arc just fits
                float scale = (float) MathHelper.sqrt(unitLenSq);
                rx *= scale;
                ry *= scale;
                offsetY = 0.0F;
                offsetX = 0.0F;
                radiiScaled = 1;
                unitX /= scale;
                unitY /= scale;
            } else {
                // Distance from the chord midpoint to the center in unit-circle space; the flag
                // comparison picks which side of the chord the center lies on.
                float factor = (float) MathHelper.sqrt((1.0F - unitLenSq) / unitLenSq);
                if (largeArc != sweep) {
                    offsetX = -factor * unitY;
                    offsetY = factor * unitX;
                } else {
                    offsetX = factor * unitY;
                    offsetY = -factor * unitX;
                }
            }
            // start and end are taken relative to the ellipse center in unit-circle coordinates;
            // rotMatrix maps them back to user space.
            PointF2 start = new PointF2(-unitX - offsetX, -unitY - offsetY);
            PointF2 end = new PointF2(unitX - offsetX, unitY - offsetY);
            Matrix2 rotMatrix = new Matrix2(cos * rx, -sin * rx, sin * ry, cos * ry,
                    (toX + fromX) / 2.0F, (toY + fromY) / 2.0F);
            // When the radii were scaled, the matrix's translation is already the center, so
            // shifting is skipped.
            if (radiiScaled == 0) {
                // move the origin to the ellipse center
                rotMatrix.translate(rotMatrix.getM11() * offsetX + rotMatrix.getM21() * offsetY,
                        rotMatrix.getM12() * offsetX + rotMatrix.getM22() * offsetY, 1);
            }
            float[] cosRef = {0.0F};
            float[] sinRef = {0.0F};
            // Copies are passed because start is overwritten by the segment loop below.
            computeArcAngles(start.copy(), end.copy(), largeArc, sweep, cosRef, sinRef, num);
            float stepCos = cosRef[0];
            float stepSin = sinRef[0];
            float kappa = bezierKappa(stepCos, 1.0F);
            // A negative sweep runs clockwise, so the tangent direction flips.
            if (!sweep) {
                kappa = (-kappa);
            }
            float tan0x = (-kappa * start.getY());
            float tan0y = (kappa * start.getX());
            GenericList<PointF2> results = new GenericList<PointF2>();

            // Each pass rotates start by one segment angle and emits control, control, end; the
            // last segment is written after the loop.
            for (int i = 1; i < num[0]; i++) {
                PointF2 p = new PointF2(start.getX() * stepCos - start.getY() * stepSin,
                        start.getX() * stepSin + start.getY() * stepCos);
                float tanx = (-kappa * p.getY());
                float tany = (kappa * p.getX());

                results.addItem(rotMatrix.transformPoint(new PointF2(start.getX() + tan0x, start.getY() + tan0y)).copy());
                results.addItem(rotMatrix.transformPoint(new PointF2(p.getX() - tanx, p.getY() - tany)).copy());
                results.addItem(rotMatrix.transformPoint(p.copy()).copy());

                p.copyTo(start);
                tan0x = tanx;
                tan0y = tany;
            }

            float tanx = (-kappa * end.getY());
            float tany = (kappa * end.getX());

            results.addItem(rotMatrix.transformPoint(new PointF2(start.getX() + tan0x, start.getY() + tan0y)).copy());
            results.addItem(rotMatrix.transformPoint(new PointF2(end.getX() - tanx, end.getY() - tany)).copy());
            // The exact target is appended rather than a transformed point, so float drift never
            // moves the arc's endpoint.
            results.addItem(new PointF2(toX, toY));

            return results;
        }
        num[0] = 0;
        return null;
    }

    private static boolean clampRadius(float fLen, float fEpsilon, float[] p) {
        // Compares r squared with chordSq times epsilon so the test needs no square root; a
        // passing negative radius becomes 0, which then yields num 0 above.
        boolean result = (p[0] * p[0]) > (fLen * fEpsilon);
        if (result && p[0] < 0)
            p[0] = 0;
        return result;
    }

    // 4/3 * tan(θ/4) for a segment of a circle with the given radius, where cosAngle = cos θ
    private static float bezierKappa(float cosAngle, float radius) {
        float radiusSq = radius * radius;
        float result = 0.0F;
        // Half-angle identity: cos squared of half the angle equals (r squared + cos) / 2 for the
        // given radius.
        float halfCosSq = (radiusSq + cosAngle) / 2.0F;

        if (halfCosSq < 0.0F) return result;

        float halfSinSq = radiusSq - halfCosSq;
        if (halfSinSq <= 0.0F) return result;

        float halfSin = (float) MathHelper.sqrt(halfSinSq);
        float halfCos = (float) MathHelper.sqrt(halfCosSq);
        float kappa;
        // Near-zero angles give 0 instead of dividing by a vanishing sine.
        if (4.0F * (radius - halfCos) / 3.0F <= halfSin * EPSILON) {
            kappa = 0.0F;
        } else {
            kappa = 4.0F * (radius - halfCos) / halfSin / 3.0F;
        }
        return kappa;
    }

    /**
     * Ограничивающий прямоугольник после преобразования углов прямоугольника матрицей.
     */
    public static RectangleF2 transformRect(RectangleF2 rect, DrawingMatrix matrix) {
        // All four corners are transformed, so the bounds also hold when the matrix rotates or
        // skews.
        PointF2[] points = {rect.getLocation(), new PointF2(rect.getRight(), rect.getLocation().getY()),
                new PointF2(rect.getLocation().getX(), rect.getBottom()), new PointF2(rect.getRight(), rect.getBottom())};
        matrix.transformPoints(points);
        return RectangleF2.fromLTRB(
                MathHelper.min(MathHelper.min(points[0].getX(), points[1].getX()), MathHelper.min(points[2].getX(), points[3].getX())),
                MathHelper.min(MathHelper.min(points[0].getY(), points[1].getY()), MathHelper.min(points[2].getY(), points[3].getY())),
                MathHelper.max(MathHelper.max(points[0].getX(), points[1].getX()), MathHelper.max(points[2].getX(), points[3].getX())),
                MathHelper.max(MathHelper.max(points[0].getY(), points[1].getY()), MathHelper.max(points[2].getY(), points[3].getY()))
        );
    }

    private static void computeArcAngles(PointF2 mid, PointF2 end, boolean largeArc, boolean sweep, float[] cosAngle, float[] sinAngle, int[] numSeg) {
        // dot product
        cosAngle[0] = mid.getX() * end.getX() + mid.getY() * end.getY();
        // cross product
        sinAngle[0] = mid.getX() * end.getY() - mid.getY() * end.getX();
        // A non-negative dot product means the short arc spans at most 90 degrees: one segment for
        // a small arc, four for the large one. Otherwise 2 or 3 segments keep each piece at or
        // below about 135 degrees.
        if (cosAngle[0] >= 0) { // if (dot >= 0)
            if (!largeArc) {
                // a single segment keeps the dot and cross values as its cosine and sine
                numSeg[0] = 1;
                return;
            }
            numSeg[0] = 4;
        } else {
            numSeg[0] = largeArc ? 3 : 2;
        }

        float fAngle = (float) MathHelper.atan2(sinAngle[0], cosAngle[0]);
        // The angle is wrapped to follow the sweep direction: positive for sweep, negative
        // otherwise.
        if (sweep) {
            if (fAngle < 0)
                fAngle = fAngle + (2 * 3.1415926535f);
        } else {
            if (fAngle > 0) {
                fAngle = fAngle - (2 * 3.1415926535f);
            }
        }

        float fSegmentAngle = fAngle / numSeg[0];
        cosAngle[0] = (float) MathHelper.cos(fSegmentAngle);
        sinAngle[0] = (float) MathHelper.sin(fSegmentAngle);
    }

    /**
     * Сравнение точек SVG с допуском 1e-3 на осевые отклонения.
     */
    public static boolean pointsEqual(PointF2 a, PointF2 b) {
        return MathHelper.abs(a.getX() - b.getX()) <= 1e-3F
                && MathHelper.abs(a.getY() - b.getY()) <= 1e-3F;
    }

    /**
     * Отражение точки point1 относительно точки point2: 2*point2 - point1.
     */
    public static PointF2 reflectPoint(PointF2 point1, PointF2 point2) {
        return new PointF2(
                point2.getX() + (point2.getX() - point1.getX()),
                point2.getY() + (point2.getY() - point1.getY()));
    }

    /**
     * Евклидово расстояние между двумя точками (double-точность).
     */
    public static double distance(double x1, double y1, double x2, double y2) {
        double dx = x1 - x2;
        double dy = y1 - y2;
        return MathHelper.sqrt(dx * dx + dy * dy);
    }

    /**
     * Расстояние между двумя точками PointF2 (double-точность).
     */
    public static double pointDistance(PointF2 p1, PointF2 p2) {
        return distance(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /**
     * Значение одной из координат кубической Безье B(t).
     *
     * @param p0 начальная контрольная точка
     * @param p1 первая опорная точка
     * @param p2 вторая опорная точка
     * @param p3 конечная контрольная точка
     * @param t  параметр [0..1]
     */
    public static double cubicBezier(double p0, double p1, double p2, double p3, double t) {
        return (p3 - 3 * p2 + 3 * p1 - p0) * MathHelper.pow(t, 3)
                + (3 * p2 - 6 * p1 + 3 * p0) * MathHelper.pow(t, 2)
                + (3 * p1 - 3 * p0) * t
                + p0;
    }

    /**
     * Длина кубической Безье, приближённая ломаной (шаг 0,05 на единицу длины контрольной ломаной).
     */
    public static double bezierLength(PointF2 p0, PointF2 p1, PointF2 p2, PointF2 p3) {
        // Step shrinks as the control polygon grows: a polygon 100 units long gives a step of
        // 0.0005, or about 2000 chords. The step is capped at 1, and the piece from the last
        // sample up to t = 1 is summed after the loop.
        double step = Math.min(1.0, BEZIER_STEP / (pointDistance(p0.copy(), p1.copy())
                + pointDistance(p1.copy(), p2.copy()) + pointDistance(p2.copy(), p3.copy())));
        double d = 0.0;
        double t = step;
        for (; t < 1; t += step) {
            d += distance(
                    cubicBezier(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t),
                    cubicBezier(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t),
                    cubicBezier(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t - step),
                    cubicBezier(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t - step)
            );
        }
        d += distance(
                p3.getX(),
                p3.getY(),
                cubicBezier(p0.getX(), p1.getX(), p2.getX(), p3.getX(), t - step),
                cubicBezier(p0.getY(), p1.getY(), p2.getY(), p3.getY(), t - step)
        );
        return d;
    }

    private static final double BEZIER_STEP = 0.05;

    /** Средний угол между двумя углами (в градусах). */
    public static double averageAngle(double angle1, double angle2) {
        // if |angle1 - angle2| <= 180
        if (MathHelper.abs(angle2 - angle1) <= 180.0) {
            return (angle1 + angle2) / 2;
        }

        // else
        else {
            // Angles more than 180 apart are averaged across the wrap. Example: 350 and 10 give
            // 360, not 180; the result is not normalised to 0..360.
            return 180 + (angle1 + angle2) / 2;
        }
    }
}
