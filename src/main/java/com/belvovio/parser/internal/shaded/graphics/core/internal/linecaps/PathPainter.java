/*
 * Builds the fill and stroke coverage filters for one path, bundles them with the pen and paint
 * sinks into a single RenderContext2, and sends every path event to a FillPainter and a
 * StrokePainter that share that context. Each call reaches the fill painter first and then the
 * stroke painter, so on a leading straight segment the fill painter is the one that sets the
 * shared clipState. Callers must send moveTo and segment calls before paintPath, because both
 * painters read the positions those calls record.
 */
package com.belvovio.parser.internal.shaded.graphics.core.internal.linecaps;

import com.belvovio.parser.internal.vendor.engine.render.internal.paths.DrawingState;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.FillFilterBuilder;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.LineFilter;
import com.belvovio.parser.internal.shaded.graphics.core.internal.linefilters.StrokeFilterBuilder;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathBuilder;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathData;
import com.belvovio.parser.internal.c.a.b.internal.pathgeom2.PathResult;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathShape;
import com.belvovio.parser.internal.shaded.graphics.core.internal.paths.PathWriter;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.graphics.shapes.ShapeFactory;

public class PathPainter implements PathWriter, PathSink
{
    private final FillPainter fillPainter;
    private final StrokePainter strokePainter;

    public PathPainter(DrawingState state,
                       GraphicsPath2 path,
                       boolean useAlpha,
                       PathResult result,
                       PathSink fillPaint,
                       PathSink strokePaint,
                       PathSink defaultPaint)
    {
        // A precomputed path with zero or one entries is replaced by one built from the graphics
        // path. The filter builders below fall back to this data when the result lacks explicit
        // points.
        PathData pathData = result.getPath();
        if (pathData.size() <= 1)
            pathData = PathBuilder.buildPath(path);

        LineFilter fillCoverage = createFillMapper(state, path, result, pathData);
        LineFilter strokeCoverage = createStrokeMapper(state, path, result, pathData);

        // Both painters receive this one context, so the flattener and clipState are shared
        // between them.
        RenderContext2 context = new RenderContext2(state,
                path,
                useAlpha,
                fillCoverage,
                strokeCoverage,
                fillPaint,
                strokePaint,
                defaultPaint);

        fillPainter = new FillPainter(context);
        strokePainter = new StrokePainter(context);
    }

    private LineFilter createFillMapper(DrawingState state, GraphicsPath2 path, PathResult result, PathData pathData)
    {
        // The filter is made from the stroke's start-cap shape. A non-null end point in the result
        // selects a filter spanning the result's start and end points; otherwise FillFilterBuilder
        // derives one from the path data.
        ShapeElement shape = ShapeFactory.createStartCap(state.getStrokeInfo(), path);
        if (result.getEndPoint() != null)
            return LineFilter.create(shape, result.getStartPoint(), result.getEndPoint());

        return new FillFilterBuilder(shape).build(pathData);
    }

    private LineFilter createStrokeMapper(DrawingState state, GraphicsPath2 path, PathResult result, PathData pathData)
    {
        // This mirrors createFillMapper for the end cap. A non-null second control point selects a
        // filter spanning both control points; otherwise StrokeFilterBuilder derives one from the
        // path data.
        ShapeElement shape = ShapeFactory.createEndCap(state.getStrokeInfo(), path);
        if (result.getControlPoint2() != null)
            return LineFilter.create(shape, result.getControlPoint1(), result.getControlPoint2());

        return new StrokeFilterBuilder(shape).build(pathData);
    }

    @Override
    public void moveTo(float x, float y)
    {
        fillPainter.moveTo(x, y);
        strokePainter.moveTo(x, y);
    }

    @Override
    public void lineTo2(float x, float y)
    {
        // Order matters: FillPainter sets clipState only in lineTo2, and because it runs first,
        // StrokePainter finds clipState already set on a leading line.
        fillPainter.lineTo2(x, y);
        strokePainter.lineTo2(x, y);
    }

    @Override
    public void quadTo2(float x1, float y1, float x2, float y2)
    {
        fillPainter.quadTo2(x1, y1, x2, y2);
        strokePainter.quadTo2(x1, y1, x2, y2);
    }

    @Override
    public void curveTo2(float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // FillPainter only records where a curve ends; StrokePainter flattens it and may be the
        // one that sets clipState.
        fillPainter.curveTo2(x1, y1, x2, y2, x3, y3);
        strokePainter.curveTo2(x1, y1, x2, y2, x3, y3);
    }

    @Override
    public void closePath2()
    {
        fillPainter.closePath2();
        strokePainter.closePath2();
    }

    @Override
    public void finish()
    {
        fillPainter.finish();
        strokePainter.finish();
    }

    @Override
    public void paintPath(PathShape shape, boolean checkStroke)
    {
        // Each painter keeps its own first-call flag, so forwarding every paintPath to both keeps
        // their fill gating independent.
        fillPainter.paintPath(shape, checkStroke);
        strokePainter.paintPath(shape, checkStroke);
    }
}
