package com.belvovio.parser.internal.core.engine.pdf.internal.extraction;

import com.belvovio.parser.internal.core.engine.pdf.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.pdf.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.c.a.s.internal.path.FlattenedCurve;
import com.belvovio.parser.internal.core.engine.pdf.internal.path.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.path.RadialShading;
import com.belvovio.parser.internal.rendering.state.GraphicsState2;

/**
 * Collects drawn paths: a path starts on the first moveTo or addRectangle, takes the following
 * segments, and is moved into the completed list once it is filled or a state is applied.
 */
public class PathCollector implements PathSink
{
    private List<PathBuilder> privateCompletedPaths;
    @Override
    public final List<PathBuilder> getCompletedPaths()
    {
        return privateCompletedPaths;
    }
    private void setCompletedPaths(List<PathBuilder> value)
    {
        privateCompletedPaths = value;
    }

    private PathBuilder privatePendingPath;
    @Override
    public final PathBuilder getPendingPath()
    {
        return privatePendingPath;
    }
    private void setPendingPath(PathBuilder value)
    {
        privatePendingPath = value;
    }

    private PathBuilder currentPath;
    @Override
    public final PathBuilder getCurrentPath()
    {
        return currentPath;
    }

    private final Orderer orderer;

    /**
     * Initializes a new instance of the {@link PathCollector} class.
     * 
     * <param name="orderer">The <see cref="IOrderer"/> instance.</param>
     */
    public PathCollector(Orderer orderer)
    {
        if (orderer == null)
            throw new ArgumentNullException("IOrderer instance can not be null.");

        this.orderer = orderer;
        this.setCompletedPaths(new List<PathBuilder>());
    }

    /**
     * Begins a new subpath at the specified point.
     * 
     * <param name="location">New current point.</param>
     */
    @Override
    public final void moveTo(PointF2 location)
    {
        // The first moveTo opens a new path and takes the next draw-order index from the orderer;
        // later moveTo calls only start subpaths on the same path.
        if (currentPath == null)
        {
            int order = orderer.nextIndex();
            currentPath = new PathBuilder(location.getPoint(), order);
        }

        currentPath.moveTo(location.getPoint());
    }

    /**
     * Appends a straight line segment from the current point to the specified point.
     * 
     * <param name="location">New current point.</param>
     */
    @Override
    public final void lineTo(PointF2 location)
    {
        // Segments that arrive before any moveTo or addRectangle are dropped, because there is no
        // current path to take them.
        if (currentPath != null)
            currentPath.lineTo(location.getPoint());

    }

    /**
     * Appends a rectangle to the current path as a complete subpath.
     * 
     * <param name="location">Rectangle location.</param>
     * <param name="w">Rectangle width.</param>
     * <param name="h">Rectangle height.</param>
     * <param name="lineWidth">Line width.</param>
     */
    @Override
    public final void addRectangle(PointF2 location, float w, float h, float lineWidth)
    {
        // A rectangle can open a path by itself, taking the next order index just as moveTo does.
        if (currentPath == null)
        {
            int order = orderer.nextIndex();
            currentPath = new PathBuilder(location.getPoint(), w, h, order, lineWidth);
        }
        else
        {
            currentPath.addRectangle(location.getPoint(), w, h, lineWidth);
        }
    }

    /**
     * Appends a cubic Bezier spline to the current path.
     * 
     * <param name="p1">Bezier spline control point - end point of the curve.</param>
     * <param name="p2">The first control point for the cubic Bezier cubic spline.</param>
     * <param name="p3">The second control point for the cubic Bezier cubic spline.</param>
     */
    @Override
    public final void curveTo(PointF2 p1, PointF2 p2, PointF2 p3)
    {
        if (currentPath != null)
            currentPath.curveTo(p1.getPoint(), p2.getPoint(), p3.getPoint());

    }

    /**
     * Closes the current subpath 
     * by appending a straight line segment from the current point to the starting point of the subpath.
     */
    @Override
    public final void closeSubpath()
    {
        if (currentPath != null)
            currentPath.closeSubpath();

    }

    /**
     * Apply drawing state to current subpath.
     *     
     * @param color Specifies color for the fill path.
     * @param rule Fill rule.
     * @param dlc The flattened curve for the path.
     * @param radial The radial shading for the path.
     * @param image The image.
     * @param clipMatrix The pathMatrix to apply for drawing.
     * @param state The state to apply for drawing.
     */
    @Override
    public final void applyState(Color2 color, int rule, FlattenedCurve dlc, RadialShading radial, ImageNode image, Matrix2 clipMatrix, GraphicsState2 state)
    {
        if (currentPath != null)
        {

            // Throws if color is null, since applyState does not check it the way applyStrokeState
            // does.
            currentPath.applyState(color.getValue(), rule, dlc, radial, image, clipMatrix, state);
            getCompletedPaths().addItem(currentPath);

            // Clearing the current path makes the next moveTo or addRectangle start a new path
            // with a new order index.
            currentPath = null;
            // A state-applied path is never reported as pending; only fillPath sets the pending
            // path.
            setPendingPath((PathBuilder) null);
        }
    }

    /**
     * Apply stroke drawing state to current subpath.
     * 
     * @param color The color state.
     * @param width The stroke width.
     * @param capStyle The line cap style.
     * @param joinCap The line join style.
     * @param miterCap The miter limit.
     * @param dashPhase The dash phase.
     * @param dashArray The dash array.
     * @param clipMatrix The pathMatrix to apply for drawing.
     * @param state The state to apply for drawing.
     */
    @Override
    public final void applyStrokeState(Color2 color, float width, int capStyle, int joinCap, float miterCap, float dashPhase, float[] dashArray, Matrix2 clipMatrix, GraphicsState2 state)
    {
        if (color == null)
            throw new ArgumentNullException("Color instance for StrokePath method can not be null.");

        // This repeats the color check above, so a null dashArray still gets through.
        if (color == null)
            throw new ArgumentNullException("PdfLineDashPattern instance for StrokePath method can not be null.");

        if (currentPath != null)
        {
            currentPath.applyStrokeState(color.getValue(), width, capStyle, joinCap, miterCap, dashPhase, dashArray, clipMatrix, state);
            getCompletedPaths().addItem(currentPath);

            currentPath = null;
            setPendingPath((PathBuilder) null);
        }
    }

    /**
     * Fills the interior of the current path.
     */
    @Override
    public final void fillPath()
    {
        if (currentPath != null)
        {
            currentPath.setFilled(true);
            getCompletedPaths().addItem(currentPath);
            // The filled path stays reachable as pending after currentPath is cleared, so a later
            // call can still get at the most recently filled path.
            setPendingPath(currentPath);
            currentPath = null;
        }
    }

    /**
     * Resets the path sink to its initial state.
     */
    @Override
    public final void reset()
    {
        currentPath = null;
        setPendingPath((PathBuilder) null);
        // Clearing empties the same list object that getCompletedPaths returned, so callers
        // holding that list see it emptied.
        getCompletedPaths().clear();
    }
}
