/*
 * Turns a path's points and per-point type bytes into contours of straight segments, flattening
 * each cubic Bézier by repeated halving until its midpoints lie within a distance tolerance of
 * their chords. buildPath walks the points with a pen that holds the current position, feeding
 * starts, lines and flattened curve points to one ContourBuilder2, which the public methods then
 * ask for regions.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.exceptions.NullReferenceException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.types.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class BezierFlattener {
    public static ContourBuilder2 toPath(GraphicsPath2 path) {
        // A tolerance of 0.25 splits a curve until no new midpoint lies more than a quarter unit
        // from its chord, or depth runs out.
        return toPathWithTolerance(path, false, null, 0.25f);
    }

    public static ContourBuilder2 toPathClosed(GraphicsPath2 path, boolean closed, Nullable2<Vector2F> clip) {
        return toPathWithTolerance(path, closed, clip, 0.25f);
    }

    public static ContourBuilder2 toPathWithTolerance(GraphicsPath2 path, boolean closed, Nullable2<Vector2F> clip, float tolerance) {
        ContourBuilder2 result = buildPath(path, tolerance);
        // buildPath returns null only for a path with zero points, so an empty path ends here in
        // NullReferenceException.
        if (result == null) {
            throw new NullReferenceException("The path cannot be null.");
        }
        result.buildRegions(closed, clip);
        return result;
    }

    private static ContourBuilder2 buildPath(GraphicsPath2 path, float tolerance) {
        if (path.getPointCount() == 0) {
            return null;
        }
        ContourBuilder2 builder = new ContourBuilder2();
        Vector2F pen = new Vector2F(0.0f);
        for (int i = 0; i < path.getPointCount(); i++) {
            byte type = path.getPointTypes()[i];
            // The low two bits give the kind: 0 starts a contour, 1 draws a line and 3 begins a
            // cubic; kind 2 matches no case, but its close bit is still checked.
            switch (3 & (type & 255)) {
                case 0:
                    pen = new Vector2F(path.getPoints()[i].copy());
                    builder.startContour(pen.copy());
                    break;
                case 1:
                    pen = new Vector2F(path.getPoints()[i].copy());
                    builder.lineTo(pen.copy());
                    break;
                case 3:
                    // A cubic uses this point and the next two as control, control and end point,
                    // so two more points must follow it.
                    flattenCubic(pen.copy(), new Vector2F(path.getPoints()[i].copy()), new Vector2F(path.getPoints()[i + 1].copy()), new Vector2F(path.getPoints()[i + 2].copy()), builder, tolerance);
                    i += 2;
                    // Reloads the type from the end point so the close test below sees that
                    // point's bit 128, not the first control point's.
                    type = path.getPointTypes()[i];
                    pen = new Vector2F(path.getPoints()[i].copy());
                    break;
            }
            if ((128 & (type & 255)) == 128) {
                builder.closeContour();
            }
        }
        return builder;
    }

    private static void flattenCubic(Vector2F a, Vector2F b, Vector2F c, Vector2F d, ContourBuilder2 path, float tolerance) {
        CurveNode curve = new CurveNode(a.copy(), 2);
        CurveNode endNode = new CurveNode(d.copy(), 2);
        curve.insertAfter(endNode);
        subdivide(curve, b.copy(), c.copy(), endNode, tolerance, 0);
        // Skips the start node because the pen already sits there, so only inner points and the
        // end point reach the builder.
        CurveNode node = curve.getNext();
        while (node != null) {
            path.addNode(node);
            node = node.getNext();
        }
    }

    private static void subdivide(CurveNode prevEndNode, Vector2F cp0, Vector2F cp1, CurveNode next, float tolerance, int depth) {
        // Depths 0 to 15 may each insert one point, capping a curve at 65535 inner points.
        if (depth > 15) {
            return;
        }
        Vector2F startPoint = prevEndNode.getPoint().copy();
        Vector2F endPoint = next.getPoint().copy();
        // Halves the curve at t = 0.5: cp[0] and cp[1] are the left half's control points, cp[3]
        // and cp[4] the right half's, and cp[2] is the curve point both halves share.
        Vector2F mid = Vector2F.multiply(Vector2F.add(cp0, cp1), 0.5f).copy();
        Vector2F[] cp = (Vector2F[]) ArrayHelper2.unbox(ArrayHelper2.createInstance(TypeHelper.getType(Vector2F.class), 5));
        Vector2F.multiply(Vector2F.add(startPoint, cp0), 0.5f).copyTo(cp[0]);
        Vector2F.multiply(Vector2F.add(cp[0], mid), 0.5f).copyTo(cp[1]);
        Vector2F.multiply(Vector2F.add(endPoint, cp1), 0.5f).copyTo(cp[4]);
        Vector2F.multiply(Vector2F.add(cp[4], mid), 0.5f).copyTo(cp[3]);
        Vector2F.multiply(Vector2F.add(cp[1], cp[3]), 0.5f).copyTo(cp[2]);
        if ((GeometryHelper.pointsEqual(cp0.copy(), cp[0].copy()) && GeometryHelper.pointsEqual(cp1.copy(), cp[1].copy())) || (GeometryHelper.pointsEqual(cp0.copy(), cp[3].copy()) && GeometryHelper.pointsEqual(cp1.copy(), cp[4].copy()))) {
            return;
        }
        // The first level always splits; deeper ones split only while isFlatEnough reports the new
        // point farther than tolerance from the chord.
        if (depth == 0 || isFlatEnough(startPoint.copy(), endPoint.copy(), cp[2].copy(), tolerance)) {
            CurveNode mid2 = new CurveNode(cp[2].copy(), 2);
            prevEndNode.insertAfter(mid2);
            subdivide(prevEndNode, cp[0].copy(), cp[1].copy(), mid2, tolerance, depth + 1);
            subdivide(mid2, cp[3].copy(), cp[4].copy(), next, tolerance, depth + 1);
        }
    }

    // Compares the distance of c from the line through a and b with the tolerance.
    private static boolean isFlatEnough(Vector2F a, Vector2F b, Vector2F c, float tolerance) {
        // The absolute value equals c's distance from the line times |ab|, so comparing with
        // tolerance times |ab| avoids a division; true means c lies farther than tolerance.
        // Example: a=(0,0), b=(4,0), c=(2,1) gives 4 > 0.25*4 = 1. If a equals b, both sides are 0
        // and the result is false.
        return MathHelper.abs(((b.getY() - a.getY()) * c.getX()) - ((b.getX() - a.getX()) * c.getY()) + (b.getX() * a.getY()) - (b.getY() * a.getX())) > tolerance * ((float) MathHelper.sqrt(MathHelper.pow(b.getY() - a.getY(), 2.0d) + MathHelper.pow(b.getX() - a.getX(), 2.0d)));
    }
}
