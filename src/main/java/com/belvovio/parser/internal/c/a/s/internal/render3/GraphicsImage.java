/*
 * Renders drawing, text, image and metafile calls onto a bitmap by turning them into Java2D
 * operations on the bitmap's Graphics2D. Shape calls build a GraphicsPath2 and end in one of two
 * drawPath overloads: outlines go to PathDrawer and fills go to PathFiller. Image calls go to
 * ImageRenderer. Text passes through digit substitution, font fallback and cleanup before
 * TextLayout2 lays it out. The world matrix, its cached inverse, the page unit and scale, and the
 * Graphics2D clip are shared state that the transform, clip, state-stack and measuring methods
 * read and rewrite, while the mode setters copy their values into rendering hints.
 */
package com.belvovio.parser.internal.c.a.s.internal.render3;

import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.composite.BlendState;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.CharacterRange2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Region2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.StringFormat2;
import com.belvovio.parser.internal.c.a.s.internal.fontfallback.FontFallback;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ShapeConverter;
import com.belvovio.parser.internal.c.a.s.internal.globalization.CultureInfo2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsContainer2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.imaging7.ImageAttributes2;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.metafiles.EmfMetafileHeader;
import com.belvovio.parser.internal.c.a.s.internal.metafiles.MetafileHeader;
import com.belvovio.parser.internal.c.a.s.internal.metafiles.MetafileRecord;
import com.belvovio.parser.internal.c.a.s.internal.pathrendering.PathDrawer;
import com.belvovio.parser.internal.c.a.s.internal.pathrender.PathFiller;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLayout2;
import com.belvovio.parser.internal.c.a.s.internal.textlayout.TextLine;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.awt.AlphaComposite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Graphics context that draws onto a bitmap through Java2D.
 */
public class GraphicsImage extends GraphicsContext
{
	// Bitmap instance
    Bitmap2 image;
	
    /**
     * Dots per inch read from the bitmap at construction. getScaleX and getScaleY return them,
     * buildTransform divides them by the default resolution, and renderMetafile replaces them for
     * the duration of an EMF playback.
     */
    private float horizontalResolution, verticalResolution;

	/**
	 * Rectangle covering the whole bitmap, fixed at construction. getClipShape returns it, and
	 * getClipBounds intersects the user clip with it after mapping it through the inverse world
	 * matrix.
	 */
	private Rectangle clipBounds;

	/**
	 * Holds the composite mode exposed through getWidth and setWidth, and the gamma mode exposed
	 * through getHeight and setHeight.
	 */
	private BlendState blendState;
	
	// 0 Specifies the low quality interpolation mode which is Bilinear
	// 1 Specifies the low quality interpolation mode which is Bilinear
	// 2 Specifies the high quality interpolation mode which is Bicubic
	// 3 Specifies the Bilinear interpolation mode
	// 4 Specifies the high quality interpolation mode which is Bicubic
	// 5 Specifies the NearestNeighbor interpolation mode
	// 6 Specifies the HighQualityBilinear interpolation mode
	// 7 Specifies the HighQualityBicubic interpolation mode
    private Integer interpolationMode = 3;

    /**
     * Page scale exposed by getAlpha and setAlpha. setAlpha rejects zero or below, and
     * buildTransform applies the scale only when the page unit is not 1.
     */
    private float pageScale = 1f;
    
    /**
     * Page unit exposed by getLeft and setLeft; zero is rejected. It selects the scaling in
     * buildTransform, getTransformation and normalizeTransform.
     */
    private int pageUnit = 1;
    
    /**
     * Compositing mode exposed by getTop and setTop with no validation. isSmoothingEnabled reports
     * false when it is 2 or 4.
     */
    private int compositingMode = 0; 
    
    /**
     * Value returned by getTransformStack and replaced by setTransformStack, which refuses null.
     * isSameState compares it.
     */
    private Point2 hintPoint = new Point2(0,0);

	// 0 Specifies the Default mode.
	// 1 Specifies high speed, low quality rendering.
	// 2 Specifies high quality, low speed rendering.
	// 3 Specifies the None mode.
	// 4 Specifies an anti-aliased rendering
    private int renderingMode = 0;
    
    /**
     * Text rendering mode exposed by getFlags and setFlags, limited to 0 through 12. It is only
     * stored; no hint is derived from it.
     */
    private int textRenderingMode = 4; 
    
    /**
     * Text quality mode exposed by getMode and setMode. setMode turns it into text antialiasing
     * and fractional metrics hints. Several text paths call setMode with the stored value to put
     * those hints back.
     */
    private int textQualityMode = 0;

	/**
	 * The Graphics2D that all drawing goes to. It has package visibility, so wrapGraphics and
	 * createCopy can swap in another Graphics2D after construction.
	 */
	Graphics2D graphics;

	/**
	 * World matrix, changed in place by concatTransformAt and setTransformObject;
	 * getTransformMatrix hands out copies only.
	 */
	private Matrix2 matrixState;
	/**
	 * Cached inverse of the world matrix. It is refreshed through toTransform after each matrix
	 * change and reset to identity by beginLayer. getPoint uses it to map the device clip back
	 * into world coordinates.
	 */
	private AffineTransform transform = new AffineTransform();

	/**
	 * Top of the saved-state stack, a singly linked list chained through GraphicsState2.getNext;
	 * null when the stack is empty.
	 */
	private GraphicsState2 stateHead = null;

	/**
	 * Field initializers run before the constructor body, so these helpers receive this object
	 * while image and graphics are still null.
	 */
	private final PathFiller clipPathDrawer = new PathFiller(this);
	/**
	 * The outline drawer is handed the filler as well as this object.
	 */
	private final PathDrawer pathDrawer = new PathDrawer(this, clipPathDrawer);
	private final ImageRenderer imageRenderer = new ImageRenderer(this);

	/**
	 * Called by create and createCopy. All the checks run before any Graphics2D is obtained from
	 * the bitmap.
	 */
	private GraphicsImage(Bitmap2 image)
    {
		if (image == null)
		{
			throw new ArgumentNullException("Value of 'image' cannot be null");
		}

		// Indexed pixel formats are refused with a plain RuntimeException, before the two specific
		// formats below are tested.
		if (RasterImage2.isIndexed(image.getPixelFormat()))
		{
			throw new RuntimeException("Cannot create graphic object from indexed image format");
		}

		// These two pixel format values are rejected with an OutOfMemoryException carrying an
		// empty message.
		if (image.getPixelFormat() == 397319 || image.getPixelFormat() == 1052676)
		{
			throw new OutOfMemoryException("");
		}

		// The Graphics2D comes from the frame's BufferedImage, so every draw writes into the
		// bitmap's pixels. It must be assigned before the setters below, because setOpacity,
		// setPenWidth and setMode read and write its rendering hints.
		this.graphics = (Graphics2D)image.getFrame().getBufferedImage().getGraphics();

		// initialize fields
        this.image = image;
		this.horizontalResolution = this.image.getHorizontalResolution();
		this.verticalResolution = this.image.getVerticalResolution();
		this.clipBounds = new Rectangle(this.image.getWidth(), this.image.getHeight());
		// Must exist before setWidth, setHeight or drawBrush run, since they forward to it.
		this.blendState = new BlendState(this, 0, 0);

		// Defaults: interpolation 3 gives the bilinear hint, compositing is 0, and rendering 3
		// gives speed with antialiasing off. Text rendering is 4, and text quality 0 turns text
		// antialiasing on and fractional metrics off.
		setOpacity(3);
		setTop(0);
		setPenWidth(3);
		setFlags(4);
		setMode(0);

		// Fresh world matrix; the cached inverse in transform starts as an identity
		// AffineTransform from its declaration.
		this.matrixState = new Matrix2();

		this.graphics.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
		// This object and both resolutions are stored under custom keys in the hints. Code holding
		// only the Graphics2D can reach the GraphicsImage through RenderingKeys.GRAPHICS, and
		// wrapGraphics reads the two resolution keys back.
		this.graphics.setRenderingHint(RenderingKeys.GRAPHICS, this);
		this.graphics.setRenderingHint(RenderingKeys.HORIZONTAL_RESOLUTION, this.horizontalResolution);
		this.graphics.setRenderingHint(RenderingKeys.VERTICAL_RESOLUTION, this.verticalResolution);
    }

	@Override
	public Graphics2D getGraphics2D()
	{
		// just forward
		return graphics;
	}

	/**
	 * Only the Graphics2D is disposed; the bitmap is left untouched.
	 */
	@Override
	public void dispose() 
	{
		// just forward
		getGraphics2D().dispose();
	}
	
	/**
	 * Floods the current clip with one color, or the default Region2 area when there is no clip.
	 * On bitmaps with an alpha channel, a translucent color has each channel snapped to a multiple
	 * of 255/alpha and is filled with the composite mode set to 1. The previous composite mode is
	 * restored in the outer finally.
	 */
	@Override
	public void drawBrush(Color2 color)
	{
		int oldWidth = this.getWidth();
		try
		{
			if (RasterImage2.hasAlphaFormat(image.getPixelFormat()))
			{
				if ((color.getAlpha() & 0xFF) < 0xFF)
				{
					// Example with alpha 128: the factor is 255/128 ≈ 1.992. Red 200 gives
					// round(100.39) = 100, times 1.992 = 199.2, stored as 199. With alpha 0 the
					// factor is infinite, the product is NaN and each channel casts to 0.
					int alpha = (color.getAlpha() & 0xFF);
					double convFactor = ((double)255 / alpha);

					int newRed = (int)(Math.round((color.getRed() & 0xFF) / convFactor) * convFactor);
					int newGreen = (int)(Math.round((color.getGreen() & 0xFF) / convFactor) * convFactor);
					int newBlue = (int)(Math.round((color.getBlue() & 0xFF) / convFactor) * convFactor);

					color = Color2.fromArgb(alpha, newRed, newGreen, newBlue);
					setWidth(1);
				}
			}

			Shape clip = getGraphics2D().getClip();
			// The clip is cleared so the fill covers exactly the saved clip shape. The inner
			// finally puts the clip back together with the paint.
			getGraphics2D().setClip(null);
			java.awt.geom.Area area = new java.awt.geom.Area(clip == null ? new Region2().getArea() : clip);

			Paint paint = getGraphics2D().getPaint();
			try
			{
				getGraphics2D().setPaint(color.getPaint());
				getGraphics2D().fill(area);
			}
			finally
			{
				getGraphics2D().setPaint(paint);
				getGraphics2D().setClip(clip);
			}
		}
		finally
		{
			setWidth(oldWidth);
		}
	}
	
	/**
	 * Strokes an arc inside rect; f is the start angle and g the sweep, both forwarded to drawArc.
	 */
	@Override
	public void drawImageAt(Pen2 pen, Rectangle2 rect, float f, float g)
	{
		drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), f, g);
	}
	
	/**
	 * Float version of the same arc stroke.
	 */
	@Override
	public void drawRectAt(Pen2 pen, RectangleF2 rect, float f, float g)
	{
		drawArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), f, g);
	}

	/**
	 * Every pen method in this class ends like this one: it builds a fresh GraphicsPath2 and
	 * passes it to drawPath, which checks for nulls before PathDrawer runs.
	 */
	@Override
	public void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addArc(x, y, width, height, startAngle, sweepAngle);
        drawPath(pen, path);
	}
	
	/**
	 * Adds the points as Bezier segments, not straight lines, and strokes the result; the point
	 * count must suit GraphicsPath2.addBeziers.
	 */
	@Override
	public void drawPolygons(Pen2 pen, Point2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addBeziers(points);
		drawPath(pen, path);
	}

	/**
	 * Same Bezier stroke for float points.
	 */
	@Override
	public void drawLines(Pen2 pen, PointF2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addBeziers(points);
		drawPath(pen, path);
	}
	
	/**
	 * Strokes a closed curve through points. The fill mode goes to the path constructor and
	 * tension controls how far the curve bends.
	 */
	@Override
	public void drawLinesScaled(Pen2 pen, PointF2[] points, float tension, int fillMode)
	{
		GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addClosedCurve(points, tension);
        drawPath(pen, path);
	}

	/**
	 * Strokes a curve through all the points with tension 0.5.
	 */
	@Override
	public void fillPolygons(Pen2 pen, Point2[] points)
	{
		drawClosedCurve(pen, points, 0.5f);
	}

	/**
	 * Null points throw here. Otherwise the curve has points.length - 1 segments starting at index
	 * 0, so three points give two segments.
	 */
	public void drawClosedCurve(Pen2 pen, Point2[] points, float tension)
	{
        if (points == null)
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
        drawPolygonRange(pen, points, 0, points.length - 1, tension);
	}
	
	/**
	 * Strokes numberOfSegments curve segments starting at offset; range checks are left to
	 * GraphicsPath2.addCurveSegment.
	 */
	public void drawPolygonRange(Pen2 pen, Point2[] points, int offset, int numberOfSegments, float tension)
	{
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurveSegment(points, offset, numberOfSegments, tension);
        drawPath(pen, path);
	}
	
	@Override
	public void drawLinesOffset(Pen2 pen, PointF2[] points, int offset, int numberOfSegments, float tension)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addCurveSegment(points, offset, numberOfSegments, tension);
		drawPath(pen, path);
	}
	
	/**
	 * Outlines the ellipse inscribed in rect, passing through fillBoundsInt and fillBoundsAll.
	 */
	@Override
	public void drawImage(Pen2 pen, Rectangle2 rect)
	{
		fillBoundsInt(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	@Override
	public void drawRect(Pen2 pen, RectangleF2 rect)
	{
		fillBoundsAll(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * Widens the ints to floats and outlines an ellipse with the pen; nothing is filled here.
	 */
	public void fillBoundsInt(Pen2 pen, int x, int y, int width, int height)
	{
		fillBoundsAll(pen, x, y, width, height);
	}

	public void fillBoundsAll(Pen2 pen, float x, float y, float width, float height)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addEllipse(x, y, width, height);
		drawPath(pen, path);
	}

	/**
	 * Each drawImage overload from here on only forwards to ImageRenderer, which does the scaling,
	 * source-rectangle and attribute handling.
	 */
	@Override
	public void drawImage(RasterImage2 source, Point2 point)
	{
		imageRenderer.drawImage(source, point);
	}

	@Override
	public void drawImage(RasterImage2 source, PointF2 point)
	{
		imageRenderer.drawImage(source, point);
	}

	@Override
	public void drawImage(RasterImage2 source, Rectangle2 rect)
	{
		imageRenderer.drawImage(source, rect);
	}

	@Override
	public void drawImage(RasterImage2 source, RectangleF2 rect)
	{
		imageRenderer.drawImage(source, rect);
	}

	@Override
	public void drawImage(RasterImage2 source, int x, int y)
	{
		imageRenderer.drawImage(source, x, y);
	}

	@Override
	public void drawImage(RasterImage2 source, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit)
	{
		imageRenderer.drawImage(source, destRect, srcRect, srcUnit);
	}

	@Override
	public void drawImage(RasterImage2 source, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit)
	{
		imageRenderer.drawImage(source, destRect, srcRect, srcUnit);
	}

	@Override
	public void drawImage(RasterImage2 source, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit)
	{
		imageRenderer.drawImage(source, destPoints, srcRect, srcUnit);
	}

	@Override
	public void drawImage(RasterImage2 source, int x, int y, int width, int height)
	{
		imageRenderer.drawImage(source, x, y, width, height);
	}

	@Override
	public void drawImage(RasterImage2 source, float x, float y, float width, float height)
	{
		imageRenderer.drawImage(source, x, y, width, height);
	}

	@Override
	public void drawImage(RasterImage2 source, Point2[] destPoints, Rectangle2 srcRect, int srcUnit, ImageAttributes2 attributes)
	{
		imageRenderer.drawImage(source, destPoints, srcRect, srcUnit, attributes);
	}

	@Override
	public void drawImage(RasterImage2 source, PointF2[] destPoints, RectangleF2 srcRect, int srcUnit, ImageAttributes2 attributes)
	{
		imageRenderer.drawImage(source, destPoints, srcRect, srcUnit, attributes);
	}

	@Override
	public void drawImage(RasterImage2 source, int x, int y, Rectangle2 srcRect, int srcUnit)
	{
		imageRenderer.drawImage(source, x, y, srcRect, srcUnit);
	}

	@Override
	public void drawImage(RasterImage2 source, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 attributes)
	{
		imageRenderer.drawImage(source, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
	}

	@Override
	public void drawImage(RasterImage2 source, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 attributes)
	{
		imageRenderer.drawImage(source, destRect, srcX, srcY, srcWidth, srcHeight, srcUnit, attributes);
	}

	/**
	 * Rejects null here, then forwards to drawImage(source, x, y), so placement follows
	 * ImageRenderer's rules for that overload.
	 */
	@Override
	public void drawImageUnscaled(RasterImage2 source, int x, int y)
	{
		if (source == null)
		{
			throw new ArgumentNullException("Value of 'image' cannot be null");
		}
		drawImage(source, x, y);
	}

	@Override
	public void drawLineSegment(Pen2 pen, PointF2 p1, PointF2 p2)
	{
        drawRectSegment(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
	}
	
	@Override
	public void drawPolygonSegment(Pen2 pen, Point2 p1, Point2 p2)
	{
        drawRectSegment(pen, (float)p1.getX(), (float)p1.getY(), (float)p2.getX(), (float)p2.getY());
	}
	
	@Override
	public void drawPolygonSegmentF(Pen2 pen, int x1, int y1, int x2, int y2)
	{
		drawRectSegment(pen, (float)x1, (float)y1, (float)x2, (float)y2);
	}
	
	/**
	 * Segments of zero length return before any path is built, so equal end points draw nothing,
	 * not even a dot.
	 */
	@Override
	public void drawRectSegment(Pen2 pen, float x1, float y1, float x2, float y2)
	{
		if (x1 == x2 && y1 == y2)
		{
			return;
		}
    	
    	GraphicsPath2 path = new GraphicsPath2();
        path.addLine(x1, y1, x2, y2);
        drawPath(pen, path);
	}
	
	/**
	 * Strokes an open polyline through points; the figure is not closed.
	 */
	@Override
	public void fillLines(Pen2 pen, PointF2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);
		drawPath(pen, path);
	}

	/**
	 * Same open polyline stroke for integer points; the clip is not touched.
	 */
	@Override
	public void clipPolygons(Pen2 pen, Point2[] points)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addLines(points);
		drawPath(pen, path);
	}	

    /**
     * Every stroke in this class ends here. Null pen or path throws before PathDrawer renders the
     * outline with this object's state.
     */
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }
        if (path == null)
        {
        	throw new ArgumentNullException("Value of 'path' cannot be null");
        }

		this.pathDrawer.drawPath(pen, path);
    }

	/**
	 * Strokes a pie outline through fillArc, with f as the start angle and g as the sweep.
	 */
	@Override
	public void fillImageAt(Pen2 pen, Rectangle2 rect, float f, float g)
	{
		fillArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), f, g);
	}
	
	@Override
	public void fillRectAt(Pen2 pen, RectangleF2 rect, float f, float g)
	{
		fillArc(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), f, g);
	}

	/**
	 * Outlines a pie, meaning the arc plus two radii, with the pen.
	 */
	public void fillArc(Pen2 pen, float x, float y, float width, float height, float startAngle, float sweepAngle)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addPie(x, y, width, height, startAngle, sweepAngle);
		drawPath(pen, path);
	}

	/**
	 * Needs at least two points. Each point is linked to the next, then the figure is closed so
	 * the outline returns to the first point; three points give a triangle.
	 */
	@Override
	public void drawPolyline(Pen2 pen, Point2[] points)
	{
        GraphicsPath2 path = new GraphicsPath2();
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }
        if (points.length < 2)
        {
            throw new ArgumentException("Invalid parameter used.");
        }
        for (int i = 0; i < points.length - 1; i++)
        {
        	path.addLine(points[i], points[i + 1]);
        }
        path.closeOpenFigure();
        drawPath(pen, path);
	}

	/**
	 * Float counterpart of drawPolyline, closing the outline the same way.
	 */
	@Override
	public void clipLines(Pen2 pen, PointF2[] points)
	{
        GraphicsPath2 path = new GraphicsPath2();
        if (points == null)
        {
            throw new ArgumentNullException("points");
        }
        if (points.length < 2)
        {
            throw new ArgumentException("Invalid parameter used.");
        }
        for (int i = 0; i < points.length - 1; i++)
        {
        	path.addLine(points[i], points[i + 1]);
        }
        path.closeOpenFigure();
        drawPath(pen, path);
	}

	/**
	 * Strokes the rectangle given by rect's left, top, width and height.
	 */
	@Override
	public void drawImageOn(Pen2 pen, Rectangle2 rect)
	{
		fillBoundsIntAlt(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
	}
	
	/**
	 * Strokes a rectangle; the last two arguments reach addRectangle as width and height, whatever
	 * their names say.
	 */
	@Override
	public void fillBounds(Pen2 pen, float x1, float y1, float x2, float y2)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(x1, y1, x2, y2);
		drawPath(pen, path);
	}

	public void fillBoundsIntAlt(Pen2 pen, int x1, int y1, int x2, int y2)
	{
		fillBounds(pen, (float)x1, (float)y1, (float)x2, (float)y2);
	}

	/**
	 * Strokes each rectangle as its own path. A null array throws from the for-each loop; an empty
	 * one draws nothing.
	 */
	@Override
	public void drawRects(Pen2 pen, RectangleF2[] rects)
	{
		for (RectangleF2 rect : rects)
		{
			fillBounds(pen, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight());
		}
	}

	/**
	 * All drawString overloads end in drawStringInternal. The point forms pass positive infinity
	 * for width and height, meaning there is no layout box.
	 */
	@Override
	public void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 layoutRect)
	{
		drawStringInternal(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), null);
	}

	@Override
	public void drawString(String text, FontSpec font, Brush2 brush, PointF2 point)
	{
		drawStringInternal(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
	}

	@Override
	public void drawString(String text, FontSpec font, Brush2 brush, PointF2 point, StringFormat2 format)
	{
		drawStringInternal(text, font, brush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
	}

	@Override
	public void drawString(String text, FontSpec font, Brush2 brush, RectangleF2 layoutRect, StringFormat2 format)
	{
		drawStringInternal(text, font, brush, layoutRect.getX(), layoutRect.getY(), layoutRect.getWidth(), layoutRect.getHeight(), format);
	}

	@Override
	public void drawString(String text, FontSpec font, Brush2 brush, float x, float y, StringFormat2 format)
	{
		drawStringInternal(text, font, brush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
	}

	/**
	 * Runs a pipeline: optional digit substitution, symbol glyph mapping and fallback font choice,
	 * an adjusted font when the helper asks for one, removal of NULs and repeated marks, a spacing
	 * adjustment, and default tab stops, then renderString. repFont keeps the caller's font from
	 * before substitution and is handed on as the original font.
	 */
	private void drawStringInternal(String text, FontSpec font, Brush2 brush, float x, float y, float width, float height, StringFormat2 format)
	{
		if (brush == null)
		{
			throw new ArgumentNullException("brush");
		}
		if (font == null)
		{
			throw new ArgumentNullException("font");
		}

		FontSpec repFont = font;
		if (format != null)
		{
			// substituteDigits may swap the font as well as the text, so the font comes back
			// through the Holder.
			Holder<FontSpec> fontHolder = new Holder<>(font);
			text = substituteDigits(text, format, fontHolder);
			font = fontHolder.value;
		}

		String replacedText = FontFallback.prepareText(font, FontFallback.toSymbolGlyphs(font.getName(), text));

		FontSpec fallbackFont = FontFallback.findFallbackFont(font, replacedText);
		String fallbackName = fallbackFont.getName();
		FontSpec layoutFont = adjustFont(fallbackFont);
		// If adjustFont changed the font name, a fallback is searched again from the adjusted
		// font, so characters missing from the replacement still get one.
		if (!fallbackName.equalsIgnoreCase(layoutFont.getName()))
		{
			layoutFont = FontFallback.findFallbackFontFrom(layoutFont, replacedText, 1);
		}

		String cleanText = collapseCombiningMarks(removeNulls(replacedText));

		FontSpec adjFont = FontHelper2.applySimSunSpacing(layoutFont, format, this.getMode());

		// Must run before rendering and be paired with the setMode call at the end. It returns
		// true only when it turned text antialiasing off.
		boolean antialiasingDisabled = disableArialAntialiasing(adjFont, format, this.getMode());

		// Text with tabs and no format gets a deep clone of the generic default format, so setting
		// tab stops leaves the shared default unchanged.
		if (cleanText.contains("\t") && format == null)
		{
			format = (StringFormat2)StringFormat2.getGenericDefault().deepClone();
			format.setTabStops(0.0f, FontHelper2.getDefaultTabStops(this, adjFont));
		}

		renderString(cleanText, adjFont, repFont, brush, x, y, width, height, format);

		if (antialiasingDisabled)
		{
			// setMode with the stored mode rebuilds the text hints, which turns antialiasing back
			// on after disableArialAntialiasing switched it off.
			this.setMode(this.getMode());
		}
	}

	/**
	 * Draws laid-out text at x, y inside width by height, using the brush as paint and
	 * getTransformation as the device transform. A non-zero alignment in the format shifts the
	 * text across the line direction inside the box. Clipping to the box happens only when the
	 * text may wrap and the box is finite.
	 */
	private void renderString(String text, FontSpec layoutFont, FontSpec originalFont, Brush2 brush, float x, float y,
			float width, float height, StringFormat2 format)
	{
		if (width == 0.0f)
		{
			// A zero width is treated as no width limit.
			width = Float.POSITIVE_INFINITY;
		}

		// The clip box keeps the caller's rectangle as it was before the alignment shift moves x
		// or y.
		float clipWidth = width;
		float clipHeight = height;
		float clipX = x;
		float clipY = y;

		// Example for horizontal text with alignment 1: height 100 and a measured height of 40
		// leave 60 free, so the shift is 30, y grows by 30 and height drops to 70. Alignment 2
		// shifts by the full 60. With an infinite width the box counts as 0 by 0, so the shift is
		// negative.
		if (format != null && format.getAlignment() != 0)
		{
			SizeF2 size = measureStringInternal(text, layoutFont, format, format.isVertical() ? 2.1474836E09F : width,
					format.isVertical() ? height : 2.1474836E09F, null);

			float boxWidth = width;
			float boxHeight = height;
			if (FloatHelper.isInfinity(width))
			{
				boxHeight = 0.0f;
				boxWidth = 0.0f;
			}

			float freeSpace = format.isVertical() ? boxWidth - size.getWidth() : boxHeight - size.getHeight();
			float shift = format.getAlignment() == 1 ? freeSpace / 2.0f : freeSpace;

			if (format.isVertical())
			{
				// For vertical text that wraps with alignment 2, x is not shifted but a finite
				// width is still reduced.
				if (!format.isWrapped() || format.getAlignment() != 2)
				{
					x += shift;
				}
				if (!FloatHelper.isInfinity(width))
				{
					width -= shift;
				}
			}
			else
			{
				y += shift;
				if (!FloatHelper.isInfinity(height))
				{
					height -= shift;
				}
			}
		}

		Paint paint = getGraphics2D().getPaint();
		AffineTransform originalTransform = getGraphics2D().getTransform();
		try
		{
			getGraphics2D().setPaint(brush);
			getGraphics2D().setTransform(getTransformation());

			// The value 0 means bounded: the width is finite and wrapping is allowed. Only then,
			// and with non-zero width and height, is the graphics clipped to the original box.
			int unbounded = !FloatHelper.isInfinity(width) && (format == null || !format.isNoWrap()) ? 0 : 1;
			Shape clip = null;
			if (unbounded == 0 && width != 0.0f && height != 0.0f)
			{
				// The previous clip is read under getTransformation. The finally block sets that
				// same transform again before setClip, so the saved shape is interpreted in the
				// same space.
				clip = getGraphics2D().getClip();
				getGraphics2D().clip(new Rectangle2D.Float(clipX, clipY, clipWidth, clipHeight));
			}

			try
			{
				// Font sizes are converted for this graphics before layout; the original font,
				// when present, is converted the same way for TextLayout2.
				FontSpec renderFont = FontHelper2.convertFontSize(this, layoutFont);
				FontSpec renderOriginalFont = originalFont == null ? originalFont : FontHelper2.convertFontSize(this, originalFont);

				TextLayout2 layout = new TextLayout2(this, text, renderFont, renderOriginalFont,
						getGraphics2D().getFontRenderContext(), format, width, height, false);

				// The layout transform is applied once on top of the device transform, before any
				// line is drawn.
				getGraphics2D().transform(layout.getLayoutTransform());

				for (TextLine line = layout.nextLine(); line != null; line = layout.nextLine())
				{
					// Each line starts from the transform saved here and restores it after
					// drawing, so the italic shear does not build up from line to line.
					AffineTransform lineTransform = getGraphics2D().getTransform();
					Matrix2 matrix = new Matrix2();
					matrix.multiply(Matrix2.fromAffineTransform(lineTransform));

					float offset = 0.0f;

					// Emulates italic style with a shear when the font itself is not slanted.
					if (renderFont.isItalic() && FontSpec.toAwtFont(renderFont).getItalicAngle() == 0.0f
							&& !FontFallback.isSymbolFont(renderFont.getFamily()))
					{
						// A shear of -0.17 leans the glyphs. The same shear applied to a rectangle
						// of the measured text shows how far the glyphs drift, and offset
						// compensates for part of that drift.
						matrix.getTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
						getGraphics2D().setTransform(matrix.getTransform());

						GraphicsPath2 path = new GraphicsPath2();
						SizeF2 size = measureStringOnLine(text, renderFont, new PointF2(x, y), format).copy();
						path.addRectangle(x, y, size.getWidth(), size.getHeight());
						path.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));

						FontMetrics fontMetrics = getGraphics2D().getFontMetrics(FontSpec.toAwtFont(renderFont));
						if (path.getPointCount() > 0)
						{
							// Offset is x minus the first path point's x plus the first-to-last x
							// span scaled by ascent over height. Example: first point at x - 17, a
							// span of -10 and a ratio of 0.8 give an offset of 17 + 8 = 25.
							offset = x - (path.getPathPoints()[0].getX()
									+ (path.getLastPoint().getX() - path.getPathPoints()[0].getX()) * fontMetrics.getAscent() / fontMetrics.getHeight());
						}
					}

					// x plus the italic offset, which stays 0 for upright or truly slanted fonts.
					line.draw(this, x + offset, y);
					getGraphics2D().setTransform(lineTransform);
				}
			}
			finally
			{
				// The clip is restored only when the matching condition above set one.
				if (unbounded == 0 && width != 0.0f && height != 0.0f)
				{
					getGraphics2D().setTransform(getTransformation());
					getGraphics2D().setClip(clip);
				}
			}
		}
		finally
		{
			// The outer restore gives back the caller's device transform and paint, whatever the
			// lines changed.
			getGraphics2D().setTransform(originalTransform);
			getGraphics2D().setPaint(paint);
		}
	}

	/**
	 * Collects each match, made of an optional sign, digits, and an optional comma or point
	 * followed by more digits, together with its start index, in text order. For "a 12,5 b" it
	 * adds "12,5" at index 2.
	 */
	private void findNumbers(String text, Holder<List<String>> numbers, Holder<List<Integer>> positions)
	{
		Matcher matcher = Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)", 235).matcher(text);
		matcher.reset();
		while (matcher.find())
		{
			numbers.value.add(matcher.group(1));
			positions.value.add(Integer.valueOf(matcher.start(1)));
		}
	}

	// Replaces the numbers of the text with the digits of the format's substitution language.
	private String substituteDigits(String text, StringFormat2 format, Holder<FontSpec> font)
	{
		// Works only when a language is set and the substitution method is 2 or 3. In every other
		// case the text returns unchanged and the font holder is left as it was.
		int language = format.getDigitSubstitutionLanguage();
		if (language > 0 && (format.getDigitSubstitutionMethod() == 3 || format.getDigitSubstitutionMethod() == 2))
		{
			CultureInfo2 culture = new CultureInfo2(language);
			String result = text;
			// A culture whose name ends in IN is replaced by a fixed one chosen by method: en-IN
			// for 2, mr-IN for 3.
			if (culture.getName().endsWith("IN"))
			{
				if (format.getDigitSubstitutionMethod() == 2)
				{
					culture = new CultureInfo2("en-IN");
				}
				else
				{
					culture = new CultureInfo2("mr-IN");
				}
			}

			Holder<List<String>> numbers = new Holder<>(new ArrayList<>());
			Holder<List<Integer>> positions = new Holder<>(new ArrayList<>());
			findNumbers(result, numbers, positions);

			List<int[]> groups = new ArrayList<>();
			// Example "1 2 x 3": the gap between 1 and 2 is whitespace, so they form group [0,1].
			// The gap " x " holds text and closes the group, so 3 forms [2,2]. The first group is
			// then written as "2 1" in native digits.
			if (culture.getName().startsWith("ar"))
			{
				// numbers separated only by whitespace form one group that is written in reverse order
				int first = 0;
				int last = first;
				for (int i = 0; i < positions.value.size() - 1; i++)
				{
					String[] gaps = result.substring(positions.value.get(i) + numbers.value.get(i).length(),
							positions.value.get(i + 1)).split("[\\s]+");
					// split drops trailing empty pieces, so an empty or whitespace-only gap yields
					// no non-empty piece and keeps the group open; any other character closes it.
					if (gaps.length == 1 && gaps[0].length() > 0 || gaps.length > 1)
					{
						groups.add(new int[]{first, last});
						first = i + 1;
					}
					last = i + 1;
				}
				// Closes the last group; when no numbers were found, no group is added.
				if (!positions.value.isEmpty())
				{
					groups.add(new int[]{first, last});
				}

				// The digit substitution is set on the culture's number format before its native
				// digits are read below.
				culture.getNumberFormat().setDigitSubstitution(language);

				for (int[] group : groups)
				{
					String reversed = "";
					for (int i = 0; i <= group[1] - group[0]; i++)
					{
						// Numbers are taken from the group's last index backwards. The first comma
						// or point becomes the culture's decimal separator, then each ASCII digit
						// is replaced by its native digit.
						String number = numbers.value.get(group[1] - i).replaceFirst("[\\.,]", culture.getNumberFormat().getNumberDecimalSeparator());
						for (int digit = 0; digit < 10; digit++)
						{
							number = number.replaceAll(new Integer(digit).toString(), culture.getNumberFormat().getNativeDigits()[digit]);
						}
						// In groups of more than one number a leading sign moves to the end, so
						// "-5" becomes "5-".
						if (group[1] > group[0] && (number.startsWith("+") || number.startsWith("-")))
						{
							number = number.substring(1) + number.charAt(0);
						}
						reversed = reversed + number;
						if (i < group[1] - group[0])
						{
							// The original gap text is copied between the numbers, with the gaps
							// also taken in reverse order.
							reversed = reversed + result.substring(positions.value.get(group[1] - i - 1)
									+ numbers.value.get(group[1] - i - 1).length(),
									positions.value.get(group[1] - i));
						}
					}
					// The span from the group's first number to the end of its last number is
					// replaced by the reversed string.
					result = result.substring(0, positions.value.get(group[0])) + reversed
							+ result.substring(positions.value.get(group[1]) + numbers.value.get(group[1]).length());
				}
			}
			else
			{
				// Other cultures keep the order and swap each number in place at the position
				// recorded by findNumbers.
				for (int i = 0; i < numbers.value.size(); i++)
				{
					String number = numbers.value.get(i).replaceFirst("[\\.,]", culture.getNumberFormat().getNumberDecimalSeparator());
					for (int digit = 0; digit < 10; digit++)
					{
						number = number.replaceAll(new Integer(digit).toString(), culture.getNumberFormat().getNativeDigits()[digit]);
					}
					result = result.substring(0, positions.value.get(i)) + number
							+ result.substring(positions.value.get(i) + numbers.value.get(i).length());
				}
			}
			return result;
		}
		return text;
	}

	// Collapses repeated combining Cyrillic marks into single ones.
	private String collapseCombiningMarks(String text)
	{
		Object ignored = null;
		// Each doubled mark is replaced by a single one until the length stops changing. Three
		// marks in a row become two on the first pass, since matches do not overlap, and one on
		// the second.
		for (String mark : new String[]{"\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486"})
		{
			String previous;
			do
			{
				previous = text;
				text = previous.replaceAll(mark, mark.substring(1));
			}
			while (text.length() != previous.length());
		}
		return text;
	}

	/**
	 * Turns text antialiasing off only for a non-regular style of the font named in the check, in
	 * text quality mode 2, and only when no format asks to keep antialiasing. The caller must call
	 * setMode afterwards to restore the hints.
	 */
	private boolean disableArialAntialiasing(FontSpec font, StringFormat2 format, int mode)
	{
		if (font.getName().equalsIgnoreCase("Arial") && (format == null || !format.keepsAntialiasing()) && mode == 2 && font.getStyle() != 0)
		{
			RenderingHints hints = getGraphics2D().getRenderingHints();
			hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			getGraphics2D().setRenderingHints(hints);
			return true;
		}
		return false;
	}

	/**
	 * Links the new state above the current head.
	 */
	private void pushState(GraphicsState2 stateHead)
	{
		stateHead.setNext(this.stateHead);
		this.stateHead = stateHead;
	}

	/**
	 * Expects a non-empty stack; restore calls it only after containsState has found the target.
	 */
	private GraphicsState2 popState()
	{
		GraphicsState2 stateHead = this.stateHead;
		this.stateHead = this.stateHead.getNext();
		return stateHead;
	}

	/**
	 * Walks the list comparing by identity, not by equals.
	 */
	private boolean containsState(GraphicsState2 state)
	{
		GraphicsState2 stateHead = this.stateHead;
		while (stateHead != null)
		{
			if (stateHead == state)
			{
				return true;
			}
			stateHead = stateHead.getNext();
		}
		return false;
	}

	/**
	 * Restores the state saved by the matching beginContainer; any states saved after it are
	 * discarded with it.
	 */
	@Override
	public void endContainer(GraphicsContainer2 container)
	{
		if (container == null)
		{
			throw new ArgumentNullException("Value of 'container' cannot be null");
		}
		restore(container.getState());
	}

	@Override
	public GraphicsContainer2 beginContainer()
	{
		// Saves a container state carrying the default matrix.
		return new GraphicsContainer2(saveState(Matrix2.DEFAULT, true));
	}

	/**
	 * Builds a matrix mapping srcRect onto the parallelogram given by destRect's top-left,
	 * top-right and bottom-left corners. It then scales that matrix uniformly by BrushFactory's
	 * factor from unit to the page unit, with both conversions passing through unit 2.
	 */
	@Override
	public GraphicsContainer2 beginContainer(RectangleF2 destRect, RectangleF2 srcRect, int unit)
	{
		Matrix2 matrix = new Matrix2(srcRect.getRect(),
				new PointF2[]{new PointF2(destRect.getX(), destRect.getY()), new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()), new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())});
		float scale = (float)BrushFactory.getScaleFactor(2, unit, BrushFactory.getScaleFactor(getLeft(), 2, 1.0));
		matrix.scale(scale, scale);
		return new GraphicsContainer2(saveState(matrix, true));
	}

	/**
	 * Creates a GraphicsState2 from this object, the matrix and the container flag, and pushes it
	 * onto the stack.
	 */
	private GraphicsState2 saveState(Matrix2 matrix, boolean isContainer)
	{
		GraphicsState2 state = new GraphicsState2(this, matrix, isContainer);
		pushState(state);
		return state;
	}

	@Override
	public GraphicsState2 save()
	{
		return saveState(Matrix2.DEFAULT, false);
	}

	/**
	 * A state that is not on the stack is ignored without error. Otherwise everything down to and
	 * including it is popped, so later saves become unusable, and then the state applies itself
	 * back to this object.
	 */
	@Override
	public void restore(GraphicsState2 state)
	{
		if (containsState(state))
		{
			// The loop body is empty; popping happens in the update clause until the target state
			// comes off.
			for (GraphicsState2 popped = popState(); popped != state; popped = popState())
			{
			}
			state.restore(this);
		}
	}

	/**
	 * The fill methods mirror the stroke methods but end in drawPath(Brush2), which goes to
	 * PathFiller.
	 */
	@Override
	public void fillClosedCurve(Brush2 brush, PointF2[] points, int fillMode, float tension)
	{
		GraphicsPath2 path = new GraphicsPath2(fillMode);
		path.addClosedCurve(points, tension);
		drawPath(brush, path);
	}

	/**
	 * Fills the ellipse inscribed in rect.
	 */
	@Override
	public void drawImageAtDz(Brush2 brush, Rectangle2 rect)
	{
		fillBoundsAtInt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}	

	@Override
	public void drawRectAtDz(Brush2 brush, RectangleF2 rect)
	{
        fillBoundsAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	public void fillBoundsAt(Brush2 b, float x, float y, float width, float height)
	{
        GraphicsPath2 path = new GraphicsPath2();
        path.addEllipse(x, y, width, height);
        drawPath(b, path);
	}

	public void fillBoundsAtInt(Brush2 brush, int x, int y, int width, int height)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addEllipse(x, y, width, height);
		drawPath(brush, path);
	}
	
	/**
	 * Every fill in this class ends here. Null brush or path throws before PathFiller paints the
	 * interior.
	 */
	@Override
    public void drawPath(Brush2 brush, GraphicsPath2 path)
    {
        if (brush == null)
        {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (path == null)
        {
        	throw new ArgumentNullException("Value of 'path' cannot be null");
        }

		this.clipPathDrawer.fillPath(brush, path);
    }

	/**
	 * Fills a pie; x and y here are the start angle and the sweep passed on to drawArcAt.
	 */
	@Override
	public void drawImageFloatAt(Brush2 brush, Rectangle2 rect, float x, float y)
	{
		drawArcAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), x, y);
	}

	/**
	 * The arguments are x, y, width, height, start angle and sweep in that order, as addPie
	 * receives them.
	 */
	@Override
	public void drawArcAt(Brush2 brush, float x1, float y1, float x2, float y2, float x3, float y3)
	{
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x1, y1, x2, y2, x3, y3);
        drawPath(brush, path);
	}

	@Override
	public void drawLinesIndexed(Brush2 brush, PointF2[] points)
	{
        // Uses fill mode 0.
        drawLinesIndexed(brush, points, 0);
	}

	@Override
	public void drawPolygonsIndexed(Brush2 brush, Point2[] points, int fillMode)
	{
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        // The figure is closed before filling, so the last point joins the first.
        path.closeOpenFigure();
        drawPath(brush, path);
	}

	@Override
	public void drawLinesIndexed(Brush2 brush, PointF2[] points, int fillMode)
	{
        GraphicsPath2 path = new GraphicsPath2(fillMode);
        path.addLines(points);
        path.closeOpenFigure();
        drawPath(brush, path);
	}

	@Override
	public void fillRectAtDz(Brush2 brush, RectangleF2 rect)
	{
		// Fills the rectangle.
		drawBoundsAtF(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}
	
	@Override
	public void fillImageAtDz(Brush2 brush, Rectangle2 rect)
	{
		drawBoundsAt(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
	}

	@Override
	public void drawBoundsAt(Brush2 brush, int x, int y, int width, int height)
	{
		drawBoundsAtF(brush, (float)x, (float)y, (float)width, (float)height);
	}

	@Override
	public void drawBoundsAtF(Brush2 brush, float x, float y, float width, float height)
	{
		GraphicsPath2 path = new GraphicsPath2();
		path.addRectangle(x, y, width, height);
		drawPath(brush, path);
	}

	/**
	 * Null or empty arrays throw. Each rectangle is filled as its own path, so overlapping parts
	 * are painted once per rectangle, which shows with translucent brushes.
	 */
	@Override
	public void fillRectangles(Brush2 brush, RectangleF2[] rects)
	{
		if (rects == null)
		{
			throw new ArgumentNullException("Value of 'rects' cannot be null");
		}
		if (rects.length == 0)
		{
			throw new ArgumentException("Value of 'rects' cannot be empty");
		}
		for (RectangleF2 rect : rects)
		{
			GraphicsPath2 path = new GraphicsPath2();
			path.addRectangle(rect);
			drawPath(brush, path);
		}
	}
	
	@Override
	public void drawPointsAt(Brush2 brush, Region2 region)
	{
        // Converts the region to a path and fills it.
        GraphicsPath2 path = GraphicsPath2.fromObject((Object)region);
        drawPath(brush, path);
	}
	
	@Override
	public void flush()
	{
		this.flush(0);
	}
	
	/**
	 * Flushes the backing BufferedImage when a bitmap is present; intent has no effect on what
	 * happens.
	 */
	public void flush(int intent)
	{
		if (image != null)
		{
			image.getFrame().getBufferedImage().flush();
		}
	}
	
    private void setClipArea(java.awt.geom.Area area)
    {
        // Uses combine mode 1, which intersects with the current clip.
        setClipArea(area, 1);
    }

	@Override
    public void drawPoint(Region2 region)
    {
		if (region == null)
		{
			throw new ArgumentNullException("region");
		}

		// Only a region not bound to this object is applied, by intersecting it with the current
		// clip; a bound region leaves the clip unchanged.
		if (!region.isBoundTo(this))
        {
            setClipArea(region.getArea());
        }
    }
	
	/**
	 * Returns one region per character range stored in the format, each covering the boxes its
	 * characters take on every laid-out line. Null or empty text gives an empty array; a range
	 * running past the text end or with a negative start throws.
	 */
	@Override
    public Region2[] measureString(String text, FontSpec font, RectangleF2 layoutRect, StringFormat2 stringFormat)
    {
        if (text == null || text.length() == 0)
        {
            return new Region2[0];
        }
        if (font == null)
        {
            throw new ArgumentNullException("Value of 'font' cannot be null");
        }
        if (stringFormat == null)
        {
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        }
        
        Region2 region = new Region2();
        
        // A non-positive width with a non-negative height is replaced by the default Region2
        // bounds width. This writes into the caller's layoutRect, and the height check below does
        // the same.
        if (layoutRect.getWidth() <= 0)
        {
            // When the height is negative as well, every entry of the result is the same default
            // region.
            if (! (layoutRect.getHeight() < 0) )
            {
                // set original width
                layoutRect.setWidth(region.getBounds().width);
            }
            else
            {
                // if width and height are negative, everything will be invisible anyway                
                Region2[] result = new Region2[stringFormat.getTabStops().length];
                for (int i = 0; i < stringFormat.getTabStops().length; ++i)
                {
                    result[i] = region;
                }
                return result;
            }
        }
        
        if (layoutRect.getHeight() <= 0)
        {
            layoutRect.setHeight(region.getBounds().height);
        }

        // The ranges are read from getTabStops as character ranges; when there are none, nothing
        // is measured.
        CharacterRange2[] tabs = stringFormat.getTabStops();        
        if (tabs == null || tabs.length == 0)
        {
            return new Region2[0];
        }

        for (CharacterRange2 tab : stringFormat.getTabStops())
        {
            if (tab.getStart() + tab.getLength() > text.length() || tab.getStart() < 0)
            {
                throw new ArgumentException("Value of 'stringFormat' is invalid");
            }
        }

        // One path per range collects that range's rectangles across all lines.
        GraphicsPath2[] gps = new GraphicsPath2[tabs.length];
        for (int i =0; i < gps.length; i++)
        {
            gps[i] = new GraphicsPath2();
        }

        FontSpec repFont = font;

        // The text is prepared as in drawStringInternal except that no digit substitution happens,
        // and the range indexes are applied to this prepared text.
        String replacedText = FontFallback.prepareText(font, FontFallback.toSymbolGlyphs(font.getName(), text));

        FontSpec fallbackFont = FontFallback.findFallbackFont(font, replacedText);
        String fallbackName = fallbackFont.getName();
        FontSpec adjustedFont = adjustFont(fallbackFont);
        boolean isCalibriLikeFont = !fallbackName.equalsIgnoreCase(adjustedFont.getName());
        if (isCalibriLikeFont)
        {
            adjustedFont = FontFallback.findFallbackFontFrom(adjustedFont, replacedText, 1);
        }
        
        replacedText = collapseCombiningMarks(removeNulls(replacedText));

        FontSpec layoutFont = FontHelper2.convertFontSize(this, adjustedFont);

        FontSpec renderFont = FontHelper2.convertFontSize(this, repFont);

        FontSpec adjFont = FontHelper2.applySimSunSpacing(layoutFont, stringFormat, this.getMode());

		TextLayout2 layout = new TextLayout2(this, replacedText, adjFont, renderFont, getGraphics2D().getFontRenderContext(),
            stringFormat, layoutRect.getWidth(), layoutRect.getHeight(), true);

        TextLine line = layout.nextLine();

        while (line != null)
        {
            for (int i =0; i < tabs.length; i++)
            {
                int start = tabs[i].getStart();
                int length = tabs[i].getLength();
                                
                // When a hotkey prefix is active, a range that contains an ampersand loses one
                // character from its length.
                if (replacedText.substring(start, start + length).contains("&") && stringFormat.getHotkeyPrefix() != 0)
                {
                    length--;
                }
                
                int end = start + length;
                
                // A range that ends at or before the line start, or begins at or after its end,
                // skips this line.
                if (start >= line.getEnd() || end <= line.getStart())
                {
                    continue;
                }

                float x1 = 0;
                
                // x1 is the advance from the line start to the range start. A range that begins
                // earlier is clamped to the line start and keeps x1 at 0.
                if (start > line.getStart())
                {
                    x1 = line.measureRange(line.getStart(), start);
                }
                else
                {
                    start = line.getStart();
                }                
                
                // x2 defaults to the rest of the line; a range that ends inside the line gets its
                // measured advance instead.
                float x2 = line.getWidth() - x1;
                
                if (end < line.getEnd())
                {
                    x2 = line.measureRange(start, end);
                }                

                // Here width is the line's thickness, ascent plus descent, not a horizontal size.
                float width = line.getAscent() + line.getDescent();

                float y = line.getY();

                float x = line.getX();

                // For horizontal text the advance x1 is added to the line's y, which becomes the
                // rectangle's x below. With alignment 0, x is lifted by the ascent before it
                // becomes the rectangle's y.
                if (stringFormat.isVertical())
                {
                    x += x1;
                    y -= line.getDescent(); 
                }
                else
                {
                    y += x1;

                    if (stringFormat.getAlignment() == 0)
                    {
                        x -= line.getAscent();
                    }
                }

                // A line whose thickness runs past the layout's effective width is trimmed to what
                // is left. Vertical wrapped text instead moves its start by that remainder and
                // shrinks by the same amount.
                if (line.getHeightOffset() + width > layout.getEffectiveWidth())
                {   
                    float offsetWidth = layout.getEffectiveWidth() - line.getHeightOffset();

                    if (stringFormat.isVertical() && stringFormat.isWrapped())
                    {
                        y += offsetWidth;
                        width -= offsetWidth;
                    }
                    else
                    {
                        width = offsetWidth;
                    }                    
                }

                // Positions are truncated to ints and sizes rounded up, so a width of 10.2 becomes
                // 11.
                if (stringFormat.isVertical())
                {
                    gps[i].addRectangle((int)(y + layoutRect.getX()), (int)(x + layoutRect.getY()), (float)Math.ceil(width), (float)Math.ceil(x2));
                }
                else
                {
                    gps[i].addRectangle((int)(y + layoutRect.getX()), (int)(x + layoutRect.getY()), (float)Math.ceil(x2), (float)Math.ceil(width));
                }
            }
            
            line = layout.nextLine();
        }

        // The layout's transform, when present, is applied to all paths after they are collected.
        AffineTransform at = layout.getTransform();

        if (at != null)
        {
            for (int i = 0; i < gps.length; i++)
            {
                gps[i].getPath().transform(at);
            }
        }

        Region2[] regions = new Region2[tabs.length];
        for (int i = 0; i < regions.length; i++)
        {
            // Negative sizes at this point return the current clip region instead of the measured
            // shape.
            if (layoutRect.getWidth() < 0 || layoutRect.getHeight() < 0)
            {
                regions[i] = getPoint();
            }
            else
            {
                regions[i] = new Region2(gps[i]);
            }
        }

        return regions;
    }

    @Override
    public SizeF2 measureStringSimple(String textString, FontSpec font)
    {
        // No format and no limits.
        return measureStringInternal(textString, font, (StringFormat2)null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, (int[])null);
    }

    @Override
    public SizeF2 measureStringWithFormat(String textString, FontSpec font, SizeF2 layoutSize, StringFormat2 stringFormat)
    {
        return measureStringInternal(textString, font, stringFormat, layoutSize.getWidth(), layoutSize.getHeight(), null);
    }

    @Override
    public SizeF2 measureStringAtIndex(String textString, FontSpec font, int areaIndex, StringFormat2 stringFormat)
    {
    	final float MaxSubLineWidth = (float)Integer.MAX_VALUE;
        // areaIndex is passed as the maximum width, with Integer.MAX_VALUE as the maximum height.
        return measureStringInternal(textString, font, stringFormat, areaIndex, MaxSubLineWidth, null);
    }

    @Override
    public SizeF2 measureStringOnLine(String textString, FontSpec font, PointF2 offset, StringFormat2 stringFormat)
    {
        // The offset plays no part; the text is measured with the format and with no limits.
        return measureStringInternal(textString, font, stringFormat, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    /**
     * Prepares the text as the drawing path does, lays it out with TextLayout2, and returns the
     * widest line and the total height, swapped for vertical formats. Limits of zero or below
     * count as Integer.MAX_VALUE. When linesCount is given, index 0 receives the line count and
     * index 1 the layout length.
     */
    private SizeF2 measureStringInternal(String textString, FontSpec font, StringFormat2 stringFormat, float maxWidth, float maxHeight, int[] linesCount)
    {
        if (textString == null || textString.isEmpty())
        {
            // Returns a copy of EMPTY, so the shared instance is not handed out.
            return SizeF2.EMPTY.copy();
        }

        if (font == null)
        {
            throw new ArgumentNullException("font");
        }

        float effectiveWidth = maxWidth;

        FontSpec repFont = font;

        if (maxWidth <= 0)
        {
            effectiveWidth = Integer.MAX_VALUE;
        }

        float effectiveHeight = maxHeight;

        if (maxHeight <= 0)
        {
            effectiveHeight = Integer.MAX_VALUE;
        }

        boolean needLinesCount = linesCount != null;

        if (needLinesCount)
        {
            linesCount[0] = 0;
            linesCount[1] = 0;
        }

        // The text quality mode is restored in finally, whatever the helpers or the layout
        // changed.
        int modeOriginal = this.getMode();

        try
        {
            String replacedText = FontFallback.prepareText(font, FontFallback.toSymbolGlyphs(font.getName(), textString));

            FontSpec fallbackFont = FontFallback.findFallbackFont(font, replacedText);
            String fallbackName = fallbackFont.getName();
            FontSpec adjustedFont = adjustFont(fallbackFont);
            boolean isCalibriLikeFont = !fallbackName.equalsIgnoreCase(adjustedFont.getName());
            if (isCalibriLikeFont)
            {
                adjustedFont = FontFallback.findFallbackFontFrom(adjustedFont, replacedText, 1);
            }

            replacedText = collapseCombiningMarks(removeNulls(replacedText));

            FontSpec layoutFont = FontHelper2.convertFontSize(this, adjustedFont);

            FontSpec renderFont = FontHelper2.convertFontSize(this, repFont);

            FontSpec adjFont = FontHelper2.applySimSunSpacing(layoutFont, stringFormat, this.getMode());

			TextLayout2 layout = new TextLayout2(this, replacedText, adjFont, renderFont, getGraphics2D().getFontRenderContext(),
                stringFormat, effectiveWidth, effectiveHeight, true);

            int linesCnt = layout.getLineCount();

            float wTotal = layout.getMaxLineWidth();

            float hMax = layout.getTotalHeight();

            if ((null != stringFormat) && stringFormat.isVertical())
            {
                float drawWidth = hMax;

                hMax = wTotal;

                wTotal = drawWidth;
            }

            if (needLinesCount)
            {
                linesCount[0] = linesCnt;
                linesCount[1] = layout.getLength();
            }

            // Unless the format forbids wrapping, the result is clamped to the limits: a 300-wide
            // line with a maximum width of 200 reports 200.
            if (stringFormat == null || !stringFormat.isNoWrap())
            {
                if (wTotal > effectiveWidth)
                {
                    wTotal = effectiveWidth;
                }
                if (hMax > effectiveHeight)
                {
                    hMax = effectiveHeight;
                }
            }

            return new SizeF2(wTotal, hMax);
        }
        finally
        {
            this.setMode(modeOriginal);
        }
    }

	@Override
	public void setTransformValue(Matrix2 transform)
	{
		setTransformValueAt(transform, 0);
	}

	/**
	 * Rejects null and non-invertible matrices, combines the matrix with the world matrix in the
	 * given order, then refreshes the cached inverse.
	 */
	@Override
	public void setTransformValueAt(Matrix2 pm, int mode)
	{
		if (pm == null)
		{
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

		if (!pm.isInvertible())
        {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

		concatTransformAt(pm.getTransform(), mode);

		this.transform = toTransform(this.getTransformMatrix());
	}

	@Override
	public void endLayer()
	{
		// Refreshes the cached inverse and removes the clip.
		this.transform = toTransform(this.getTransformMatrix());
		setShape(null);
	}

	@Override
	public void beginLayer()
	{
		// Resets the world matrix to identity in place, and the cached inverse with it; the clip
		// is left as it is.
		this.getMatrixState().setIdentity();
		this.transform = new AffineTransform();
	}

	@Override
	public void setFloatInt(float f, int index)
	{
        // Rotates by f degrees, combined in the order given by index.
        concatTransformAt(AffineTransform.getRotateInstance(Math.toRadians(f)), index);
        this.transform = toTransform(this.getTransformMatrix());
	}
	
	@Override
	public void setFloatPair(float sx, float sy)
	{
		setFloatPairIndexed(sx, sy, 0);
	}
	
	@Override
	public void setFloatPairIndexed(float sx, float sy, int index)
	{
		// A zero factor would make the matrix singular, so it is rejected before anything changes.
		if (sx == 0 ||  sy == 0)
		{
			throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
		}

		concatTransformAt(AffineTransform.getScaleInstance(sx, sy), index);
		this.transform = toTransform(this.getTransformMatrix());
	}
	
    @Override
	public void setRect(RectangleF2 bounds)
	{
		// Clip setters without a mode pass 0, which replaces the clip.
		this.setRectIndexed(bounds.getRect(), 0);
	}
    
    public void setPath(GraphicsPath2 path)
    {
    	this.setPathIndexed(path, 0);
    }
    
    @Override
    public void setImage(Rectangle2 bounds)
    {
    	this.setImageIndexed(bounds.getRect(), 0);
    }
    
    @Override
	public void setPoint(Region2 region)
	{
		this.setClipRegion(region, 0);
	}
    
    @Override
    public void setImageIndexed(Rectangle2 bounds, int combineModeValue)
    {
        setRectIndexed(RectangleF2.fromRect(bounds), combineModeValue);
    }
    
    @Override
    public void setRectIndexed(RectangleF2 bounds, int combineModeValue)
    {
        // retrieve rectangle and ensure regular rectangle in case of negative values
        java.awt.geom.Rectangle2D.Float rect = RectangleF2.toFloatRect(bounds.getRect());

        // Example: x 10 with width -4 becomes x 6 with width 4; y and height are normalized the
        // same way before setClipArea combines the rectangle.
        if (rect.getWidth() < 0d)
        {
            rect.x += rect.width;
            rect.width = (float)MathHelper.abs(rect.getWidth());
        }

        if (rect.getHeight() < 0d)
        {
            rect.y += rect.height;
            rect.height = (float)MathHelper.abs(rect.getHeight());
        }

        setClipArea(new java.awt.geom.Area(rect), combineModeValue);
    }
    
    @Override
	public void setClipRegion(Region2 region, int combineModeValue)
	{
		if (region == null)
		{
			throw new ArgumentNullException("region");
		}

		// A region bound to this object goes through applyClipRegion. Any other region has its
		// area cloned, so later clip operations leave the caller's region unchanged.
		if (region.isBoundTo(this))
        {
            applyClipRegion(region, combineModeValue);
        }
        else
        {
            setClipArea((java.awt.geom.Area)region.getArea().clone(), combineModeValue);
        }
	}

    @Override
	public void setPathIndexed(GraphicsPath2 path, int combineModeValue)
	{
		if (path == null)
		{
			throw new ArgumentNullException("path");
		}

		// The path's shape becomes an Area that is combined like any other clip.
		setClipArea(new java.awt.geom.Area(ShapeConverter.toShape(path.getPath())), combineModeValue);
	}

	/**
	 * Modes 0 and 2 just clear the clip. Mode 1 clears it when the current clip region is bound to
	 * this object and intersects otherwise. Modes 3 to 5 combine normally, and any other value
	 * throws.
	 */
	private void applyClipRegion(Region2 value, int combine)
	{
		java.awt.geom.Area area = (java.awt.geom.Area)value.getArea().clone();

        boolean translation = getPoint().isBoundTo(this);

        switch (combine)
		{
			case 0:
				setShape(null);
				break;

			case 1:
				if (translation)
				{
					setShape(null);
				}
				else
				{
					setClipArea(area, combine);
				}
				break;

			case 2:
				setShape(null);
				break;

			case 3:
			case 4:
			case 5:
				setClipArea(area, combine);
				break;
			default:
				throw new ArgumentException();
		}
	}
	
	/**
	 * The area is mapped by the world matrix and then by the page transform from buildTransform,
	 * which puts it in device space. The modes are 0 replace, 1 intersect, 2 union, 3 exclusive
	 * or, 4 current minus new and 5 new minus current; other values throw. A missing clip counts
	 * as the default Region2 area.
	 */
	private void setClipArea(java.awt.geom.Area area, int combine)
	{
		Shape transformedShape = BrushFactory.toShape(BrushFactory.transformArea(
				BrushFactory.transformArea(area, getTransformMatrix().getTransform()), buildTransform(this)));

        if (combine == 0)
		{
			// The cached inverse is refreshed before the clip is replaced; mode 5 does the same
			// after setting its shape.
			this.transform = toTransform(this.getTransformMatrix());
			
			setShape(transformedShape);
		}
		else
		{
            Shape clipShape = getGraphics2D().getClip();
            Shape shape = clipShape == null ? new Region2().getArea() : clipShape;

			java.awt.geom.Area current = new java.awt.geom.Area(BrushFactory.toShape(shape));
			java.awt.geom.Area clip = new java.awt.geom.Area(transformedShape);

			switch (combine)
			{
				case 1:
					current.intersect(clip);
					setShape(current);
					break;
				case 2:
					current.add(clip);
					setShape(current);
					break;
				case 3:
					current.exclusiveOr(clip);
					setShape(current);
					break;
				case 4:
					current.subtract(clip);
					setShape(current);
					break;
				case 5:
					{
						clip.subtract(current);

						setShape(clip);

						this.transform = toTransform(this.getTransformMatrix());
					}
					break;
				default:
					throw new ArgumentException();
			}
		}
	}

	/**
	 * Inverts a copy, so the caller's matrix is left unchanged, and returns the copy's
	 * AffineTransform.
	 */
	private static AffineTransform toTransform(Matrix2 matrix)
	{
        Matrix2 inverse = matrix.copy();
        inverse.invert();
		return inverse.getTransform();
	}
	
	/**
	 * null clears the clip. A shape that reduces to a rectangle at least as wide or as tall as the
	 * default Region2 bounds also clears it, so it is treated as no limit.
	 */
	private void setShape(Shape shape)
	{
		if (shape == null)
		{
			getGraphics2D().setClip(null);
		}
		else
		{
			Shape shape2 = BrushFactory.toRectShape(shape);

			if (shape2 instanceof java.awt.geom.Rectangle2D.Double)
			{
				Rectangle boundsRect = new Region2().getBounds();
				java.awt.geom.Rectangle2D.Double rect = (java.awt.geom.Rectangle2D.Double)shape2;
				if (rect.getWidth() >= boundsRect.width || rect.getHeight() >= boundsRect.height)
				{
					getGraphics2D().setClip(null);
				}
				else
				{
					getGraphics2D().setClip(rect);
				}
			}
			else
			{
				getGraphics2D().setClip(shape);
			}
		}
	}
	
	/**
	 * Builds the page transform in three steps. It scales by a resolution ratio unless the unit is
	 * an identity mode, then by the page scale unless the unit is 1, then by BrushFactory's factor
	 * for the unit. Example: at 192 dpi with a default resolution of 96, the first step scales by
	 * 2.
	 */
	private static AffineTransform buildTransform(GraphicsContext values)
	{
		AffineTransform target = new AffineTransform();

		if (!BrushFactory.isIdentityMode(values.getLeft()))
		{
			AffineTransform radius = new AffineTransform();

			radius.scale(values.getScaleX() / BrushFactory.getDefaultResolution(), values.getScaleY() / BrushFactory.getDefaultResolutionY());

			target.concatenate(radius);
		}

		if (values.getLeft() != 1)
		{
			AffineTransform radius = new AffineTransform();

			radius.scale(values.getAlpha(), values.getAlpha());

			target.concatenate(radius);
		}

		AffineTransform radius = new AffineTransform();

		double factor = BrushFactory.getScaleFactor(values.getLeft(), 1, 1.0d);

		radius.scale(factor, factor);

		target.concatenate(radius);

		return target;
	}

	/**
	 * A singular page transform is logged and replaced by identity, so callers get an
	 * AffineTransform instead of an exception.
	 */
	private static AffineTransform buildInverseTransform(GraphicsContext values)
	{
		AffineTransform value = buildTransform(values);

		try
		{
			return value.createInverse();
		}
        catch (NoninvertibleTransformException e)
        {
            Debug.writeException(e.getMessage());
            return new AffineTransform();
		}
	}
	
	@Override
    public void setOffset(float dx, float dy)
    {
       setOffsetIndexed(dx, dy, 0);
    }

	@Override
    public void setOffsetIndexed(float dx, float dy, int combineModeValue)
	{
		// Translation combined in the given order, followed by a refresh of the cached inverse.
		concatTransformAt(AffineTransform.getTranslateInstance(dx, dy), combineModeValue);
		this.transform = toTransform(this.getTransformMatrix());
	}

	/**
	 * Returns the clip in world coordinates: the device clip is taken back through the inverse
	 * page transform, then through the cached inverse world matrix. No clip gives a default
	 * Region2, and an empty clip gives a reset region.
	 */
	@Override
	public Region2 getPoint()
	{
		Shape clip = getGraphics2D().getClip();
		if (clip == null)
		{
			return new Region2();
		}

		java.awt.geom.Area area = new java.awt.geom.Area(clip);
		if (area.isEmpty())
		{
			Region2 ret = new Region2();
			ret.reset();
			return ret;
		}

		return toRegion(area.createTransformedArea(buildInverseTransform(this)).createTransformedArea(transform));
	}

	private Region2 toRegion(Shape shape)
	{
		// A null shape gives null.
		if (shape == null)
		{
			return null;
		}
		GraphicsPath2 gp = GraphicsPath2.fromObject((Object)shape);
		return new Region2(gp);
	}
	
    /**
     * Returns the bounds of the clip in world coordinates, computed from the clip's bounding box,
     * or from the default Region2 area when there is no clip.
     */
    @Override
	public RectangleF2 getRect()
	{
		Shape clip = getGraphics2D().getClip();

		java.awt.geom.Area box = (clip == null ? new Region2().getArea() : new java.awt.geom.Area(clip.getBounds2D()));

		java.awt.geom.Area userclip = box.createTransformedArea(buildInverseTransform(this));

		java.awt.geom.Rectangle2D bounds = new java.awt.geom.Area(userclip).createTransformedArea(toTransform(this.getTransformMatrix())).getBounds2D();

        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();

        return new RectangleF2((float)x, (float)y, (float)width, (float)height);
	}

    /**
     * getWidth and setWidth expose BlendState's composite mode under these names.
     */
    @Override
    public int getWidth()
    {
        return blendState.getCompositeMode();
    }

	@Override
	public void setWidth(int value)
    {
        blendState.setCompositeMode(value);
    }

    @Override
	public int getHeight()
    {
        return blendState.getGammaMode();
    }

    /**
     * Stores the gamma mode and maps it onto alpha interpolation: 0, 1 and 4 favour speed, 2 and 3
     * favour quality. Other values are stored but leave the hint unchanged.
     */
    @Override
	public void setHeight(int value)
    {
        blendState.setGammaMode(value);

		RenderingHints hints = this.getGraphics2D().getRenderingHints();

		switch (value)
		{
			case 0:
			case 1:
			case 4:
				hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
				break;

			case 2:
			case 3:
				hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				break;
			default:
				break;
		}

		this.getGraphics2D().setRenderingHints(hints);
    }
	
	@Override
	public float getScaleX()
	{
		return horizontalResolution;
	}

	@Override
	public float getScaleY()
	{
		return verticalResolution;
	}

	@Override
	public int getOpacity()
	{
		// just forward to fields
		return this.interpolationMode;
	}

	/**
	 * Maps the interpolation mode onto the Java2D hint: 0, 1, 3 and 6 give bilinear, 2, 4 and 7
	 * bicubic, and 5 nearest neighbour. Any other value throws.
	 */
	@Override
	public void setOpacity(int interpolationMode)
	{
		this.interpolationMode = interpolationMode;

		RenderingHints hints = this.getGraphics2D().getRenderingHints();

		switch (interpolationMode)
		{
			case 0:
			case 1:
			case 3:
			case 6:
				hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				break;

			case 2:
			case 4:
			case 7:
				hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				break;

			case 5:
				hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				break;
			default:
				throw new ArgumentException();
		}

		this.getGraphics2D().setRenderingHints(hints);
	}

	@Override
	public float getAlpha()
	{
		// just forward to field
		return this.pageScale;
	}

	@Override
	public void setAlpha(float pageScale)
	{
		if (pageScale <= 0)
		{
			throw new ArgumentException("PageScale property's value can not be less or equal to zero");
		}
		this.pageScale = pageScale;
	}

	@Override
	public int getLeft()
	{
		// just forward to field
		return this.pageUnit;
	}

	@Override
	public void setLeft(int pageUnit)
	{
		if (pageUnit == 0)
		{
			throw new ArgumentException("Bad argument", "value");
		}
		this.pageUnit = pageUnit;
	}

	@Override
	public int getTop()
	{
		// just forward to field
		return this.compositingMode;
	}

	@Override
	public void setTop(int compositingMode)
	{
		// just forward to field
		this.compositingMode = compositingMode;
	}

	@Override
	public Point2 getTransformStack()
	{
		// just forward to field
		return this.hintPoint;
	}

	@Override
	public void setTransformStack(Point2 hint)
	{
		if (hint == null)
		{
			throw new ArgumentNullException("Argument cannot be null");
		}
		this.hintPoint = hint;
	}

	/**
	 * The result is derived from the hints, not from the stored rendering mode. Antialiasing on
	 * gives 4 unless rendering is set to speed, which gives 3; every other case gives 3.
	 */
	@Override
	public int getPenWidth()
	{
		RenderingHints hints = getGraphics2D().getRenderingHints();

		if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
		{
			Object val = hints.get(RenderingHints.KEY_ANTIALIASING);
			if (val == RenderingHints.VALUE_ANTIALIAS_ON)
			{
				if (hints.containsKey(RenderingHints.KEY_RENDERING))
				{
					val = hints.get(RenderingHints.KEY_RENDERING);

					if (val == RenderingHints.VALUE_RENDER_QUALITY)
					{
						return 4;
					}
					else if (val == RenderingHints.VALUE_RENDER_SPEED)
					{
						return 3;
					}
				}

				return 4;
			}
			else if (val == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
			{
				return 3;
			}
		}

		return 3;
	}

	/**
	 * Modes 0, 1 and 3 select speed with antialiasing off; 2 and 4 select quality with
	 * antialiasing on; other values throw.
	 */
	@Override
	public void setPenWidth(int renderingMode)
	{
		this.renderingMode = renderingMode;

		RenderingHints hints = getGraphics2D().getRenderingHints();

		switch (renderingMode)
		{
			case 0:
			case 1:
			case 3:
				hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				break;

			case 2:
			case 4:
				hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				break;
			default:
				throw new ArgumentException("Invalid parameter used.");
		}

		getGraphics2D().setRenderingHints(hints);
	}

	@Override
	public int getFlags()
	{
		// just forward to field
		return textRenderingMode;
	}

	@Override
	public void setFlags(int textRenderingMode)
	{
		if (textRenderingMode < 0 || textRenderingMode > 12)
		{
			throw new ArgumentException();
		}
		this.textRenderingMode = textRenderingMode;
	}

	@Override
	public int getMode()
	{
		// just forward to field
		return textQualityMode;
	}

	/**
	 * Modes 2, 4 and 5 produce the same hints. Values outside 0 to 5 are stored but leave the
	 * hints unchanged.
	 */
	@Override
	public void setMode(int textQualityMode)
	{
		this.textQualityMode = textQualityMode;

		RenderingHints hints = getGraphics2D().getRenderingHints();

		switch (textQualityMode)
		{
			case 0:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				break;
			case 1:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				break;
			case 2:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				break;
			case 3:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
				break;
			case 4:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				break;
			case 5:
				hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				break;
			default:
				break;
		}

		getGraphics2D().setRenderingHints(hints);
	}

	@Override
	public Matrix2 getTransformMatrix()
	{
		// A copy, so changing it does not affect this object; setTransformObject or
		// setTransformValue make changes.
		return getMatrixState().copy();
	}

	/**
	 * Replaces the world matrix by copying into the existing instance, then refreshes the cached
	 * inverse. Null throws a NullPointerException here, unlike the other setters.
	 */
	@Override
	public void setTransformObject(Matrix2 pm)
	{
		if (pm == null)
		{
			throw new NullPointerException("Value of 'value' cannot be null");
		}

		if (!pm.isInvertible())
		{
			throw new ArgumentException("Value of 'value' is invalid");
		}

		pm.copyTo(getMatrixState());
		transform = toTransform(this.getTransformMatrix());
	}

	@Override
	public Shape getClipShape()
	{
		// just forward to field
		return this.clipBounds;
	}

	private static String removeNulls(String text)
	{
		// Drops every NUL character.
		return text.replaceAll("\0", "");
	}

	/**
	 * When FontHelper2 asks for it, the family is replaced by the one named here, keeping size,
	 * style, unit, character set and the vertical flag. Callers compare names to detect the swap.
	 */
	private static FontSpec adjustFont(FontSpec originalFont)
	{
        if (FontHelper2.needsCalibriWorkaround(originalFont))
        {
            return new FontSpec("Times New Roman", originalFont.getSize(), originalFont.getStyle(), originalFont.getUnit(), originalFont.getCharSet(), originalFont.isVertical());
        }
        return originalFont;
    }

	/**
	 * Returns the clip bounds in world coordinates, cut down to the bitmap rectangle mapped
	 * through the inverse world matrix. An empty clip, or bounds with no width or height, gives
	 * EMPTY.
	 */
	@Override
    public RectangleF2 getClipBounds()
    {
        if (this.getPoint().isEmpty(this))
        {
            return RectangleF2.EMPTY;
        }

        Rectangle2D clipBounds = RectangleF2.toFloatRect(getRect());
        Rectangle2D internalClip = (Rectangle2D)this.clipBounds.clone();

		if (clipBounds.getWidth() <= 0 || clipBounds.getHeight() <= 0)
        {
            return RectangleF2.EMPTY;
        }

		AffineTransform matrix = toTransform(this.getTransformMatrix());

		Shape matrixed = matrix.createTransformedShape(internalClip);

		// The intersection is written back into clipBounds.
		Rectangle2D.intersect(clipBounds, matrixed.getBounds2D(), clipBounds);

        return new RectangleF2(clipBounds);
    }

	/**
	 * Maps the metafile frame, converted from pageUnit to unit 2, onto the parallelogram of
	 * destPoints, clips to that parallelogram, plays the records and then puts the previous clip
	 * back. A singular or NaN mapping draws nothing.
	 */
	public void drawMetafile(ImageInfoReader metafileReader, PointF2[] destPoints, RectangleF2 rect, int pageUnit, GraphicsContext.Renderer renderer)
	{
        int documentUnit = 2;
        RectangleF2 source = BrushFactory.scaleRect(pageUnit, 2, rect);

        Matrix2 matrix = new Matrix2(source, destPoints);
        if (!matrix.isInvertible() || Double.isNaN(matrix.getTransform().getDeterminant()))
        {
            return;
        }

        AffineTransform at = matrix.getTransform();
        // For page units other than 2, the record space is also scaled by resolution over the
        // metafile's width and height.
        AffineTransform metafileTransform = metafileTransform(metafileReader, pageUnit);
        if (metafileTransform != null)
        {
            at.concatenate(metafileTransform);
        }

        final Region2 originalRegion = this.getPoint();

        // The clip is replaced (mode 0), not intersected.
        this.setPath(toBezierPath(destPoints));

        renderMetafile(metafileReader, renderer, at);

        // setPoint replaces the clip with the saved region.
        this.setPoint(originalRegion);
    }

	/**
	 * The final transform applies at first, then the world matrix, then the device transform, so
	 * records draw in the metafile's own space. For header types 4 and 5 the header is read as
	 * EMF, and its resolutions replace the bitmap's while the records play. The reader is released
	 * even when a record throws, and the resolutions and transform are restored in finally.
	 */
	private void renderMetafile(ImageInfoReader metafileReader, GraphicsContext.Renderer renderer, AffineTransform at)
	{
		AffineTransform originalAt = getGraphics2D().getTransform();
		float originalHorizontalDpi = horizontalResolution;
		float originalVerticalDpi = verticalResolution;
		try
		{
			at.preConcatenate(this.getMatrixState().getTransform());
			if (originalAt != null)
			{
				at.preConcatenate(originalAt);
			}
			this.getGraphics2D().setTransform(at);

            MetafileHeader metafile = metafileReader.getMetafile();
            int metafileType = metafile.getMetafileType();
            if (metafileType == 4 || metafileType == 5)
			{
				EmfMetafileHeader emfMetafile = (EmfMetafileHeader)metafile;
				this.horizontalResolution = emfMetafile.getResolutionX();
				this.verticalResolution = emfMetafile.getResolutionY();
			}

			try
			{
				IEnumerator enumerator = metafileReader.iterate(this);
				int i = 0;
				while(enumerator.hasNext())
				{
					i++;
					renderer.render(metafileReader, (MetafileRecord)enumerator.next(), this, null);
				}
			}
			finally
			{
				metafileReader.release(this);
			}
		}
		finally
		{
			this.horizontalResolution = originalHorizontalDpi;
			this.verticalResolution = originalVerticalDpi;
			getGraphics2D().setTransform(originalAt);
		}
	}

	@Override
	public boolean equals(Object o)
	{
		// Delegates to isSameState.
		return GraphicsImage.isSameState(this, o);
	}

	/**
	 * Equal when the clips match, either by equals or by identical path points, and when gamma
	 * mode, interpolation mode, the Graphics2D, the state stack head, page scale, page unit,
	 * compositing mode, hint point, both text modes, the world matrix and the bitmap rectangle all
	 * agree. Resolutions, rendering mode, composite mode and the cached inverse are not compared.
	 */
	public static boolean isSameState(GraphicsImage target, Object obj)
	{
		GraphicsImage testable = target;
		if (testable == obj)
		{
			return true;
		}

		if (obj == null)
		{
			return false;
		}

		if (!(obj instanceof GraphicsImage))
		{
			return false;
		}

		GraphicsImage other = (GraphicsImage)obj;

		if (testable.getGraphics2D().getClip() == null)
		{
			if (other.getGraphics2D().getClip() != null)
			{
				return false;
			}
		}
		else if (!testable.getGraphics2D().getClip().equals(other.getGraphics2D().getClip()))
		{
			GraphicsPath2 path = GraphicsPath2.fromObject((Object)testable.getGraphics2D().getClip());
			GraphicsPath2 otherPath = GraphicsPath2.fromObject((Object)other.getGraphics2D().getClip());
			if (!Arrays.equals(path.getPathPoints(), otherPath.getPathPoints()))
			{
				return false;
			}
		}

		if (testable.getHeight() != other.getHeight())
		{
			return false;
		}

		if (testable.interpolationMode == null)
		{
			if (other.interpolationMode != null)
			{
				return false;
			}
		}
		else if (!testable.interpolationMode.equals(other.interpolationMode))
		{
			return false;
		}

		if (testable.graphics == null)
		{
			if (other.graphics != null)
			{
				return false;
			}
		}
		else if (!testable.graphics.equals(other.graphics))
		{
			return false;
		}

		if (testable.stateHead == null)
		{
			if (other.stateHead != null)
			{
				return false;
			}
		}
		else if (!testable.stateHead.equals(other.stateHead))
		{
			return false;
		}

		// Compares bit patterns: NaN equals NaN, but 0.0 differs from -0.0.
		if (Float.floatToIntBits(testable.pageScale) != Float.floatToIntBits(other.pageScale))
		{
			return false;
		}

		if (testable.pageUnit != other.pageUnit)
		{
			return false;
		}

		if (testable.compositingMode != other.compositingMode)
		{
			return false;
		}

		if (testable.hintPoint == null)
		{
			if (other.hintPoint != null)
			{
				return false;
			}
		}
		else if (!testable.hintPoint.equals(other.hintPoint))
		{
			return false;
		}

		if (testable.textRenderingMode != other.textRenderingMode)
		{
			return false;
		}

		if (testable.textQualityMode != other.textQualityMode)
		{
			return false;
		}

		if (testable.matrixState == null)
		{
			if (other.matrixState != null)
			{
				return false;
			}
		}
		else if (!testable.matrixState.equals(other.matrixState))
		{
			return false;
		}

		if (testable.clipBounds == null)
		{
			if (other.clipBounds != null)
			{
				return false;
			}
		} 
		else if (!testable.clipBounds.equals(other.clipBounds))
		{
			return false;
		}

		return true;
	}

	/**
	 * Nothing is assigned back here, so the world matrix changes only through the transform object
	 * handed to Matrix2.concatenate; index chooses the order.
	 */
	private void concatTransformAt(AffineTransform transform2, int index)
    {
		Matrix2.concatenate(getMatrixState().getTransform(), transform2, index);
    }

	/**
	 * Returns null for unit 2, meaning no extra scaling.
	 */
	private AffineTransform metafileTransform(ImageInfoReader meta, int pageUnit)
    {
        if (pageUnit != 2)
        {
            return AffineTransform.getScaleInstance(getScaleX() / meta.getWidth(), getScaleY() / meta.getHeight());
        }
        return null;
    }

	/**
	 * Completes the parallelogram: tr is the midpoint of the two corners next to destPoints[0], so
	 * the fourth corner is 2*tr minus destPoints[0]. Example: (0,0), (10,0) and (0,5) give the
	 * midpoint (5,2.5) and the corner (10,5). Type 0 starts the figure and type 1 adds lines.
	 */
	private GraphicsPath2 toBezierPath(PointF2[] destPoints)
    {
        final PointF2 tr = new PointF2(
            (destPoints[1].getX() + destPoints[2].getX()) / 2,
            (destPoints[1].getY() + destPoints[2].getY()) / 2);
        return new GraphicsPath2(
            new PointF2[]{
                destPoints[0], 
                destPoints[1], 
                new PointF2(2 * tr.getX() - destPoints[0].getX(), 2 * tr.getY() - destPoints[0].getY()), 
                destPoints[2]}, 
            new byte[]{0, 1, 1, 1});
    }
	
    private Matrix2 getMatrixState()
    {
        return matrixState;
    }

    /**
     * The world matrix scaled for page unit and page scale; renderString uses it as the device
     * transform.
     */
    public AffineTransform getTransformation()
    {
        return BrushFactory.scaleTransform(getTransformMatrix().getTransform(), this.getLeft(), this.getAlpha());
    }

    /**
     * Combines a scale with order 1 when unit 2 and the page unit differ in scale by more than
     * 0.001 at the vertical resolution and the unit is not an identity mode. Returns the matrix
     * from before, which the caller can restore with setTransformObject.
     */
    public Matrix2 normalizeTransform()
    {
        Matrix2 savedTransform = this.getTransformMatrix();
        if (Math.abs(BrushFactory.getScaleRatio(2, this.getLeft(), this.getScaleY()) - 1) > 0.001
            && !BrushFactory.isIdentityMode(this.getLeft()))
        {
            float scaleX = BrushFactory.getScaleRatio(2, this.getLeft(), this.getScaleX());
            float scaleY = BrushFactory.getScaleRatio(2, this.getLeft(), this.getScaleY());
            this.setTransformValueAt(new Matrix2(scaleX, 0, 0, scaleY, 0, 0), 1);
        }

        return savedTransform;
    }

    public boolean isSmoothingEnabled()
	{
		// False for compositing modes 2 and 4.
		return getTop() != 4 && getTop() != 2;
	}

	public boolean isRenderingPrecise()
	{
		// True only for rendering modes 2 and 4.
		return renderingMode == 4 || renderingMode == 2;
	}
	
	public static GraphicsImage create(Bitmap2 bitmap)
    {
        return new GraphicsImage(bitmap);
    }

	/**
	 * Builds a GraphicsImage over a new bitmap the size of the device bounds, copies the clip and
	 * transform, maps the hints back onto this class's modes, and finally swaps in the given
	 * Graphics2D for drawing.
	 */
	public static GraphicsImage wrapGraphics(Graphics2D graphics)
    {
        RenderingHints hints = graphics.getRenderingHints();
        Rectangle rect = graphics.getDeviceConfiguration().getBounds();
		// patch rectangle when size is set to maximum value
		if ((rect.width == Integer.MAX_VALUE || rect.height == Integer.MAX_VALUE) && graphics.getClass().getName().equals("sun.java2d.SunGraphics2D"))
		{
			try
			{
				// Reads the surface bounds by reflection; on failure the message is logged and the
				// device bounds are kept.
				Object object = graphics.getClass().getField("surfaceData").get(graphics);
				rect = (Rectangle)object.getClass().getMethod("getBounds").invoke(object);
			}
			catch (Exception ex)
			{
				Debug.writeLine(ex.getMessage());
			}
		}

        int width = rect.width;
        int height = rect.height;

        Bitmap2 image = Bitmap2.fromBufferedImage(graphics.getDeviceConfiguration().createCompatibleImage(width, height));

        // Resolutions come from the custom keys the constructor writes, or from the defaults when
        // a key is absent.
        Number h = (Number)hints.get(RenderingKeys.HORIZONTAL_RESOLUTION);
        float dpiX = (h != null) ? h.floatValue() : BrushFactory.getDefaultResolution();

        Number v = (Number)hints.get(RenderingKeys.VERTICAL_RESOLUTION);

        image.setResolution(dpiX, (v != null) ? v.floatValue() : BrushFactory.getDefaultResolutionY());

        GraphicsImage result = (GraphicsImage)GraphicsContext.fromImage(image);

        AffineTransform tr = graphics.getTransform();
        Shape clip = graphics.getClip();

        if (clip != null)
        {
            result.setPoint(new Region2(GraphicsPath2.fromObject((Object)clip)));
        }

        if (tr != null)
        {
            result.setTransformObject(Matrix2.fromAffineTransform(tr));
        }

        // Only text antialiasing on together with fractional metrics on maps back to text mode 4;
        // other combinations keep the default 0.
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING) && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS))
        {
            if (hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON) &&
                hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON))
            {
                result.setMode(4);
            }
        }

        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION))
        {
            Object objValue = hints.get(RenderingHints.KEY_INTERPOLATION);
            // Bilinear maps to 3, bicubic to 7 and nearest neighbour to 5.
            if (objValue.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) result.setOpacity(3);
            if (objValue.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) result.setOpacity(7);
            if (objValue.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) result.setOpacity(5);
        }

        // Quality gives rendering mode 2 and speed gives 1, but antialiasing on, checked next,
        // overrides either with 4.
        if (hints.containsKey(RenderingHints.KEY_RENDERING))
        {
            Object objValue = hints.get(RenderingHints.KEY_RENDERING);

            if (objValue.equals(RenderingHints.VALUE_RENDER_QUALITY)) result.setPenWidth(2);

            if (objValue.equals(RenderingHints.VALUE_RENDER_SPEED)) result.setPenWidth(1);
        }

        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
        {
            Object objValue = hints.get(RenderingHints.KEY_ANTIALIASING);

            if (objValue.equals(RenderingHints.VALUE_ANTIALIAS_ON)) result.setPenWidth(4);
        }

        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION))
        {
            Object objValue = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);

            if (objValue.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) result.setHeight(2);
            if (objValue.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) result.setHeight(1);
        }

        if (graphics.getComposite() != null)
        {
            // Src maps to composite mode 1 and SrcOver to 0; any other composite keeps the
            // default.
            if (graphics.getComposite().equals(AlphaComposite.Src)) result.setWidth(1);
            if (graphics.getComposite().equals(AlphaComposite.SrcOver)) result.setWidth(0);
        }

        // The setters above changed hints on the bitmap's own Graphics2D. After this swap the
        // fields keep those modes, while the given Graphics2D keeps its own hints, clip and
        // transform.
        result.graphics = graphics;

        return result;
    }

	/**
	 * A 1 by 1 bitmap satisfies the constructor, so defaults and hints are set up before source
	 * replaces the graphics; getClipShape still reports 1 by 1.
	 */
	public static GraphicsImage createCopy(Graphics2D source)
    {
        Bitmap2 image = new Bitmap2(1,1);
        GraphicsImage result = new GraphicsImage(image);

        result.graphics = source;
        return result;
    }
	
}
