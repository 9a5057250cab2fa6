/*
 * Builds GraphicsPath2 outlines from rectangles, arc end points and point lists. Most builders
 * create one path with one PathFigure and fill it with arc and polyline segments; polylines adds
 * one figure per point array instead. smoothCurvePoints turns a point list into chained cubic
 * Bezier control points by calling bezierControlPoints once per segment. segmentedPath splits
 * points into polyline and Bezier segments by their per-point type codes, with addSegment doing
 * the per-run dispatch. The class keeps no state and has only static members.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ArcFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PolyLineSegment;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

final class PathFactory {
	static GraphicsPath2 polyline(PointF3[] points, boolean closed) {
		GraphicsPath2 path = new GraphicsPath2();
		path.addFigure(PathFigure.fromPoints(points, closed));
		return path;
	}

    /**
     * Each inner array becomes its own figure, and all figures share the same closed flag; an
     * empty outer array yields a path with no figures.
     */
    static GraphicsPath2 polylines(PointF3[][] polylines, boolean closed) {
        GraphicsPath2 path = new GraphicsPath2();
        for (PointF3[] polyline : polylines) {
        	path.addFigure(PathFigure.fromPoints(polyline, closed));
        }

        return path;
    }

    static GraphicsPath2 polygon(PointF3[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addFigure(PathFigure.fromPoints(points));
        return path;
    }

    static GraphicsPath2 curve(RectangleF2 rect, PointF3 start, PointF3 end) {
    	GraphicsPath2 path = new GraphicsPath2();
    	PathFigure pathFigure = new PathFigure();
    	path.addFigure(pathFigure);
    	pathFigure.addSegments(new ArcFactory().createArc(rect, start, end));
    	return path;
    }

    static GraphicsPath2 roundedRectangle(RectangleF2 rect, float x, float y)
    {
    	GraphicsPath2 path = new GraphicsPath2();
    	PathFigure pathFigure = new PathFigure();
    	path.addFigure(pathFigure);
    	pathFigure.addSegments(new Arc2(rect, x, y));
    	return path;
    }

    static GraphicsPath2 rectangle(RectangleF2 rect)
    {
    	GraphicsPath2 path = new GraphicsPath2();
    	PathFigure pathFigure = new PathFigure();
    	path.addFigure(pathFigure);
    	pathFigure.addSegments(new Arc2(rect));
    	return path;
    }

    /**
     * Builds a pie wedge: the arc from start to end, then a polyline to the arc's center and back
     * to the arc's start point.
     */
    static GraphicsPath2 curveWithEnds(RectangleF2 rect, PointF3 start, PointF3 end)
    {
    	GraphicsPath2 path = new GraphicsPath2();
    	PathFigure pathFigure = new PathFigure();
    	path.addFigure(pathFigure);
    	Arc2 arc = ArcFactory.createArcWithDirection(rect, start, end, 1);
    	pathFigure.addSegments(arc);
    	PolyLineSegment polyLine = new PolyLineSegment();
        polyLine.getPoints().addItem(arc.getCenter());
        polyLine.getPoints().addItem(arc.getStartPoint());
        pathFigure.addSegments(polyLine);
        return path;
    }

    /**
     * Builds the same wedge shape as curveWithEnds, but the arc comes from the Arc2
     * rectangle-and-offsets constructor instead of from end points.
     */
    static GraphicsPath2 filledRoundedRectangle(RectangleF2 rectangle, float dx, float dy)
    {
    	GraphicsPath2 path = new GraphicsPath2();
    	PathFigure pathFigure = new PathFigure();
    	path.addFigure(pathFigure);
    	Arc2 arc = new Arc2(rectangle, dx, dy);
    	pathFigure.addSegments(arc);
    	PolyLineSegment polyLine = new PolyLineSegment();
        polyLine.getPoints().addItem(arc.getCenter());
        polyLine.getPoints().addItem(arc.getStartPoint());
        pathFigure.addSegments(polyLine);
    	return path;
    }

    /**
     * After the arc, a one-point polyline leads back to the arc's start point, so the arc is
     * closed by a straight chord.
     */
    static GraphicsPath2 curveWithStart(RectangleF2 rect, PointF3 start, PointF3 end)
    {
        GraphicsPath2 path = new GraphicsPath2();
        PathFigure pathFigure = new PathFigure();
        path.addFigure(pathFigure);
        Arc2 arc = ArcFactory.createArcWithDirection(rect, start, end, 1);
        pathFigure.addSegments(arc);
        PolyLineSegment polyLine = new PolyLineSegment();
        polyLine.getPoints().addItem(arc.getStartPoint());
        pathFigure.addSegments(polyLine);
        return path;
    }

    /**
     * Builds a rounded-rectangle outline with elliptical corners of size corners. It runs top
     * edge, top-right arc, right edge, bottom-right arc, bottom edge, bottom-left arc, left edge
     * and top-left arc, ending where it began. For example, rectangle (0,0,100,50) with corners
     * 20x10 gives halves 10x5, a top edge from (10,0) to (90,0), and a first arc inside box
     * (80,0,20,10) from (90,0) to (100,5).
     */
    static GraphicsPath2 ellipse(RectangleF2 rectangle, SizeF2 corners)
    {
        GraphicsPath2 graphicsPath = new GraphicsPath2();
        PathFigure pathFigure = new PathFigure();
        graphicsPath.addFigure(pathFigure);
        // The half sizes mark where each corner arc meets the straight edges.
        SizeF2 halfCorners = new SizeF2(corners.getWidth() / 2, corners.getHeight() / 2);

        PolyLineSegment polyline = new PolyLineSegment();
        polyline.getPoints().addItem(new PointF3(rectangle.getLeft() + halfCorners.getWidth(), rectangle.getTop()));
        polyline.getPoints().addItem(new PointF3(rectangle.getRight() - halfCorners.getWidth(), rectangle.getTop()));
        pathFigure.addSegments(polyline);

        ArcFactory arcFactory = new ArcFactory();

        pathFigure.addSegments(arcFactory.createArc(new RectangleF2(rectangle.getRight() - corners.getWidth(), rectangle.getTop(), corners.getWidth(), corners.getHeight()), new PointF3(rectangle.getRight() - halfCorners.getWidth(), rectangle.getTop()), new PointF3(rectangle.getRight(), rectangle.getTop() + halfCorners.getHeight())));

        // The preceding arc already ends at this edge's start, so each later polyline lists only
        // the edge's far end.
        polyline = new PolyLineSegment();
        polyline.getPoints().addItem(new PointF3(rectangle.getRight(), rectangle.getBottom() - halfCorners.getHeight()));
        pathFigure.addSegments(polyline);

        pathFigure.addSegments(arcFactory.createArc(new RectangleF2(rectangle.getRight() - corners.getWidth(), rectangle.getBottom() - corners.getHeight(), corners.getWidth(), corners.getHeight()), new PointF3(rectangle.getRight(), rectangle.getBottom() - halfCorners.getHeight()), new PointF3(rectangle.getRight() - halfCorners.getWidth(), rectangle.getBottom())));


        polyline = new PolyLineSegment();
        polyline.getPoints().addItem(new PointF3(rectangle.getLeft() + halfCorners.getWidth(), rectangle.getBottom()));
        pathFigure.addSegments(polyline);

        pathFigure.addSegments(arcFactory.createArc(new RectangleF2(rectangle.getLeft(), rectangle.getBottom() - corners.getHeight(), corners.getWidth(), corners.getHeight()), new PointF3(rectangle.getLeft() + halfCorners.getWidth(), rectangle.getBottom()), new PointF3(rectangle.getLeft(), rectangle.getBottom() - halfCorners.getHeight())));

        polyline = new PolyLineSegment();
        polyline.getPoints().addItem(new PointF3(rectangle.getLeft(), rectangle.getTop() + halfCorners.getHeight()));
        pathFigure.addSegments(polyline);

        pathFigure.addSegments(arcFactory.createArc(new RectangleF2(rectangle.getLeft(), rectangle.getTop(), corners.getWidth(), corners.getHeight()), new PointF3(rectangle.getLeft(), rectangle.getTop() + halfCorners.getHeight()), new PointF3(rectangle.getLeft() + halfCorners.getWidth(), rectangle.getTop())));


        return graphicsPath;
    }
	/**
	 * Returns the four Bezier points for the segment from polyPoint[k] to polyPoint[k+1]: both
	 * endpoints plus two inner control points. Each inner point is pulled toward the chord between
	 * the neighbouring points and scaled by tension. Example with points (0,0),(3,0),(6,3), k=0
	 * and tension 1: ctlPt1=(3,0) gives cpt1=(1,0); ctlPt2=(6,3) gives cpt2=(1,-1).
	 */
	private static PointF3[] bezierControlPoints(PointF3[] polyPoint, int k, float tension) {
        PointF3[] cp = new PointF3[4];
        // At the first point there is no predecessor, so the point itself is used as the previous
        // neighbour.
        int km1 = k - 1; if (km1 < 0) km1 = 0;
        int kp1 = k + 1;
        // Past the last point, the segment end is used in place of the missing following
        // neighbour.
        int kp2 = k + 2; if (kp2 > polyPoint.length - 1) kp2 = kp1;
        PointF3 start = polyPoint[k].copy();
        PointF3 end = polyPoint[kp1].copy();
        PointF3 ctlPt1 = new PointF3(tension * (polyPoint[kp1].getX() - polyPoint[km1].getX()),
                tension * (polyPoint[kp1].getY() - polyPoint[km1].getY()));
        PointF3 ctlPt2 = new PointF3(tension * (polyPoint[kp2].getX() - polyPoint[k].getX()),
                tension * (polyPoint[kp2].getY() - polyPoint[k].getY()));
        // Computes start + ctlPt1/3 and end - ctlPt2/3, written over a common denominator of 3.
        PointF3 cpt1 = new PointF3((ctlPt1.getX() + 3 * start.getX()) / 3.0F, (ctlPt1.getY() + 3 * start.getY()) / 3.0F);
        PointF3 cpt2 = new PointF3((3 * end.getX() - ctlPt2.getX()) / 3.0F, (3 * end.getY() - ctlPt2.getY()) / 3.0F);
        cp[0] = start;
        cp[1] = cpt1;
        cp[2] = cpt2;
        cp[3] = end;
        return cp;
    }

    /**
     * Returns segmentsCount*3+1 points, since consecutive segments share an endpoint. Three open
     * points give 2 segments and 7 points; closed, they give 3 segments and 10 points. A single
     * open point yields one untouched element.
     */
    static PointF3[] smoothCurvePoints(PointF3[] pt, boolean closed, float tension) {
        int segmentsCount = pt.length - 1;
        if (closed) {
            segmentsCount++;
        }
        // the helper fills the array with point instances, so copyTo has targets
        PointF3[] controlPtScale = (PointF3[]) ArrayHelper2.unboxArray(ArrayHelper2.createInstance(TypeUtils.getType(PointF3.class),
                segmentsCount * 3 + 1));

        PointF3[] polyPoint = pt;
        // For a closed curve, the points are padded into pt.length+3 slots: the last point goes at
        // index 0, the points fill 1..n, and the first two points follow at n+1 and n+2. This lets
        // the wrap-around segments find neighbours on both sides.
        if (closed) {
            polyPoint = (PointF3[]) ArrayHelper2.unboxArray(ArrayHelper2.createInstance(TypeUtils.getType(PointF3.class),
                    pt.length + 3));
            ArrayHelper2.copy(pt, 0, polyPoint, 1, pt.length);
            pt[pt.length - 1].copyTo(polyPoint[0]);
            polyPoint[1].copyTo(polyPoint[pt.length + 1]);
            polyPoint[2].copyTo(polyPoint[pt.length + 2]);
        }

        for (int k = 0; k < segmentsCount; k++) {
            // The padded array has its first real point at index 1, so the closed case shifts k by
            // one.
            PointF3[] controlPt = bezierControlPoints(polyPoint, closed ? k + 1 : k, tension);
            // Each segment writes from k*3, so its end point overwrites the start slot of the next
            // segment with the same value.
            controlPt[0].copyTo(controlPtScale[k * 3]);
            controlPt[1].copyTo(controlPtScale[k * 3 + 1]);
            controlPt[2].copyTo(controlPtScale[k * 3 + 2]);
            controlPt[3].copyTo(controlPtScale[k * 3 + 3]);
        }
        return controlPtScale;
    }

	/**
	 * Groups consecutive points with equal types into runs. Type 0 starts a new run, type 1 adds a
	 * polyline and type 3 adds Bezier segments. Trace with types [0,1,1,3,3,3]: the line run
	 * p0,p1,p2 is flushed at i=3, and the Bezier run p2,p3,p4,p5 is flushed at the last point.
	 */
	static GraphicsPath2 segmentedPath(PointF3[] points, int[] types, boolean closed)
	{
		GraphicsPath2 path = new GraphicsPath2();
		PathFigure pathFigure = new PathFigure();
		path.addFigure(pathFigure);
		pathFigure.setClosed(closed);

		ObjectList<PointF3> currentPoints = null;

		int prevType = 0;
		for (int i = 0; i < points.length; i++)
		{
			// When the type changes, the finished run is flushed and, unless a new run starts, the
			// last point is carried over so the next segment joins it.
			if (prevType != 0 && prevType != types[i])
			{
				addSegment(pathFigure, currentPoints, prevType);
				currentPoints = new ObjectList<PointF3>();
				// A run that continues drawing starts from the previous point so the segments
				// join; a run starting with type 0 begins fresh.
				if (i > 0 && types[i] != (short) 0)
				{
					currentPoints.addItem(points[i - 1].copy());
				}
			}
			// A type-0 point discards any unflushed points and begins a list with only itself. If
			// a run appears before any list exists, no points are collected for it.
			if (types[i] == (short) 0)
			{
				currentPoints = new ObjectList<PointF3>();
			}
			if (currentPoints != null)
			{
				currentPoints.addItem(points[i].copy());
			}
			prevType = (types[i]);

			// The final run has no following type change to trigger it, so it is flushed here.
			if (i == points.length - 1)
			{
				addSegment(pathFigure, currentPoints, prevType);
			}
		}
		return path;
	}

	/**
	 * Null lists and type codes other than 1 and 3, including 0, add nothing to the figure.
	 */
	private static void addSegment(PathFigure pathFigure, ObjectList<PointF3> currentPoints, int prevType)
	{
		if (currentPoints != null)
		{
			switch (prevType)
			{
				case 1:
				{
					//Line
					pathFigure.addPolyLine(currentPoints.toArray(new PointF3[0]));
				}
				break;
				case 3:
				{
					//Bezier
					pathFigure.addBeziers(currentPoints.toArray(new PointF3[0]));
				}
				break;
			}
		}
	}

	private PathFactory() {
	}
}
