/*
 * Static helpers that extend the current graphics state's path with relative moves, points and
 * cubic curves. Each helper shifts the state's current point by deltas in untransformed
 * coordinates. It then maps the new points through the state's matrix and appends a segment
 * holding the mapped coordinates. closeSubpath finds the latest MoveSegment and appends a segment
 * back to it.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.core.api.system.internal.util.TypeUtils;

class PathOps {

    public static MoveSegment addRelativeLine(ParserContext context, double dX, double dY) {

        // Works on the top of the context's state stack, whose current point must already be set.
        GraphicsContext gs = context.getStackProvider().getCurrent();

        double point_x = dX;
        double point_y = dY;
        double point_xf = 0d;
        double point_yf = 0d;
        // For example, current point (10, 20) with dX 5 and dY -3 becomes (15, 17). That point,
        // not the delta, is transformed and stored.
        gs.setCurrentPoint(new DoublePair(gs.getCurrentPoint().getX() + point_x,
                gs.getCurrentPoint().getY() + point_y));

        double[] arg2RefV0Tmp = new double[]{0d};
        double[] arg3RefV1Tmp = new double[]{0d};
        gs.getMatrix().transformPoint(gs.getCurrentPoint().getX(), gs.getCurrentPoint().getY(), arg2RefV0Tmp, arg3RefV1Tmp);

        double point_xf1 = arg2RefV0Tmp[0];
        double point_yf1 = arg3RefV1Tmp[0];
        MoveSegment res = new MoveSegment(point_xf1, point_yf1);

        // The new segment is appended to the path and also returned.
        gs.getPath().getSegments().addItem(res);
        return res;
    }

    /**
     * Follows the same steps as addRelativeLine but records the point as a DoublePair2.
     */
    public static DoublePair2 addRelativePoint(ParserContext context, double dx, double dy) {
        GraphicsContext gs = context.getStackProvider().getCurrent();

        double point_x = dx;
        double point_y = dy;
        double point_xf = 0d;
        double point_yf = 0d;
        gs.setCurrentPoint(new DoublePair(gs.getCurrentPoint().getX() + point_x,
                gs.getCurrentPoint().getY() + point_y));

        double[] arg2RefV0Tmp = new double[]{0d};
        double[] arg3RefV1Tmp = new double[]{0d};
        gs.getMatrix().transformPoint(gs.getCurrentPoint().getX(), gs.getCurrentPoint().getY(), arg2RefV0Tmp, arg3RefV1Tmp);

        double point_xf1 = arg2RefV0Tmp[0];
        double point_yf1 = arg3RefV1Tmp[0];

        DoublePair2 res = new DoublePair2(point_xf1, point_yf1);

        gs.getPath().getSegments().addItem(res);

        return res;
    }

    public static CurveSegment addRelativeCurve(ParserContext context, double xPage1, double p1, double xPage2, double p2, double xPage, double p) {
        GraphicsContext gs = context.getStackProvider().getCurrent();

        double x0 = gs.getCurrentPoint().getX();
        double y0 = gs.getCurrentPoint().getY();

        // Each delta is relative to the previous point of the curve, not to its start. From (0,0)
        // with deltas (1,0), (1,1) and (1,0), the points are (1,0), (2,1) and (3,1).
        double c1_x = x0 + xPage1;
        double c1_y = y0 + p1;
        double c2_x = c1_x + xPage2;
        double c2_y = c1_y + p2;
        double p2_x = c2_x + xPage;
        double p2_y = c2_y + p;

        double c1_xf = 0d;
        double c1_yf = 0d;
        double c2_xf = 0d;
        double c2_yf = 0d;
        double p2_xf = 0d;
        double p2_yf = 0d;

        // The current point becomes the curve's end point in untransformed coordinates.
        gs.setCurrentPoint(new DoublePair(p2_x, p2_y));

        double[] arg2RefV0Tmp = new double[]{0d};
        double[] arg3RefV1Tmp = new double[]{0d};
        // All three points go through the same matrix before the CurveSegment is built.
        gs.getMatrix().transformPoint(c1_x, c1_y, arg2RefV0Tmp, arg3RefV1Tmp);
        double xPage3 = arg2RefV0Tmp[0];
        double p3 = arg3RefV1Tmp[0];

        double[] arg2RefV0Tmp1 = new double[]{0d};
        double[] arg3RefV1Tmp1 = new double[]{0d};
        gs.getMatrix().transformPoint(c2_x, c2_y, arg2RefV0Tmp1, arg3RefV1Tmp1);
        double xPage4 = arg2RefV0Tmp1[0];
        double p4 = arg3RefV1Tmp1[0];

        double[] arg2RefV0Tmp2 = new double[]{0d};
        double[] arg3RefV1Tmp2 = new double[]{0d};
        gs.getMatrix().transformPoint(p2_x, p2_y, arg2RefV0Tmp2, arg3RefV1Tmp2);
        double xPage5 = arg2RefV0Tmp2[0];
        double p5 = arg3RefV1Tmp2[0];

        CurveSegment res = new CurveSegment(xPage3, p3, xPage4, p4, xPage5, p5);

        gs.getPath().getSegments().addItem(res);
        return res;
    }

    static PathSegment closeSubpath(ParserContext context) {
        GraphicsContext gs = context.getStackProvider().getCurrent();

        PathSegment res = null;

        // The search runs backward, so the most recent MoveSegment is used. Its stored coordinates
        // are already transformed.
        for (int i = gs.getPath().getSegments().size() - 1; i >= 0; i--) {
            if (TypeUtils.isInstanceOf(gs.getPath().getSegments().get_Item(i), MoveSegment.class)) {
                MoveSegment move = (MoveSegment) gs.getPath().getSegments().get_Item(i);

                res = new PathSegment(move.getX(), move.getY());
                gs.getPath().getSegments().addItem(res);
                break;
            }
        }

        // Returns null and adds nothing when the path has no MoveSegment. The current point is
        // left unchanged either way.
        return res;
    }
}
