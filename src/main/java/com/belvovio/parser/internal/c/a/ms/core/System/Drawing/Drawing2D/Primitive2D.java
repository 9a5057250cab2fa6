package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.Drawing2D;

import com.belvovio.parser.internal.c.a.ms.System.Drawing.PointF;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Geometry helpers for 2D primitives
 */
public class Primitive2D {

    /**
     * Return end of the line
     * @param start start of the line
     * @param angle line angle
     * @param len length of the line
     * @return the End point
     */
    public static PointF endOfLine(PointF start, double angle, double len) {
        // Angles are compared exactly, so only the exact constants take these shortcuts, which
        // give an exact axis shift. Math.cos(Math.PI / 2) is about 6e-17, not 0.
        if (angle == 0) {
            return new PointF((float) (start.getX() + len), start.getY());
        }
        if (angle == Math.PI) {
            return new PointF((float) (start.getX() - len), start.getY());
        }
        if (angle == Math.PI / 2) {
            return new PointF(start.getX(), (float) (start.getY() + len));
        }
        if (angle == -Math.PI / 2) {
            return new PointF(start.getX(), (float) (start.getY() - len));
        }

        // For example, angle PI/4 and len 2 give an offset of about (1.414, 1.414). Positive
        // angles move toward larger Y.
        float dx = (float) (len * Math.cos(angle));
        float dy = (float) (len * Math.sin(angle));
        return new PointF(start.getX() + dx, start.getY() + dy);
    }

    /**
     * Check if the first point belongs to the line formed by second and third point
     * @param firstPoint the first point
     * @param secondPoint secondPoint the second point
     * @param thirdPoint  the third point
     * @return true if the point belongs to the line, otherwise - false
     */
    public static boolean belongToLine(PointF firstPoint, PointF secondPoint, PointF thirdPoint) {
        return belongToLine(firstPoint, secondPoint, thirdPoint, 0.0001f);
    }

    /**
     * Check if the first point belongs to the line formed by second and third point
     * @param firstPoint the first point
     * @param secondPoint secondPoint the second point
     * @param thirdPoint  the third point
     * @param accuracy    distance below which two points are treated as coincident
     * @return true if the point belongs to the line, otherwise - false
     */
    public static boolean belongToLine(PointF firstPoint, PointF secondPoint, PointF thirdPoint, float accuracy) {
        double angle1 = lineAnglePI2(firstPoint, secondPoint);
        double angle2 = lineAnglePI2(firstPoint, thirdPoint);
        double angle3 = lineAnglePI2(secondPoint, thirdPoint);
        // If two points nearly coincide, the angle between them means nothing, and any two
        // distinct points define a line, so the test passes.
        if (linelen(firstPoint, secondPoint) < accuracy)
            return true;
        if (linelen(firstPoint, thirdPoint) < accuracy)
            return true;
        if (linelen(secondPoint, thirdPoint) < accuracy)
            return true;
        // angles are always compared with a fixed tolerance
        float angleAccuracy = 0.0001f;
        // The angles come from lineAnglePI2, so a line and its reverse give the same value. One
        // matching pair of angles is enough.
        return Math.abs(angle1 - angle2) < angleAccuracy || Math.abs(angle1 - angle3) < angleAccuracy || Math.abs(angle2 - angle3) < angleAccuracy;

    }

    /**
     * Check if the first point belings to the section formed by second and thierd point
     * @param secondPoint the second point
     * @param thirdPoint  the third point
     * @param firstPoint  the first point
     * @return true if the point belongs to the section, otherwise - false
     */
    public static boolean belongToSection(PointF secondPoint, PointF thirdPoint, PointF firstPoint) {
        return belongToSection(secondPoint, thirdPoint, firstPoint, 0.0001f);
    }

    /**
     * Check if the first point belings to the section formed by second and thierd point
     * @param secondPoint the second point
     * @param thirdPoint  the third point
     * @param firstPoint  the first point
     * @param accuracy    calculation accuracy
     * @return true if the point belongs to the section, otherwise - false
     */
    public static boolean belongToSection(PointF secondPoint, PointF thirdPoint, PointF firstPoint, float accuracy) {
        // This uses the triangle inequality. The two distances add up to the section length only
        // for points on the section. For (0,0)-(4,0) and the point (1,0), 1 + 3 = 4 and the test
        // passes. For (1,1), about 1.41 + 3.16 differs from 4 and it fails.
        double dist = linelen(secondPoint, thirdPoint);
        double dist1 = (double) linelen(secondPoint, firstPoint) + linelen(thirdPoint, firstPoint);
        return (Math.abs(dist1 - dist) < accuracy);
    }

    /**
     * Arrange points by X axis
     * @param point1 first point
     * @param point2 second point
     * @return array of points
     */
    public static PointF[] arrangePointsByLeft(PointF point1, PointF point2) {
        // When X is equal, the point with the smaller Y comes first. When both coordinates are
        // equal, the given order is kept.
        if (point1.getX() < point2.getX()) {
            return new PointF[]{point1, point2};
        } else if (point1.getX() > point2.getX()) {
            return new PointF[]{point2, point1};
        } else {
            if (point1.getY() > point2.getY()) {
                return new PointF[]{point2, point1};
            } else {
                return new PointF[]{point1, point2};
            }
        }
    }

    /**
     * Arrange points by Y axis
     * @param point1 first point
     * @param point2 second point
     * @return array of points
     */
    public static PointF[] arrangePointsByTop(PointF point1, PointF point2) {
        // When Y is equal, the point with the larger X comes first. This is the reverse of the tie
        // rule in arrangePointsByLeft.
        if (point1.getY() < point2.getY()) {
            return new PointF[]{point1, point2};
        } else if (point1.getY() > point2.getY()) {
            return new PointF[]{point2, point1};
        } else {
            if (point1.getX() < point2.getX()) {
                return new PointF[]{point2, point1};
            } else {
                return new PointF[]{point1, point2};
            }
        }
    }

    /**
     * Return the line length
     * @param x1 start x
     * @param y1 start y
     * @param x2 end x
     * @param y2 end y
     * @return line length
     */
    public static float linelen(float x1, float y1, float x2, float y2) {
        float a = x2 - x1;
        float b = y2 - y1;
        return (float) Math.sqrt(a * a + b * b);
    }

    /** Returns line length */
    public static float linelen(PointF p1, PointF p2) {
        return linelen(p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    /** Returns the poly line length, defined by passed points array */
    public static float polyLineLength(float[] crds, int off, int nCoords) {
        // This check runs only when assertions are enabled. It requires whole X,Y pairs that fit
        // in the array.
        assert (nCoords % 2 == 0 && crds.length >= off + nCoords) : "";
        float len = 0;
        // Adds the distance from each pair to the previous one. With fewer than two pairs the
        // result is 0. For (0,0),(3,4),(3,0) the length is 5 + 4 = 9.
        for (int i = 2 + off; i < (off + nCoords); i += 2) {
            len += linelen(crds[i], crds[i + 1], crds[i - 2], crds[i - 1]);
        }
        return len;
    }

    /** Returns the poly line length, defined by passed points array */
    public static float polyLineLength(PointF[] points, int off, int cnt) {
        float[] crds = new float[points.length * 2];
        for (int i = 0; i < points.length; i++) {
            crds[i * 2] = points[i].getX();
            crds[i * 2 + 1] = points[i].getY();
        }
        // off and cnt count points, so they are doubled to index the flat X,Y array.
        return polyLineLength(crds, off * 2, cnt * 2);
    }

    /** Returns angle of the vector (-pi...pi) */
    public static double lineAngle(PointF p1, PointF p2) {
        float x1 = p1.getX();
        float y1 = p1.getY();
        float x2 = p2.getX();
        float y2 = p2.getY();
        double dx = x2 - x1;
        double dy = y2 - y1;
        // Math.atan returns only (-pi/2, pi/2). Adding -pi or +pi when dx < 0 moves the result
        // into the correct half plane. For dx=-1, dy=1 this gives atan(-1) + pi = 3pi/4.
        return (dx==0 && dy==0)?0:
                ((dx==0 && dy!=0)?((y1>y2)?-Math.PI/2:Math.PI/2):
                 ((dx!=0 && dy==0)?((x1>x2)?Math.PI:0):
                        Math.atan(dy / dx) + ((dx<0 && dy<0)?(-Math.PI):((dx<0 && dy>=0)?Math.PI:0))));

    }

    /**
     * Returns line angle in (-pi/2...pi/2) range
     */
    private static double lineAnglePI2(PointF p1, PointF p2) {
        // Putting the leftmost point first makes dx >= 0, so the direction of the line does not
        // affect the result.
        PointF[] pts = arrangePointsByLeft(p1, p2);
        float x1 = pts[0].getX();
        float y1 = pts[0].getY();
        float x2 = pts[1].getX();
        float y2 = pts[1].getY();

        float dx = x2 - x1;
        float dy = y2 - y1;
        // vertical and horizontal cases are handled without dividing by dx
        return (dx==0 && dy==0)?0:
                ((dx==0 && dy!=0)?((y1>y2)?-Math.PI/2:Math.PI/2):
                 ((dx!=0 && dy==0)?0:Math.atan(dy / dx)));
    }


    /**
     * Create an array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p4 fourth point
     * @return array of four points
     */
    public static PointF[] formParallelogramByRandomPoints(PointF p1, PointF p2, PointF p4) {
        // net[0] is the leftmost of the three points. The other two are ordered by Y.
        PointF[] arr;
        arr = arrangePointsByLeft(p1, p2);
        PointF[] left = arrangePointsByLeft(arr[0], p4);
        PointF[] net = new PointF[]{left[0], null, null, null};
        arr = arrangePointsByTop(arr[1], left[1]);
        net[1] = arr[0];
        net[2] = arr[1];
        // additional point to complete net in right order
        float dx = net[2].getX() - net[1].getX();
        float dy = net[2].getY() - net[1].getY();
        net[3] = new PointF(net[0].getX()+dx, net[0].getY()+dy);
        return net;
    }

    /**
     * Create an array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p3 third point
     * @return array of four points
     */
    public static PointF[] formParallelogramByArrangedPoints(PointF p1, PointF p2, PointF p3) {
        PointF[] net = new PointF[]{p1, p2, p3, null};
        float dx = net[2].getX() - net[1].getX();
        float dy = net[2].getY() - net[1].getY();
        net[3] = new PointF(net[0].getX()+dx, net[0].getY()+dy);
        return net;
    }

    /**
     * Create an array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p4 fourth point
     * @return array of four points
     */
    public static PointF[] formParallelogramByNetPoints(PointF p1, PointF p2, PointF p4) {
        // The missing corner is p3 = p4 + (p2 - p1), so p1,p2,p3,p4 go around the shape.
        PointF[] net = new PointF[]{p4, p1, p2, null};
        float dx = net[2].getX() - net[1].getX();
        float dy = net[2].getY() - net[1].getY();
        PointF p3 = new PointF(net[0].getX()+dx, net[0].getY()+dy);
        return new PointF[]{p1, p2, p3, p4};
    }

    /**
     * Returns an array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p3 third point
     * @param hasSorted true to arrange the points first, false to use them in the given order
     * @return array of four points
     */
    public static PointF[] formParallelogram(PointF p1, PointF p2, PointF p3, boolean hasSorted) {
        // true sends the points to be arranged, and false keeps them in the given order.
        return hasSorted ? formParallelogramByRandomPoints(p1, p2, p3) : formParallelogramByArrangedPoints(p1, p2, p3);
    }

    /**
     * Returns a normalized array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p3 third point
     * @param p4 fourth point
     * @return a normalized array of four points
     */
    public static PointF[] normalizeParallelogramGuess(PointF p1, PointF p2, PointF p3, PointF p4) {
        // res[0] is the leftmost of the four points. The remaining slots are filled by comparing Y
        // and then X, not by the order of the input.
        PointF[] arr = arrangePointsByLeft(p1, p2);
        PointF[] pair = arrangePointsByLeft(p3, p4);
        PointF[] left = arrangePointsByLeft(arr[0], pair[0]);
        PointF[] res = new PointF[]{left[0], null, null, null};

        if (arr[0] != left[0]) {
            arr = arrangePointsByTop(arr[0], arr[1]);
            pair = arrangePointsByTop(arr[0], pair[1]);
            res[1] = pair[0];
            arr = arrangePointsByLeft(arr[1], pair[1]);
            res[2] = arr[1];
            res[3] = arr[0];
        } else {
            pair = arrangePointsByTop(pair[0], pair[1]);
            arr = arrangePointsByTop(pair[0], arr[1]);
            res[1] = arr[0];
            arr = arrangePointsByLeft(arr[1], pair[1]);
            res[2] = arr[1];
            res[3] = arr[0];
        }

        return res;

    }

    /**
     * Returns a normalized array of four points
     * @param p1 first point
     * @param p2 second point
     * @param p3 third point
     * @param p4 fourth point
     * @return a normalized array of four points
     */
    public static PointF[] normalizeParallelogram(PointF p1, PointF p2, PointF p3, PointF p4) {
        // rest is reduced as corners are chosen, while cycle keeps the input order so neighbours can be
        // found. Points are compared by identity with == but located with indexOf (equals), so
        // duplicate points are found at their first index.
        LinkedList<PointF> rest = new LinkedList();
        rest.add(p1);
        rest.add(p2);
        rest.add(p3);
        rest.add(p4);

        ArrayList<PointF> cycle = new ArrayList();
        cycle.add(p1);
        cycle.add(p2);
        cycle.add(p3);
        cycle.add(p4);

        PointF[] arr = arrangePointsByLeft(p1, p2);
        PointF[] pair = arrangePointsByLeft(p3, p4);
        arr = arrangePointsByLeft(arr[0], pair[0]);
        PointF[] res = new PointF[]{arr[0], null, null, null};

        int idx = rest.indexOf(res[0]);
        // The two neighbours of the leftmost point in the cyclic input order. The one with the
        // smaller Y becomes res[1].
        pair = arrangePointsByTop(cycle.get((idx == 0) ? 3 : (idx - 1)), rest.get((idx == 3) ? 0 : (idx + 1)));
        res[1] = pair[0];
        rest.remove(res[0]);
        rest.remove(res[1]);

        // The next corner is a neighbour of res[1] in the input cycle, other than res[0]. The
        // point left over becomes res[3].
        idx = cycle.indexOf(res[1]);
        idx = (idx == 0) ? 3 : (idx - 1);
        if (res[0] != cycle.get(idx)) {
            res[2] = cycle.get(idx);
        } else {
            idx = cycle.indexOf(res[1]);
            idx = (idx == 3) ? 0 : (idx + 1);
            if (res[0] != cycle.get(idx)) {
                res[2] = cycle.get(idx);
            }
        }
        rest.remove(res[2]);
        res[3] = rest.get(0);

        return res;
    }

    /** Returns point, which is intersection of two lines, defined by 4 points,
     or null if the lines are parallel */
    public static PointF calcIntersectPoint(PointF p1, PointF dp1, PointF p2, PointF dp2) {
        float p1x = p1.getX();
        float p1y = p1.getY();
        float dx1 = dp1.getX() - p1x;
        float dy1 = dp1.getY() - p1y;
        // second line relative to the start of the first one
        float p2x = p2.getX() - p1x;
        float p2y = p2.getY() - p1y;
        float ex2 = dp2.getX() - p1x;
        float ey2 = dp2.getY() - p1y;
        float dx2 = ex2 - p2x;
        float dy2 = ey2 - p2y;
        // When a line is vertical, float division by zero gives an infinite slope instead of
        // throwing an exception.
        float tg1 = dy1 / dx1;
        float tg2 = dy2 / dx2;
        float t1 = ex2;
        float t2 = ey2;

        if (tg1 == tg2)
            return null; // parallel lines
        else if (dx2 == 0 && dx1 != 0) {
            t1 = ex2;
            t2 = tg1 * ex2;
        } else if (dx2 == 0 && dx1 == 0) {
            t1 = p2x;
            t2 = p2y;
        }
        // The second line is y = tg2 * x + b2. Setting tg1 * x equal to it gives x = b2 / (tg1 -
        // tg2), which is written as t2 = b2 / (1 - tg2 / tg1) and t1 = t2 / tg1. For tg1 = 1, tg2
        // = -1 and b2 = 2, this gives (1, 1).
        float b2 = ey2 - tg2 * ex2; // cross point
        if (dx2 != 0) {
            if (tg1 != 0) {
                t2 = b2 / (1 - tg2 / tg1);
                t1 = t2 / tg1;
            } else if (tg2 != 0) {
                t2 = (-1 * b2 * tg1 / tg2) / (1 - tg1 / tg2);
                t1 = (t2 - b2) / tg2;
            }
        }
        // The result is moved back from the p1 origin to the original coordinates.
        return new PointF(t1 + p1x, t2 + p1y);

    }

}
