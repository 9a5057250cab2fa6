/*
 * Places line-cap shapes at the ends of a stroked line for a Painter. draw handles the start cap
 * and drawOutline the end cap; both read the cap shape from the shared StrokeInfo and pass the
 * line point and direction to the subclass's drawShape. Subclasses map each cap point through
 * transformX and transformY, which rotate cap-local coordinates onto the line direction and move
 * them to the line point.
 */
package com.belvovio.parser.internal.imaging.graphics.core.internal.linecaps;

public abstract class BaseTransformRenderer implements com.belvovio.parser.internal.c.a.b.internal.painting.Painter {
    protected final com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo context;

    protected BaseTransformRenderer(com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo context) {
        this.context = context;
    }

    @Override
    public void draw(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink, com.belvovio.parser.internal.imaging.graphics.core.internal.lines.LineFilter line,
                     com.belvovio.parser.internal.imaging.graphics.core.internal.segments.LineSegment2.Side side) {
        // The start cap gets the negated direction, so it faces the opposite way from the end cap
        // drawn by drawOutline.
        drawShape(sink,
                context.getShape().getStartCap(),
                line.position.getX(),
                line.position.getY(),
                -line.direction.x,
                -line.direction.y);
    }

    @Override
    public void drawOutline(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink, com.belvovio.parser.internal.imaging.graphics.core.internal.lines.LineFilter line,
                            com.belvovio.parser.internal.imaging.graphics.core.internal.segments.LineSegment2.Side side) {
        drawShape(sink,
                context.getShape().getEndCap(),
                line.position.getX(),
                line.position.getY(),
                line.direction.x,
                line.direction.y);
    }

    protected abstract void drawShape(com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink sink,
                                      com.belvovio.parser.internal.c.a.b.internal.geometry3.ShapeOutline outline,
                                      float lineX,
                                      float lineY,
                                      float lineSin,
                                      float lineCos);

    /**
     * With (lineSin, lineCos) as the direction, the cap's x axis runs along it and its y axis
     * along (-lineCos, lineSin), and both are scaled by the direction's length. Example: direction
     * (0, 1) maps point (1, 0) to (lx, ly + 1).
     */
    protected float transformX(float lx, float lineSin, float lineCos, float px, float py) {
        return lx
                + px * lineSin
                - py * lineCos;
    }

    protected float transformY(float ly, float lineSin, float lineCos, float px, float py) {
        return ly
                + px * lineCos
                + py * lineSin;
    }

}
