package com.belvovio.parser.internal.c.a.s.internal.stroke;

import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.PathBuilder;
import com.belvovio.parser.internal.c.a.s.internal.lineends.LineCap;
import com.belvovio.parser.internal.c.a.s.internal.lineends.LineCapFactory;

import java.awt.geom.IllegalPathStateException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base path sink that collects strokes into figures and writes them to the target path
 */
public abstract class AbstractPathSink implements PathSink
{
    private final float strokeWidth;
    protected final PathBuilder target;
    protected final int startCap;
    protected final int endCap;
    protected final int joinType;
    protected final List<Figure2> figures = new ArrayList<Figure2>();

    protected AbstractPathSink(float strokeWidth, PathBuilder target, int startCap, int endCap, int joinType)
    {
        this.strokeWidth = strokeWidth;
        this.target = target;
        this.startCap = startCap;
        this.endCap = endCap;
        this.joinType = joinType;
    }


    /**
     * Add path geometry from X,Y to original stroke start path
     * @param x0 path geometry X
     * @param y0 path geometry Y
     */
    @Override
    public void moveTo(float x0, float y0)
    {
        // getFirstFigure does not create a figure, so one is started here when none exists yet.
        if (figures.isEmpty())
            startFigure();
        getFirstFigure().prependForward(StrokeItem.createMove(x0, y0));
    }

    /**
     * Add path geometry from X0,Y0 to X,Y to original stroke start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    @Override
    public void lineTo(float x0, float y0)
    {
        getFirstFigure().prependBackward(StrokeItem.createLine(x0, y0));
    }

    /**
     * Add path geometry from X,Y to original stroke end path
     * @param x0 path geometry X
     * @param y0 path geometry Y
     */
    @Override
    public void moveToBack(float x0, float y0)
    {
        currentFigure().appendForward(StrokeItem.createMove(x0, y0));
    }


    /**
     * Add path geometry from X0,Y0 to X,Y to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    @Override
    public void lineToBack(float x0, float y0)
    {
        currentFigure().appendForward(StrokeItem.createLine(x0, y0));
    }

    /**
     * Add quad bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     */
    @Override
    public void quadTo(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        currentFigure().appendForward(StrokeItem.createQuad(x1, y1, x2, y2));
    }

    /**
     * Add cubic bezier path geometry to original stroke end path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     * @param x3 path geometry X3
     * @param y3 path geometry Y3
     */
    @Override
    public void cubicTo(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        currentFigure().appendForward(StrokeItem.createCubic(x1, y1, x2, y2, x3, y3));
    }

    /**
     * Add path geometry from X0,Y0 to X,Y to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     */
    @Override
    public void lineToFront(float x0, float y0)
    {
        currentFigure().appendBackward(StrokeItem.createLine(x0, y0));

    }

    /**
     * Add quad bezier path geometry to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     */
    @Override
    public void quadToBack(float x0, float y0, float x1, float y1, float x2, float y2)
    {
        // Control and end points are swapped so the curve can be replayed in reverse from the
        // backward list.
        currentFigure().appendBackward(StrokeItem.createQuad(x1, y1, x0, y0));
    }

    /**
     * Add cubic bezier path geometry to start path
     * @param x0 path geometry X0
     * @param y0 path geometry Y0
     * @param x1 path geometry X1
     * @param y1 path geometry Y1
     * @param x2 path geometry X2
     * @param y2 path geometry Y2
     * @param x3 path geometry X3
     * @param y3 path geometry Y3
     */
    @Override
    public void cubicToBack(float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // The point order is reversed for the same reason as in quadToBack.
        currentFigure().appendBackward(StrokeItem.createCubic(x2, y2, x1, y1, x0, y0));
    }

    /**
     * Starts a new figure for the next path
     */
    @Override
    public void endPath()
    {
        startFigure();
    }

    /**
     * Draws the line caps for the given curve points and flushes the figures
     * @param velocity02 velocity vectors for pt0
     * @param pt1 point P1
     * @param velocity21 velocity vectors for pt2
     * @param pt2 point P2
     * @param velocity32 velocity vectors for pt3
     * @param pt3 point P3
     */
    @Override
    public void drawCurve(PointF2 velocity02, PointF2 pt1, PointF2 velocity21,
                          PointF2 pt2, PointF2 velocity32, PointF2 pt3)
    {
        // Without figures there is nothing to cap, and no cap objects are created.
        if (figures.isEmpty())
        {
            return;
        }
        LineCap startCap = LineCapFactory.create(
                strokeWidth, true, this.startCap, joinType, this,
                velocity02, pt1, velocity21, pt2, velocity32, pt3);
        LineCap endCap = LineCapFactory.create(
                strokeWidth, false, this.endCap, joinType, this,
                velocity02, pt1, velocity21, pt2, velocity32, pt3);

        // prepare the cap calculations
        startCap.prepare();
        endCap.prepare();

        // Both caps are prepared and finished before anything is drawn, so each sees the other's
        // setup.
        startCap.finish();
        endCap.finish();

        // Figures are flushed before and after each cap so the cap geometry lands in its own
        // closed figures.
        flushFigures();

        startCap.draw();
        flushFigures();

        endCap.draw();
        flushFigures();
    }

    @Override
    public Figure2 getFirstFigure()
    {
        return figures.get(0);
    }

    @Override
    public Figure2 getLastFigure()
    {
        return figures.get(figures.size() - 1);
    }

    /**
     * Creates a figure on demand, so appending never fails on an empty list.
     */
    protected Figure2 currentFigure()
    {
        if (figures.isEmpty())
            startFigure();

        return figures.get(figures.size() - 1);
    }

    protected void startFigure()
    {
        figures.add(new Figure2());
    }

    protected void flushFigures()
    {
        for (Figure2 figure : figures)
        {
            // Computed before drawing, because drawing removes the items and the sizes drop to
            // zero.
            boolean doFinish = figure.getForward().size() > 0 || figure.getBackward().size() > 0;
            drawForward(figure);
            drawBackward(figure);

            if (doFinish)
            {
                target.closePath();
            }
        }
        figures.clear();
    }

    protected void drawForward(Figure2 figure)
    {
        Iterator<StrokeItem> forward = figure.getForward().forwardIterator();
        while (forward.hasNext())
        {
            forward.next().applyTo(target);
            forward.remove();
        }
    }

    protected void drawBackward(Figure2 figure)
    {
        // Backward items are stored in drawing order reversed, so they are replayed from last to
        // first.
        Iterator<StrokeItem> backward = figure.getBackward().reverseIterator();
        while (backward.hasNext())
        {
            StrokeItem item = backward.next();
            try
            {
                item.applyTo(target);
            }
            catch (IllegalPathStateException e)
            {
                // the target has no current point yet: emit the point as a move first
                int originalType = item.getType();
                // The type is swapped to move only temporarily, so the same coordinates first set
                // a current point, then are drawn with the real type.
                item.setType(2);
                item.applyTo(target);
                item.setType(originalType);
                item.applyTo(target);
            }
            // Each item is removed after drawing, leaving the figure empty.
            backward.remove();
        }
    }
}
