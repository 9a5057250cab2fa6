package com.belvovio.parser.internal.c.a.n.internal.graphics2;
import com.belvovio.parser.internal.imaging.drawing.core.internal.common.Ref2;
import com.belvovio.parser.internal.imaging.drawing.core.internal.diagnostics.ExceptionLogger;
import com.belvovio.parser.internal.imaging.drawing.core.internal.fonts.FontMath;
import com.belvovio.parser.internal.imaging.drawing.core.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.c.a.n.internal.geometry.StrokeBrush;
import com.belvovio.parser.internal.imaging.drawing.core.system.exceptions.ArgumentNullException;
import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {

	Matrix2 transform; 
	private Integer columnCount = 3;
	private PenBrush currentState = null;
	
	class LineInfo
	{
		List<TextSegment> segments = new ArrayList<TextSegment>();
		List<Float> tabWidths = new ArrayList<Float>();
		TextSegment lastSegment = null;
		float width = 0f;

		@Override
		public String toString()
		{
			String res = "line: width=" + this.width + " tabs widthes: ";
			for (int i = 0; i < this.tabWidths.size(); ++i)
			{
				res += i + "-" + this.tabWidths.get(i) + " ";
			}
			return res;
		}
	}

	class TextSegment
	{
		float x = 0f;
		float y = 0f;
		float segmentWidth = 0f;
		float height = 0f;
		String text = "";
		int position = 0;
		boolean tabbed = false;
		boolean positioned = false;

		public void setPosition(float x, float y)
		{
			this.x = x;
			this.y = y;
			this.positioned = true;
		}

		@Override
		public String toString()
		{
			return "(" + x + ", " + y + ", " + this.segmentWidth + ", " + this.height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
		}
	}
	
	private void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
		// A zero-length line would draw nothing, so it is skipped.
		if (x1 == x2 && y1 == y2)
			return;
		
		Shape path = new Line2D.Float(x1, y1, x2, y2); 
		drawShape(pen, path);
	}
	
	@Override
	public void drawPoints(Pen2 pen, PointF2[] points) {
		GraphicsPath2 path = new GraphicsPath2();
		path.setPoints(points);
		drawShape(pen, path);
	}

	@Override
	public void drawPathCurves(Pen2 pen, IntPoint[] points) {
		GraphicsPath2 path = new GraphicsPath2();
		
		path.setPoints(points);
		drawShape(pen, path.getNativePath());
	}

	/**
	 * The outer points p1 and p2 are where perpendiculars from point and end meet the line
	 * l1p1-l1p2. The path goes p1, l1p1, l1p2, p2.
	 */
	private static GraphicsPath2 buildArrowHead(PointF2 l1p1, PointF2 l1p2, PointF2 point, PointF2 end, boolean close) { 
		double angle = GeometryUtils.angle(l1p1, l1p2) + Math.PI / 2;
		double length = 10.0;
		
		PointF2 p1 = GeometryUtils.intersection(l1p1, l1p2, point, 
				GeometryUtils.rotatePoint(point, angle, length));
		PointF2 p2 = GeometryUtils.intersection(l1p1, l1p2, end, 
				GeometryUtils.rotatePoint(end, angle, length));
		
		GraphicsPath2 path = new GraphicsPath2(); 
		path.addLine(p1, l1p1);
		path.addLine(l1p1, l1p2);
		path.addLine(l1p2, p2);
		if (close) path.closeFigureIfOpen();
		return path; 
	}

	/**
	 * Replaces a flattenable subpath with a three-segment shape built by buildArrowHead when the
	 * diagonal of its bounds lies within about one degree of an axis and the subpath ends up less
	 * than 1.5 wide or high on the page. Returns true only when pathRef was replaced.
	 */
	private boolean alignToAxis(Ref2<GraphicsPath2> pathRef) {
		GraphicsPath2 path = pathRef.value;
		if (!path.canFlatten()) 
			return false;
		
		PointF2 p1 = new PointF2(
				(float) path.getBounds2D().getMinX(),
				(float) path.getBounds2D().getMaxY());
		PointF2 p2 = new PointF2(
				(float) path.getBounds2D().getMaxX(),
				(float) path.getBounds2D().getMinY());
		
		PointF2 start = path.getPoints()[0];
		PointF2 end = path.getLastPoint();
		// Flag 0x80 on the last point type marks the figure as closed, and that is carried into
		// the replacement.
		boolean close = (path.getPointTypes()[path.getPointTypes().length - 1] & 0x80) != 0;
		
		// The rotation and the page transform below are applied to a copy, so the path held by the
		// caller is not changed.
		path = (GraphicsPath2) path.deepClone();		
		
		double angle = GeometryUtils.angle(p1, p2);
		// about one degree
		double threshold = 0.0175f;
		
		if (angle <= threshold && angle >= -threshold
				|| Math.abs(angle - Math.PI / 2) <= threshold 
				|| Math.abs(angle + Math.PI / 2) <= threshold) {
			Matrix2 transform = new Matrix2(); 
			transform.rotate((float) -Math.toDegrees(angle));
			path.transform(transform);
			// The current transform is applied after the rotation, so the 1.5 limit is measured in
			// transformed units rather than path units.
			path.transform(getTransform());
			
			Rectangle3 rect = new Rectangle3(
					(float) path.getBounds2D().getMinX(),
					(float) path.getBounds2D().getMinY(),
					(float) path.getBounds2D().getWidth(),
					(float) path.getBounds2D().getHeight());
			
			if (rect.getWidth() < 1.5f || rect.getHeight() < 1.5f) {
				pathRef.value = buildArrowHead(p1, p2, start, end, close);
				return true;
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Runs alignToAxis on each subpath. The original object is returned when nothing was replaced,
	 * and a new path is built only if at least one subpath changed.
	 */
	private GraphicsPath2 alignSubpaths(GraphicsPath2 path) {
		if (!path.hasCurves() || !path.canFlatten())
			return path;
		
		GraphicsPath2[] subPaths = path.splitSubpaths(false);
		boolean modified = false;
		
		for (int i = 0; i < subPaths.length; i++) {
			Ref2<GraphicsPath2> ref2 = new Ref2<GraphicsPath2>(subPaths[i]);
			if (alignToAxis(ref2)) {
				modified = true;
				subPaths[i] = ref2.value;
			}
		}
		
		if (!modified)
			return path;
			
		GraphicsPath2 result = new GraphicsPath2();
		for (GraphicsPath2 subPath : subPaths) {
			result.addPath(subPath, false);
		}
		
		return result;
	}
	
	/**
	 * Returns the corner point2 moved along the bisector of the corner point1-point2-point3. It is
	 * placed far enough out that both adjacent edges end up thickness/2 away from their originals.
	 */
	private static PointF2 offsetJoin(PointF2 point1, PointF2 point2, PointF2 point3, float thickness, boolean inside) {
		double angle1 = GeometryUtils.angle(point1, point2);
		double angle2 = GeometryUtils.angle(point2, point3);
		
		if (angle1 < 0)
			angle1 += Math.PI * 2;
		if (angle2 < 0)
			angle2 += Math.PI * 2;
		
		// This is the corner angle between the incoming and outgoing edge. Both edge angles were
		// first normalised into [0, 2π) so that the difference does not jump at ±π.
		double angle = Math.PI - angle2 + angle1;
		// thickness/2 divided by sin(angle/2). For a right angle and thickness 4 this gives 2 /
		// sin(45°) ≈ 2.83. Very sharp corners make the distance grow without bound.
		double distance = thickness / 2f / Math.cos(Math.PI / 2 - angle / 2);
		if (inside)
			distance = -distance;
		
		return GeometryUtils.rotatePoint(point2, angle1 - angle / 2, distance);
	}
	
	/**
	 * Treats points as a closed polygon, where the last point joins back to the first, and reports
	 * whether any two non-adjacent edges cross.
	 */
	private static boolean hasSelfIntersection(PointF2[] points) {
		for (int li1 = 0; li1 < points.length; li1++)
			for (int li2 = 0; li2 < points.length; li2++) {
				// Edges that share an endpoint always "intersect" there, so neighbouring edges are
				// skipped. The check on the next line covers the wrap-around pair formed by the
				// first and last edge.
				if (li1 == li2 || li1 == li2 + 1 || li1 == li2 - 1)
					continue;
				
				int lin1 = li1 < points.length - 1 ? li1 + 1 : 0;
				int lin2 = li2 < points.length - 1 ? li2 + 1 : 0;
				
				if (li1 == lin2 || li2 == lin1)
					continue;
				
				PointF2 p = GeometryUtils.intersection(points[li1], points[lin1], points[li2], points[lin2]);
				
				// The lines through the two edges may meet outside them. The hit counts only if
				// the point lies on both segments.
				if (p != null 
						&& GeometryUtils.isOnSegment(points[li1], points[lin1], p)
						&& GeometryUtils.isOnSegment(points[li2], points[lin2], p))
					return true;
			}
		
		return false;
	}

	/**
	 * Outlines one single closed figure by moving each vertex half the pen width along its corner
	 * bisector. The input is returned unchanged when thickness is at most 1, there are fewer than
	 * 3 points, any figure is open, canFlatten() is true, or the polygon crosses itself. The point
	 * types are copied one to one, so the figure structure stays the same.
	 */
	private static GraphicsPath2 offsetOutline(GraphicsPath2 path, float thickness) {
		if (thickness <= 1 
				|| path.getPointCount() < 3
				|| path.hasOpenFigure()
				|| path.canFlatten())
			return path;
		
		PointF2[] points = path.getPoints();
		byte[] types = path.getPointTypes();
		
		if (hasSelfIntersection(points))
			return path;
		
		PointF2[] points1 = new PointF2[points.length];
		byte[] types1 = new byte[types.length];
		
		for (int li = 0; li < points1.length; li++) {
			int lip = li > 0 ? li - 1 : points1.length - 1;
			int lin = li < points1.length - 1 ? li + 1 : 0;
			
			points1[li] = offsetJoin(points[lip], points[li], points[lin], thickness, true);
			types1[li] = types[li];
		}
		
		float len1 = GeometryUtils.polylineLength(points, 0, points.length)
				+ GeometryUtils.distance(points[points.length - 1], points[0]);
		float len2 = GeometryUtils.polylineLength(points1, 0, points1.length)
				+ GeometryUtils.distance(points1[points1.length - 1], points1[0]);
		
		// keep the offset side whose perimeter is shorter than the original one
		final GraphicsPath2 result;
		if (len2 < len1) {
			result = new GraphicsPath2(points1, types1);
		}
		else {		

			for (int li = 0; li < points1.length; li++) {
				int lip = li > 0 ? li - 1 : points1.length - 1;
				int lin = li < points1.length - 1 ? li + 1 : 0;
				
				points1[li] = offsetJoin(points[lip], points[li], points[lin], thickness, false);
			}
			
			result = new GraphicsPath2(points1, types1);
		}
		
		return result;
	}
	
	/**
	 * Returns the transform in place before scaling, so the caller can restore it. The scale is
	 * applied only when it differs from 1 by more than 0.001.
	 */
	private Matrix2 applyScale() {
		Matrix2 oldMatrix = this.getTransform(); 
		
        float scale = FontMath.fitScale(2, this.getTarget(), this.getPageHeight(), 1.0f);
        if (Math.abs(scale - 1f) > 0.001)
            this.multiplyTransform(
            		new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f),
            		1);
        
        return oldMatrix;
	}
	
	@Override
	public void drawPath(Pen2 pen, GraphicsPath2 path) {
		
		if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");

        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
        
        // For target 3, a plain two-point line and a closed four-point rectangle are sent to the
        // direct line and frame calls instead of being stroked as a generic path.
        if (3 == this.getTarget() && this.isTwoPointLine(path) && pen != null && pen.getWidth() > 0)
        {
        	PointF2[] list = path.getPoints();
            this.drawLine(pen, list[0], list[1]);
            return;
        }
        
        if (3 == this.getTarget() && this.isRectangularPath(path) && pen != null && pen.getWidth() > 0)
        {
            this.setClipRegion(this.getClipRegion(), 0);
            this.drawFrame(pen, path.getPathBounds());
            return;
        }
        
        this.drawSubpaths(pen, path);		
	}

	/**
	 * Strokes a path figure by figure so that custom caps can be attached to each open figure. The
	 * clip region is reset first, and the transform in place on entry is restored in finally even
	 * when drawing throws.
	 */
	private void drawSubpaths(Pen2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        	throw new ArgumentNullException("Value of 'pen' cannot be null");

        if (path == null)
        	throw new ArgumentNullException("Value of 'path' cannot be null");

        Matrix2 oldMatrix = this.getTransform();
        
        this.setClipRegion(this.getClipRegion(), 0);
        try
        {
            if (path.getNativePath().getCount() < 2)
            	this.drawStrokeShape(pen, path, path);
            else
            {
            	if (path.getNativePath().getCount() >= 3) {
            		path = this.alignSubpaths(path);
            	}
            	
                byte[] types = path.getPointTypes();
                int[] startIndices = new int[types.length];
                int indexCount = 0;
                int closeCount = 0;
                
                // A type of exactly 0 starts a figure. startIndices is sized by the point count,
                // which is the upper bound on figure starts.
                for (int i = 0; i < types.length; i++) {
                	if (types[i] == 0) // start of a figure
                		startIndices[indexCount++] = i;
                	if ((types[i] & 0x80) != 0) // closed figure
                		closeCount++;
                }

                // The outline offset is applied only when the path holds exactly one figure and
                // that figure is closed, and the pen alignment value is 1.
                if (indexCount == 1 && closeCount == 1 && pen.getAlignment() == 1) {
                	path = offsetOutline(path, pen.getWidth());
                }
                	
                StrokeBrush[] sc = pen.getCustomCaps();
                if (sc[0] == null && sc[1] == null) {
                	this.drawStrokeShape(pen, path, path);
                	return;
                }
                
                // With a single figure the whole path goes to drawWithCaps, so it is not split and
                // copied.
                if (indexCount == 1) {
                	this.drawWithCaps(pen, path);
                	return;
                }
            	
                // draw every figure separately
                PointF2[] points = path.getPoints();
                for (int i = 0; i < indexCount; i++) {
                	// The last figure runs to the end of the type array. Every other figure ends
                	// where the next one starts.
                	int end = i == indexCount - 1 ? types.length : startIndices[i+1];
                	int length = end - startIndices[i];
                	
                	byte[] types1 = new byte[length];
                	PointF2[] points1 = new PointF2[length];
                	
                	for (int j = 0; j < length; j++) {
                		// Points are copied so the subpath does not share PointF2 instances with
                		// the source path.
                		points1[j] = points[startIndices[i] + j].copy(); 
                		types1[j] = types[startIndices[i] + j];
                	}
                	
                	GraphicsPath2 subPath = new GraphicsPath2(points1, types1);
                	this.drawWithCaps(pen, subPath);
                }
            }            
        }
        finally
        {
            this.setTransform(oldMatrix);
            ExceptionLogger.log(oldMatrix.getTransform().toString());
        }
    }

	private boolean isTwoPointLine(GraphicsPath2 path) {
		byte[] types = path.getPathData().getTypes();
		return types.length == 2  
				&& Arrays.equals(types, new byte[] { 0, 1 });
	}
	
	/**
	 * The expected types are one start, two lines and a final line whose signed byte -127 is 0x81,
	 * which is a line type with the 0x80 close flag set.
	 */
	private boolean isRectangularPath(GraphicsPath2 path) {
        Region2 area = new Region2(path);
        return area.getArea().isRectangular() &&
            Arrays.equals(
            	path.getPathData().getTypes(), 
            	new byte[] { 0, 1, 1, -127 });
    }
	
    /**
     * Closed figures and figures with fewer than 2 points get no caps. Each cap is built only when
     * the pen has a positive width or the cap has its own fill path.
     */
    private void drawWithCaps(Pen2 pen, GraphicsPath2 path)
    {
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        // caps apply only to open figures with at least two points
        StrokeBrush[] sc =
            (!path.getNativePath().isClosed() && path.getNativePath().getCount() >= 2) ?
            pen.getCustomCaps() :
            new StrokeBrush[] { null, null };

        GraphicsPath2 path1 = (GraphicsPath2) path.deepClone();

        // Without caps the same clone serves as both arguments to drawStrokeShape.
        GraphicsPath2[] drawPaths = { path1, path1 };

        if (sc[0] != null && (pen.getWidth() > 0 || sc[0].getFillPath() != null))
            drawPaths = StrokeBrush.buildCapPaths(
                path1, pen.getEffectiveWidth(), sc[0], true);

        // The end cap is built on the second result of the start cap, so when both are present
        // both caps end up on one path.
        if (sc[1] != null && (pen.getWidth() > 0 || sc[1].getFillPath() != null))
            drawPaths = StrokeBrush.buildCapPaths(
            	drawPaths[1], pen.getEffectiveWidth(), sc[1], false);

        this.drawStrokeShape(pen, drawPaths[0], drawPaths[1]);
    }

    @Override
    public void drawPathSegments(Pen2 pen, GraphicsPath2 path)
    {
        if (path == null)
        	throw new ArgumentNullException("Value of 'path' cannot be null");
            
        for (int i = 0; i < path.getPointCount(); ++i)
        {
            path.getNativePath().compact();
        }
                    
        this.strokeShape(pen, path, null, true);
    }
    
    @Override
    public void drawBox(Pen2 pen, Rectangle2 point, float startCap, float endCap) {
    	this.drawBezier(pen, point.getLeft(), point.getTop(), point.getWidth(), point.getHeight(), startCap, endCap);
    }
    
    @Override
    public void drawBox(Pen2 pen, Rectangle3 point, float startCap, float endCap) {
    	this.drawBezier(pen, point.getLeft(), point.getTop(), point.getWidth(), point.getHeight(), startCap, endCap);
    }
    
    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3) {
        GraphicsPath2 path = new GraphicsPath2();            
        path.addBezier(x1, y1, x2, y2, x3, y3);
        this.drawSubpaths(pen, path);
    }
    
    @Override
    public void drawBezier(Pen2 pen, int x1, int y1, int x2, int y2, int x3, int y3) {
    	this.drawBezier(pen, (float)x1, (float)y1, (float)x2, (float)y2, (float)x3, (float)y3);
    }
    
    @Override
    public void drawCurves(Pen2 pen, IntPoint[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPoints(points);
        this.drawSubpaths(pen, path);
    }

    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPoints(points);
        this.drawSubpaths(pen, path);
    }
	
	/**
     * This method draws the perimetre of a rectangle.
     *
     * @param pen The pen
     * @param rect The rectangle
     */
	@Override
    public void drawFrame(Pen2 pen, Rectangle3 rect) {
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawFrame(Pen2 pen, Rectangle2 rect) {
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
	public void drawRect(Pen2 pen, float x, float y, float width, float height) {
		// Rectangles with zero or negative width or height are skipped silently.
		if (width > 0 && height > 0)
            drawShape(pen, new Rectangle2D.Float(x, y, width, height));
	}

    @Override
	public void drawRect(Pen2 pen, int x, int y, int width, int height) {
		drawRect(pen, (float)x, (float)y, (float)width, (float)height);
	}
    
    /// <summary>
    /// Draws a series of rectangle to the Canvas
    /// </summary>
    /// <param name="pen">The pen</param>
    /// <param name="rects">the rectangles</param>
    @Override
    public void drawRects(Pen2 pen, Rectangle3[] rects)
    {
        for (Rectangle3 rect : rects)
        {
        	this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }
    
    /// <summary>
    /// Draws a series of rectangle to the Canvas
    /// </summary>
    /// <param name="pen">The pen</param>
    /// <param name="rects">the rectangles</param>
    @Override
	public void drawRects(Pen2 pen, Rectangle2[] rects)
    {
        for (Rectangle2 rect : rects)
        {
        	this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, Rectangle3 rect) {
    	drawString(s, font, textBrush, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, PointF2 point) {
    	// Infinite width and height give a layout box with no bound when only a point is supplied.
    	drawString(s, font, textBrush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, PointF2 point, StringFormat2 format) {
    	drawString(s, font, textBrush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, Rectangle3 rect, StringFormat2 format) {
    	drawString(s, font, textBrush, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), format);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, float x, float y) {
    	drawString(s, font, textBrush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, float x, float y, StringFormat2 format) {
    	drawString(s, font, textBrush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }
}
