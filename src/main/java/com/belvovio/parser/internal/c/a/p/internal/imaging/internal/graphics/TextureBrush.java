package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.WrapMode;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ImageInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Frame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ColorMap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ColorMatrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.FrameKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.raster.ByteBits;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.transform.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

import java.awt.Image;
import java.awt.PaintContext;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * A brush that fills with an image restricted to a sub-rectangle, wrapped or mirrored according to
 * the wrap mode. It can also be recolored using the color matrix and color maps from a graphics
 * state.
 */
public final class TextureBrush extends Brush2 {

    private final RectangleF2 bounds = new RectangleF2();
    private RasterImage2 image;
    private java.awt.TexturePaint texturePaint;
    private int wrapMode;
    /**
     * Drawing mode passed to the tiling graphics context. Only the value 4 is forwarded there.
     */
    private int mode = 0;
    private final GraphicsState2 attributes;
    /**
     * Default values that restoreState writes back if it runs before saveState.
     */
    private int savedInterpolation = 3;
    private int savedAntialias = 0;
    private int savedColorRendering = 0;
    private int savedStroke = 0;
    private int savedQuality = 0;

    /**
     * Retrieves Paint corresponding to current state of the Brush.
     *
     * @return Paint
     */
    @Override
    public java.awt.Paint getPaint() {
        // Builds the TexturePaint on demand. Setters that change the paint set it back to null, so
        // it is rebuilt here.
        checkNotDisposed();
        ensurePaint();
        return texturePaint;
    }

    RectangleF2 getBounds() {
        return bounds;
    }

    /**
     * Gives the full image rectangle at origin 0,0. Image-info sources are measured from the pixel
     * size of their active frame, not from their own width and height.
     */
    private static RectangleF2 createBounds(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image instanceof ImageInfo) {
            Image img = image.getActiveFrame().getImage();
            return new RectangleF2(0.0f, 0.0f, img.getWidth(null), img.getHeight(null));
        } else {
            return new RectangleF2(0.0f, 0.0f, image.getWidth(), image.getHeight());
        }
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image.
     *
     * @param image The {@link RasterImage2} with which this {@link TextureBrush}
     *              fills shapes.
     */
    public TextureBrush(RasterImage2 image) {
        this(image, 0);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image and wrap mode.
     *
     * @param image    The {@link RasterImage2} with which this {@link TextureBrush}
     *                 fills shapes.
     * @param wrapMode A {@link WrapMode} enumeration that specifies how repeated
     *                 copies of the image are used to tile the area.
     */
    public TextureBrush(RasterImage2 image, int wrapMode) {
        this(image, wrapMode, createBounds(image));
    }

    /**
     * Lets internal callers skip cropping. The tiled context uses this to wrap a bitmap it has
     * just rendered.
     */
    private TextureBrush(RasterImage2 image, int wrapMode, boolean cloneBitmap) {
        this(image, wrapMode, createBounds(image), cloneBitmap);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image and rectangle.
     *
     * @param image The {@link RasterImage2} with which this {@link TextureBrush}
     *              fills shapes.
     * @param rc    A {@link Rectangle2} structure that represents the bounding
     *              rectangle for the image.
     */
    public TextureBrush(RasterImage2 image, Rectangle2 rc) {
        this(image, 0, rc.copy());
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image and rectangle.
     *
     * @param image The {@link RasterImage2} with which this {@link TextureBrush}
     *              fills shapes.
     * @param rc    A {@link RectangleF2} structure that represents the bounding
     *              rectangle for the image.
     */
    public TextureBrush(RasterImage2 image, RectangleF2 rc) {
        this(image, 0, rc.copy());
    }

    public TextureBrush(RasterImage2 image, Rectangle2 rectangle, GraphicsState2 attributes) {
        // When attributes are given, the wrap mode is forced to 4, the tiled path. Without
        // attributes it is 0.
        this(image, attributes != null ? 4 : 0, rectangle.copy(), attributes);
    }

    public TextureBrush(RasterImage2 image, RectangleF2 rc, GraphicsState2 attributes) {
        this(image, attributes != null ? 4 : 0, rc.copy(), attributes, true);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image, wrap mode, and rectangle.
     *
     * @param image    The {@link RasterImage2} with which this {@link TextureBrush}
     *                 fills shapes.
     * @param wrapMode A {@link WrapMode} enumeration that specifies how repeated
     *                 copies of the image are used to tile the area.
     * @param rc       A {@link Rectangle2} structure that represents the bounding
     *                 rectangle for the image.
     */
    public TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 rc) {
        this(image, wrapMode, new RectangleF2(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight()));
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class with the
     * specified image, wrap mode, and rectangle.
     *
     * @param image    The {@link RasterImage2} with which this {@link TextureBrush}
     *                 fills shapes.
     * @param wrapMode A {@link WrapMode} enumeration that specifies how repeated
     *                 copies of the image are used to tile the area.
     * @param rc       A {@link RectangleF2} structure that represents the bounding
     *                 rectangle for the image.
     */

    public TextureBrush(RasterImage2 image, int wrapMode, RectangleF2 rc) {

        this(image, wrapMode, rc, null, true);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, RectangleF2 rc, boolean cloneBitmap) {
        this(image, wrapMode, rc, null, cloneBitmap);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 rc, GraphicsState2 attributes) {
        this(image, wrapMode, new RectangleF2(rc.getX(), rc.getY(), rc.getWidth(), rc.getHeight()), attributes, true);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, RectangleF2 rc, GraphicsState2 attributes,
                         boolean cloneBitmap) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        // The null rectangle is reported under the name "image", the same as the null image case.
        if (rc == null) {
            throw new ArgumentNullException("image");
        }

        // An empty rectangle, or one that reaches outside the image, raises OutOfMemoryException
        // instead of an argument error. For example, a 10x10 rectangle on an 8x8 image fails here.
        if (rc.isEmpty() || !createBounds(image).contains(rc)) {
            throw new OutOfMemoryException("Out of memory");
        }

        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }

        // The rectangle is copied into the final bounds field, so the caller's rectangle is never
        // kept.
        rc.copyTo(bounds);

        if (image instanceof Bitmap2) {
            // By default a bitmap is cropped to the rectangle. With cloneBitmap false it is used
            // as given, without cropping or copying.
            this.image = (cloneBitmap ? ((Bitmap2) image).crop(Rectangle2.fromRectangleF(rc)) : image);
        } else if (image instanceof ImageInfo) {
            // Image-info sources are turned into a bitmap cropped from their active frame.
            this.image = rasterize((ImageInfo) image, Rectangle2.fromRectangleF(rc));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }
        this.wrapMode = wrapMode;
        this.attributes = attributes;
    }

    /**
     * @see #wrapMode;
     */
    private void ensurePaint() {
        if (texturePaint == null) {
            // Wrap modes other than 0 build a mirrored bitmap. Modes 4 and above pass the image
            // through unchanged.
            RasterImage2 source = (wrapMode != 0) ? wrapImage(image, wrapMode, bounds) : image;
            // Copies the raster, so recoloring below does not change the brush's own image.
            java.awt.image.BufferedImage abi = copyImage((java.awt.image.BufferedImage) source.getImageData()
                    .getActiveFrame().getImage());
            this.texturePaint = new java.awt.TexturePaint(abi,
                    new java.awt.geom.Rectangle2D.Double(0, 0, source.getWidth(), source.getHeight()));
            // Must run after texturePaint is assigned, because the adjustments edit texturePaint's
            // image in place.
            applyColorAdjustments();
        }
    }

    static java.awt.image.BufferedImage copyImage(java.awt.image.BufferedImage ai) {
        java.awt.image.ColorModel cm = ai.getColorModel();
        boolean isPremultiplied = cm.isAlphaPremultiplied();
        // copyData(null) allocates a new raster, so the returned image shares no pixels with the
        // input.
        java.awt.image.WritableRaster raster = ai.copyData(null);
        return new java.awt.image.BufferedImage(cm, raster, isPremultiplied, null);
    }

    /**
     * Refreshes the texturePaint property to reflect Image object if it was
     * updated.
     */
    private void refreshPaint() {
        // Clones the bitmap before rebuilding, so each context gets a paint from a new copy. This
        // cast fails if the image is not a Bitmap2.
        image = Bitmap2.copyOf((Bitmap2) image);
        texturePaint = null;
        ensurePaint();
    }

    /**
     * Color matrix and colormap adjustments introduced by GS2 attributes
     *
     * @see #attributes
     */
    void applyColorAdjustments() {
        if (attributes == null || texturePaint == null || texturePaint.getImage() == null) {
            return;
        }

        // Only the adjustment stored under key 1 is applied.
        GraphicsState2.Adjustment imageAttributes = attributes.getAdjustment(1);

        if (imageAttributes == null) {
            return;
        }

        ColorMatrix2 br = imageAttributes.colorMatrix;
        if (br != null) {
            java.awt.image.BufferedImage source = texturePaint.getImage();

            // r,g,b,a
            float factor1R = br.getMatrix00();
            float factor1G = br.getMatrix11();
            float factor1B = br.getMatrix22();
            float factor1Alpha = br.getMatrix33();
            float factor2R = br.getMatrix40();
            float factor2G = br.getMatrix41();
            float factor2B = br.getMatrix42();
            float factor2Alpha = br.getMatrix43();

            int w = source.getWidth();
            int[] pixel = new int[w];
            for (int j = 0, h = source.getHeight(); j < h; j++) {
                source.getRGB(0, j, w, 1, pixel, 0, w);
                for (int k = 0; k < w; k++) {
                    int col = pixel[k];

                    int a = (col >> 24) & 0xFF;
                    int r = (col >> 16) & 0xFF;
                    int g = (col >> 8) & 0xFF;
                    int b = col & 0xFF;

                    // Stays at 1, so the products below reduce to the absolute matrix values.
                    float factor = 1f;

                    // Scales each channel by the absolute factor and caps it at 255. For example,
                    // r=200 with a factor of 1.5 gives 300, which is capped to 255. Negative
                    // factors act as positive ones.
                    r = (int) ((Math.abs(factor1R * factor) * r > 255) ? 255 : r * Math.abs(factor1R * factor));
                    g = (int) ((Math.abs(factor1G * factor) * g > 255) ? 255 : g * Math.abs(factor1G * factor));
                    b = (int) ((Math.abs(factor1B * factor) * b > 255) ? 255 : b * Math.abs(factor1B * factor));
                    a = (int) ((Math.abs(factor1Alpha * factor) * a > 255) ? 255 : a * Math.abs(factor1Alpha * factor));

                    // Adds the absolute offset after scaling, again capped at 255. For example,
                    // r=250 with an offset of 10 gives 255.
                    r = (int) ((Math.abs(factor2R * factor) + r > 255) ? 255 : r + Math.abs(factor2R * factor));
                    g = (int) ((Math.abs(factor2G * factor) + g > 255) ? 255 : g + Math.abs(factor2G * factor));
                    b = (int) ((Math.abs(factor2B * factor) + b > 255) ? 255 : b + Math.abs(factor2B * factor));
                    a = (int) ((Math.abs(factor2Alpha * factor) + a > 255) ? 255 : a + Math.abs(factor2Alpha * factor));

                    a &= 0xFF;
                    r &= 0xFF;
                    g &= 0xFF;
                    b &= 0xFF;
                    int newCol = (a << 24) | (r << 16) | (g << 8) | b;

                    pixel[k] = newCol;
                }
                source.setRGB(0, j, w, 1, pixel, 0, w);
            }
        }

        // Color maps are applied after the matrix, so old colors are compared against the pixels
        // as already adjusted.
        ColorMap2[] cm = imageAttributes.colorMaps;
        if (cm != null) {
            java.awt.image.BufferedImage source = texturePaint.getImage();
            int[] inMap = new int[cm.length];
            int[] outMap = new int[cm.length];
            for (int i = 0; i < cm.length; ++i) {
                // Matching uses exact ARGB values, alpha included.
                inMap[i] = cm[i].getOldColor().toArgb();
                outMap[i] = cm[i].getNewColor().toArgb();
            }

            int w = source.getWidth(), h = source.getHeight();
            int[] pixel = new int[w];

            for (int j = 0; j < h; j++) {
                source.getRGB(0, j, w, 1, pixel, 0, w);
                boolean modified = false;
                for (int k = 0; k < w; k++) {
                    int col = pixel[k];

                    int mapPos = -1;
                    // The first matching map entry wins when old colors are duplicated.
                    for (int i = 0; i < inMap.length; ++i) {
                        if (inMap[i] == col) {
                            mapPos = i;
                            break;
                        }
                    }
                    if (mapPos != -1) {
                        pixel[k] = outMap[mapPos];
                        modified = true;
                    }
                }
                // Rows with no match are not written back, which avoids a setRGB call on them.
                if (modified) {
                    source.setRGB(0, j, w, 1, pixel, 0, w);
                }
            }
        }
    }

    /**
     * Wraps the specified image in the required wrap mode
     *
     * @param image    image to be wrapped
     * @param wrapMode target wrap mode
     * @param bounds   required output dimensions of the image ({@link #bounds})
     * @return Bitmap which corresponds to desired wrap mode
     */
    public static RasterImage2 wrapImage(RasterImage2 image, int wrapMode, RectangleF2 bounds) {
        RasterImage2 result;
        // Bounds are cut to whole pixels. A width of 3.9 becomes 3.
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        switch (wrapMode) {
            // the image followed by a horizontally mirrored copy
            case 1: {
                // A dimension of 1 is not doubled and gets no mirrored copy, so a one-pixel-wide
                // strip stays one pixel wide.
                if (width != 1) {
                    width *= 2;
                }
                result = new Bitmap2(width, height, true);
                GraphicsContext graphics = GraphicsContext.createPrimary(result);
                graphics.drawImage(image, 0, 0);
                if (width != 1) {
                    // Scale by -1 in x, then shift by the doubled width, so the mirror lands in
                    // the right half. For width 4 this maps x=0 to x=8.
                    graphics.drawImage(image,
                            new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
                }
                break;
            }
            // the image followed by a vertically mirrored copy
            case 2: {
                if (height != 1) {
                    height *= 2;
                }
                result = new Bitmap2(width, height, true);
                GraphicsContext graphics = GraphicsContext.createPrimary(result);
                graphics.drawImage(image, 0, 0);
                if (height != 1) {
                    graphics.drawImage(image,
                            new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));
                }
                break;
            }
            // the image mirrored in both directions
            case 3: {
                if (width != 1) {
                    width *= 2;
                }
                if (height != 1) {
                    height *= 2;
                }
                result = new Bitmap2(width, height, true);
                GraphicsContext graphics = GraphicsContext.createPrimary(result);
                graphics.drawImage(image, 0, 0);
                if (width != 1) {
                    graphics.drawImage(image,
                            new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, width, 0.0f));
                }
                if (height != 1) {
                    graphics.drawImage(image,
                            new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, height));
                }
                // The quadrant flipped in both directions is drawn only when both dimensions were
                // doubled.
                if (width != 1 && height != 1) {
                    graphics.drawImage(image,
                            new Matrix2(-1.0f, 0.0f, 0.0f, -1.0f, width, height));
                }
                break;
            }
            case 4: {
                result = image;
                break;
            }
            default:
                result = image;
                break;
        }
        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, java.awt.Rectangle deviceBounds, java.awt.geom.Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // Mode 4 renders the tiled texture through a full transform. Other modes rebuild the paint
        // and hand off to the base class.
        if (getWrapMode() == 4) {
            return createTiledContext(cm, deviceBounds, userBounds, xform, hints);
        }
        refreshPaint();
        return super.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTiledContext(ColorModel cm, java.awt.Rectangle deviceBounds,
                                            java.awt.geom.Rectangle2D userBounds, AffineTransform transform, RenderingHints hints) {
        // The brush's own matrix is folded in only when it is invertible. A singular matrix is
        // skipped rather than applied.
        if (getTransformMatrix().isInvertible()) {
            Matrix2.multiplyTransforms(transform, getTransformMatrix().getTransform(), 1);
        }

        // The bitmap covers from the origin to the far device edge, not only the width of the
        // device bounds.
        int bw = (int) Math.ceil(deviceBounds.getMaxX());
        int bh = (int) Math.ceil(deviceBounds.getMaxY());
        if (bw < 1 || bh < 1) {
            return new EmptyPaintContext();
        }

        // The long product avoids int overflow. Too large an area falls back to a bounded or
        // clipped base context instead of allocating a bitmap.
        if ((long) bw * bh < Integer.MAX_VALUE) {
            Bitmap2 b = new Bitmap2(bw, bh, true);
            GraphicsContext finalG = GraphicsContext.createPrimary(b);
            if (getMode() == 4) {
                finalG.setDrawingMode(getMode());
            }
            ImageTiler tiler = new ImageTiler((DrawingSurface) finalG);
            tiler.tile(getImage(), Matrix2.fromAffineTransform(transform), true);
            // The tiled bitmap is already in device space, so it is wrapped without cropping and
            // painted with an identity transform.
            return new TextureBrush(b, getWrapMode(), false).getPaint().createContext(cm, deviceBounds, userBounds,
                    new AffineTransform(), hints);

        } else {
            Matrix2 matrix = Matrix2.fromAffineTransform(transform);
            final PaintContext internalContext = super.createContext(cm, deviceBounds, userBounds, new AffineTransform(),
                    hints);
            // With shear the mapped image is not axis-aligned, so painting is clipped to the
            // transformed outline. Without shear, two mapped corners are enough to give a
            // rectangle.
            if (transform.getShearX() != 0 || transform.getShearY() != 0) {
                GraphicsPath2 gp = new GraphicsPath2();
                gp.addRectangle(0, 0, image.getWidth(), image.getHeight());
                gp.transform(matrix);

                ClippedPaintContext ctx = new ClippedPaintContext(gp, internalContext);
                return ctx;
            } else {
                Point3 start = new Point3(0, 0);
                Point3 end = new Point3(image.getWidth(), image.getHeight());

                Point3[] src = new Point3[]{start, end};
                matrix.transformPoints(src);

                Rectangle2 destRect = Rectangle2.fromLTRB(src[0].getX(), src[0].getY(), src[1].getX(), src[1].getY());
                BoundedPaintContext ctx = new BoundedPaintContext(destRect, internalContext);
                return ctx;
            }
        }
    }

    /**
     * Gets the image associated with this {@link TextureBrush}.
     *
     * @return The {@link RasterImage2} with which this {@link TextureBrush} fills
     * shapes.
     */
    public RasterImage2 getImage() {
        checkNotDisposed();
        // Returns a deep clone, so callers cannot change the brush's image.
        return (RasterImage2) image.deepClone();
    }

    /**
     * Gets the geometric transformation for this {@link TextureBrush}.
     *
     * @return A {@link Matrix2} that represents a geometric transform for this {@link TextureBrush}.
     */
    public Matrix2 getTransform() {
        checkNotDisposed();
        return getTransformMatrix();
    }

    public void setTransform(Matrix2 value) {
        checkNotDisposed();
        setTransformMatrix(value);
        // Drops the cached paint so the new transform takes effect.
        texturePaint = null;
    }

    /**
     * Gets or sets a {@link WrapMode} enumeration that indicates the wrap mode
     * for this {@link TextureBrush}.
     *
     * @return A {@link WrapMode} enumeration that specifies how fills drawn with this
     * {@link TextureBrush} are tiled.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Values that are not defined wrap modes are rejected before anything changes.
     */
    public void setWrapMode(int value) {
        checkNotDisposed();
        if (!EnumBase.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        wrapMode = value;
        texturePaint = null;
    }

    private void checkNotDisposed() {
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        // The shallow clone shares the cached paint and the attributes. Only the image is
        // deep-copied.
        TextureBrush rc = (TextureBrush) memberwiseClone();
        if (image != null) {
            rc.image = (RasterImage2) image.deepClone();
        }
        return rc;
    }

    /**
     * Multiplies the transformation matrix for this texture by the specified {@link Matrix2}.
     *
     * @param matrix
     */
    public void multiplyTransform(Matrix2 matrix) {
        checkNotDisposed();
        super.multiplyTransformMatrix(matrix);
    }

    /**
     * Multiplies the texture transform matrix of this {@link TextureBrush} by the specified
     * {@link Matrix2} in the specified order.
     *
     * @param matrix
     */
    public void prependTransform(Matrix2 matrix, int order) {
        checkNotDisposed();
        super.multiplyTransformMatrix(matrix, order);
    }

    /**
     * Resets the transform matrix of this {@link TextureBrush} to the identity matrix.
     */
    public void resetTransform() {
        checkNotDisposed();
        super.resetTransformMatrix();
    }

    /**
     * Rotates the local geometric transform by the specified angle.
     *
     * @param angle
     */
    public void rotate(float angle) {
        checkNotDisposed();
        super.rotateTransform(angle);
    }

    /**
     * Rotates the local geometric transform by the specified angle in the
     * specified order.
     *
     * @param angle
     * @param order
     */
    public void rotateAppend(float angle, int order) {
        checkNotDisposed();
        super.rotateTransform(angle, order);
    }

    /**
     * Translates the local geometric transformation by the specified
     * dimensions.
     *
     * @param dx
     * @param dy
     */

    public void translate(float dx, float dy) {
        checkNotDisposed();
        super.translateTransform(dx, dy);
    }

    /**
     * Translates the local geometric transformation by the specified
     * dimensions in the specified order.
     *
     * @param dx
     * @param dy
     * @param order
     */
    public void translateAppend(float dx, float dy, int order) {
        checkNotDisposed();
        super.translateTransform(dx, dy, order);
    }

    /**
     * Scales the local geometric transformation by the specified dimensions.
     *
     * @param sx
     * @param sy
     */
    public void scale(float sx, float sy) {
        checkNotDisposed();
        super.scaleTransform(sx, sy);
    }

    /**
     * Scales the local geometric transformation by the specified dimensions in
     * the specified order.
     *
     * @param sx
     * @param sy
     * @param order
     */
    public void scaleAppend(float sx, float sy, int order) {
        checkNotDisposed();
        super.scaleTransform(sx, sy, order);
    }

    /**
     * Sets the mode handed to the graphics context used for tiling and
     * drops the cached paint.
     *
     * @param value
     */
    public void setMode(int value) {
        // Unlike the other mutators, this one skips the disposed check.
        mode = value;
        texturePaint = null;
    }

    private int getMode() {
        return mode;
    }

    @Override
    public void dispose() {
        // After disposal, every accessor guarded by checkNotDisposed throws ArgumentException.
        texturePaint = null;
        image = null;
        super.markDisposed();
    }

    /**
     * Saves five rendering settings and forces fixed values. It must be paired with restoreState
     * on the same graphics context.
     */
    public void saveState(GraphicsContext graphics) {
        savedInterpolation = graphics.getInterpolation();
        savedAntialias = graphics.getAntialias();
        savedColorRendering = graphics.getColorRendering();
        savedStroke = graphics.getStroke();
        savedQuality = graphics.getQuality();

        graphics.setInterpolation(3);
        graphics.setAntialias(0);
        graphics.setColorRendering(0);
        graphics.setStroke(0);
        graphics.setQuality(0);
    }

    public void restoreState(GraphicsContext graphics) {
        graphics.setInterpolation(savedInterpolation);
        graphics.setAntialias(savedAntialias);
        graphics.setColorRendering(savedColorRendering);
        graphics.setStroke(savedStroke);
        graphics.setQuality(savedQuality);

    }

    private Bitmap2 rasterize(ImageInfo imageInfo, Rectangle2 rect) {
        BufferedImage rasterImage = (BufferedImage) imageInfo.getActiveFrame().getImage();
        // Crops to the rectangle that the constructor has already checked lies inside the frame.
        rasterImage = ByteBits.crop(rasterImage, rect.getX(), rect.getY(), rect.getWidth(),
                rect.getHeight());
        Frame frame = new Frame(rasterImage, null, EncoderOptions.getDefault(),
                AffineTransforms.identity(), AffineTransforms.identity(), FrameKey.getDefault());
        return new Bitmap2(frame);
    }
}
