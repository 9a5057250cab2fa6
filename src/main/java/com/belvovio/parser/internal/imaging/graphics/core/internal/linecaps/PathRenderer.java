/*
 * Draws a cap by replaying the outline's fill path straight into the caller's sink. Every point is
 * rotated onto the line direction, scaled by a width factor and moved to the line point. The scale
 * comes from a CapScaleCalculator that the constructor builds once from the given transform and
 * stroke info, and the same calculator is reused for every cap.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline;

import java.awt.geom.AffineTransform;

public class PathRenderer extends BaseTransformRenderer {
    private final com.belvovio.parser.internal.imaging.graphics.core.internal.scaling.CapScaleCalculator transformer;

    public PathRenderer(AffineTransform transform, com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo context) {
        super(context);
        this.transformer = new com.belvovio.parser.internal.imaging.graphics.core.internal.scaling.CapScaleCalculator(transform, context);
    }

    @Override
    protected void drawShape(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink,
                             ShapeOutline outline,
                             float lineX,
                             float lineY,
                             float lineSin,
                             float lineCos) {
        // Both direction components are multiplied by widthScale below, so transformX and
        // transformY scale the cap evenly while rotating it. With widthScale 2 and direction (0,
        // 1), cap point (1, 0) lands at (lineX, lineY + 2).
        float widthScale = transformer.calculateScale(outline);

        drawPath(outline.getFillPath(),
                sink,
                lineX,
                lineY,
                widthScale * lineSin,
                widthScale * lineCos);
    }

    private void drawPath(GraphicsPath2 path, com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink, float lineX, float lineY, float lineSin, float lineCos) {
        // The adapter forwards each path command to sink with its points mapped, so curves keep
        // their type and only their control and end points move.
        com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayShape(path, new com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink() {
            @Override
            public void moveTo(float x, float y) {
                sink.moveTo(transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void lineTo2(float x, float y) {
                sink.lineTo2(transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void quadTo2(float cx, float cy, float x, float y) {
                sink.quadTo2(transformX(lineX, lineSin, lineCos, cx, cy),
                        transformY(lineY, lineSin, lineCos, cx, cy),
                        transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void curveTo2(float cx1, float cy1, float cx2, float cy2, float x, float y) {
                sink.curveTo2(transformX(lineX, lineSin, lineCos, cx1, cy1),
                        transformY(lineY, lineSin, lineCos, cx1, cy1),
                        transformX(lineX, lineSin, lineCos, cx2, cy2),
                        transformY(lineY, lineSin, lineCos, cx2, cy2),
                        transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void closePath2() {
                sink.closePath2();
            }

            @Override
            public void finish() {
            }
        });
    }
}
