package com.belvovio.parser.internal.c.a.i;

import com.belvovio.parser.internal.core.api.imaging.extensions.PointExtensions;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.core.api.imaging.internal.processing.CoreHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.processing.DecodeScheduler;
import com.belvovio.parser.internal.core.api.imaging.internal.processing.ImageEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.processing.ImageEffectJob;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.ClearEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawArcEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawBezierEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawClosedCurveEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawCurveEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawEllipseEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawImageEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawImageParallelogramEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawImageUnscaledEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawImageUnscaledClippedEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawLineEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawPathEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawPieEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawPolygonEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawRectangleEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawStringEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.DrawStringLayoutEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillClosedCurveEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillEllipseEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillPathEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillPieEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillPolygonEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillRectangleEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.effects.FillRegionEffect;
import com.belvovio.parser.internal.core.api.imaging.internal.threading.UpdateLock;
import com.belvovio.parser.internal.core.api.imaging.internal.rendering.GraphicsContext;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.drawing3.Font2;
import com.belvovio.parser.internal.drawing3.FontResource;
import com.belvovio.parser.internal.core.api.imaging.internal.fonts.FontResourceFactory;
import com.belvovio.parser.internal.core.api.imaging.internal.reflection.TypeUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.arrays.ArrayUtils;
import com.belvovio.parser.internal.core.api.imaging.internal.files.FileHelper;
import com.belvovio.parser.internal.core.api.imaging.internal.files.StreamWriter2;
import com.belvovio.parser.internal.core.api.imaging.internal.files.TempPathProvider;
import com.belvovio.parser.internal.core.api.imaging.internal.storage.FileListFactory;
import com.belvovio.parser.internal.core.api.imaging.internal.lifecycle.CleanupTask;
import com.belvovio.parser.internal.core.api.imaging.system.IDisposable;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.IGenericList;
import com.belvovio.parser.internal.core.api.imaging.system.collections.Generic.List;
import com.belvovio.parser.internal.core.api.imaging.system.io.FileStream;

/**
 * Encapsulates a drawing surface for an image.
 */
public final class Graphics {
    /// <summary>
    /// Width multiplier applied to measured text for italic fonts.
    /// </summary>
    public static final float ITALIC_WIDTH_FACTOR = 1.3f;

    /// <summary>
    /// Width multiplier applied to measured text for bold fonts.
    /// </summary>
    public static final float BOLD_WIDTH_FACTOR = 1.05f;

    private final Image image;

    private final UpdateLock updateLock = new UpdateLock();
    private boolean inUpdate;
    private EffectList effectList;

    private Matrix transform;
    private int compositingQuality = 0;
    private int interpolationMode = 0;
    private int smoothingMode = 0;
    private int textRenderingHint = 0;
    private Region clip;
    private int pageUnit = 3;
    private float pageScale = 1.0f;

    public Graphics(Image sourceImage) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        image = sourceImage;
        // The clip starts as the full image bounds, e.g. 0,0,640,480 for a 640×480 image.
        clip = new Region(new Rectangle(0, 0, image.getWidth(), image.getHeight()));
    }

    /**
     * Indicates whether image is in BeginUpdate call.
     */
    public boolean isInBeginUpdateCall() {
        return inUpdate;
    }

    /**
     * Gets the image associated with this Graphics object.
     */
    public Image getImage() {
        return image;
    }

    /**
     * Gets or sets the rendering quality for compositing images drawn to the Graphics surface.
     */
    public int getCompositingQuality() {
        return compositingQuality;
    }

    public void setCompositingQuality(int value) {
        compositingQuality = value;
    }

    /**
     * Gets or sets the interpolation mode for drawing operations.
     */
    public int getInterpolationMode() {
        return interpolationMode;
    }

    public void setInterpolationMode(int value) {
        interpolationMode = value;
    }

    /**
     * Gets or sets the rendering quality for drawing operations.
     */
    public int getSmoothingMode() {
        return smoothingMode;
    }

    public void setSmoothingMode(int value) {
        smoothingMode = value;
    }

    /**
     * Gets or sets the rendering mode for text associated with this Graphics object.
     */
    public int getTextRenderingHint() {
        return textRenderingHint;
    }

    public void setTextRenderingHint(int value) {
        textRenderingHint = value;
    }

    public int getPageUnit() {
        return pageUnit;
    }

    public void setPageUnit(int value) {
        pageUnit = value;
    }

    public float getPageScale() {
        return pageScale;
    }

    public void setPageScale(float value) {
        pageScale = value;
    }

    public Region getClip() {
        return clip;
    }

    public void setClip(Region value) {
        clip = value;
    }

    public Matrix getTransform() {
        return transform;
    }

    public void setTransform(Matrix value) {
        transform = value;
    }

    public void resetTransform() {
        // The transform is null unless setTransform was called. Until then, every reset, multiply,
        // translate, scale and rotate call does nothing.
        if (transform != null) {
            transform.reset();
        }
    }

    public void multiplyTransform(Matrix matrix) {
        if (transform != null) {
            transform.multiply(matrix);
        }
    }

    public void multiplyTransform(Matrix matrix, int order) {
        if (transform != null) {
            transform.multiply(matrix, order);
        }
    }

    public void translateTransform(float dx, float dy) {
        if (transform != null) {
            transform.translate(dx, dy);
        }
    }

    public void translateTransform(float dx, float dy, int order) {
        if (transform != null) {
            transform.translate(dx, dy, order);
        }
    }

    public void scaleTransform(float sx, float sy) {
        if (transform != null) {
            transform.scale(sx, sy);
        }
    }

    public void scaleTransform(float sx, float sy, int order) {
        if (transform != null) {
            transform.scale(sx, sy, order);
        }
    }

    public void rotateTransform(float angle) {
        if (transform != null) {
            transform.rotate(angle);
        }
    }

    public void rotateTransform(float angle, int order) {
        if (transform != null) {
            transform.rotate(angle, order);
        }
    }

    public float getDpiX() {
        // Each call opens a default context only to read its resolution and closes it in finally,
        // even if the read throws.
        GraphicsContext graphicsContext = GraphicsContext.createDefault();
        try {
            return graphicsContext.getDpiX();
        } finally {
            graphicsContext.close();
        }
    }

    public float getDpiY() {
        GraphicsContext graphicsContext = GraphicsContext.createDefault();
        try {
            return graphicsContext.getDpiY();
        } finally {
            graphicsContext.close();
        }
    }

    /**
     * Starts an update block; drawing effects are queued until <see cref="endUpdate"/> is called.
     */
    public void beginUpdate() {
        // beginUpdate on an open block first ends it. That flushes what was queued and starts a
        // fresh list, so blocks never nest. endUpdate takes updateLock again while it is already
        // held here.
        updateLock.lock();
        if (inUpdate)
            endUpdate();
        inUpdate = true;

        // The image's buffer settings choose where queued effects live: a temporary file or
        // memory. Only the memory list flushes itself when it reaches its size limit.
        if (image.getBufferSettings().useTemporaryFile())
            effectList = new FileEffectList(this);
        else
            effectList = new MemoryEffectList(this);
        updateLock.unlock();
    }
    /// <summary>
    /// Ends the update block and applies the queued effects.
    /// </summary>
    public void endUpdate() {
        updateLock.lock();
        try {
            // endUpdate without a matching beginUpdate, or called twice, does nothing.
            if (!inUpdate)
                return;
            inUpdate = false;

            // An empty block schedules no job and so does not commit the buffer settings.
            if (effectList.getEffects().size() > 0)
                flushEffects();
            // For the file-backed list, dispose closes and deletes its temporary file.
            effectList.dispose();
            effectList = null;
        } finally {
            updateLock.unlock();
        }
    }
    /// <param name="color">The background <see cref="Color"/> object for this <see cref="Graphics"/>.</param>
    /**
     * Clears the entire drawing surface and fills it with the specified <see cref="Color"/>.
     */

    public void clear(Color color) {
        // Clearing goes through applyEffect like any drawing call. Inside an update block it is
        // queued in order with other effects.
        ClearEffect effect = new ClearEffect();
        effect.setColor(color);
        applyEffect(effect);
    }

    public void drawLine(Pen pen, Point point1, Point point2) {
        drawLine(pen, Point.to_PointF(point1), Point.to_PointF(point2));
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the Line.
    /// </param>
    /// <param name="point1">The first point to connect.</param>
    /// <param name="point2">The second point to connect.</param>
    /**
     * Draws a line between the two specified points.
     */

    public void drawLine(Pen pen, PointF point1, PointF point2) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawLineEffect effect = new DrawLineEffect();
        effect.setStartPoint(point1);
        effect.setEndPoint(point2);
        effect.setPen(pen);
        applyEffect(effect);
    }

    public void drawLine(Pen pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, new Point(x1, y1), new Point(x2, y2));
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the line.
    /// </param>
    /// <param name="x1">The x-coordinate of the first point to connect.</param>
    /// <param name="y1">The y-coordinate of the first point to connect.</param>
    /// <param name="x2">The x-coordinate of the second point to connect.</param>
    /// <param name="y2">The y-coordinate of the second point to connect.</param>
    /**
     * Draws a line between the specified coordinate pairs.
     */

    public void drawLine(Pen pen, float x1, float y1, float x2, float y2) {
        drawLine(pen, new PointF(x1, y1), new PointF(x2, y2));
    }

    /// <param name="pen">
    /// A Pen that determines the Color, width, and style of the line.
    /// </param>
    /// <param name="points">An array of <see cref="Point"/> structures that represent the points to connect.</param>
    /**
     * Draws a series of line segments that connect an array of points.
     */

    public void drawLines(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Fewer than 2 points would draw nothing, so it is rejected. n points draw n−1 lines, each
        // sharing its end point with the next line's start.
        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    public void drawLines(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 2) {
            throw new ArgumentException("The points array should contain at least 2 elements.");
        }

        for (int i = 1; i < points.length; i++) {
            drawLine(pen, points[i - 1], points[i]);
        }
    }

    public void fillRectangle(Brush brush, Rectangle rect) {
        fillRectangle(brush, RectangleF.to_RectangleF(rect));
    }

    public void fillRectangle(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        FillRectangleEffect effect = new FillRectangleEffect();
        effect.setBrush(brush);
        effect.setRectangle(rect);
        applyEffect(effect);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /**
     * Fills the interior of a rectangle with a <see cref="Brush"/>.
     */

    public void fillRectangle(Brush brush, float x, float y, float width, float height) {
        fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    public void fillRectangle(Brush brush, int x, int y, int width, int height) {
        fillRectangle(brush, new RectangleF(x, y, width, height));
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="rects">An array of <see cref="Rectangle"/> structures that represent the rectangles to fill.</param>
    /**
     * Fills the interiors of a series of rectangles with a <see cref="Brush"/>.
     */

    public void fillRectangles(Brush brush, Rectangle[] rects) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (Rectangle rect : rects) {
            fillRectangle(brush, rect);
        }
    }

    public void fillRectangles(Brush brush, RectangleF[] rects) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (RectangleF rectF : rects) {
            fillRectangle(brush, rectF);
        }
    }

    public void drawRectangle(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawRectangleEffect effect = new DrawRectangleEffect();
        effect.setRectangle(rect);
        effect.setPen(pen);
        applyEffect(effect);
    }

    public void drawRectangle(Pen pen, Rectangle rect) {
        drawRectangle(pen, RectangleF.to_RectangleF(rect));
    }

    /// <param name="pen">
    /// A <see cref="Pen"/> that determines the color, width, and style of the rectangle.
    /// </param>
    /**
     * Draws a rectangle specified by a pair of coordinates, a width, and a height.
     */

    public void drawRectangle(Pen pen, float x, float y, float width, float height) {
        drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    public void drawRectangle(Pen pen, int x, int y, int width, int height) {
        drawRectangle(pen, new RectangleF(x, y, width, height));
    }

    /// <param name="pen">
    /// A <see cref="Pen"/> that determines the color, width, and style of the rectangles.
    /// </param>
    /// <param name="rects">An array of <see cref="RectangleF"/> structures that represent the rectangles to draw.</param>
    /**
     * Draws a series of rectangles specified by <see cref="RectangleF"/> structures.
     */

    public void drawRectangles(Pen pen, RectangleF[] rects) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (RectangleF rectF : rects) {
            drawRectangle(pen, rectF);
        }
    }

    public void drawRectangles(Pen pen, Rectangle[] rects) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (rects == null) {
            throw new ArgumentNullException("rects");
        }

        for (Rectangle rect : rects) {
            drawRectangle(pen, rect);
        }
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the ellipse.
    /// </param>
    /// <param name="rect">A <see cref="RectangleF"/> structure that represents the boundaries of the ellipse.</param>
    /**
     * Draws an ellipse specified by a bounding <see cref="RectangleF"/> structure.
     */

    public void drawEllipse(Pen pen, RectangleF rect) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawEllipseEffect effect = new DrawEllipseEffect();
        effect.setPen(pen);
        effect.setRectangle(rect);
        applyEffect(effect);
    }

    public void drawEllipse(Pen pen, float x, float y, float width, float height) {
        drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    public void drawEllipse(Pen pen, Rectangle rect) {
        drawEllipse(pen, RectangleF.to_RectangleF(rect));
    }

    public void drawEllipse(Pen pen, int x, int y, int width, int height) {
        drawEllipse(pen, new RectangleF(x, y, width, height));
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the polygon.
    /// </param>
    /// <param name="points">An array of <see cref="PointF"/> structures that represent the vertices of the polygon.</param>
    /**
     * Draws a polygon defined by an array of points.
     */

    public void drawPolygon(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        DrawPolygonEffect effect = new DrawPolygonEffect();
        effect.setPen(pen);
        effect.setPoints(points);
        applyEffect(effect);
    }

    public void drawPolygon(Pen pen, Point[] points) {
        drawPolygon(pen, PointExtensions.toPointsArray(points));
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="point">The <see cref="PointF"/> structure that represents the location of the upper-left corner of the drawn image.</param>
    /**
     * Draws the specified <see cref="Image"/> at the
     * specified location and with the original size.
     */

    public void drawImage(Image sourceImage, PointF point) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The destination size is the source image's own size, so the image is drawn unscaled at
        // that point.
        drawImage(sourceImage, new RectangleF(point, Size.to_SizeF(sourceImage.getSize())));
    }

    public void drawImage(Image sourceImage, float x, float y) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImage(sourceImage, new RectangleF(new PointF(x, y), Size.to_SizeF(sourceImage.getSize())));
    }

    public void drawImage(Image sourceImage, RectangleF rect) {
        drawImage(sourceImage, rect, 2, null);
    }

    public void drawImage(Image sourceImage, Rectangle rectDestination, int graphicsUnit) {
        drawImage(sourceImage, rectDestination, graphicsUnit, null);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the rectangle.
    /// </param>

    public void drawImage(Image sourceImage, RectangleF rectDestination, int graphicsUnit) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The source rectangle covers the whole source image, from 0,0 to its width and height.
        drawImage(sourceImage,
                new RectangleF(0.0f, 0.0f, sourceImage.getWidth(), sourceImage.getHeight()),
                rectDestination,
                graphicsUnit,
                null);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// </param>

    public void drawImage(Image sourceImage, Rectangle rectDestination, int graphicsUnit,
                          ImageAttributes imageAttributes) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImage(sourceImage,
                new RectangleF(0.0f, 0.0f, sourceImage.getWidth(), sourceImage.getHeight()),
                RectangleF.to_RectangleF(rectDestination),
                graphicsUnit,
                imageAttributes);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// </param>

    public void drawImage(Image sourceImage, RectangleF rectDestination, int graphicsUnit,
                          ImageAttributes imageAttributes) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImage(sourceImage,
                new RectangleF(0.0f, 0.0f, sourceImage.getWidth(), sourceImage.getHeight()),
                rectDestination,
                graphicsUnit,
                imageAttributes);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectSource">
    /// The <see cref="Rectangle"/> structure that specifies the portion of the sourceImage object to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /**
     * Draws a portion of an image at a specified location.
     */

    public void drawImage(Image sourceImage, Rectangle rectSource, Rectangle rectDestination, int graphicsUnit) {
        drawImage(sourceImage,
                RectangleF.to_RectangleF(rectSource),
                RectangleF.to_RectangleF(rectDestination),
                graphicsUnit,
                null);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectSource">
    /// The <see cref="RectangleF"/> structure that specifies the portion of the sourceImage object to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /**
     * Draws a portion of an image at a specified location.
     */

    public void drawImage(Image sourceImage,
                          RectangleF rectSource,
                          RectangleF rectDestination,
                          int graphicsUnit) {
        drawImage(sourceImage, rectSource, rectDestination, graphicsUnit, null);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectSource">
    /// The <see cref="Rectangle"/> structure that specifies the portion of the sourceImage object to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// </param>
    /**
     * Draws a portion of an image at a specified location.
     */

    public void drawImage(Image sourceImage,
                          Rectangle rectSource,
                          Rectangle rectDestination,
                          int graphicsUnit,
                          ImageAttributes imageAttributes) {
        drawImage(sourceImage,
                RectangleF.to_RectangleF(rectSource),
                RectangleF.to_RectangleF(rectDestination),
                graphicsUnit,
                imageAttributes);
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rectSource">
    /// The <see cref="RectangleF"/> structure that specifies the portion of the sourceImage object to draw.
    /// </param>
    /// <param name="rectDestination">The rectangle that specifies the location and size of the drawn image on the page.</param>
    /// <param name="graphicsUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// </param>
    /**
     * Draws a portion of an image at a specified location.
     */

    public void drawImage(Image sourceImage,
                          RectangleF rectSource,
                          RectangleF rectDestination,
                          int graphicsUnit,
                          ImageAttributes imageAttributes) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        DrawImageEffect effect = new DrawImageEffect();
        effect.setImage(sourceImage);
        effect.setDestinationRectangle(rectDestination);
        effect.setSourceRectangle(rectSource);
        effect.setGraphicsUnit(graphicsUnit);
        effect.setImageAttributes(imageAttributes);
        applyEffect(effect);
    }

    public void drawImage(Image image, Point[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The whole image, taken from its bounds, is the source area.
        drawImage(image, destPoints, image.getBounds(), 2, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="Point"/> structures that defines a parallelogram.
    /// </param>
    /**
     * Draws the <see cref="Image"/>
     * within a specified parallelogram.
     */

    public void drawImage(Image image, Point[] destPoints, Rectangle srcRect) {
        drawImage(image, destPoints, srcRect, 2, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="Point"/> structures that defines a parallelogram.
    /// </param>
    /// <param name="srcRect">
    /// A <see cref="Rectangle"/> that specifies the portion of the image object to draw.
    /// </param>
    /// <param name="srcUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /**
     * Draws the specified portion of the
     * specified <see cref="Image"/> at the
     * specified location and with the specified size.
     */

    public void drawImage(Image image,
                          Point[] destPoints,
                          Rectangle srcRect,
                          int srcUnit) {
        drawImage(image, destPoints, srcRect, srcUnit, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="Point"/> structures that defines a parallelogram.
    /// </param>
    /// <param name="srcRect">
    /// A <see cref="Rectangle"/> that specifies the portion of the image object to draw.
    /// </param>
    /// <param name="srcUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// You can also pass null if you do not want to use the image attributes.
    /// </param>
    /**
     * Draws the portion of the specified <see cref="Image"/> at the specified location
     * with the specified shape and size and with the specified image attributes.
     */

    public void drawImage(Image image,
                          Point[] destPoints,
                          Rectangle srcRect,
                          int srcUnit,
                          ImageAttributes imageAttributes) {
        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        // Exactly three corners are required: upper-left, upper-right, lower-left. The fourth
        // corner follows from these three.
        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException("destPoints", "The array must contain exactly 3 points " +
                    "and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        // The null check on image is done by the PointF overload this delegates to.
        drawImage(image, PointExtensions.toPointsArray(destPoints), RectangleF.to_RectangleF(srcRect), srcUnit, imageAttributes);
    }

    public void drawImage(Image image, PointF[] destPoints) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        drawImage(image, destPoints, new RectangleF(0.0f, 0.0f, image.getWidth(), image.getHeight()), 2, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="PointF"/> structures that defines a parallelogram.
    /// </param>
    /**
     * Draws the <see cref="Image"/>
     * within a specified parallelogram.
     */

    public void drawImage(Image image, PointF[] destPoints, RectangleF srcRect) {
        drawImage(image, destPoints, srcRect, 2, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="PointF"/> structures that defines a parallelogram.
    /// </param>
    /// <param name="srcRect">
    /// A <see cref="RectangleF"/> that specifies the portion of the image object to draw.
    /// </param>
    /// <param name="srcUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /**
     * Draws the specified portion of the
     * specified <see cref="Image"/> at the
     * specified location and with the specified size.
     */

    public void drawImage(Image image,
                          PointF[] destPoints,
                          RectangleF srcRect,
                          int srcUnit) {
        drawImage(image, destPoints, srcRect, srcUnit, null);
    }

    /// <param name="image">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="destPoints">
    /// An array of three <see cref="PointF"/> structures that defines a parallelogram.
    /// </param>
    /// <param name="srcRect">
    /// A <see cref="RectangleF"/> that specifies the portion of the image object to draw.
    /// </param>
    /// <param name="srcUnit">
    /// The graphics unit of measure used to determine the source rectangle.
    /// </param>
    /// <param name="imageAttributes">
    /// The <see cref="ImageAttributes"/> that specifies recoloring and gamma information for the image.
    /// You can also pass null if you do not want to use the image attributes.
    /// </param>
    /**
     * Draws the portion of the specified <see cref="Image"/> at the specified location
     * with the specified shape and size and with the specified image attributes.
     */

    public void drawImage(Image image,
                          PointF[] destPoints,
                          RectangleF srcRect,
                          int srcUnit,
                          ImageAttributes imageAttributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (destPoints == null) {
            throw new ArgumentNullException("destPoints");
        }

        if (destPoints.length != 3) {
            throw new ArgumentOutOfRangeException("destPoints", "The array must contain exactly 3 points " +
                    "and represent the upper-left, upper-right, and lower-left corners of the parallelogram.");
        }

        DrawImageParallelogramEffect effect = new DrawImageParallelogramEffect();
        effect.setImage(image);
        effect.setDestinationPoints(destPoints);
        effect.setSourceRectangle(srcRect);
        effect.setGraphicsUnit(srcUnit);
        effect.setImageAttributes(imageAttributes);

        applyEffect(effect);
    }

    public void drawImage(Image sourceImage, float x, float y, float width, float height) {
        drawImage(sourceImage, new RectangleF(x, y, width, height));
    }

    /**
     * Draws the specified image using its original size at the specified point.
     */

    public void drawImage(Image sourceImage, Point point) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImage(sourceImage, new RectangleF(Point.to_PointF(point), Size.to_SizeF(sourceImage.getSize())));
    }

    public void drawImage(Image sourceImage, int x, int y) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImage(sourceImage, new RectangleF(x, y, sourceImage.getWidth(), sourceImage.getHeight()));
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rect">The <see cref="Rectangle"/> structure that specifies the location and size of the drawn image on the page.</param>
    /**
     * Draws the specified image at the location and size specified by a rectangle.
     */

    public void drawImage(Image sourceImage, Rectangle rect) {
        drawImage(sourceImage, RectangleF.to_RectangleF(rect));
    }

    public void drawImage(Image sourceImage, int x, int y, int width, int height) {
        drawImage(sourceImage, new RectangleF(x, y, width, height));
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="point">The <see cref="Point"/> structure that specifies the upper-left corner of the drawn image.</param>
    /**
     * Draws the specified <see cref="Image"/> using its original physical size at the location specified by a point.
     */

    public void drawImageUnscaled(Image sourceImage, Point point) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        // The destination rectangle takes the image's own size at the given point.
        drawImageUnscaled(sourceImage, new Rectangle(point, sourceImage.getSize()));
    }

    public void drawImageUnscaled(Image sourceImage, int x, int y) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        drawImageUnscaled(sourceImage, new Rectangle(x, y, sourceImage.getWidth(), sourceImage.getHeight()));
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rect">A <see cref="Rectangle"/> structure that specifies the location and size of the drawn image.</param>
    /**
     * Draws the specified image using its original physical size at the location specified by a Rectangle structure.
     */

    public void drawImageUnscaled(Image sourceImage, Rectangle rect) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        DrawImageUnscaledEffect effect = new DrawImageUnscaledEffect();
        effect.setImage(sourceImage);
        effect.setDestinationRectangle(RectangleF.to_RectangleF(rect));
        applyEffect(effect);
    }

    public void drawImageUnscaled(Image sourceImage, int x, int y, int width, int height) {
        drawImageUnscaled(sourceImage, new Rectangle(x, y, width, height));
    }

    /// <param name="sourceImage">
    /// The <see cref="Image"/> to draw.
    /// </param>
    /// <param name="rect">A <see cref="Rectangle"/> structure that specifies the location and size of the drawn image. If the image is too large to fit in the rectangle, it is clipped.</param>
    /**
     * Draws the specified image using its original physical size at the location specified by a Rectangle structure.
     */

    public void drawImageUnscaledAndClipped(Image sourceImage, Rectangle rect) {
        if (sourceImage == null) {
            throw new ArgumentNullException("sourceImage");
        }

        DrawImageUnscaledClippedEffect effect = new DrawImageUnscaledClippedEffect();
        effect.setImage(sourceImage);
        effect.setDestinationRectangle(RectangleF.to_RectangleF(rect));
        applyEffect(effect);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the arc.
    /// </param>
    /// <param name="x">The x-coordinate of the upper-left corner of a <see cref="RectangleF"/> structure that defines the boundaries of the ellipse from which the arc is drawn.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of a <see cref="RectangleF"/> structure that defines the boundaries of the ellipse from which the arc is drawn.</param>
    /// <param name="width">The width of the <see cref="RectangleF"/> that defines the ellipse from which the arc is drawn.</param>
    /// <param name="height">The height of the <see cref="RectangleF"/> that defines the ellipse from which the arc is drawn.</param>
    /// <param name="startAngle">The starting angle of the arc, measured in degrees clockwise from the x-axis.</param>
    /// <param name="sweepAngle">The angle between <paramref name="startAngle"/> and the end of the arc.</param>
    /**
     * Draws an arc representing a portion of an
     * ellipse specified by a pair of coordinates, a width, and a height.
     */

    public void drawArc(Pen pen, float x, float y, float width, float height, float startAngle,
                        float sweepAngle) {
        drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the arc.
    /// </param>
    /// <param name="rect">The <see cref="RectangleF"/> structure that defines the boundaries of the ellipse.</param>
    /// <param name="startAngle">The starting angle of the arc, measured in degrees clockwise from the x-axis.</param>
    /// <param name="sweepAngle">The angle between <paramref name="startAngle"/> and the end of the arc.</param>
    /**
     * Draws an arc representing a portion of an ellipse specified by a <see cref="RectangleF"/> structure.
     */

    public void drawArc(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawArcEffect effect = new DrawArcEffect();
        effect.setPen(pen);
        effect.setRectangle(rect);
        effect.setStartAngle(startAngle);
        effect.setSweepAngle(sweepAngle);
        applyEffect(effect);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the arc.
    /// </param>
    /// <param name="x">The x-coordinate of the upper-left corner of a <see cref="RectangleF"/> structure that defines the boundaries of the ellipse from which the arc is drawn.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of a <see cref="RectangleF"/> structure that defines the boundaries of the ellipse from which the arc is drawn.</param>
    /// <param name="width">The width of the <see cref="RectangleF"/> that defines the ellipse from which the arc is drawn.</param>
    /// <param name="height">The height of the <see cref="RectangleF"/> that defines the ellipse from which the arc is drawn.</param>
    /// <param name="startAngle">The starting angle of the arc, measured in degrees clockwise from the x-axis.</param>
    /// <param name="sweepAngle">The angle between <paramref name="startAngle"/> and the end of the arc.</param>
    /**
     * Draws an arc representing a portion of an
     * ellipse specified by a pair of coordinates, a width, and a height.
     */

    public void drawArc(Pen pen, int x, int y, int width, int height, int startAngle,
                        int sweepAngle) {
        drawArc(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the arc.
    /// </param>
    /// <param name="rect">The <see cref="Rectangle"/> structure that defines the boundaries of the ellipse.</param>
    /// <param name="startAngle">The starting angle of the arc, measured in degrees clockwise from the x-axis.</param>
    /// <param name="sweepAngle">The angle between <paramref name="startAngle"/> and the end of the arc.</param>
    /**
     * Draws an arc representing a portion of an ellipse specified by a <see cref="Rectangle"/> structure.
     */

    public void drawArc(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawArc(pen, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, RectangleF rect, float startAngle, float sweepAngle) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawPieEffect effect = new DrawPieEffect();
        effect.setPen(pen);
        effect.setRectangle(rect);
        effect.setStartAngle(startAngle);
        effect.setSweepAngle(sweepAngle);
        applyEffect(effect);
    }

    public void drawPie(Pen pen, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the pie outline.
    /// </param>
    /// <param name="rect">The <see cref="Rectangle"/> structure that represents the rectangular bounds of the ellipse from which the pie is drawn.</param>
    /// <param name="startAngle">The angle measured in degrees clockwise from the x-axis to the first side of the pie.</param>
    /// <param name="sweepAngle">The angle measured in degrees clockwise from the <paramref name="startAngle"/> parameter to the second side of the pie.</param>
    /**
     * Draws a pie shape defined by an ellipse specified by a
     * <see cref="Rectangle"/> structure and two radial lines.
     */

    public void drawPie(Pen pen, Rectangle rect, float startAngle, float sweepAngle) {
        drawPie(pen, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void drawPie(Pen pen, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        drawPie(pen, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the spline.</param>
    /**
     * Draws a curve defined by an array of <see cref="PointF"/> structures.
     */

    public void drawCurve(Pen pen, PointF[] points) {
        drawCurve(pen, points, 0.5f);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the spline.</param>
    /// <param name="tension">A value greater than or equal to 0.0F that specifies the tension of the curve.</param>
    /**
     * Draws a curve defined by an array of <see cref="PointF"/> structures.
     */

    public void drawCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        // The points array is validated before the effect is created.
        CoreHelper.checkPoints(points, "points");

        DrawCurveEffect effect = new DrawCurveEffect();
        effect.setPen(pen);
        effect.setPoints(points);
        effect.setTension(tension);
        applyEffect(effect);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the spline.</param>
    /// <param name="offset">The zero-based index into the <paramref name="points"/> array indicating the beginning point of the curve.</param>
    /// <param name="numberOfSegments">The number of point-to-point line segments to draw, beginning with the starting point at the <paramref name="offset"/> value in the <paramref name="points"/> array.</param>
    /**
     * Draws a portion of a curve defined by an array of
     * <see cref="PointF"/> structures.
     */

    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments) {
        drawCurve(pen, points, offset, numberOfSegments, 0.5f);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the spline.</param>
    /// <param name="offset">The zero-based index into the <paramref name="points"/> array indicating the beginning point of the curve.</param>
    /// <param name="numberOfSegments">The number of point-to-point line segments to draw, beginning with the starting point at the <paramref name="offset"/> value in the <paramref name="points"/> array.</param>
    /// <param name="tension">A value greater than or equal to 0.0F that specifies the tension of the curve.</param>
    /**
     * Draws a portion of a curve defined by an array of
     * <see cref="PointF"/> structures.
     */

    public void drawCurve(Pen pen, PointF[] points, int offset, int numberOfSegments, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        // offset and numberOfSegments are checked against the array before any copy. An
        // out-of-range pair throws here.
        CoreHelper.checkPointsRange(points, offset, numberOfSegments, "points", "offset", "numberOfSegments");

        PointF[] temp = (PointF[]) ArrayUtils.toJavaArray(
                ArrayUtils.createInstance(TypeUtils.getType(PointF.class), numberOfSegments));
        System.arraycopy(points, offset, temp, 0, numberOfSegments);
        drawCurve(pen, temp, tension);
    }

    public void drawCurve(Pen pen, Point[] points) {
        drawCurve(pen, PointExtensions.toPointsArray(points));
    }

    public void drawCurve(Pen pen, Point[] points, float tension) {
        drawCurve(pen, PointExtensions.toPointsArray(points), tension);
    }

    public void drawCurve(Pen pen, Point[] points, int offset, int numberOfSegments, float tension) {
        drawCurve(pen, PointExtensions.toPointsArray(points), offset, numberOfSegments, tension);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the closed curve.</param>
    /**
     * Draws a closed curve defined by an array of points.
     */

    public void drawClosedCurve(Pen pen, PointF[] points) {
        drawClosedCurve(pen, points, 0.5f);
    }

    public void drawClosedCurve(Pen pen, Point[] points) {
        drawClosedCurve(pen, PointExtensions.toPointsArray(points));
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the closed curve.</param>
    /// <param name="tension">A non-negative value that specifies the tension of the curve.</param>
    /**
     * Draws a closed curve defined by an array of points.
     */

    public void drawClosedCurve(Pen pen, PointF[] points, float tension) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        CoreHelper.checkPoints(points, "points");

        DrawClosedCurveEffect effect = new DrawClosedCurveEffect();
        effect.setPen(pen);
        effect.setPoints(points);
        effect.setTension(tension);
        applyEffect(effect);
    }

    public void drawClosedCurve(Pen pen, Point[] points, float tension) {
        drawClosedCurve(pen, PointExtensions.toPointsArray(points), tension);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="x1">The x-coordinate of the starting point of the curve.</param>
    /// <param name="y1">The y-coordinate of the starting point of the curve.</param>
    /// <param name="x2">The x-coordinate of the first control point of the curve.</param>
    /// <param name="y2">The y-coordinate of the first control point of the curve.</param>
    /// <param name="x3">The x-coordinate of the second control point of the curve.</param>
    /// <param name="y3">The y-coordinate of the second control point of the curve.</param>
    /// <param name="x4">The x-coordinate of the ending point of the curve.</param>
    /// <param name="y4">The y-coordinate of the ending point of the curve.</param>
    /**
     * Draws a Bezier spline defined by four ordered pairs representing x- and y-coordinates.
     */

    public void drawBezier(Pen pen, float x1, float y1, float x2, float y2, float x3, float y3, float x4,
                           float y4) {
        drawBezier(pen, new PointF(x1, y1), new PointF(x2, y2), new PointF(x3, y3), new PointF(x4, y4));
    }

    /// <param name="pen">
    /// A <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="pt1">A <see cref="PointF"/> structure that represents the starting point of the curve.</param>
    /// <param name="pt2">A <see cref="PointF"/> structure that represents the first control point for the curve.</param>
    /// <param name="pt3">A <see cref="PointF"/> structure that represents the second control point for the curve.</param>
    /// <param name="pt4">A <see cref="PointF"/> structure that represents the ending point of the curve.</param>
    /**
     * Draws a Bezier spline defined by four <see cref="PointF"/> structures.
     */

    public void drawBezier(Pen pen, PointF pt1, PointF pt2, PointF pt3, PointF pt4) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawBezierEffect effect = new DrawBezierEffect();
        effect.setPen(pen);
        effect.setStartPoint(pt1);
        effect.setFirstControlPoint(pt2);
        effect.setSecondControlPoint(pt3);
        effect.setEndPoint(pt4);

        applyEffect(effect);
    }

    public void drawBezier(Pen pen, Point pt1, Point pt2, Point pt3, Point pt4) {
        drawBezier(pen, Point.to_PointF(pt1), Point.to_PointF(pt2), Point.to_PointF(pt3), Point.to_PointF(pt4));
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">An array of <see cref="Point"/> structures that represents the points that determine the curve.</param>
    /**
     * Draws a series of Bezier splines from an array of
     * <see cref="Point"/> structures.
     */

    public void drawBeziers(Pen pen, Point[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // One Bezier needs a start point, two control points and an end point.
        if (points.length < 4) {
            throw new ArgumentOutOfRangeException("points", "The points array should contain at least 4 points.");
        }

        // The count must be 3n+1. For example, 7 points give 2 curves that share point 3; 6 points
        // are rejected.
        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException("points", "The points array should be a multiple of 3 plus 1.");
        }

        // The step is 3 so each curve starts at the previous curve's end point.
        for (int i = 0; i + 3 < points.length; i += 3) {
            drawBezier(pen,
                    Point.to_PointF(points[i]),
                    Point.to_PointF(points[i + 1]),
                    Point.to_PointF(points[i + 2]),
                    Point.to_PointF(points[i + 3]));
        }
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the curve.
    /// </param>
    /// <param name="points">An array of <see cref="PointF"/> structures that represents the points that determine the curve.</param>
    /**
     * Draws a series of Bezier splines from an array of
     * <see cref="PointF"/> structures.
     */

    public void drawBeziers(Pen pen, PointF[] points) {
        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        if (points.length < 4) {
            throw new ArgumentOutOfRangeException("points", "The points array should contain at least 4 points.");
        }

        if ((points.length - 1) % 3 != 0) {
            throw new ArgumentOutOfRangeException("points", "The points array should be a multiple of 3 plus 1.");
        }

        for (int i = 0; i + 3 < points.length; i += 3) {
            drawBezier(pen,
                    points[i],
                    points[i + 1],
                    points[i + 2],
                    points[i + 3]);
        }
    }

    public void drawString(String s, Font font, Brush brush, float x, float y) {
        // A zero-size rectangle stands for a point: only its location is used as the text origin.
        drawString(s, font, brush, new RectangleF(x, y, 0.0f, 0.0f), null);
    }

    /// <param name="s">The String to draw.</param>
    /// <param name="font">The <see cref="Font"/> that defines the text format of the string.</param>
    /// <param name="brush">The <see cref="Brush"/> that determines the color and texture of the drawn text.</param>
    /// <param name="point">The <see cref="PointF"/> structure that specifies the upper-left corner of the drawn text.</param>
    /**
     * Draws the specified text string at the specified location with the specified <see cref="Brush"/> and <see cref="Font"/> objects.
     */

    public void drawString(String s, Font font, Brush brush,
                           PointF point) {
        drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), null);
    }

    /// <param name="s">The String to draw.</param>
    /// <param name="font">The <see cref="Font"/> that defines the text format of the string.</param>
    /// <param name="brush">The <see cref="Brush"/> that determines the color and texture of the drawn text.</param>
    /// <param name="x">The x-coordinate of the upper-left corner of the drawn text.</param>
    /// <param name="y">The y-coordinate of the upper-left corner of the drawn text.</param>
    /**
     * Draws the specified text string at the specified location with the specified <see cref="Brush"/> and <see cref="Font"/> objects.
     */

    public void drawString(String s, Font font, Brush brush, float x, float y,
                           StringFormat format) {
        drawString(s, font, brush, new RectangleF(x, y, 0.0f, 0.0f), format);
    }

    public void drawString(String s, Font font, Brush brush,
                           PointF point, StringFormat format) {
        drawString(s, font, brush, new RectangleF(point, SizeF.getEmpty()), format);
    }

    public void drawString(String s, Font font, Brush brush,
                           RectangleF layoutRectangle) {
        drawString(s, font, brush, layoutRectangle, null);
    }

    /// <param name="s">The String to draw.</param>
    /// <param name="font">The <see cref="Font"/> that defines the text format of the string.</param>
    /// <param name="brush">The <see cref="Brush"/> that determines the color and texture of the drawn text.</param>
    /// <param name="layoutRectangle">The <see cref="RectangleF"/> structure that specifies the location of the drawn text.</param>
    /**
     * Draws the specified text string at the specified location with the specified <see cref="Brush"/> and <see cref="Font"/> objects using the layout rectangle.
     */

    public void drawString(String s, Font font, Brush brush, RectangleF layoutRectangle,
                           StringFormat format) {
        drawTextCore(s, font, brush, layoutRectangle, format, false);
    }

    public void fillEllipse(Brush brush, RectangleF rect) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        FillEllipseEffect effect = new FillEllipseEffect();
        effect.setBrush(brush);
        effect.setRectangle(rect);
        applyEffect(effect);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /**
     * Fills the interior of an ellipse defined by a
     * bounding rectangle specified by a pair of coordinates, a width, and a height.
     */

    public void fillEllipse(Brush brush, float x, float y, float width, float height) {
        fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    public void fillEllipse(Brush brush, Rectangle rect) {
        fillEllipse(brush, RectangleF.to_RectangleF(rect));
    }

    public void fillEllipse(Brush brush, int x, int y, int width, int height) {
        fillEllipse(brush, new RectangleF(x, y, width, height));
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="rect">The <see cref="Rectangle"/> structure that represents the rectangular bounds of the ellipse from which the pie is drawn.</param>
    /// <param name="startAngle">The starting angle for the pie section, measured in degrees clockwise from the x-axis.</param>
    /// <param name="sweepAngle">The angle between <paramref name="startAngle"/> and the end of the pie, measured in degrees clockwise from the <paramref name="startAngle"/> parameter.</param>
    /**
     * Fills the interior of a pie section defined
     * by an ellipse specified by a <see cref="Rectangle"/> structure and two radial lines.
     */

    public void fillPie(Brush brush, Rectangle rect, float startAngle, float sweepAngle) {
        fillPie(brush, RectangleF.to_RectangleF(rect), startAngle, sweepAngle);
    }

    public void fillPie(Brush brush, RectangleF rect, float startAngle, float sweepAngle) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        FillPieEffect effect = new FillPieEffect();
        effect.setBrush(brush);
        effect.setRectangle(rect);
        effect.setStartAngle(startAngle);
        effect.setSweepAngle(sweepAngle);
        applyEffect(effect);
    }

    public void fillPie(Brush brush, float x, float y, float width, float height, float startAngle, float sweepAngle) {
        fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    public void fillPie(Brush brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, new RectangleF(x, y, width, height), startAngle, sweepAngle);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="points">An array of <see cref="PointF"/> structures that represent the vertices of the polygon to fill.</param>
    /**
     * Fills the interior of a polygon defined by an
     * array of points specified by <see cref="PointF"/> structures.
     */

    public void fillPolygon(Brush brush, PointF[] points) {
        fillPolygon(brush, points, 0);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="points">An array of <see cref="PointF"/> structures that represent the vertices of the polygon to fill.</param>
    /// <param name="fillMode">A member of <see cref="FillMode"/> that determines the fill mode of the polygon.</param>
    /**
     * Fills the interior of a polygon defined by an
     * array of points specified by <see cref="PointF"/> structures.
     */

    public void fillPolygon(Brush brush, PointF[] points, int fillMode) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        FillPolygonEffect effect = new FillPolygonEffect();
        effect.setBrush(brush);
        effect.setPoints(points);
        effect.setFillMode(fillMode);
        applyEffect(effect);
    }

    public void fillPolygon(Brush brush, Point[] points) {
        fillPolygon(brush, points, 0);
    }

    public void fillPolygon(Brush brush, Point[] points, int fillMode) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Each integer point is converted to a PointF. The array keeps its length and order.
        PointF[] new_points = new PointF[points.length];
        for (int i = 0; i < points.length; i++) {
            new_points[i] = Point.to_PointF(points[i]);
        }

        fillPolygon(brush, new_points, fillMode);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the closed curve.</param>
    /**
     * Fills the interior of a closed cardinal spline curve defined by an
     * array of <see cref="PointF"/> structures.
     */

    public void fillClosedCurve(Brush brush, PointF[] points) {
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the closed curve.</param>
    /// <param name="fillmode">A member of <see cref="FillMode"/> that determines the fill mode.</param>
    /**
     * Fills the interior of a closed cardinal spline curve defined by an
     * array of <see cref="PointF"/> structures.
     */

    public void fillClosedCurve(Brush brush, PointF[] points, int fillmode) {
        fillClosedCurve(brush, points, fillmode, 0.5f);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="points">The array of <see cref="PointF"/> structures that define the closed curve.</param>
    /// <param name="fillmode">A member of <see cref="FillMode"/> that determines the fill mode.</param>
    /// <param name="tension">A value greater than or equal to 0.0F that specifies the tension of the curve.</param>
    /**
     * Fills the interior of a closed cardinal spline curve defined by an
     * array of <see cref="PointF"/> structures.
     */

    public void fillClosedCurve(Brush brush, PointF[] points, int fillmode, float tension) {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        if (points == null) {
            throw new ArgumentNullException("points");
        }

        FillClosedCurveEffect effect = new FillClosedCurveEffect();
        effect.setBrush(brush);
        effect.setFillMode(fillmode);
        effect.setPoints(points);
        effect.setTension(tension);
        applyEffect(effect);
    }

    public void fillClosedCurve(Brush brush, Point[] points) {
        fillClosedCurve(brush, points, 0, 0.5f);
    }

    public void fillClosedCurve(Brush brush, Point[] points, int fillmode) {
        fillClosedCurve(brush, points, fillmode, 0.5f);
    }

    public void fillClosedCurve(Brush brush, Point[] points, int fillmode, float tension) {
        if (points == null) {
            throw new ArgumentNullException("points");
        }

        // Same conversion as fillPolygon: one PointF per Point, in the same order.
        PointF[] pointsF = new PointF[points.length];

        for (int i = 0; i < points.length; i++) {
            pointsF[i] = Point.to_PointF(points[i]);
        }

        fillClosedCurve(brush, pointsF, fillmode, tension);
    }

    /// <param name="pen">
    /// The <see cref="Pen"/> that determines the color, width, and style of the path.
    /// </param>
    /// <param name="path">The <see cref="GraphicsPath"/> to draw.</param>
    /**
     * Draws a <see cref="GraphicsPath"/>.
     */

    public void drawPath(Pen pen, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (pen == null) {
            throw new ArgumentNullException("pen");
        }

        DrawPathEffect effect = new DrawPathEffect();
        effect.setPath(path);
        effect.setPen(pen);
        applyEffect(effect);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="path">The <see cref="GraphicsPath"/> that represents the path to fill.</param>
    /**
     * Fills the interior of a <see cref="GraphicsPath"/>.
     */

    public void fillPath(Brush brush, GraphicsPath path) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        FillPathEffect effect = new FillPathEffect();
        effect.setPath(path);
        effect.setBrush(brush);
        applyEffect(effect);
    }

    /// <param name="brush">
    /// The <see cref="Brush"/> that determines the characteristics of the fill.
    /// </param>
    /// <param name="region">The <see cref="Region"/> to fill.</param>
    /**
     * Fills the interior of a <see cref="Region"/>.
     */

    public void fillRegion(Brush brush, Region region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        FillRegionEffect effect = new FillRegionEffect();
        effect.setBrush(brush);
        effect.setRegion(region);
        applyEffect(effect);
    }

    /**
     * Measures the size of the text drawn with the specified font;
     * italic and bold widths are widened by fixed factors.
     */
    public static SizeF measureString(Font font, String text) {
        // The font resource and graphics context are each released in finally, inner first.
        // Neither leaks if measuring throws.
        FontResource fontResource = FontResourceFactory.create(font, 2);
        try {
            GraphicsContext graphicsContext = GraphicsContext.create(2, 2, 2);
            try {
                Font2 font2 = new Font2(Font2.getDefault());
                // Adds one flag bit to the default format flags. All other default flags are kept.
                font2.setFlags(font2.getFlags() | 0x800);
                SizeF2 measuredSize2 = graphicsContext.measureString(text,
                        fontResource, SizeF2.EMPTY.copy(), font2);
                SizeF measuredSize = new SizeF(measuredSize2.getWidth(), measuredSize2.getHeight());
                // The factors multiply. A measured width of 100 becomes 130 for italic, 105 for
                // bold, and 136.5 for bold italic. The height is left unchanged.
                if (font.getItalic())
                    measuredSize.setWidth(measuredSize.getWidth() * ITALIC_WIDTH_FACTOR);
                if (font.getBold())
                    measuredSize.setWidth(measuredSize.getWidth() * BOLD_WIDTH_FACTOR);
                return measuredSize;
            } finally {
                graphicsContext.close();
            }
        } finally {
            fontResource.dispose();
        }
    }

    public void drawTextAt(String text, Font font, Brush brush, float x, float y) {
        drawTextInRect(text, font, brush, new RectangleF(x, y, 0.0f, 0.0f), null);
    }

    public void drawTextInRect(String text, Font font, Brush brush, RectangleF layoutRectangle, StringFormat format) {
        drawTextCore(text, font, brush, layoutRectangle, format, true);
    }

    /**
     * Any ImageEffect may be applied. It goes through the same queue-or-render path as the
     * built-in drawing calls.
     */
    public void drawEffect(ImageEffect effect) {
        if (effect == null) {
            throw new ArgumentNullException("effect");
        }

        applyEffect(effect);
    }

    // Inside an update block the effect is queued; otherwise it is rendered at once.
    private void applyEffect(ImageEffect effect) {
        // Set only when the effect is queued; any effect not queued is rendered at once below.
        boolean pendedEffect = false;

        // inUpdate is read first without the lock so drawing outside an update block never takes
        // it. It is read again under the lock because endUpdate may have closed the block in
        // between. In that case the effect falls through to immediate rendering.
        if (inUpdate) {
            updateLock.lock();
            if (inUpdate) {
                effect.setCompositingQuality(compositingQuality);
                effect.setInterpolationMode(interpolationMode);
                effect.setTextRenderingHint(textRenderingHint);
                effect.setSmoothingMode(smoothingMode);
                // The queued effect gets its own copy of the transform. Later transform calls on
                // this Graphics must not change effects already waiting in the list.
                effect.setTransform(cloneTransform());
                // The clip is deep-cloned for the same reason: a later setClip or region change
                // must not reach queued effects.
                effect.setClip(clip != null ? clip.deepClone() : null);

                effectList.addEffect(effect);
                // Marks the image as having pending work while effects wait in the list.
                image.setPendingLoad(true);

                pendedEffect = true;
            }
            updateLock.unlock();
        }

        if (!pendedEffect) {
            renderEffect(effect);
        }
    }

    /**
     * Outside an update block each effect becomes its own one-effect job, scheduled at once over
     * the full image bounds. The effect receives copies of the current settings, as queued effects
     * do.
     */
    private void renderEffect(ImageEffect effect) {
        effect.setCompositingQuality(compositingQuality);
        effect.setInterpolationMode(interpolationMode);
        effect.setTextRenderingHint(textRenderingHint);
        effect.setSmoothingMode(smoothingMode);
        effect.setTransform(cloneTransform());
        effect.setClip(clip == null ? null : clip.deepClone());

        ImageEffectJob job = new ImageEffectJob(
                TypeUtils.castTo(image.getSelf(), RasterImage.class),
                ArrayUtils.fromJavaArray(new ImageEffect[]{effect}));
        DecodeScheduler.schedule(image.getBounds(), job, image);
        image.setPendingLoad(true);
    }

    private void flushEffects() {
        // The whole queued list goes to one job, in the order the effects were added.
        try {
            ImageEffectJob job = new ImageEffectJob((RasterImage)image, effectList.getEffects());
            DecodeScheduler.schedule(image.getBounds(), job, image);
        } finally {
            effectList.getEffects().clear();
            image.getBufferSettings().commit();
        }
    }

    /**
     * A new Matrix is built from the current one, so the effect never shares the live transform.
     */
    private Matrix cloneTransform() {
        if (transform == null) {
            return null;
        }

        return new Matrix(transform);
    }

    private void drawTextCore(String s, Font font, Brush brush,
                              RectangleF layoutRectangle, StringFormat format, boolean useLayout) {
        // All three checks run before any effect is built, so a null argument never queues a
        // partial effect.
        if (s == null) {
            throw new ArgumentNullException("s");
        }

        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (brush == null) {
            throw new ArgumentNullException("brush");
        }

        // useLayout selects the layout variant. drawString passes false; drawTextAt and
        // drawTextInRect pass true.
        DrawStringEffect drawString;
        if (useLayout) {
            drawString = new DrawStringLayoutEffect();
        } else {
            drawString = new DrawStringEffect();
        }

        drawString.setBrush(brush);
        drawString.setLayoutRectangle(layoutRectangle);
        drawString.setFormat(format);
        drawString.setFont(font);
        drawString.setText(s);
        applyEffect(drawString);
    }

    private static class MemoryEffectList implements EffectList {
        /**
         * 1 << 10 = 1024 effects per batch before a forced flush.
         */
        private static final int MAX_EFFECTS = 1 << 10;

        /**
         * Created with capacity MAX_EFFECTS so the list never grows past the flush threshold.
         */
        private final IGenericList<ImageEffect> effects = new List<>(MAX_EFFECTS);
        /**
         * Kept only so a full list can ask its owner to flush.
         */
        private final Graphics graphics;

        public MemoryEffectList(Graphics graphics) {
            this.graphics = graphics;
        }

        @Override
        public final IGenericList<ImageEffect> getEffects()
        {
            return effects;
        }

        @Override
        public final void addEffect(ImageEffect effect)
        {
            // The in-memory queue holds at most MAX_EFFECTS (1024) entries. When it is full, the
            // queued batch is scheduled first. flushEffects empties the list, so the new effect
            // becomes entry 0 of the next batch. Drawing order is kept.
            if (effects.size() >= MAX_EFFECTS)
                graphics.flushEffects();
            effects.addItem(effect);
        }

        @Override
        public final void dispose()
        {
        }
    }

    private static class FileEffectList extends DisposableObject implements EffectList {
        /**
         * The temporary file is created and opened as soon as the list is constructed, not on the
         * first effect.
         */
        private final String tempPath = TempPathProvider.createTempFileName();
        private final FileStream tempStream = FileHelper.create(tempPath);
        /**
         * Effects added to this list go to the temporary stream rather than being held in memory.
         */
        private final IGenericList<ImageEffect> effects =
                FileListFactory.create(ImageEffect.class,
                        ArrayUtils.fromJavaArray(new ImageEffect[0]),
                        new StreamWriter2(tempStream));

        public FileEffectList(Graphics graphics) {
        }

        @Override
        public final IGenericList<ImageEffect> getEffects()
        {
            return effects;
        }

        @Override
        public final void addEffect(ImageEffect effect)
        {
            effects.addItem(effect);
        }

        @Override
        protected void releaseUnmanagedResources()
        {
            // Errors closing or deleting the temporary file are swallowed. This lets dispose still
            // reach the base cleanup below.
            try
            {
                tempStream.dispose();
                FileHelper.delete(tempPath);
            }
            catch (RuntimeException ex)
            {
                // Ignore temporary file access exceptions
            }

            super.releaseUnmanagedResources();
        }

        private static final class TempFileCleanup implements CleanupTask
        {
            private final String tempPath;
            private final FileStream tempStream;

            public TempFileCleanup(String tempPath, FileStream tempStream)
            {
                this.tempPath = tempPath;
                this.tempStream = tempStream;
            }

            @Override
            public void execute()
            {
                tempStream.close();
                FileHelper.delete(tempPath);
            }
        }
    }

    private interface EffectList extends IDisposable {
        IGenericList<ImageEffect> getEffects();

        void addEffect(ImageEffect effect);
    }
}
