/*
 * Turns visited path elements into a GraphicsPath2: beginPath starts a new path with the element's
 * fill mode, beginFigure adds a fresh figure to it and makes that figure current, segment
 * callbacks add polygon or curve shapes to the current figure, and closeFigure marks it closed.
 * Callbacks must come in that order, since beginFigure needs a path to add to and segments go to
 * whichever figure was last started.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.render2;

import com.belvovio.parser.internal.c.a.p.internal.figures.CurveShape;
import com.belvovio.parser.internal.c.a.p.internal.figures.PolygonShape;
import com.belvovio.parser.internal.c.a.p.internal.image.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numeric.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.BezierSegment2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ElementVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathElement;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;

public class GraphicsPathBuilder extends ElementVisitor {

    /**
     * Replaced on every beginPath; subclasses swap it through setPath.
     */
    private GraphicsPath2 path;
    /**
     * Figure that segments are added to; the initial one belongs to no path, so segments before
     * the first beginFigure land outside any path.
     */
    private RasterImageBase currentFigure = new RasterImageBase();
    
    public GraphicsPath2 getPath() {
        return this.path;
    }
    
    protected void setPath(GraphicsPath2 path) {
        this.path = path;
    }

    @Override
    public void beginPath(PathElement item) {
        this.path = new GraphicsPath2(item.getFillMode());
    }

    @Override
    public void beginFigure(PathFigure item) {
        this.currentFigure = new RasterImageBase();
        this.path.addFigure(currentFigure);
    }

    @Override
    public void closeFigure(PathFigure item) {
        // Only ever sets closed to true, so a figure already marked closed is not reopened by an
        // open PathFigure.
        if (item.isClosed() && currentFigure != null)
            this.currentFigure.setClosed(item.isClosed());
    }

    @Override
    public void addPolyline(PolyLineSegment item) {
        
        PointF2[] points = ColorConverter.toPointFs(item.getPoints().toArray(new PointF3[0]));
        
        // With more than one point, checks whether every point equals the first; a single point or
        // an empty list is added unchanged.
        if (points.length > 1) {
                        
            PointF2 startPoint = points[0];
            boolean closed = true;
            
            for (int i = 1; i < points.length; i++) {
                if (PointF2.isNotEqual(startPoint, points[i])) {
                    closed = false;
                    break;
                }
            }
            
            // All points coincide with the first one: shift the last point by half a unit.
            if (closed)
                points[points.length - 1] = new PointF2(startPoint.getX() + 0.5f, startPoint.getY());
        }
        
        // The possibly adjusted points become one polygon shape, e.g. (3, 4), (3, 4), (3, 4) is
        // added as (3, 4), (3, 4), (3.5, 4), which gives the shape a nonzero extent.
        this.currentFigure.addShape(new PolygonShape(points));
    }

    /**
     * Coordinates are compared after rounding to two decimals, so start (1.001, 2), controls
     * (1.003, 2) and (1.004, 2) and end (1.002, 2) all match and yield a two-point line from start
     * to end.
     */
    @Override
    public void addBezier(BezierSegment2 item) {
        BezierSegment curve = item.getPoints();

        // A curve whose points all coincide (to two decimals) is added as a straight line.
        if (MathUtils.round((double) curve.getStartPoint().getX(), 2)== MathUtils.round((double) curve.getControlPoint1().getX(), 2)
                && MathUtils.round((double) curve.getStartPoint().getY(), 2) == MathUtils.round((double) curve.getControlPoint1().getY(), 2)
                && MathUtils.round((double) curve.getControlPoint1().getX(), 2) == MathUtils.round((double) curve.getControlPoint2().getX(), 2)
                && MathUtils.round((double) curve.getControlPoint1().getY(), 2) == MathUtils.round((double) curve.getControlPoint2().getY(), 2)
                && MathUtils.round((double) curve.getControlPoint2().getX(), 2) == MathUtils.round((double) curve.getEndPoint().getX(), 2)
                && MathUtils.round((double) curve.getControlPoint2().getY(), 2) == MathUtils.round((double) curve.getEndPoint().getY(), 2)) {
            
            PointF2[] points = ColorConverter.toPointFs(new PointF3[]{
                curve.getStartPoint(),
                curve.getEndPoint()
            });
            
            this.currentFigure.addShape(new PolygonShape(points));
            return;
        }
        
        // Otherwise the four points, in the order start, first control, second control, end, form
        // one curve shape.
        PointF2[] points = ColorConverter.toPointFs(new PointF3[]{
            curve.getStartPoint(),
            curve.getControlPoint1(),
            curve.getControlPoint2(),
            curve.getEndPoint()
        });
        
        this.currentFigure.addShape(new CurveShape(points));
    } 
}
