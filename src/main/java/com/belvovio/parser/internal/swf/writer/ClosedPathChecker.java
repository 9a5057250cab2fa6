package com.belvovio.parser.internal.swf.writer;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;

/**
 * The Class ClosedPathChecker.
 */
public class ClosedPathChecker extends ElementVisitor {
    /**
     * The first point.
     */
    private PointF2 firstPoint = new PointF2();

    /**
     * The figure start.
     */
    private PointF2 figureStart = new PointF2();

    /**
     * The current point.
     */
    private PointF2 currentPoint = new PointF2();

    /**
     * The path started.
     */
    private boolean pathStarted;

    /**
     * The figure started.
     */
    private boolean figureStarted;

    /**
     * The is closed.
     */
    private boolean isClosed = true;


    /**
     * Initializes a new instance of the {@link ClosedPathChecker} class.
     */
    private ClosedPathChecker() {

    }

    /**
     * Checks if the specified path is closed.
     *
     * @param path The path.
     * @return The result.
     */
    public static boolean isClosedPath(AnnotationNode path) {
        // A path counts as closed if every figure starts where the last one ended and the path
        // ends at its first point. Any filled path also counts as closed.
        ClosedPathChecker checker = new ClosedPathChecker();
        path.accept(checker);
        return checker.isClosed || path.isFilled();
    }

    /**
     * Visit path start.
     *
     * @param path The path.
     */
    @Override
    public void visitPathStart(AnnotationNode path) {
        pathStarted = true;
    }

    /**
     * Visit path figure start.
     *
     * @param pathFigure The path figure.
     */
    @Override
    public void visitPathFigureStart(PathFigure pathFigure) {
        figureStarted = true;
    }

    /**
     * Visit poly line segment.
     *
     * @param seg The segment
     */
    @Override
    public void visitPolyLineSegment(PolyLineSegment seg) {
        // Empty polyline segments are skipped, and they leave the start flags set for the next
        // segment.
        if (seg.getPoints().size() <= 0) {
            return;
        }

        // The first segment of the path records the path's first point, which visitPathEnd
        // compares against.
        if (pathStarted) {
            ((PointF2) seg.getPoints().get(0)).copyTo(firstPoint);
            firstPoint.copyTo(figureStart);
        }

        // A new figure that is not the first one must begin at the current point, otherwise the
        // path is marked open.
        if (figureStarted && !pathStarted) {
            ((PointF2) seg.getPoints().get(0)).copyTo(figureStart);
            isClosed &= currentPoint.equals(figureStart.copy());
        }

        pathStarted = false;
        figureStarted = false;

        ((PointF2) seg.getPoints().get(seg.getPoints().size() - 1)).copyTo(currentPoint);
    }

    /**
     * Visit bezier segment.
     *
     * @param seg The bezier segment.
     */
    @Override
    public void visitBezierSegment(BezierSegment seg) {
        if (pathStarted) {
            seg.getCurve().getStart().copyTo(firstPoint);
            firstPoint.copyTo(figureStart);
        }

        if (figureStarted && !pathStarted) {
            seg.getCurve().getStart().copyTo(figureStart);
            isClosed &= currentPoint.equals(figureStart.copy());
        }

        pathStarted = false;
        figureStarted = false;

        seg.getCurve().getEnd().copyTo(currentPoint);
    }

    /**
     * Visit path figure end.
     *
     * @param pathFigure The path figure.
     */
    @Override
    public void visitPathFigureEnd(PathFigure pathFigure) {
        if (pathFigure.isClosed()) {
            // When a figure is closed, the pen returns to its start, so that point becomes the
            // current point.
            figureStart.copyTo(currentPoint);
        }
    }

    /**
     * Visit path end.
     *
     * @param path The path to visit.
     */
    @Override
    public void visitPathEnd(AnnotationNode path) {
        isClosed &= currentPoint.equals(firstPoint.copy());
    }
}
