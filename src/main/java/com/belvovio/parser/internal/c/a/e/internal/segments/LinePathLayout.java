/*
 * Lays out straight segments of an outline around the start point, stopping once a segment reaches
 * the cap's limit distance. When a line crosses that distance, its end point is emitted and the
 * walk is marked finished. If the previous end point is not the start, it also solves the rotation
 * angle on the limit circle and rotates the cap path by that angle. It then exposes the cap as the
 * result curve.
 */
package com.belvovio.parser.internal.c.a.e.internal.segments;

import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.Outline;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.outline.OutlineSegment;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.CustomLineCap;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.imaging.drawing.engine.internal.geometry.FloatComparer;

public class LinePathLayout extends TextPathLayout {
    public LinePathLayout(final StrokeStyle source, final CustomLineCap cap) {
        super(source, cap);
    }

    @Override
    protected GraphicsPath2 capPath() {
        return this.cap.getGraphicsPath();
    }

    @Override
    protected PathContext newContext() {
        return new PathContext();
    }

    @Override
    protected void lineTo(final PathContext ctx) {
        // The segment's target point.
        final float dx = ctx.args[0], dy = ctx.args[1];
        // Captured before setCurrentPoint below overwrites the previous end point, which the
        // rotation step needs.
        final float peX = ctx.endX, peY = ctx.endY;

        // compute distance
        double distance = FloatComparer.distance(ctx.startX, ctx.startY, dx, dy);
        // Targets nearer to the start than cap scale times pen width are skipped here; only the
        // end point update below runs for them.
        if (distance < this.cap.getScale() * this.transform.getWidth()) {

        } else {
            // already at the end
            if (distance == ctx.limit) {
                // promote point
                ctx.output.clear();
                // Exactly at the limit, the output is reset so this point replaces everything
                // appended before.
                ctx.output.append(OutlineSegment.ofPoint(dx, dy));
                ctx.finished = true;
            } else if (distance > ctx.limit) {
                // adjust point
                ctx.output.append(OutlineSegment.ofPoint(dx, dy));
                ctx.finished = true;

                // line requires rotation
                if (ctx.startX != peX || ctx.startY != peY) {
                    // The rotation is only solved when the previous end point differs from the
                    // start, so there is a real segment from it to the target.
                    final float angle = this.solveArcAngle(ctx, peX, peY, dx, dy);
                    if (angle != 0F) {
                        final Matrix2 matrix = new Matrix2();
                        // Math.toDegrees treats the solved angle as radians before it is passed to
                        // the rotation.
                        matrix.rotate((float) Math.toDegrees(angle));
                        this.cap.getGraphicsPath().transform(matrix);
                        ctx.curve = this.cap;
                    }
                }
            }
        }

        // setup endpoint
        this.setCurrentPoint(ctx, dx, dy);
    }

    @Override
    public Layouter.Result layout(Outline outline) {
        return super.layout(outline);
    }
}
