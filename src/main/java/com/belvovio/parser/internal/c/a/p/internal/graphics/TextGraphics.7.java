package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.filters.AffineFilter;
import com.belvovio.parser.internal.c.a.p.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.transforms.TransformFactory;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

    private Integer defaultGap = 3;
    private int lineSpacing = 4;
    private int resolution = 1;

    ImageBase canvas;
    private int lineCount;

    Rectangle bounds;

    void drawImage(ImageBase image, Matrix2 transform,
                   LineLayout clip, boolean clipped, boolean[] paintRelative, boolean concat,
                   boolean isWebLine)
    {
        drawImageClipped(image, transform, this.getWorldTransform(), clip, clipped, paintRelative, concat, isWebLine);
    }

    /**
     * The draw image clipped.
     *
     * @param image          The image.
     * @param transform      The transform.
     * @param worldTransform The world transform.
     * @param clip           The clip.
     * @param clipped        The clipped.
     * @param paintRelative  The paint relative.
     * @param concat         The concat.
     * @param isWebLine      The isWebLine.
     */
    void drawImageClipped(ImageBase image, Matrix2 transform, AffineTransform worldTransform,
                          LineLayout clip, boolean clipped, boolean[] paintRelative, boolean concat,
                                        boolean isWebLine)
    {

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        // With no clip, the image's own extent in units is used. A non-zero origin is moved to 0,0
        // first, so the clip and the drawn image line up.
        if (clip == null) {
            // Use the image bounds as clip when none is given
            RectangleF bounds = image.getSizeInUnits(new MutableValue<Integer>(Integer.valueOf(0)));
            if (bounds.getX() != 0 || bounds.getY() != 0)
                transform.translate(-bounds.getX(), -bounds.getY());

            clip = new LineLayout(bounds);
        }

        // The order matters. preConcatenate applies the world transform after the image transform,
        // while concatenate applies it before. An identity world transform is skipped because it
        // would change nothing.
        if (!worldTransform.isIdentity()) {
            if (concat) {
                transform.getNativeTransform().preConcatenate(worldTransform);
            }
            else {
                transform.getNativeTransform().concatenate(worldTransform);
            }
        }

        // Apply transform to clip
        clip.transform(transform);

        // Map the clip to bitmap coordinates
        if (this.isStrokeCapable() && isWebLine)
            clip.transform(computeRectMatrix(clip.getBounds(this)));

        // The previous clip is saved here and restored in the finally block, so this call's clip
        // never leaks into later drawing, even when drawing throws.
        Shape oldClip = this.getNativeGraphics().getClip();
        this.applyClip((Shape) clip);
        try {
            // The image matrix is recomputed only for unclipped web lines on a stroke-capable
            // canvas. paintRelative must then hold at least two entries, one for the X axis and
            // one for the Y axis.
            if (this.isStrokeCapable() && isWebLine && !clipped) {
                transform = computeImageMatrix(image, transform, paintRelative[0], paintRelative[1]);
            }

            if (image instanceof MetafileImage) {
                MetafileImage vector = ((MetafileImage) image);
                vector.drawTransformed(this.getNativeGraphics(), transform.getNativeTransform());
            }
            else {
                // Reset a matrix with a NaN determinant
                if (Double.isNaN(transform.getNativeTransform().getDeterminant())) {
                    transform = new Matrix2();
                }

                // Downscale the source image first when it is drawn at half size or smaller
                Bitmap3 afm;
                // Pre-scaling runs only at resolution 3, when both scale factors are at most 0.5
                // and the scaled size is at least one pixel on each axis. For example, a 1000x800
                // image at scale 0.25 becomes a 250x200 bitmap.
                if (this.resolution == 3 && transform.getNativeTransform().getScaleX() <= 0.5
                        && transform.getNativeTransform().getScaleY() <= 0.5
                        && (int) (transform.getNativeTransform().getScaleX() * image.getWidth21()) > 0
                        && (int) (transform.getNativeTransform().getScaleY() * image.getHeight16()) > 0)
                {
                    int scaledWidth = (int) (transform.getNativeTransform().getScaleX() * image.getWidth21());
                    int scaledHeight = (int) (transform.getNativeTransform().getScaleY() * image.getHeight16());

                    afm = new Bitmap3(scaledWidth, scaledHeight);
                    afm.setResolution(this.getLineWidth(), this.getMiterLimit());

                    Canvas.createCanvas(afm).drawImage(image, new RectangleF(0, 0, afm.getWidth21(), afm.getHeight16()));
                    image = afm;

                    float[] scaleAndAngle = transform.getElements();

                    // Restore scaling factor
                    transform.getNativeTransform().scale(1 / scaleAndAngle[0], 1 / scaleAndAngle[3]);
                }

                // Standard pixel formats are drawn straight through the native graphics. Any other
                // format goes through an affine filter, and the image must then be a Bitmap3.
                if (ImageBase.isStandardPixelFormat(this.canvas.getPixelFormat())) {

                    try {
                        this.getNativeGraphics().drawImage(image.getCurrentFrame().getNativeImage()
                                , transform.getNativeTransform(), null);

                    } catch (OutOfMemoryError ignored) {
                        // Fallback when drawing the whole image at once runs out of memory. It
                        // first draws in bands of 5000 rows, then retries with bands ten times
                        // smaller (500 rows) if that also fails.
                        int areaHeight = 5000;
                        try {
                            drawImageInTiles(image, transform, areaHeight);
                        }
                        catch (OutOfMemoryError ignored2) {
                            drawImageInTiles(image, transform, areaHeight / 10);
                        }
                    }
                }
                else {
                    AffineFilter filter;
                    BufferedImage afm1;

                    filter = new AffineFilter(transform.getNativeTransform(), 1);
                    afm1 = ((Bitmap3) image).getSupportedDimensions();
                    afm1 = filter.filter(afm1, null);

                    this.getNativeGraphics().drawImage(afm1, null, 0, 0);
                }
            }
        }
        finally {
            this.getNativeGraphics().setClip(oldClip);
        }
    }

    /**
     * The draw image in tiles.
     *
     * @param image                   The image.
     * @param transformationMatrix    The transformationMatrix.
     * @param recommendedAreaMaxPixel The recommendedAreaMaxPixel.
     */
    private void drawImageInTiles(ImageBase image, Matrix2 transformationMatrix, int recommendedAreaMaxPixel)
    {
        // Whole tiles of recommendedAreaMaxPixel rows each; any leftover rows go into one extra,
        // shorter tile. For example, height 12000 with 5000-row tiles gives 2 whole tiles plus a
        // 2000-row tile.
        int wholeAreas = image.getHeight16() / recommendedAreaMaxPixel;
        // The loop runs wholeAreas + 1 times, so the last pass handles the leftover rows. When the
        // height divides exactly, that last pass starts at the image's bottom edge.
        for (int i = 0; i <= wholeAreas; i++) {
            BufferedImage afms = new Bitmap3(image.getWidth21(), recommendedAreaMaxPixel).getSupportedDimensions();
            // Only the last pass may use a shorter tile, sized to height % recommendedAreaMaxPixel
            // rows.
            if (i == wholeAreas && image.getHeight16() % recommendedAreaMaxPixel > 0) {
                afms = new Bitmap3(image.getWidth21(), image.getHeight16() % recommendedAreaMaxPixel).getSupportedDimensions();
            }
            BufferedImage source = ((Bitmap3) image).getSupportedDimensions();
            // Copies the tile's rows out of the source, starting at row i *
            // recommendedAreaMaxPixel. The tile buffer's width and height decide how much is read.
            int[] pixelData = source.getRGB(0, i * recommendedAreaMaxPixel, afms.getWidth(), afms.getHeight(), null, 0, afms.getWidth());
            afms.setRGB(0, 0, afms.getWidth(), afms.getHeight(), pixelData, 0, afms.getWidth());
            Bitmap3 snippet = null;

            Matrix2 matrix = new Matrix2();
            // Each tile gets its own copy of the matrix. Translating the shared matrix would add
            // up the offsets from one tile to the next.
            transformationMatrix.copyTo(matrix);
            // Shifting by the tile's starting row in source units puts the tile where that band of
            // the whole image would fall under the same transform.
            matrix.translate(0, i * recommendedAreaMaxPixel);
            this.getNativeGraphics().drawImage(afms, matrix.getNativeTransform(), null);
        }
    }

    /**
     * The draw image.
     *
     * @param image     The image.
     * @param transform The transform.
     * @param clip      The clip.
     */
    void drawImageWithClip(ImageBase image, Matrix2 transform, LineLayout clip)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (clip == null)
            clip = new LineLayout(new RectangleF(0, 0, image.getWidth21(), image.getHeight16()));

        // Apply world transformation
        AffineTransform worldTransform = TransformFactory.createWorldTransform(getState().getNativeTransform(), getPageUnit(), 1);
        if (!worldTransform.isIdentity()) {
            transform.getNativeTransform().preConcatenate(worldTransform);
        }

        // Apply transform to clip
        clip.transform(Matrix2.fromAffineTransform(worldTransform));

        // Map the clip to bitmap coordinates
        if (this.isStrokeCapable())
            clip.transform(computeRectMatrix(clip.getBounds(this)));

        Shape oldClip = this.getNativeGraphics().getClip();
        this.getNativeGraphics().setClip(clip);
        try {
            // Generate matrix that fits image exactly to bitmap dimensions
            Matrix2 imageMatrix = fitImageMatrix(image, transform);

            this.getNativeGraphics().drawImage(image.getCurrentFrame().getNativeImage()
                    , imageMatrix.getNativeTransform(), null);
        }
        finally {
            this.getNativeGraphics().setClip(oldClip);
        }
    }

    private static Matrix2 fitImageMatrix(ImageBase image, Matrix2 transformationMatrix)
    {
        // Both axes are always treated as flipped here.
        return computeImageMatrix(image, transformationMatrix, true, true);
    }

    private static Matrix2 computeImageMatrix(ImageBase image, Matrix2 transform, boolean isFlippedX, boolean isFlippedY)
    {
        // Don't even try to do our own transformation on invertible matrices
        if (transform.isInvertible()) {
            return transform;
        }

        // Shift the origin by half of the scaled unit along the flipped axes
        if (isFlippedX || isFlippedY)
        {
            transform.translate(
                    isFlippedX ? (float) -(transform.getNativeTransform().getScaleX() + transform.getNativeTransform().getShearX()) / 2 : 0,
                    isFlippedY ? (float) -(transform.getNativeTransform().getScaleY() + transform.getNativeTransform().getShearY()) / 2 : 0, 1);
        }
        
        // Three corners (origin, top right, bottom left) fully define an affine map from the
        // source rectangle to the screen.
        PointF2[] points = new PointF2[]{
                new PointF2(0, 0)
                , new PointF2(image.getWidth21(), 0)
                , new PointF2(0, image.getHeight16())
        };

        transform.transformPoints(points);

        // Add center pixel offset
        for (int i = 0; i < points.length; i++) {
            points[i].setX(points[i].getX() + 0.5f);
            points[i].setY(points[i].getY() + 0.5f);
        }

        // screen matrix remapped to source rect
        Matrix2 screenMatrix = new Matrix2(
                RectangleF.fromRectangle(new Rectangle2(0, 0, image.getWidth21(), image.getHeight16()))
                , points);

        return screenMatrix;
    }

    private static Matrix2 computeRectMatrix(RectangleF rect)
    {
        // Maps the rectangle onto its own corners, which yields a matrix built from the
        // rectangle's own bounds.
        PointF2[] points = new PointF2[]{
                new PointF2(rect.getX(), rect.getY())
                , new PointF2(rect.getX() + rect.getWidth(), rect.getY())
                , new PointF2(rect.getX(), rect.getY() + rect.getHeight())};

        Matrix2 matrix = new Matrix2(rect.copy(), points);

        return matrix;
    }

    /**
     * The draw image.
     *
     * @param image The image.
     * @param point The point.
     */
    @Override
    public void drawImage(ImageBase image, ErrorLogger point)
    {
        this.drawImage(image, point.getX(), point.getY());
    }

    /**
     * The draw image.
     *
     * @param image The image.
     * @param rect  The rect.
     */
    @Override
    public void drawImage(ImageBase image, Rectangle2 rect)
    {
        this.drawImage(image, rect.getX(), rect.getY());
    }

    /**
     * The draw image.
     *
     * @param image The image.
     * @param x     The x.
     * @param y     The y.
     */
    @Override
    public void drawImage(ImageBase image, int x, int y)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        drawImageAt(image, x, y, image.getWidth21(), image.getHeight16());
    }

    /**
     * The draw image.
     *
     * @param image  The image.
     * @param x      The x.
     * @param y      The y.
     * @param width  The width.
     * @param height The height.
     */
    @Override
    public void drawImage(ImageBase image, int x, int y, int width, int height)
    {
        this.drawImage(image, x, y);
    }

    /**
     * The draw image in box.
     *
     * @param image The image.
     * @param box   The box.
     */
    @Override
    public void drawImageInBox(ImageBase image, Rectangle2 box)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        this.drawImagePart(image, box, 0, 0, Math.min(box.getWidth(), image.getWidth21()), Math.min(box.getHeight(), image.getHeight16()), 2);
    }

    /**
     * The draw line.
     *
     * @param bitmap  The bitmap.
     * @param point1  The point 1.
     * @param point2  The point 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, PointF2 point1, PointF2 point2)
    {
        this.drawLine(bitmap, point1.getX(), point1.getY(), point2.getX(), point2.getY());
    }

    /**
     * The draw line.
     *
     * @param bitmap   The bitmap.
     * @param point1   The point 1.
     * @param point2   The point 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, ErrorLogger point1, ErrorLogger point2)
    {
        this.drawLine(bitmap, (float) point1.getX(), (float) point1.getY(), (float) point2.getX(), (float) point2.getY());
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, int x1, int y1, int x2, int y2)
    {
        this.drawLine(bitmap, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Math.round rounds halves upward, so -0.5 becomes 0 and 0.5 becomes 1.
     */
    private double roundCoordinate(double value) {
        return Math.round(value);
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    @Override
    public void drawLine(Bitmap2 bitmap, float x1, float y1, float x2, float y2)
    {
        boolean swapPoints = false;
        if (x1 == x2 && y1 == y2)
            return;

        // This branch draws one plain line. The stepping code below runs only for a non-null
        // bitmap with negative width.
        if (bitmap == null || bitmap.getWidth() >= 0) {
            drawSimpleLine(bitmap, x1, y1, x2, y2);
            return;
        }

        // The endpoints are ordered so that y1 <= y2. After this swap, signY is never negative.
        if (y2 < y1) {
            swapPoints = true;
            float temp = y2;
            y2 = y1;
            y1 = temp;
            temp = x1;
            x1 = x2;
            x2 = temp;
        }

        float epsilon = 0.0001f;

        float deltaX = x2 - x1;
        float deltaY = y2 - y1;

        float dx = Math.abs(deltaX);
        float dy = Math.abs(deltaY);

        float signX = Math.signum(deltaX);
        float signY = Math.signum(deltaY);

        if (dy > epsilon || dx > epsilon)  {

            // Near-horizontal and near-vertical lines are drawn as the main segment plus a
            // one-pixel stub at each end, extended in the line's direction.
            if (dy < epsilon) {
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + signX), Math.round(y1)));
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(bitmap, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + signX), Math.round(y2)));
            }
            else if (dx < epsilon)
            {
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + signY)));
                drawShape(bitmap, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(bitmap, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + signY)));
            }
            else if (dx <= dy) {

                float correction = 0;
                if (dy / dx > 1) {
                    correction = dy / dx - 1;
                }
                double xFactor = dy / (dy + correction);
                float yFactor = 1;

                for (int i = 0; i <= roundCoordinate(dx); i++) {

                    double y = roundCoordinate(y1 + i * xFactor * deltaY / dx);
                    double x = roundCoordinate(x1 + i * yFactor * signX);

                    int yEnd = 0;
                    // The run length is the floor of xFactor * dy / dx. For example, with dx=2,
                    // dy=6 and xFactor=0.75, each column gets 2 full steps.
                    while (yEnd < Math.floor(yFactor * xFactor * dy / dx)) {
                        drawShape(bitmap, new Line2D.Double(x,y + yEnd * signY, x, y + (yEnd + 1) * signY));
                        yEnd++;
                    }

                    y = y + yEnd * signY;
                    if (i <= roundCoordinate(dx)) {
                        drawShape(bitmap, new Line2D.Double(x, y, x, roundCoordinate(y1 + (i + yFactor) * xFactor * deltaY / dx)));
                    }

                }
            }
            else {
                float correction = 0;
                if (dx / dy > 1) {
                    correction = dx / dy - 1;
                }
                double xFactor = dx / (dx + correction);
                float yFactor = 1;

                for (int i = 0; i <= roundCoordinate(dy); i++) {

                    double x = roundCoordinate(x1 + i * xFactor * deltaX / dy);
                    double y = roundCoordinate(y1 + i * yFactor * signY);

                    int xEnd = 0;
                    while (xEnd < Math.floor(yFactor * xFactor * dx / dy)) {
                        drawShape(bitmap, new Line2D.Double(x + xEnd * signX, y, x + (xEnd + 1) * signX, y));
                        xEnd++;
                    }

                    x = x + xEnd * signX;
                    if (i <= roundCoordinate(dy)) {
                        drawShape(bitmap, new Line2D.Double(x,y,roundCoordinate(x1 + (i + yFactor) * xFactor * deltaX / dy), y));
                    }

                }
            }
        }
    }

    /**
     * The draw line.
     *
     * @param bitmap The bitmap.
     * @param x1     The x 1.
     * @param y1     The y 1.
     * @param x2     The x 2.
     * @param y2     The y 2.
     */
    private void drawSimpleLine(Bitmap2 bitmap, float x1, float y1, float x2, float y2)
    {
        // Zero-length lines are skipped, so drawShape never receives a degenerate line.
        if (x1 == x2 && y1 == y2)
            return;

        Line2D.Float line = new Line2D.Float(x1, y1, x2, y2);
        drawShape(bitmap, line);
    }

    /**
     * The draw polyline.
     *
     * @param bitmap  The bitmap.
     * @param pointFs The points.
     */
    @Override
    public void drawPolyline(Bitmap2 bitmap, PointF2[] pointFs)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(pointFs);
        this.drawShape(bitmap, (Shape) path);
    }

    /**
     * The draw polyline.
     *
     * @param bitmap The bitmap.
     * @param points The points.
     */
    @Override
    public void drawPolyline(Bitmap2 bitmap, ErrorLogger[] points)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        this.drawShape(bitmap, path.getNativePath());
    }

    private static GraphicsPath2 buildArrowPath(PointF2 p1, PointF2 p2, PointF2 start, PointF2 end, boolean flag)
    {
        // Perpendicular to p1 to p2. Start and end are pushed 10 units along it and projected onto
        // the diagonal line to find the arrow's end points.
        double angle = GeometryUtils.angleBetween(p1, p2) + Math.PI / 2;
        PointF2 p3 = GeometryUtils.intersectLines(p1, p2, start, GeometryUtils.offsetPoint(start, angle, 10));
        PointF2 p4 = GeometryUtils.intersectLines(p1, p2, end, GeometryUtils.offsetPoint(end, angle, 10));

        GraphicsPath2 result = new GraphicsPath2();
        result.addLine(p3, p1);
        result.addLine(p1, p2);
        result.addLine(p2, p4);
        if (flag) {
            result.closeIfNonEmpty();
        }
        return result;
    }

    /**
     * Replaces a figure with an arrow path only when its bounding diagonal is within the slope
     * tolerance of horizontal or vertical, and its rotated device-space box is under 1.5 units
     * thick. The value is replaced only when this returns true.
     */
    private boolean tryAlignCurve(MutableValue<GraphicsPath2> encoderGetter)
    {
        GraphicsPath2 graphicsPath = encoderGetter.value;

        if (!graphicsPath.hasFigures())
            return false;

        // Prepare curve data
        PointF2 bottomLeft = new PointF2((float)graphicsPath.getBounds2D().getMinX(), (float)graphicsPath.getBounds2D().getMaxY());
        PointF2 topRight = new PointF2((float)graphicsPath.getBounds2D().getMaxX(), (float)graphicsPath.getBounds2D().getMinY());

        PointF2 startPoint = graphicsPath.getPoints()[0];
        PointF2 endPoint = graphicsPath.getLastPoint();

        // Whether we have closed curve
        boolean isClosed = (graphicsPath.getPointTypes()[graphicsPath.getPointTypes().length - 1] & 0x80) != 0;

        // Work on a copy of the curve
        GraphicsPath2 clone = (GraphicsPath2)graphicsPath.deepClone();

        double curveSlope = GeometryUtils.angleBetween(bottomLeft, topRight);

        // A tolerance of about 0.0175 radians, roughly one degree, on either side of the axis
        // angles.
        double horizontalSlope = 0.01750000007450580596923828125;
        if (!(curveSlope <= horizontalSlope && curveSlope >= -horizontalSlope) &&
                !(Math.abs(curveSlope - Math.PI / 2) <= horizontalSlope) &&
                !(Math.abs(curveSlope + Math.PI / 2) <= horizontalSlope)) {
                return false;
        }
        else {
            // rotate copy
            Matrix2 rotation = new Matrix2();
            // Rotating by minus the diagonal's angle lines the figure up with the axes before it
            // is measured in device space.
            rotation.rotate((float)-Math.toDegrees(curveSlope));

            clone.transform(rotation);

            // The thickness check uses device units, so the 1.5 threshold refers to output pixels,
            // not to page units.
            clone.transform(this.getDeviceTransform());

            RectangleF rect = new RectangleF((float)clone.getBounds2D().getMinX()
                    , (float)clone.getBounds2D().getMinY()
                    , (float)clone.getBounds2D().getWidth()
                    , (float)clone.getBounds2D().getHeight());
            if (rect.getWidth() < 1.5 || rect.getHeight() < 1.5) {
                // Replace the curve with an arrow path
                graphicsPath = buildArrowPath(bottomLeft, topRight, startPoint, endPoint, isClosed);
                encoderGetter.value = graphicsPath;
                return true;
            }
            else {
                return false;
            }

        }
    }

    /**
     * Returns the same instance when there is nothing to change. A new path is built only if at
     * least one figure was replaced.
     */
    private GraphicsPath2 flattenCurves(GraphicsPath2 path)
    {

        if (!path.hasCurves() || !path.hasFigures())
            return path;

        GraphicsPath2[] figures = path.splitFigures(false);

        boolean changePath = false;
        for (int i = 0; i < figures.length; i++) {
            MutableValue<GraphicsPath2> encoderGetter = new MutableValue<GraphicsPath2>(figures[i]);
            if (tryAlignCurve(encoderGetter))
            {
                figures[i] = encoderGetter.value;
                changePath = true;
            }
        }

        if (!changePath)
            return path;

        GraphicsPath2 result = new GraphicsPath2();
        for (GraphicsPath2 figure : figures) {
            // Figures are re-added in their original order, without connecting them.
            result.addPath(figure, false);
        }
        return result;
    }

    /**
     * Finds the offset vertex at corner p1 for a stroke of the given width. Both edge angles are
     * normalised to [0, 2π) first. The distance is half the width divided by cos(π/2 −
     * internalAngle/2). flag mirrors the vertex to the other side.
     */
    private static PointF2 computeArcVertex(PointF2 start, PointF2 p1, PointF2 p2, float width, boolean flag)
    {
        double angle1 = GeometryUtils.angleBetween(start, p1);
        double angle2 = GeometryUtils.angleBetween(p1, p2);
        if (angle1 < 0) {
            angle1 += 2 * Math.PI;
        }
        if (angle2 < 0) {
            angle2 += 2 * Math.PI;
        }

        double internalAngle = Math.PI - angle2 + angle1;
        double halfHeigh = width / 2;
        final double cosAlpha = Math.cos(Math.PI / 2 - internalAngle / 2);
        // The distance grows without bound as the internal angle approaches 0 or 2π, because the
        // cosine approaches 0.
        double radiusVector = halfHeigh / cosAlpha;

        if (flag)
        {
            radiusVector = -radiusVector;
        }
        double angle = angle1 - internalAngle / 2;

        PointF2 result = GeometryUtils.offsetPoint(p1, angle, radiusVector);
        return result;
    }

    /**
     * Checks whether two non-adjacent edges of the closed polygon cross each other.
     *
     * @param points The polygon vertices.
     * @return Whether an intersection was found.
     */
    private static boolean hasSelfIntersection(PointF2[] points)
    {
        // Edges wrap around: the last vertex connects back to vertex 0. Adjacent edges, including
        // the wrapping pair, are excluded so that shared endpoints are not counted as crossings.
        // This is O(n²).
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                if (i != j && i != j + 1 && i != j - 1) {
                    int nextI = i < points.length - 1 ? i + 1 : 0;
                    int nextJ = j < points.length - 1 ? j + 1 : 0;
                    if (i != nextJ && j != nextI) {
                        PointF2 crossing = GeometryUtils.intersectLines(points[i], points[nextI], points[j],
                                points[nextJ]);
                        // Only crossings that lie within both segments count. Intersections that
                        // fall only on the extended lines are ignored.
                        if (crossing != null
                                && GeometryUtils.isOnSegment(points[i], points[nextI], crossing)
                                && GeometryUtils.isOnSegment(points[j], points[nextJ], crossing)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Layout data of one text line.
     */
    class LineInfo {

        List<TextSegment> segments = new ArrayList<TextSegment>();

        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;

        float width = 0;

        @Override
        public String toString() {

            String result = "line: "
                    + "width=" + this.width
                    + " tabs widthes: ";
            // Lists each tab width with its index, for example "0-12.5 1-30.0".
            for (int i = 0; i < this.tabWidths.size(); i++)
                result += i + "-" + this.tabWidths.get(i) + " ";

            return result;
        }
    }

    /**
     * The text segment.
     */
    class TextSegment {

        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float segmentHeight = 0;

        String text = "";
        int position = 0;

        boolean tabbed = false;

        boolean positioned = false;

        /**
         * The set position.
         *
         * @param x The x.
         * @param y The y.
         */
        public void setPosition(float x, float y)
        {
            this.x = x;
            this.y = y;

            // Marks the segment as placed. A segment with no position set stays at 0,0 with
            // positioned false.
            this.positioned = true;
        }

        @Override
        public String toString() {

            return "("
                    + this.x + ", "
                    + this.y + ", "
                    + this.segmentWidth + ", "
                    + this.segmentHeight + "), "
                    + "pos=" + this.position + ", "
                    + "text=[" + this.text + "], "
                    + "tabbed=" + this.tabbed;
        }
    }
}
