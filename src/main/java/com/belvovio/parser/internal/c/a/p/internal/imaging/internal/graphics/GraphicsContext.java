package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.imaging.internal.geometry.ValueHolder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.images.RenderState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.interop.PixelBuffer;
import com.belvovio.parser.internal.imaging.internal.metafile.MetafileEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.PointArrays;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.RenderingKeys;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.Scheduler;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tasks.Task;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Operation;
import com.belvovio.parser.internal.c.a.p.internal.runtime.Priority;
import com.belvovio.parser.internal.c.a.p.internal.runtime.options;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;

/**
 * This Class represents the base Class for Graphics Class.
 * 
 */
public abstract class GraphicsContext implements Disposable {
    /**
     * Creates primary GraphicsContext for a raster image
     * 
     * @param raster Image to be graphical context.
     * @return a graphical context instance
     */
    public static GraphicsContext createPrimary(RasterImage2 raster) {
        // ImageInfo rasters get a metafile-style context instead of pixel rendering. Every other
        // raster uses RasterGraphics.
        if (raster instanceof ImageInfo) {
            return new WmfGraphics((ImageInfo) raster);
        } else {
            return new RasterGraphics(raster);
        }
    }

    /**
     * Creates secondary GraphicsContext for a raster image
     * 
     * @param raster Image to be graphical context.
     * @return a graphical context instance
     */
    public static GraphicsContext createSecondary(RasterImage2 raster) {
        // This differs from createPrimary only for ImageInfo rasters, which get a TextStyle
        // context.
        if (raster instanceof ImageInfo) {
            return new TextStyle((ImageInfo) raster);
        } else {
            return new RasterGraphics(raster);
        }
    }

    /**
     * Disposes all resources allocated by the GraphicsContext
     * object
     */
    @Override
    public abstract void dispose();

    /**
     * Set color
     */
    public abstract void setColor(ArgbColor color);

    public abstract void drawRectangle(Pen2 pen, Rectangle2 rect, float blurRadius, float gammaCorrection);

    public abstract void drawRectangle(Pen2 pen, RectangleF2 rect, float blurRadius, float gammaCorrection);

    /**
     * Draws an arc representing a portion of an ellipse specified by a pair of
     * coordinates, a width, and a height.
     */
    public abstract void drawArc(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    /**
     * Draws an arc representing a portion of an ellipse specified by a pair of
     * coordinates, a width, and a height.
     */
    public abstract void drawArc(Pen2 pen, float x, float y, float width, float height, float startAngle,
            float sweepAngle);

    /**
     * Draws a Bezier spline defined by four ordered pairs which represent the
     * start point, end point, and two control points.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            curve.
     * @param pt1 The Point structure that represents the starting point of the
     *            curve.
     * @param pt2 The Point structure that represents the first control point
     *            for the curve.
     * @param pt3 The Point structure that represents the second control point
     *            for the curve.
     * @param pt4 The Point structure that represents the ending point of the
     *            curve.
     */
    public abstract void drawBezier(Pen2 pen, PointF3 pt1, PointF3 pt2, PointF3 pt3, PointF3 pt4);

    /**
     * Draws a Bezier spline defined by four ordered pairs which represent the
     * start point, end point, and two control points.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            curve.
     * @param pt1 The Point structure that represents the starting point of the
     *            curve.
     * @param pt2 The Point structure that represents the first control point
     *            for the curve.
     * @param pt3 The Point structure that represents the second control point
     *            for the curve.
     * @param pt4 The Point structure that represents the ending point of the
     *            curve.
     */
    public abstract void drawBezier(Pen2 pen, Point3 pt1, Point3 pt2, Point3 pt3, Point3 pt4);

    /**
     * Draws a Bezier spline defined by four ordered pairs which represent the
     * start point, end point, and two control points.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            curve.
     * @param x1 The x-coordinate of the starting point of the curve.
     * @param y1 The y-coordinate of the starting point of the curve.
     * @param x2 The x-coordinate of the first control point for the curve.
     * @param y2 The y-coordinate of the first control point for the curve.
     * @param x3 The x-coordinate of the second control point for the curve.
     * @param y3 The y-coordinate of the second control point for the curve.
     * @param x4 The x-coordinate of the ending point of the curve.
     * @param y4 The y-coordinate of the ending point of the curve.
     */
    public abstract void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4,
            float y4);

    /**
     * Draws a series of line segments that connect an array of Point
     * structures.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            line segment.
     * @param points An array of Point structures that represent the vertices of
     *            the line segment.
     */
    public abstract void drawPolyline(Pen2 pen, Point3[] points);

    /**
     * Draws a series of line segments that connect an array of Point
     * structures.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            line segment.
     * @param points An array of Point structures that represent the vertices of
     *            the line segment.
     */
    public abstract void drawPolyline(Pen2 pen, PointF3[] points);

    public abstract void drawPolygon(Pen2 pen, PointF3[] points);

    /**
     * Draws a series of line segments that connect an array of Point
     * structures.
     * 
     * @param pen The Pen that determines the color, width, and style of the
     *            line segment.
     * @param points An array of Point structures that represent the vertices of
     *            the line segment.
     */
    public abstract void drawPolygon(Pen2 pen, Point3[] points);

    /**
     * Draws a curve through an array of Point structures.
     * 
     * @param pen The Pen that determines the color, width, and height of the
     *            curve.
     * @param points An array of Point structures that represent the points
     *            through which the curve is drawn.
     * @param numberOfSegments The number of segments in the curve. A segment is
     *            the section of a curve between two PointF or Point
     *            structures.
     */
    public abstract void drawCurve(Pen2 pen, Point3[] points, float offset, int numberOfSegments);

    public abstract void drawCurve(Pen2 pen, PointF3[] points, float offset, int numberOfSegments);

    public abstract void drawClosedCurve(Pen2 pen, Point3[] points);

    public abstract void drawClosedCurve(Pen2 pen, PointF3[] points);

    public abstract void drawCardinalSpline(Pen2 pen, PointF3[] points, float tension);

    public abstract void drawCardinalSpline(Pen2 pen, Point3[] points, float tension);

    public abstract void drawPie(Pen2 pen, PointF3[] points, int offset, int numberOfSegments);

    public abstract void drawPie(Pen2 pen, Point3[] points, int offset, int numberOfSegments, float tension);

    public abstract void drawPie(Pen2 pen, PointF3[] points, int offset, int numberOfSegments, float tension);

    /**
     * Draws a rectangle specified by a coordinate pair, a width, and a height.
     * 
     * @param pen The pen that determines the color, width, and style of the
     *            rectangle.
     * @param rect The Rectangle structure to draw.
     */
    public abstract void drawRectangle(Pen2 pen, Rectangle2 rect);

    public abstract void drawRectangle(Pen2 pen, RectangleF2 rect);

    public abstract void drawRectangle(Pen2 pen, int x, int y, int width, int height);

    public abstract void drawRectangle(Pen2 pen, float x, float y, float width, float height);

    public abstract void drawIcon(IconImage icon, Rectangle2 targetRect);

    public abstract void drawIcon(IconImage icon, int x, int y);

    public abstract void drawIconUnstretched(IconImage icon, Rectangle2 targetRect);

    /**
     * Draws the specified Image at the specified location.
     * 
     * @param rasterImage Image to draw.
     * @param location Point structure that represents the upper-left corner of
     *            the drawn image.
     */
    public abstract void drawImage(RasterImage2 rasterImage, Point3 location);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3 location);

    public abstract void drawImage(RasterImage2 rasterImage, Point3[] destLocation);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3[] destLocation);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect);

    public abstract void drawImage(RasterImage2 rasterImage, RectangleF2 destRect);

    public abstract void drawImage(RasterImage2 rasterImage, int x, int y);

    public abstract void drawImage(RasterImage2 rasterImage, float x, float y);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, Rectangle2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, RectangleF2 destRect, RectangleF2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, Point3[] destLocation, Rectangle2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3[] destLocation, RectangleF2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, Point3[] destLocation, Rectangle2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3[] destLocation, RectangleF2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState);

    public abstract void drawImage(RasterImage2 rasterImage, int x, int y, int width, int height);

    public abstract void drawImage(RasterImage2 rasterImage, float x, float y, float width, float height);

    public abstract void drawImage(RasterImage2 rasterImage, int location, int y, Rectangle2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, float location, float y, RectangleF2 srcRect,
            int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, int srcX, int srcY, int srcWidth,
            int srcHeight, int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int destinationUnit);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, int srcX, int srcY, int srcWidth,
            int srcHeight, int destinationUnit, GraphicsState2 graphicsState);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int destinationUnit, GraphicsState2 graphicsState);

    public abstract void drawImage(RasterImage2 rasterImage, Point3[] destLocation, Rectangle2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState, PushOperation callback);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3[] destLocation, RectangleF2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState, PushOperation callback);

    public abstract void drawImage(RasterImage2 rasterImage, Point3[] destLocation, Rectangle2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState, PushOperation callback, int warpMode);

    public abstract void drawImage(RasterImage2 rasterImage, PointF3[] destLocation, RectangleF2 srcRect,
            int destinationUnit, GraphicsState2 graphicsState, PushOperation callback, int warpMode);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, int srcX, int srcY, int srcWidth,
            int srcHeight, int destinationUnit, GraphicsState2 graphicsState, PushOperation callback);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int destinationUnit, GraphicsState2 graphicsState, PushOperation callback);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, int srcX, int srcY, int srcWidth,
            int srcHeight, int destinationUnit, GraphicsState2 graphicsState, PushOperation callback,
            PixelBuffer evenLocation);

    public abstract void drawImage(RasterImage2 rasterImage, Rectangle2 destRect, float srcX, float srcY, float srcWidth,
            float srcHeight, int destinationUnit, GraphicsState2 graphicsState, PushOperation callback,
            PixelBuffer evenLocation);

    public abstract void drawImageUnscaled(RasterImage2 rasterImage, Point3 destLocation);

    public abstract void drawImageUnscaled(RasterImage2 rasterImage, Rectangle2 destRect);

    public abstract void drawImageUnscaled(RasterImage2 rasterImage, int x, int y);

    public abstract void drawImageUnscaled(RasterImage2 rasterImage, int x, int y, int width, int height);

    public abstract void drawImageUnscaledAndClipped(RasterImage2 rasterImage, Rectangle2 destRect);

    public abstract void drawLine(Pen2 pen, PointF3 point1, PointF3 point2);

    public abstract void drawLine(Pen2 pen, Point3 point1, Point3 point2);

    public abstract void drawLine(Pen2 pen, int x1, int y1, int x2, int y2);

    public abstract void drawLine(Pen2 pen, float x1, float y1, float x2, float y2);

    public abstract void drawLines(Pen2 pen, PointF3[] points);

    public abstract void drawLines(Pen2 pen, Point3[] points);

    public abstract void drawPath(Pen2 pen, GraphicsPath2 path);

    public abstract void drawEllipse(Pen2 pen, Rectangle2 rect, float blurRadius, float precision);

    public abstract void drawEllipse(Pen2 pen, RectangleF2 rect, float blurRadius, float precision);

    public abstract void drawPie(Pen2 pen, float x, float y, float width, float height, float startAngle,
            float sweepAngle);

    public abstract void drawPie(Pen2 pen, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void drawBeziers(Pen2 pen, Point3[] points);

    public abstract void drawBeziers(Pen2 pen, PointF3[] points);

    public abstract void drawEllipse(Pen2 pen, RectangleF2 rect);

    public abstract void drawEllipse(Pen2 pen, Rectangle2 rect);

    public abstract void drawEllipse(Pen2 pen, float x, float y, float width, float height);

    public abstract void drawEllipse(Pen2 pen, int x, int y, int width, int height);

    public abstract void drawRectangles(Pen2 pen, RectangleF2[] rectangles);

    public abstract void drawRectangles(Pen2 pen, Rectangle2[] rectangles);

    public abstract void drawString(String st, Font2 font, Brush2 brush, RectangleF2 layoutRect);

    public abstract void drawString(String st, Font2 font, Brush2 brush, PointF3 point);

    public abstract void drawString(String st, Font2 font, Brush2 brush, PointF3 point, StringFormat2 format);

    public abstract void drawString(String st, Font2 font, Brush2 brush, RectangleF2 layoutRect, StringFormat2 format);

    public abstract void drawString(String st, Font2 font, Brush2 brush, float x, float y);

    public abstract void drawString(String st, Font2 font, Brush2 brush, float x, float y, StringFormat2 format);

    public abstract void setValueHolder(ValueHolder holder);

    public abstract ValueHolder getValueHolder();

    public abstract ValueHolder createHolder(Rectangle2 rect, Rectangle2 destRect, int warpMode);

    public abstract ValueHolder createHolder(RectangleF2 rect, RectangleF2 destRect, int warpMode);

    public abstract Settings getSettings();

    public abstract void setSettings(Settings settings);

    public abstract void setRawData(byte[] s);

    public abstract void excludeClip(Rectangle2 rect);

    public abstract void excludeClip(PointF2 path);

    public abstract void fillPolygon(Brush2 brush, PointF3[] points);

    public abstract void fillPolygon(Brush2 brush, Point3[] points);

    public abstract void fillPolygon(Brush2 brush, PointF3[] points, int fillMode);

    public abstract void fillPolygon(Brush2 brush, Point3[] points, int fillMode);

    public abstract void fillPolygon(Brush2 brush, PointF3[] points, int fillMode, float blurRadius);

    public abstract void fillPolygon(Brush2 brush, Point3[] points, int fillMode, float blurRadius);

    public abstract void fillRectangle(Brush2 brush, Rectangle2 rect);

    public abstract void fillRectangle(Brush2 brush, RectangleF2 rect);

    public abstract void fillRectangle(Brush2 brush, float x, float y, float width, float height);

    public abstract void fillRectangle(Brush2 brush, int x, int y, int width, int height);

    public abstract void fillPath(Brush2 brush, GraphicsPath2 path);

    public abstract void fillEllipse(Brush2 brush, Rectangle2 rect, float blurRadius, float precision);

    public abstract void fillPie(Brush2 brush, int x, int y, int width, int height, int startAngle, int sweepAngle);

    public abstract void fillPie(Brush2 brush, float x, float y, float width, float height, float startAngle,
            float sweepAngle);

    public abstract void fillClosedCurve(Brush2 brush, PointF3[] points);

    public abstract void fillClosedCurve(Brush2 brush, Point3[] points);

    public abstract void fillClosedCurve(Brush2 brush, Point3[] points, int fillMode);

    public abstract void fillClosedCurve(Brush2 brush, PointF3[] points, int fillMode);

    public abstract void fillEllipse(Brush2 brush, RectangleF2 rect);

    public abstract void fillEllipse(Brush2 brush, Rectangle2 rect);

    public abstract void fillEllipse(Brush2 brush, int x, int y, int width, int height);

    public abstract void fillEllipse(Brush2 brush, float x, float y, float width, float height);

    public abstract void fillRectangles(Brush2 brush, Rectangle2[] rects);

    public abstract void fillRectangles(Brush2 brush, RectangleF2[] rects);

    public abstract void fillShape(Brush2 brush, PointF2 shape);

    /**
     * Resets the clip region to infinity.
     */
    public abstract void resetClip();

    public abstract void setRenderHint(int renderHint);

    public abstract ArgbColor convertColor(ArgbColor colorUcr);

    public abstract void intersectClip(PointF2 path);

    public abstract void intersectClip(RectangleF2 rect);

    public abstract void intersectClip(Rectangle2 rectangle);

    public abstract boolean isVisible(Point3 point);

    public abstract boolean isVisible(RectangleF2 rect);

    public abstract boolean isVisible(PointF3 point);

    public abstract boolean isVisible(Rectangle2 rect);

    public abstract boolean isVisible(float x, float y);

    public abstract boolean isVisible(int x, int y);

    public abstract boolean isVisible(float x, float y, float width, float height);

    public abstract boolean isVisible(int x, int y, int width, int height);

    public abstract PointF2[] measureCharacterRanges(String text, Font2 font, RectangleF2 layoutRect,
            StringFormat2 format);

    public abstract SizeF2 measureString(String text, Font2 font);

    public abstract SizeF2 measureString(String text, Font2 font, SizeF2 layoutArea);

    public abstract SizeF2 measureString(String text, Font2 font, int width);

    public abstract SizeF2 measureString(String text, Font2 font, SizeF2 layoutArea, StringFormat2 format);

    public abstract SizeF2 measureString(String text, Font2 font, int width, StringFormat2 format);

    public abstract SizeF2 measureString(String text, Font2 font, PointF3 origin, StringFormat2 format);

    public abstract SizeF2 measureString(String text, Font2 font, SizeF2 layoutArea, StringFormat2 format,
            int[] charactersFitted, int[] linesFilled);

    /**
     * Multiplies the world transformation of this Graphics by the specified
     * matrix.
     * 
     * @param matrix The matrix to multiply by.
     */
    public abstract void multiplyTransform(Matrix2 matrix);

    public abstract void multiplyTransform(Matrix2 matrix, int order);

    /**
     * Resets this Graphics to the identity matrix.
     */
    public abstract void resetTransform();

    public abstract void resetTransformState();

    /**
     * Applies the specified rotation to the transform of this Graphics.
     * 
     * @param angle The angle of rotation.
     */
    public abstract void rotate(float angle);

    /**
     * Applies the specified rotation to the transform of this Graphics using
     * the specified order.
     * 
     * @param angle The angle of rotation.
     * @param matrixOrder A MatrixOrder member that specifies whether the
     *            rotation is to be prepended or appended to the transformation.
     */
    public abstract void rotate(float angle, int matrixOrder);

    /**
     * Scales the transform Matrix object by the given amount.
     * 
     * @param sx the factor by which to scale the x-axis of the transform
     *            Matrix.
     * @param sy the factor by which to scale the y-axis of the transform Matrix
     *            .
     */
    public abstract void scale(float sx, float sy);

    /**
     * Applies the specified scaling operation to the transformation matrix of
     * this Graphics by appending or prepending the scaling matrix, as specified
     * by the order parameter.
     * 
     * @param sx the factor by which to scale the x-axis.
     * @param sy the factor by which to scale the y-axis.
     * @param matrixOrder The MatrixOrder that specifies whether to append or
     *            prepend the scaling matrix.
     */
    public abstract void scale(float sx, float sy, int matrixOrder);

    public abstract void clipTo(RectangleF2 rect);

    /**
     * Sets the current clipping region of this Graphics to the region
     * specified by the specified GraphicsPath.
     * 
     * @param path A GraphicsPath that represents the new clipping region.
     */
    public abstract void setPath(GraphicsPath2 path);

    public abstract void clipTo(Rectangle2 rect);

    /**
     * Restores the state of this Graphics.
     * 
     * @param graphicsState The context whose state is to be restored.
     */
    public abstract void restoreState(GraphicsContext graphicsState);

    public abstract void clipTo(PointF2 path);

    public abstract void restoreState(GraphicsContext graphicsState, int tabstop);

    /**
     * Clips the position for all subsequent drawing operations to the given
     * rectangle.
     * 
     * @param bounds A Rectangle structure that represents the clipping region.
     */
    public abstract void clipTo(Rectangle2 bounds, int clipMode);

    /**
     * Clips the position for all subsequent drawing operations to a rectangular
     * clipping region.
     * 
     * @param bounds A RectangleF structure that represents the clipping region.
     */
    public abstract void clipTo(RectangleF2 bounds, int clipMode);

    /**
     * Clips the position for all subsequent drawing operations to a specified
     * region.
     * 
     * @param value The clipping region.
     */
    public abstract void clipTo(PointF2 value, int clip);

    /**
     * Sets the clipping region of this Graphics to the region that results when
     * the specified path is combined with the current clipping region using
     * the specified CombineMode .
     * 
     * @param path A GraphicsPath that represents the new clipping region.
     * @param clipMode A CombineMode member that specifies the combining
     *            operation to use.
     */
    public abstract void setPath(GraphicsPath2 path, int clipMode);

    public abstract void drawPoints(int style, int iStyle, PointF3[] points);

    public abstract void drawPoints(int style, int iStyle, Point3[] points);

    public abstract void setOrigin(int x, int y);

    /**
     * Shears the matrix by the specified amounts in the x and y directions.
     * 
     * @param shearX the horizontal shear factor.
     * @param shearY the vertical shear factor.
     */
    public abstract void shear(float shearX, float shearY);

    /**
     * Translates the transform Matrix object by the given amount.
     * 
     * @param dx the distance to move in the x direction.
     * @param dy the distance to move in the y direction.
     */
    public abstract void translate(float dx, float dy);

    public abstract void translate(float dx, float dy, int matrixOrder);

    /**
     * Gets the clipping region.
     * 
     * @return The clipping region.
     */
    public abstract PointF2 getClipPath();

    /**
     * Gets the rectangular clipping area.
     * 
     * @return A RectangleF structure that bounds the clipping region of
     *         this Graphics .
     */
    public abstract RectangleF2 getVisibleBounds();

    /**
     * Gets the associated compositing quality for the area that is clipped.
     * 
     * @return A CompositingQuality member composite.
     */
    public abstract int getCompositeQuality();

    /**
     * Sets the associated compositing quality for the area that is
     * clipped.
     * 
     * @param compositingQuality A CompositingQuality member that specifies the composite.
     */
    public abstract void setCompositeQuality(int compositingQuality);

    /**
     * Gets the associated compositing mode for the area that is clipped.
     * 
     * @return A CompositingMode for the area that is clipped.
     */
    public abstract int getCompositeMode();

    /**
     * Sets the compositing mode for rendering composited images on the
     * destination surface.
     * 
     * @param compositingMode A CompositingMode member that specifies the
     *            composite.
     */
    public abstract void setCompositeMode(int compositingMode);

    /**
     * Gets the horizontal resolution of the raster object associated with this
     * Graphics .
     * 
     * @return The horizontal resolution of the raster object with this Graphics
     *         .
     */
    public abstract float getDpiX();

    /**
     * Gets the vertical resolution of the raster object associated with this
     * Graphics .
     * 
     * @return The vertical resolution of the raster object associated with this
     *         Graphics .
     */
    public abstract float getDpiY();

    /**
     * Gets the interpolation mode.
     * 
     * @return An InterpolationMode member.
     */
    public abstract int getInterpolation();

    /**
     * Sets the interpolation mode to use when scaling or rotating images or
     * polygons.
     * 
     * @param interpolationMode An InterpolationMode member that specifies the
     *            interpolation mode to use when scaling or rotating images or
     *            polygons.
     */
    public abstract void setInterpolation(int interpolationMode);

    /**
     * Determines whether the clipped area of this graphical context is empty
     * or not.
     * 
     * @return true if the clipping region is empty; otherwise false.
     */
    public abstract boolean isClipEmpty();

    /**
     * Determines whether the clipped area of this Graphics is empty or not.
     * 
     * @return true The clipping region is empty; otherwise false.
     */
    public abstract boolean isRegionEmpty() throws NoninvertibleTransformException;

    /**
     * Gets the scaling between world units and page units for this Graphics .
     * 
     * @return The scaling between world units and page units for this Graphics
     *         .
     */
    public abstract float getPageScale();

    public abstract void setPageScale(float pageScale);

    /**
     * Gets the unit of measurement used for page coordinates in this
     * Graphics .
     * 
     * @return A Unit enumeration member that specifies the unit of measure.
     */
    public abstract int getPageUnit();

    /**
     * Sets the unit of measure for world coordinates.
     * 
     * @param pageUnit A Unit member that specifies the unit of measure for
     *            world coordinates.
     */
    public abstract void setPageUnit(int pageUnit);

    /**
     * Gets the alignment of the position string relative to the offset.
     * 
     * @return The alignment of the position string relative to the offset.
     */
    public abstract int getAlignment();

    /**
     * Sets the alignment of the position string relative to the offset.
     * 
     * @param alignment A StringAlignment that specifies the alignment of the
     *            position string relative to the offset.
     */
    public abstract void setAlignment(int alignment);

    /**
     * Gets the drawing origin of this Graphics.
     * 
     * @return A Point structure that represents the drawing origin of this
     *         Graphics.
     */
    public abstract Point3 getOrigin();

    /**
     * Sets the drawing origin of this Graphics to the specified point.
     * 
     * @param value A Point object that represents the specified drawing origin.
     */
    public abstract void setOrigin(Point3 value);

    /**
     * Gets the rendering quality.
     * 
     * @return Current rendering quality.
     */
    public abstract int getRenderingQuality();

    /**
     * Sets the rendering quality.
     * 
     * @param renderingQuality A member that specifies the rendering quality.
     */
    public abstract void setRenderingQuality(int renderingQuality);

    /**
     * Gets the quality of the text encoding for the mode that encoded text
     * style.
     * 
     * @return The quality of the text encoding for the current mode encoded
     *         text.
     */
    public abstract int getTextQuality();

    /**
     * Sets the quality of the text encoding for the specified style.
     * 
     * @param textQuality A TextQuality member that specifies the quality of the
     *            text encoding for the specified style.
     */
    public abstract void setTextQuality(int textQuality);

    /**
     * Gets the rendering mode for the text encoding mode for the current style.
     * 
     * @return The rendering mode for the text encoding mode for the current
     *         style.
     */
    public abstract int getTextRenderingMode();

    /**
     * Sets the rendering mode for the text encoding for the specified style.
     * 
     * @param textRenderingHint A TextRenderingHint member that specifies the
     *            rendering mode for the text encoding for the specified style.
     */
    public abstract void setTextRenderingMode(int textRenderingHint);

    public abstract Matrix2 getTransform();

    /**
     * Sets the world transformation matrix of this Graphics object.
     */
    public abstract void setTransform(Matrix2 m);

    /**
     * Gets the bounding rectangle of the visible clipping region of the drawing
     * surface.
     * 
     * @return The bounding rectangle of the visible clipping region of the
     *         drawing surface.
     */
    public abstract RectangleF2 getVisibleClipBounds();

    public abstract void drawImageInfo(ImageInfo image, PointF3[] destPoints, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Point3[] destPoints, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Point3 destPoint, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, PointF3 destPoint, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Rectangle2 destRect, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, RectangleF2 destRect, PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Point3 destPoint, Rectangle2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, PointF3 destPoint, RectangleF2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Point3[] destPoints, Rectangle2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, PointF3[] destPoints, RectangleF2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    public abstract void drawImageInfo(ImageInfo image, RectangleF2 destRect, RectangleF2 srcRect, int srcUnit,
            PushOperationWithArgs callback);

    /**
     * Gets the Graphics2D wrapped by this GraphicsContext.
     * 
     * @return The Graphics2D instance representing this context.
     */
    public abstract Graphics2D getGraphics2D();

    /**
     * Transform canvas according to specified matrix.
     * 
     * @param canvas the canvas to be transformed.
     * @param matrix the Matrix object to be used for canvas transformation.
     */
    public abstract void applyTransform(RasterImage2 canvas, Matrix2 matrix);

    /**
     * Gets the geometry world transform of the Graphics object.
     * 
     * @return the geometry world transform of the Graphics object as a Matrix
     *         object.
     */
    public Matrix2 getWorldTransform() {
        // This reads straight from the wrapped Graphics2D, so it reflects transforms set either
        // through this context or directly on that Graphics2D.
        return Matrix2.fromAffineTransform(getGraphics2D().getTransform());
    }

    /**
     * Sets the geometry world transform of the Graphics object.
     * 
     * @param matrix the geometry transform to be set.
     */
    public void setWorldTransform(Matrix2 matrix) {
        // This replaces the whole Graphics2D transform rather than concatenating; use transform to
        // compose.
        getGraphics2D().setTransform(matrix.getTransform());
    }

    /**
     * Concatenates the Graphics transform with the specified transform.
     * 
     * @param transform the geometry transform to be applied.
     */
    public void transform(AffineTransform transform) {
        // The transform is concatenated onto the current one, so the order of successive calls
        // matters.
        getGraphics2D().transform(transform);
    }

    public abstract Shape getClipShape();

    public abstract void outlinePath(Pen2 pen, GraphicsPath2 path);

    /**
     * Converts GraphicsContext to Graphics2D without coping.
     * 
     * @param context the context to be converted
     * @return the converted graphics if possible
     */
    public static Graphics2D toGraphics2D(GraphicsContext context) {
        // A null context gives null; otherwise the wrapped instance itself is returned, so changes
        // to it affect this context.
        return context == null ? null : context.getGraphics2D();
    }

    /**
     * Wraps Graphics2D with GraphicsContext without coping.
     * 
     * @param graphics the graphics to be wrapped
     * @return the wrapper context
     */
    public static GraphicsContext wrap(Graphics2D graphics) {
        // A null Graphics2D gives a null context rather than an exception, matching toGraphics2D.
        if (graphics == null) {
            return null;
        }
        RenderingHints hints = graphics.getRenderingHints();
        // The backing bitmap is sized to the device configuration bounds, not to the clip or a
        // user area.
        Rectangle bounds = graphics.getDeviceConfiguration().getBounds();
        int width = bounds.width, height = bounds.height;
        Bitmap2 bitmap = Bitmap2.fromBufferedImage(
                graphics.getDeviceConfiguration().createCompatibleImage(width, height));
        // Resolution comes from custom hints when present and otherwise from the defaults; the
        // cast fails if such a hint holds something that is not a Number.
        Number resolutionX = (Number) hints.get(RenderingKeys.RESOLUTION_X);
        float dpiX = resolutionX != null ? resolutionX.floatValue() : AffineTransforms.getDefaultResolutionX();
        Number resolutionY = (Number) hints.get(RenderingKeys.RESOLUTION_Y);
        float dpiY = resolutionY != null ? resolutionY.floatValue() : AffineTransforms.getDefaultResolutionY();
        bitmap.setResolution(dpiX, dpiY);
        // createPrimary returns a RasterGraphics only when the raster is not an ImageInfo; this
        // cast depends on Bitmap2 taking that branch.
        RasterGraphics context = (RasterGraphics) createPrimary(bitmap);
        AffineTransform transform = graphics.getTransform();
        // The clip is applied after the transform. The clip returned by Graphics2D is already in
        // user space, so the order of these two steps decides how the clip is read.
        if (transform != null) {
            context.setTransform(Matrix2.fromAffineTransform(transform));
        }
        Shape clip = graphics.getClip();
        if (clip != null) {
            // A null clip means no clipping, so the context keeps its default unbounded clip.
            context.clipTo(new PointF2(GraphicsPath2.fromShape(clip)));
        }
        // setTextRenderingHint
        if (hints.containsKey(RenderingHints.KEY_TEXT_ANTIALIASING)
                && hints.containsKey(RenderingHints.KEY_FRACTIONALMETRICS)
                && hints.get(RenderingHints.KEY_TEXT_ANTIALIASING).equals(RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
                && hints.get(RenderingHints.KEY_FRACTIONALMETRICS).equals(RenderingHints.VALUE_FRACTIONALMETRICS_ON)) {
            context.setTextRenderingMode(4);
        }
        // setInterpolationMode
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            // The branches are independent ifs; a hint has one value, so at most one matches.
            // Values outside these three leave the interpolation unchanged.
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BILINEAR)) {
                context.setInterpolation(3);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_BICUBIC)) {
                context.setInterpolation(7);
            }
            if (value.equals(RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)) {
                context.setInterpolation(5);
            }
        }
        // setRenderingQuality
        if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
            Object value = hints.get(RenderingHints.KEY_RENDERING);
            if (value.equals(RenderingHints.VALUE_RENDER_QUALITY)) {
                context.setRenderingQuality(2);
            }
            if (value.equals(RenderingHints.VALUE_RENDER_SPEED)) {
                context.setRenderingQuality(1);
            }
        }
        // setRenderingQuality
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object value = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (value.equals(RenderingHints.VALUE_ANTIALIAS_ON)) {
                context.setRenderingQuality(4);
            }
        }
        // setCompositeMode
        if (hints.containsKey(RenderingHints.KEY_ALPHA_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_ALPHA_INTERPOLATION);
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY)) {
                context.setCompositeMode(2);
            }
            if (value.equals(RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED)) {
                context.setCompositeMode(1);
            }
        }
        // setCompositeQuality
        if (graphics.getComposite() != null) {
            if (graphics.getComposite().equals(AlphaComposite.Src)) {
                context.setCompositeQuality(1);
            }
            if (graphics.getComposite().equals(AlphaComposite.SrcOver)) {
                context.setCompositeQuality(0);
            }
        }
        // The wrapped Graphics2D replaces the context's own graphics, so getGraphics2D and the
        // world-transform methods act on the caller's object. The bitmap above carries only size
        // and resolution.
        context.graphics2D = graphics;
        return context;
    }

    /**
     * The 1x1 bitmap is a placeholder owner. The context copies no clip, transform or hints from
     * the Graphics2D, unlike wrap, and a null argument is not rejected.
     */
    public static GraphicsContext createForGraphics(Graphics2D graphics) {
        Bitmap2 bitmap = new Bitmap2(1, 1);
        RasterGraphics context = new RasterGraphics(bitmap);
        context.graphics2D = graphics;
        return context;
    }

    /**
     * <p>
     * This class is used in order to provide pixel snapping path iteration ability.
     * </p>
     */
    protected final static class PixelSnapPathIterator implements PathIterator {
        /**
         * Every call other than currentSegment goes straight to this iterator; the snapping keeps
         * state only between successive currentSegment calls.
         */
        PathIterator path;

        private final static float HALF = 0.5f;
        private final static float ZERO = 0f;

        /**
         * These hold the previous segment's end-point offset and the offset of the current
         * subpath's start. They persist across segments, so currentSegment must be called in path
         * order and at most once per segment.
         */
        private float lastDx = 0f;
        private float lastDy = 0f;
        private float startDx = 0f;
        private float startDy = 0f;

        /**
         * Constructs a new instance of PixelSnapPathIterator wrapping given PathIterator.
         */
        public PixelSnapPathIterator(PathIterator path) {
            this.path = path;
        }

        /**
         * Returns the index of the end point's x coordinate for the segment type,
         * or -1 when the segment has no end point.
         */
        public static int mapSegmentType(int segmentType) {
            // Indices follow the PathIterator coordinate layout: MOVETO and LINETO put their point
            // at 0, QUADTO puts its end point at 2 and CUBICTO at 4. A caller must check for -1
            // before indexing.
            int index;
            switch (segmentType) {
                case SEG_MOVETO:
                case SEG_LINETO:
                    index = 0;
                    break;
                case SEG_QUADTO:
                    index = 2;
                    break;
                case SEG_CUBICTO:
                    index = 4;
                    break;
                default:
                    index = -1;
            }
            return index;
        }

        @Override
        public void next() {
            path.next();
        }

        @Override
        public boolean isDone() {
            return path.isDone();
        }

        @Override
        public int currentSegment(float coords[]) {
            // The segment is built in double precision by the other overload and then narrowed, so
            // both overloads snap identically. A scratch array is allocated on every call.
            double dblCoords[] = new double[coords.length];
            int result = currentSegment(dblCoords);
            PointArrays.copyToFloats(dblCoords, coords);
            return result;
        }

        /**
         * Snaps each segment's end point to the pixel centre (floor + 0.5) and shifts control
         * points by the same offsets so curves keep their shape. Example: an end point at
         * (3.7, 2.2) becomes floor+0.5 = (3.5, 2.5), and the recorded offset is (-0.2, 0.3).
         */
        @Override
        public int currentSegment(double[] coords) {
            // The wrapped iterator fills coords in place; the snapping below overwrites the
            // end-point slots of that same array.
            int segmentType = path.currentSegment(coords);

            // SEG_CLOSE and unknown types map to -1 and take the else branch, so they carry no end
            // point to snap.
            int index = mapSegmentType(segmentType);
            if (index >= 0) {
                float x = (float) coords[index];
                float y = (float) coords[index + 1];

                // Adding ZERO leaves the value unchanged; floor plus HALF is the centre of the
                // pixel holding the point. For x = -0.3 this gives -1 + 0.5 = -0.5.
                float dx = (float) Math.floor(x + ZERO) + HALF;
                float dy = (float) Math.floor(y + ZERO) + HALF;
                coords[index] = dx;
                coords[index + 1] = dy;

                // The offset is taken from the same centre value that is written, so it always
                // lies in (-0.5, 0.5].
                dx = dx - x;
                dy = dy - y;

                switch (segmentType) {
                    case SEG_MOVETO:
                        // The offset at the subpath start is kept so that, after a SEG_CLOSE, the
                        // next segment measures its control points from the start point the close
                        // returns to.
                        startDx = dx;
                        startDy = dy;

                        break;
                    case SEG_LINETO:
                        break;
                    case SEG_QUADTO:
                        // A quad segment has one control point; it moves by the mean of the
                        // previous end offset and this end offset. Offsets (0.2, 0) and (-0.4, 0)
                        // shift the control point by -0.1 in x.
                        coords[0] += ((dx + lastDx) / 2.0f);
                        coords[1] += ((dy + lastDy) / 2.0f);
                        break;
                    case SEG_CUBICTO:
                        // The first cubic control point follows the previous end point and the
                        // second follows this segment's end point, so each handle moves with its
                        // anchor.
                        coords[0] += lastDx;
                        coords[1] += lastDy;
                        coords[2] += dx;
                        coords[3] += dy;
                        break;
                    case SEG_CLOSE:
                        break;
                    default:
                        break;
                }

                // These become the previous end offsets for the next segment; the order matters
                // because the QUADTO and CUBICTO cases read the old values before this overwrite.
                lastDx = dx;
                lastDy = dy;
            } else {
                // On SEG_CLOSE the pen returns to the subpath start, so the start offset becomes
                // the previous offset for whatever follows.
                lastDx = startDx;
                lastDy = startDy;
            }

            return segmentType;
        }

        @Override
        public int getWindingRule() {
            return path.getWindingRule();
        }
    }

    /**
     * <p>
     * This class implements dummy stroke.
     * </p>
     */
    protected final static class DummyStroke implements Stroke {
        @Override
        public Shape createStrokedShape(Shape p) {
            // Any attempt to outline a shape with this stroke throws, so it must only be installed
            // where it is never asked to stroke.
            throw new NotImplementedException("DummyStroke");
        }
    }

    public static abstract class PushOperation extends options {
        public abstract boolean test(PixelBuffer arg);

        /**
         * The task stores the result of test through pushResult when it runs. It captures pixels
         * by reference, so the buffer must stay valid until then.
         */
        public final Operation schedule(final PixelBuffer pixels, Priority priority, Object state) {
            return Scheduler.enqueue(new Task(this, priority, state) {
                @Override
                public void run() {
                    PushOperation.this.pushResult(PushOperation.this.test(pixels));
                }
            });
        }

        /**
         * Execution is handed to the scheduler, and the pushed result is read back afterwards. The
         * unboxing cast throws if no Boolean result was pushed.
         */
        public final boolean execute(Operation operation) {
            Scheduler.execute(this, operation);
            return (Boolean) peekResult();
        }
    }

    public static abstract class PushOperationWithArgs extends options {
        public abstract boolean test(ImageInfo image, MetafileEntry entry, GraphicsContext context,
                RenderState state);

        /**
         * state is the render state passed to test; state1 is the scheduler task's own state
         * object. These two must not be swapped.
         */
        public final Operation schedule(
                final ImageInfo image,
                final MetafileEntry entry,
                final GraphicsContext context,
                final RenderState state,
                Priority priority, Object state1) {
            return Scheduler.enqueue(new Task(this, priority, state1) {
                @Override
                public void run() {
                    PushOperationWithArgs.this.pushResult(
                            PushOperationWithArgs.this.test(image, entry, context, state));
                }
            });
        }

        /**
         * As with PushOperation, this relies on the scheduled task having pushed a Boolean before
         * peekResult is read.
         */
        public final boolean execute(Operation operation) {
            Scheduler.execute(this, operation);
            return (Boolean) peekResult();
        }
    }
}
