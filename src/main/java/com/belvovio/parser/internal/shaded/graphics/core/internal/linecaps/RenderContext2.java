/*
 * Holds the state shared by one FillPainter and StrokePainter pair: the drawing state, the alpha
 * flag, the pen's start and end cap values, two coverage filters, three paint sinks, a flattener
 * and a segment shape. Every field is fixed at construction except clipState. That field starts
 * null and is assigned at most once, by whichever painter first handles a segment while it is
 * still null.
 */
package com.belvovio.parser.internal.shaded.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.shaded.graphics.core.internal.geom.LineSegment2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.LineFilter;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.WorkerRange;
import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.graphics.shapes.ShapeFactory;

public class RenderContext2
{
    final DrawingState context;
    final boolean useAlpha;
    /**
     * Holds the pen's start-cap value, not a size. The painters test its 0xf0 bits and compare it
     * with 16.
     */
    final int width;
    /**
     * Holds the pen's end-cap value and is used the same way on the stroke side.
     */
    final int height;
    final LineFilter fillCoverage;
    final LineFilter strokeCoverage;
    final PathSink fillPaint;
    final PathSink strokePaint;
    final PathSink defaultPaint;
    /**
     * One flattener per context, called by both painters for their segments.
     */
    final WorkerRange bezierFlattener;
    final ShapeElement geometry;
    /**
     * Null until the first segment decides it. After that, the same value goes to every draw call
     * from both painters.
     */
    LineSegment2.Side clipState = null;

    public RenderContext2(DrawingState context,
                          GraphicsPath2 path,
                          boolean useAlpha,
                          LineFilter fillCoverage,
                          LineFilter strokeCoverage,
                          PathSink fillPaint,
                          PathSink strokePaint,
                          PathSink defaultPaint)
    {
        this.context = context;
        this.useAlpha = useAlpha;

        Pen2 pen = context.getStrokeInfo().getPen();
        this.width = pen.getStartCap();
        this.height = pen.getEndCap();

        this.fillCoverage = fillCoverage;
        this.strokeCoverage = strokeCoverage;

        this.fillPaint = fillPaint;
        this.strokePaint = strokePaint;
        this.defaultPaint = defaultPaint;

        bezierFlattener = new WorkerRange();
        // The segment shape supplies normals for clipState and serves as the geometry for the
        // line-painter and segment filters.
        geometry = ShapeFactory.createSegmentShape(context.getStrokeInfo(), path);
    }
}
