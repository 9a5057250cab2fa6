/*
 * Turns a path into a text string of M, L, C and Z drawing commands. write resets the buffer and
 * transform settings, then lets the path call back into the visitor methods. beginFigure marks
 * that the next drawn part must start with M instead of L, and closeFigure appends Z for closed
 * figures. The line and curve callbacks share lastPoint and newFigure. Every emitted point goes
 * through moveTo, lineTo or writePoints, which apply the path's own matrix only when the caller
 * asked for it and the path has one.
 */
package com.belvovio.parser.internal.emfplus;

import com.belvovio.parser.internal.drawing.core.layout.platform.common.Graphics2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.drawing.core.layout.platform.common.geometry.transform.Matrix2;

public class BaseEnumerator extends ContentVisitor
{
    private Matrix2 transform = null;
    private boolean applyTransform = false;
    /**
     * Created fresh by each write call, so the visitor callbacks can only append during write.
     */
    private StringBuilder buffer;
    private PathFormatter formatter;
    public BaseEnumerator(RenderContext context, PathFormatter formatter)
    {
        super(context);
        this.formatter = formatter;
    }

    public BaseEnumerator(RenderContext context, PathFormatter formatter, boolean nafi)
    {
        super(context, nafi);
        this.formatter = formatter;
    }

    public String write(Path2 path, boolean applyTransform) throws Exception
    {
        // Resetting per call keeps an earlier path's output out of this one; applyTransform and
        // transform are replaced on each call too.
        buffer = new StringBuilder();
        this.applyTransform = applyTransform;
        transform = path.getTransform();
        path.accept(this);
        return Graphics2.toText(this.buffer);
    }

    private boolean newFigure;

    @Override
    public void beginFigure(PathConsumer path)
    {
        // Only a flag is set here; the M is written by whichever visit method receives the
        // figure's first point.
        newFigure = true;
    }

    @Override
    public void closeFigure(PathConsumer path)
    {
        if (path.isClosed())
        {
            buffer.append("Z ");
        }
    }

    @Override
    public void visitSegments(PathSegmentSet segs)
    {
        PathSegment[] segs2 = segs.getSegments();
        if (segs2.length <= 0)
        {
            return;
        }

        // Only the first segment's start is written, as M for a new figure or as L joining it to
        // what came before. Later segments' starts are not written, so each C continues from the
        // point written before it.
        PathSegment seg = segs2[0];
        if (newFigure)
        {
            moveTo(seg.getStart());
            newFigure = false;
        }
        else
        {
            lineTo(seg.getStart());
        }

        PointF2[] pts = new PointF2[3];
        for (int i = 0; i < segs2.length; i++)
        {
            PathSegment s = segs2[i];
            pts[0] = s.getControl1();
            pts[1] = s.getControl2();
            pts[2] = s.getEnd();

            writePoints(pts);
            // lastPoint lets a following visitLines call drop a first point that repeats this end.
            lastPoint = s.getEnd();
        }
    }

    private PointF2 lastPoint;

    @Override
    public void visitLines(LineSegment lines)
    {
        if (lines.getPoints().size() <= 0)
        {
            return;
        }

        int skip = 0;
        if (newFigure)
        {
            moveTo((PointF2) lines.getPoints().get(skip));
            lastPoint = (PointF2) lines.getPoints().get(skip);
            skip++;
            newFigure = false;
        }

        // Consecutive duplicate points are skipped
        for (int i = skip; i < lines.getPoints().size(); i++)
        {
            PointF2 p = (PointF2) lines.getPoints().get(i);
            // Example: for a new figure with points (0,0), (0,0), (5,0), the first gives M, the
            // repeated (0,0) matches lastPoint and is dropped, and (5,0) gives L.
            if (p.getX() != lastPoint.getX() || p.getY() != lastPoint.getY())
            {
                lineTo(p);
                lastPoint = p;
            }
        }
    }

    @Override
    public void visitBezier(CubicSegment cubic)
    {
        if (newFigure)
        {
            moveTo(cubic.getSegment().getStart());
            newFigure = false;
        }
        else
        {
            lineTo(cubic.getSegment().getStart());
        }
        PointF2[] pts = new PointF2[3];
        pts[0] = cubic.getSegment().getControl1();
        pts[1] = cubic.getSegment().getControl2();
        pts[2] = cubic.getSegment().getEnd();

        writePoints(pts);
        lastPoint = cubic.getSegment().getEnd();
    }

    private void lineTo(PointF2 point)
    {
        if (transform != null && applyTransform)
        {
            // The point is copied before transformPoints, so the path's own point object is not
            // the one handed to the matrix; the result is read back from the array.
            PointF2[] pts = new PointF2[]
                {
                    new PointF2(point.getX(), point.getY())
                };
            transform.transformPoints(pts);

            buffer.append('L');
            buffer.append(formatter.format(pts[0]));
            buffer.append(' ');
        }
        else
        {
            buffer.append('L');
            buffer.append(formatter.format(point));
            buffer.append(' ');
        }
    }

    private void moveTo(PointF2 point)
    {
        if (transform != null && applyTransform)
        {
            PointF2[] pts = new PointF2[]
                {
                    new PointF2(point.getX(), point.getY())
                };
            transform.transformPoints(pts);

            buffer.append('M');
            buffer.append(formatter.format(pts[0]));
            buffer.append(' ');
        }
        else
        {
            buffer.append('M');
            buffer.append(formatter.format(point));
            buffer.append(' ');
        }
    }

    private void writePoints(PointF2[] pts)
    {
        // Writes C followed directly by the first formatted point, then each point plus a space,
        // for control1, control2 and end in that order.
        buffer.append("C");
        if (transform != null && applyTransform)
        {
            PointF2[] points = new PointF2[pts.length];
            for (int i = 0; i < points.length; i++)
            {
                points[i] = new PointF2(pts[i].getX(), pts[i].getY());
            }
            transform.transformPoints(points);

            for (int i = 0; i < pts.length; i++)
            {
                buffer.append(formatter.format(points[i]));
                buffer.append(" ");
            }
        }
        else
        {
            for (int i = 0; i < pts.length; i++)
            {
                buffer.append(formatter.format(pts[i]));
                buffer.append(" ");
            }
        }
    }
}
