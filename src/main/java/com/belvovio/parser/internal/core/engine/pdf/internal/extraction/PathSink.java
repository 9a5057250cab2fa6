package com.belvovio.parser.internal.core.engine.pdf.internal.extraction;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.s.internal.path.FlattenedCurve;
import com.belvovio.parser.internal.core.engine.pdf.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.path.RadialShading;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;

/**
 * Receives path-construction and painting operations and accumulates the resulting path objects.
 */
public interface PathSink
{
    /**
     * Gets completed paths objects.
     */
    List<PathBuilder> getCompletedPaths();

    /**
     * Gets the most recently filled path object.
     */
    PathBuilder getPendingPath();

    /**
     * Gets current path object.
     */
     PathBuilder getCurrentPath();

    /**
     * Begins a new subpath at the specified point.
     * 
     * <param name="location">New current point.</param>
     */
    void moveTo(PointF2 location);

    /**
     * Appends a straight line segment from the current point to the specified point.
     * 
     * <param name="location">New current point.</param>
     */
    void lineTo(PointF2 location);

    /**
     * Appends a rectangle to the current path as a complete subpath.
     * 
     * <param name="location">Rectangle location.</param>
     * <param name="w">Rectangle width.</param>
     * <param name="h">Rectangle height.</param>
     * <param name="lineWidth">Line width.</param>
     */
    void addRectangle(PointF2 location, float w, float h, float lineWidth);

    /**
     * Appends a cubic Bezier spline to the current path.
     * 
     * <param name="p1">Bezier spline control point - end point of the curve.</param>
     * <param name="p2">The first control point for the cubic Bezier cubic spline.</param>
     * <param name="p3">The second control point for the cubic Bezier cubic spline.</param>
     */
    void curveTo(PointF2 p1, PointF2 p2, PointF2 p3);

    /**
     * Closes the current subpath 
     * by appending a straight line segment from the current point to the starting point of the subpath.
     */
    void closeSubpath();

    /**
     * Apply drawing state to current subpath.
     * 
     * @param color Specifies color for the fill path.
     * @param rule FIll rule.
     * @param dlc The flattened curve for the path.
     * @param radial Fill radial shading for the path.
     * @param image The image for pattern.
     * @param clipMatrix The pathMatrix to apply for drawing.
     * @param state The state to apply for drawing.
     */
    void applyState(Color2 color, int rule, FlattenedCurve dlc, RadialShading radial, ImageNode image, Matrix2 clipMatrix, GraphicsState2 state);

    /**
     * Apply stroke drawing state to current subpath.
     * 
     * @param color The color state.
     * @param width The stroke width.
     * @param capStyle The line cap style.
     * @param joinStyle The line join style.
     * @param miterStyle The miter limit.
     * @param dashPhase The dash phase.
     * @param dashPattern The dash pattern.
     * @param clipMatrix The pathMatrix to apply for drawing.
     * @param state The state to apply for drawing.
     */
    void applyStrokeState(Color2 color, float width, int capStyle, int joinStyle, float miterStyle, float dashPhase, float[] dashPattern, Matrix2 clipMatrix, GraphicsState2 state);

    /**
     * Fills the interior of the current path.
     */
    void fillPath();

    /**
     * Resets the path sink to its initial state.
     */
    void reset();
}
