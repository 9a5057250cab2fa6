/*
 * Draws a cap by turning the outline's stroke path into a stroked shape of its own. The path is
 * mapped onto the line end and given a pen built from the cap outline. It is then run through
 * StrokeBuilder, and the resulting groups are replayed into the sink. Caps whose pen is too thin
 * for the stroke's minimum width are dropped. The constructor builds a private DrawingState that
 * each drawShape call rewrites, so calls on one instance share and overwrite that state.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;

import java.awt.geom.AffineTransform;

public class ScaledOutlineRenderer extends BaseTransformRenderer {
    private final com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState drawContext;
    private final com.belvovio.parser.internal.imaging.graphics.core.internal.scaling.CapScaleCalculator transformer;

    public ScaledOutlineRenderer(com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState drawContext) {
        super(drawContext.getStrokeInfo());
        // This is a new DrawingState made from the argument, so the setters in drawShape change
        // this instance and not the caller's object.
        this.drawContext = new com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState(drawContext);
        this.transformer = new com.belvovio.parser.internal.imaging.graphics.core.internal.scaling.CapScaleCalculator(drawContext.getTransform(),
                drawContext.getStrokeInfo());
    }

    @Override
    protected void drawShape(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink,
                             com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline outline,
                             float lineX,
                             float lineY,
                             float lineSin,
                             float lineCos) {
        com.belvovio.parser.internal.text.sst.Pen2 style = buildStyle(outline);

        // Caps are skipped when twice the pen width is below the minimum width. A width of 0.4
        // against a minimum of 1 gives 0.8, so nothing is drawn.
        if (style.getWidth() * 2 < context.getMinWidth()) {
            return;
        }

        float widthScale = transformer.calculateScale(outline);

        GraphicsPath2 visiblePath = GraphicsPath2.create((Object) transformPath(
                outline.getStrokePath(),
                lineX,
                lineY,
                widthScale * lineSin,
                widthScale * lineCos));
        // The mapped path is already in target coordinates, so the state also gets the identity
        // transform and no clipping. The stroke info keeps the minimum width from the state's
        // current stroke info.
        drawContext.setShape(visiblePath);
        drawContext.setStrokeInfo(new com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo(style, drawContext.getStrokeInfo().getMinWidth()));
        drawContext.setTransform(TransformMatrix.IDENTITY.getTransform());
        drawContext.setClipped(false);
        // StrokeBuilder gets the state prepared above. For each of its outline groups, the
        // outline, fill and clip paths are replayed into sink in that order.
        com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeBuilder pathBuilder = new com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeBuilder(drawContext);
        com.belvovio.parser.internal.imaging.graphics.core.internal.shapes.ShapeGroupList shapeOutline = pathBuilder.getOutline();
        for (com.belvovio.parser.internal.c.a.b.internal.shapes.ShapeGroup group : shapeOutline.getGroups()) {
            com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayShape(group.outline, sink);
            com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayShape(group.fill, sink);
            com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayShape(group.clip, sink);
        }
    }

    private com.belvovio.parser.internal.text.sst.Pen2 buildStyle(com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline commands) {
        // The pen starts from the shape's brush. Its transform keeps only the absolute x and y
        // scale of the shape's transform, and any factor below 1 is replaced by its reciprocal, so
        // 0.5 becomes 2 and 3 stays 3.
        com.belvovio.parser.internal.text.sst.Pen2 style = new com.belvovio.parser.internal.text.sst.Pen2(context.getShape().getBrush());
        AffineTransform fullTransform = context.getShape().getTransformMatrix().getTransform();

        double sx = Math.abs(fullTransform.getScaleX());
        double sy = Math.abs(fullTransform.getScaleY());
        double mx = Math.abs(fullTransform.getShearX());
        double my = Math.abs(fullTransform.getShearY());
        AffineTransform penTransform = new AffineTransform(
                sx < 1 ? 1 / sx : sx,
                0,
                0,
                sy < 1 ? 1 / sy : sy,
                0,
                0);
        style.setTransform(TransformMatrix.wrap(penTransform));

        // The width is set to the original stroke width times the outline's scale only when
        // neither scale is below 1. Otherwise the pen keeps whatever width the new Pen2 already
        // has.
        if (sx >= 1 && sy >= 1) {
            style.setWidth(context.getOriginalWidth() * commands.getScale());
        }
        style.setLineJoin(commands.getJoinType());
        int[] startCap = new int[1];
        int[] endCap = new int[1];
        // getOffset fills the one-element arrays as out-parameters holding the start and end cap
        // styles.
        commands.getOffset(startCap, endCap);
        style.setStartCap(startCap[0]);
        style.setEndCap(endCap[0]);
        return style;
    }

    private java.awt.Shape transformPath(GraphicsPath2 path, float lineX, float lineY, float lineSin, float lineCos) {
        // Applies the same point mapping as PathRenderer, but collects the result in a PathBuilder
        // and returns its Shape instead of writing to the sink, so the shape can be stroked
        // afterwards.
        com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathBuilder builder = new com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathBuilder();
        com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathDispatcher.replayShape(path, new com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink() {
            @Override
            public void moveTo(float x, float y) {
                builder.moveTo(transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void lineTo2(float x, float y) {
                builder.lineTo2(transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void quadTo2(float cx, float cy, float x, float y) {
                builder.quadTo2(transformX(lineX, lineSin, lineCos, cx, cy),
                        transformY(lineY, lineSin, lineCos, cx, cy),
                        transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void curveTo2(float cx1, float cy1, float cx2, float cy2, float x, float y) {
                builder.curveTo2(transformX(lineX, lineSin, lineCos, cx1, cy1),
                        transformY(lineY, lineSin, lineCos, cx1, cy1),
                        transformX(lineX, lineSin, lineCos, cx2, cy2),
                        transformY(lineY, lineSin, lineCos, cx2, cy2),
                        transformX(lineX, lineSin, lineCos, x, y),
                        transformY(lineY, lineSin, lineCos, x, y));
            }

            @Override
            public void closePath2() {
                builder.closePath2();
            }

            @Override
            public void finish() {
            }
        });
        return builder.getShape();
    }
}
