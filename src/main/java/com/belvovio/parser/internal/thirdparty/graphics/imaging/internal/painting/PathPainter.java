/*
 * Turns path events into a GraphicsPath2: onBegin creates a new path with the target's fill mode,
 * onPath adds line runs, onShape adds curves or lines, onFinish closes a figure marked closed, and
 * onReset marks the path dirty. onBegin must be called first, because the other handlers
 * dereference the path field, which stays null until it is set. Subclasses can swap the current
 * path through setPath.
 */
package com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.painting;

import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.BezierSegment;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.Clip2;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.Handler;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.PathEvent;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.PathPoints;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.model.ShapeEvent;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.thirdparty.graphics.imaging.internal.vector.GraphicsPath2;

public class PathPainter extends Handler {

    private GraphicsPath2 path;

    @Override
    public void onBegin(Clip2 target) {
        this.path = new GraphicsPath2(target.getFillMode());
    }

    @Override
    public void onReset(PathEvent e) {
        this.path.markDirty();
    }

    @Override
    public void onFinish(PathEvent event) {
        if (event.isClosed()) {
            this.path.closeFigureIfNeeded();
        }

    }

    @Override
    public void onPath(PathPoints e) {
        PointF2[] xs = e.getPoints().toArray(new PointF2[0]);
        // A single point or an empty array skips the check and is added as it is.
        if (xs.length > 1) {
            // When all points coincide, the last one is nudged so the figure keeps an extent.
            boolean flag = true;
            PointF2 first = xs[0];

            for (int i = 1; i < xs.length; ++i) {
                if (PointF2.notEquals(first, xs[i])) {
                    flag = false;
                    break;
                }
            }

            if (flag) {
                // For example, three points all at (3, 4) become (3, 4), (3, 4), (3.5, 4),
                // shifting only the X coordinate by half a unit.
                xs[xs.length - 1] = new PointF2(first.getX() + 0.5F, first.getY());
            }
        }

        this.path.addLines(xs);
    }

    @Override
    public void onShape(ShapeEvent shape) {
        BezierSegment seg = shape.getSegment();
        PointF2 x = seg.getControl1();
        PointF2 x1 = seg.getControl2();
        PointF2 x2 = seg.getStart();
        PointF2 x3 = seg.getEnd();
        // A curve whose points all coincide at two decimals is drawn as a line.
        if (MathHelper.round((double)x2.getX(), 2) == MathHelper.round((double)x.getX(), 2) && MathHelper.round((double)x2.getY(), 2) == MathHelper.round((double)x.getY(), 2) && MathHelper.round((double)x.getX(), 2) == MathHelper.round((double)x1.getX(), 2) && MathHelper.round((double)x.getY(), 2) == MathHelper.round((double)x1.getY(), 2) && MathHelper.round((double)x1.getX(), 2) == MathHelper.round((double)x3.getX(), 2) && MathHelper.round((double)x1.getY(), 2) == MathHelper.round((double)x3.getY(), 2)) {
            this.path.addLine(x2, x3);
        }
        else  {
            // addBezier takes start, first control, second control and end, so the segment's
            // getters are reordered here.
            this.path.addBezier(x2, x, x1, x3);
        }

    }

    public final GraphicsPath2 getPath() {
        return this.path;
    }

    public void setPath(GraphicsPath2 value) {
        this.path = value;
    }

}
