package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.WrapMode;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.ColorMatrix;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.FrameDimension;
import com.belvovio.parser.internal.imaging7.ImageFrame;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.paint.TexturePaint2;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.render3.GraphicsImage;
import com.belvovio.parser.internal.c.a.s.internal.render3.ImageRenderer;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * Paints the interior of shapes with an image.
 */
public final class TextureBrush extends Paint2 {
    /**
     * Region of the source image the brush was built from, copied in the constructor; wrapImage
     * sizes the tile from its width and height.
     */
    private final RectangleF2 bounds = new RectangleF2();

    private Bitmap2 textureImage = null;
    private Bitmap2 paintImage = null;
    /**
     * When true, createContext ignores the caller's rendering hints and uses those of a fresh 1x1
     * bitmap's graphics.
     */
    private boolean defaultHints = true;
    private int wrapMode;
    private Effects frameData = null;
    /**
     * Only the value 4 changes anything: createContextFromImage then passes it to the tile
     * graphics via setTop.
     */
    private int renderQuality = 0;

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image.
     *
     * @param image The image with which this {@link TextureBrush} fills shapes.
     */
    public TextureBrush(RasterImage2 image) {
        this(image, 0);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image and wrap mode.
     *
     * @param image The image with which this {@link TextureBrush} fills shapes.
     * @param wrapMode The wrap mode value that specifies how fills that this {@link TextureBrush} draws are tiled.
     */
    public TextureBrush(RasterImage2 image, int wrapMode) {
        this(image, wrapMode, getImageBounds(image));
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image and bounding rectangle.
     *
     * @param image The image with which this {@link TextureBrush} fills shapes.
     * @param area The {@link RectangleF2} structure that bounds the portion of the image used by this {@link TextureBrush}.
     */
    public TextureBrush(RasterImage2 image, RectangleF2 area) {
        this(image, 0, area.getRectangle());
    }

    public TextureBrush(RasterImage2 image, RectangleF2 area, Effects effects) {
        this(image, effects != null ? 4 : 0, area.getRectangle(), effects);
    }

    /**
     * Initializes a new instance of the {@link TextureBrush} class that uses the specified image, wrap mode and bounding
     * rectangle.
     * 
     * @param image The image with which this {@link TextureBrush} fills shapes.
     * @param wrapMode The wrap mode value that specifies how fills drawn by the {@link TextureBrush} are tiled.
     * @param rect The {@link Rectangle2} structure that bounds the portion of the image used by this {@link TextureBrush}.
     */
    public TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 rect) {
        this(image, wrapMode, new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()));
    }

    public TextureBrush(RasterImage2 image, int wrapMode, RectangleF2 area) {
        this(image, wrapMode, area, null);
    }

    /**
     * Checks run in order: null image, null area, area empty or outside the image, undefined wrap
     * mode. Only then is the area copied and the image cropped, so a rejected call leaves no
     * texture behind.
     */
    private TextureBrush(RasterImage2 image, int wrapMode, RectangleF2 area, Effects effects) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (area == null) {
            // The null-area check reports the parameter name "image".
            throw new ArgumentNullException("image");
        }
        // An empty area, or one reaching past the image bounds, is rejected with
        // OutOfMemoryException rather than an argument exception. For a 100x50 image, an area of
        // (90,0,20,10) fails because it ends at x=110.
        if (area.isEmpty() || !getImageBounds(image).contains(area)) {
            throw new OutOfMemoryException("Out of memory");
        }
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        area.copyTo(bounds);

        if (image instanceof Bitmap2) {
            // The texture keeps only the cropped region, so later sizes (getBounds, the wrap
            // tiles) refer to the area, not the whole image.
            textureImage = ((Bitmap2) image).crop(Rectangle2.fromRectangleF(area));
        } else if (image instanceof ImageInfoReader) {
            textureImage = loadImage((ImageInfoReader) image, Rectangle2.fromRectangleF(area));
        } else {
            // Only Bitmap2 and ImageInfoReader images are accepted; any other RasterImage2 is
            // refused here.
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.frameData = effects;
    }

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        return this;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        // The brush matrix is folded into the device transform only when it can be inverted; a
        // singular matrix is skipped and the texture is drawn with xform alone.
        if (getMatrix().isInvertible()) {
            com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2.concatenate(xform, getMatrix().getTransform(), 1);
        }

        RenderingHints hints1 = defaultHints ? defaultRenderingHints() : hints;
        // Must run before either context is built, because both read paintImage. The image is
        // built once and cached, so later changes to wrap mode or frame data are not reflected.
        createPaintImage();

        // Wrap mode 4 does not tile: the image is drawn once through the transform; every other
        // mode tiles paintImage.
        if (getWrapMode() == 4) {
            return createContextFromImage(cm, deviceBounds, userBounds, xform, hints1);
        }
        return createTileContext(paintImage, cm, deviceBounds, userBounds, xform, hints1);
    }

    private RenderingHints defaultRenderingHints() {
        return GraphicsContext.fromImage(new Bitmap2(1, 1)).getGraphics6().getRenderingHints();
    }

    @Override
    public int getTransparency() {
        // A disposed brush reports OPAQUE; a live one always reports TRANSLUCENT, whatever the
        // image holds.
        return isDisposed() ? Transparency.OPAQUE : Transparency.TRANSLUCENT;
    }

    /**
     * Gets a copy of the image associated with this {@link TextureBrush} object.
     * 
     * @throws ArgumentException The object is disposed.
     */
    public RasterImage2 getImage() {
        checkNotDisposed();
        return (RasterImage2) textureImage.deepClone();
    }

    /**
     * Gets the transformation applied to the {@link TextureBrush}.
     * 
     * @return A {@link Matrix2} that indicates which rotate, scale and transform operations to apply to the {@link TextureBrush}
     *         image.
     * @throws ArgumentException The object is disposed.
     */
    public Matrix2 getTransform() {
        checkNotDisposed();
        return getMatrix();
    }

    /**
     * Sets the transformation applied to the {@link TextureBrush}.
     * 
     * @param c A {@link Matrix2} that indicates which rotate, scale and transform operations to apply to the {@link TextureBrush}
     *        image.
     * @throws ArgumentException The object is disposed.
     */
    public void setTransform(Matrix2 c) {
        checkNotDisposed();
        setTransformValue(c);
    }

    /**
     * Gets a value that indicates the wrap mode for this {@link TextureBrush}.
     * 
     * @return A value that indicates the wrap mode for this {@link TextureBrush} object.
     * @throws ArgumentException The object is disposed.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int wrapMode) {
        checkNotDisposed();
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        }
        this.wrapMode = wrapMode;
    }

    @Override
    public Object deepClone() {
        checkNotDisposed();
        // copy() yields a shallow copy; only the texture is cloned again so the copies don't share
        // it. paintImage stays shared.
        TextureBrush copy = (TextureBrush) copy();

        if (textureImage != null) {
            copy.textureImage = (Bitmap2) textureImage.deepClone();
        }
        return copy;
    }

    /*
     * Overload base members to protect object from modification after it is disposed
     */

    /**
     * Multiplies the transformation matrix of this {@link TextureBrush} by the specified {@link Matrix2}.
     * 
     * @param c The {@link Matrix2} object to multiply the transformation matrix by.
     * @throws ArgumentException The object is disposed.
     */
    public void multiplyTransform(Matrix2 c) {
        checkNotDisposed();
        super.multiplyTransform(c);
    }

    /**
     * Multiplies the transformation matrix of this {@link TextureBrush} by the specified {@link Matrix2} in the specified
     * order.
     * 
     * @param c The {@link Matrix2} object to multiply the transformation matrix by.
     * @param order The order of matrix multiplication.
     * @throws ArgumentException The object is disposed.
     */
    public void multiplyTransformOrder(Matrix2 c, int order) {
        checkNotDisposed();
        super.multiplyTransformOrder(c, order);
    }

    /**
     * Applies a single-factor transformation to this {@link TextureBrush} in the specified order.
     * 
     * @param sx The factor of the transformation.
     * @param order The order of matrix multiplication.
     * @throws ArgumentException The object is disposed.
     */
    public void scaleOrder(float sx, int order) {
        checkNotDisposed();
        super.scaleOrder(sx, order);
    }

    /**
     * Applies the specified translation to this {@link TextureBrush}.
     * 
     * @param distanceX The x value of the translation.
     * @param distanceY The y value of the translation.
     * @throws ArgumentException The object is disposed.
     */
    public void translate(float distanceX, float distanceY) {
        checkNotDisposed();
        super.translate(distanceX, distanceY);
    }

    /**
     * Applies the specified translation to this {@link TextureBrush} in the specified order.
     * 
     * @param distanceX The x value of the translation.
     * @param distanceY The y value of the translation.
     * @param order The order of matrix multiplication.
     * @throws ArgumentException The object is disposed.
     */
    public void translateOrder(float distanceX, float distanceY, int order) {
        checkNotDisposed();
        super.translateOrder(distanceX, distanceY, order);
    }

    /**
     * Scales the local transformation matrix of this {@link TextureBrush}.
     * 
     * @param sx The scale factor along the x axis.
     * @param sy The scale factor along the y axis.
     * @throws ArgumentException The object is disposed.
     */
    public void scale(float sx, float sy) {
        checkNotDisposed();
        super.scale(sx, sy);
    }

    /**
     * Scales the local transformation matrix of this {@link TextureBrush} in the specified order.
     * 
     * @param sx The scale factor along the x axis.
     * @param sy The scale factor along the y axis.
     * @param order The order of matrix multiplication.
     * @throws ArgumentException The object is disposed.
     */
    public void scaleWithOrder(float sx, float sy, int order) {
        checkNotDisposed();
        super.scaleWithOrder(sx, sy, order);
    }

    @Override
    public void dispose() {
        // Clearing the texture makes getBounds fail with a null reference after dispose, since it
        // does not check the disposed state.
        textureImage = null;
        releaseResources();
    }

    /**
     * Gets the size of the texture image.
     * 
     * @return The texture image size.
     */
    public Size2 getBounds() {
        return textureImage.getSize();
    }

    public void setRenderQuality(int value) {
        renderQuality = value;
    }

    private int getRenderQuality() {
        return renderQuality;
    }

    public void setDefaultHints(boolean value) {
        defaultHints = value;
    }

    private void createPaintImage() {
        // Lazily built on first paint and never rebuilt afterwards.
        if (paintImage != null) {
            return;
        }
        // Mode 0 tiles the texture unchanged; a clone is used so the tint in applyFrameTint does
        // not alter textureImage.
        if (wrapMode != 0) {
            paintImage = wrapImage(textureImage, wrapMode, bounds);
        } else {
            paintImage = (Bitmap2) textureImage.deepClone();
        }
        applyFrameTint();
    }

    private Bitmap2 wrapImage(Bitmap2 source, int mode, RectangleF2 area) {
        Bitmap2 result = null;
        Matrix2 matrix = null;
        // Width and height are truncated toward zero, so an area 10.7 wide gives a 10-pixel base
        // tile.
        int width = (int) area.getWidth();
        int height = (int) area.getHeight();

        switch (mode) {
        case 1:
            // Mode 1 doubles the width and draws a horizontally flipped copy in the right half. A
            // 1-pixel-wide image is left as is because its mirror would be identical. Example:
            // width 30 becomes 60, and the flip matrix (-1,0,0,1,60,0) maps x=0 to x=60.
            if (width != 1) {
                width *= 2;
            }

            result = new Bitmap2(width, height, true);
            GraphicsContext graphics = GraphicsContext.fromImage(result);
            drawImage(graphics, source, new Matrix2());
            if (width != 1) {
                drawImage(graphics, source, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F));
            }
            break;

        case 2:
            // Mode 2 doubles the height and draws a vertically flipped copy in the lower half,
            // using the same 1-pixel exception.
            if (height != 1) {
                height *= 2;
            }

            result = new Bitmap2(width, height, true);
            graphics = GraphicsContext.fromImage(result);
            drawImage(graphics, source, new Matrix2());
            if (height != 1) {
                drawImage(graphics, source, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
            }
            break;

        case 3:
            // Mode 3 combines both: a 2x2 tile of original, horizontal mirror, vertical mirror and
            // a copy flipped both ways. The last one is drawn only when both dimensions were
            // doubled.
            if (width != 1) {
                width *= 2;
            }
            if (height != 1) {
                height *= 2;
            }

            result = new Bitmap2(width, height, true);
            graphics = GraphicsContext.fromImage(result);
            drawImage(graphics, source, new Matrix2());
            if (width != 1) {
                drawImage(graphics, source, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, width, 0.0F));
            }
            if (height != 1) {
                drawImage(graphics, source, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, height));
            }
            if ((width != 1) && (height != 1)) {
                drawImage(graphics, source, new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, width, height));
            }
            break;

        default:
            // Any other mode, including 4, returns the source itself rather than a copy, so the
            // tint that follows writes into textureImage.
            result = source;
            break;
        }

        return result;
    }

    private void drawImage(GraphicsContext graphics, RasterImage2 image, Matrix2 matrix) {
        ImageRenderer renderer = new ImageRenderer((GraphicsImage) graphics);
        renderer.drawWithMatrix(image, matrix, false);
    }

    /**
     * Applies the color matrix of the effect layer of type 1, if any, to the paint image.
     */
    private void applyFrameTint() {
        // The tint applies only when effects were given, layer 1 exists and it holds a color
        // matrix; otherwise the paint image is left unchanged.
        if (frameData == null) {
            return;
        }

        Effects.EffectLayer layer = frameData.getLayer(1);
        if (layer == null) {
            return;
        }

        ColorMatrix matrix = layer.colorMatrix;
        if (matrix == null) {
            return;
        }

        BufferedImage image = (BufferedImage) paintImage.getLocker().getImage();
        for (int x = 0; x < image.getWidth(); x++) {
            for (int y = 0; y < image.getHeight(); y++) {
                // Each channel is scaled first, then offset, and capped at 255 after each step.
                // Math.abs makes negative scales and offsets act as positive ones. Example: r=200
                // with scale 0.5 and offset 40 gives 100, then 140.
                int rgb = image.getRGB(x, y);
                int a = (rgb >> 24) & 0xFF;
                int r = (rgb >> 16) & 0xFF;
                int g = (rgb >> 8) & 0xFF;
                int b = (rgb >> 0) & 0xFF;

                float coefficient = 1f;

                r = (int) ((r * Math.abs(coefficient * matrix.getRedScale())) > 255 ? 255 : r * Math.abs(coefficient * matrix.getRedScale()));
                g = (int) ((g * Math.abs(coefficient * matrix.getGreenScale())) > 255 ? 255 : g * Math.abs(coefficient * matrix.getGreenScale()));
                b = (int) ((b * Math.abs(coefficient * matrix.getBlueScale())) > 255 ? 255 : b * Math.abs(coefficient * matrix.getBlueScale()));
                a = (int) ((a * Math.abs(coefficient * matrix.getAlphaScale())) > 255 ? 255 : a * Math.abs(coefficient * matrix.getAlphaScale()));

                r = (int) ((r + Math.abs(coefficient * matrix.getRedOffset())) > 255 ? 255 : r + Math.abs(coefficient * matrix.getRedOffset()));
                g = (int) ((g + Math.abs(coefficient * matrix.getGreenOffset())) > 255 ? 255 : g + Math.abs(coefficient * matrix.getGreenOffset()));
                b = (int) ((b + Math.abs(coefficient * matrix.getBlueOffset())) > 255 ? 255 : b + Math.abs(coefficient * matrix.getBlueOffset()));
                a = (int) ((a + Math.abs(coefficient * matrix.getAlphaOffset())) > 255 ? 255 : a + Math.abs(coefficient * matrix.getAlphaOffset()));
                int c = ((a & 0xff) << 24) | ((r & 0xff) << 16) | ((g & 0xff) << 8) | ((b & 0xff) << 0);
                image.setRGB(x, y, c);
            }
        }
    }

    private PaintContext createTileContext(Bitmap2 source, ColorModel model, Rectangle deviceBounds,
            Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        TexturePaint2 p = new TexturePaint2((BufferedImage) source.getLocker().getImage(),
                new Rectangle2D.Double(0, 0, source.getWidth24(), source.getHeight18()));
        return p.createContext(model, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createContextFromImage(ColorModel model, Rectangle deviceBounds, Rectangle2D userBounds,
            AffineTransform xform, RenderingHints hints) {
        Matrix2 transform;
        // The tile covers the device area from the origin to the far edge of the bounds, not just
        // the bounds themselves. Bounds of (10,10,20,20) give a 30x30 tile.
        int width = (int) Math.ceil(deviceBounds.getMaxX());
        int height = (int) Math.ceil(deviceBounds.getMaxY());

        // An empty or negative device area yields an ExtensionHolder context and no tile.
        if ((width < 1) || (height < 1)) {
            return new ExtensionHolder();
        }

        // Multiplying in long avoids int overflow. Areas of Integer.MAX_VALUE pixels or more take
        // the branch below, which renders without allocating a device-sized bitmap.
        if ((long) width * (long) height < java.lang.Integer.MAX_VALUE) {
            // render the transformed image into a device-sized tile
            Bitmap2 tile = new Bitmap2(width, height, true);

            GraphicsContext g = GraphicsContext.fromImage(tile);

            if (getRenderQuality() == 4) {
                g.setTop(getRenderQuality());
            }

            ImageRenderer renderer = new ImageRenderer((GraphicsImage) g);
            renderer.drawWithMatrix(this.paintImage, Matrix2.fromAffineTransform(xform), true);

            // The image is already drawn in device space, so it is tiled with an identity
            // transform to avoid applying xform twice.
            return createTileContext(tile, model, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            transform = Matrix2.fromAffineTransform(xform);
            PaintContext ctx = createTileContext(this.paintImage, model, deviceBounds, userBounds, xform, hints);
            // detect whether path render or rectangle render is required
            if ((xform.getShearX() == 0.0) && (xform.getShearY() == 0.0)) {
                Point2 p1 = new Point2(0, 0);
                Point2 p2 = new Point2(this.textureImage.getWidth24(), this.textureImage.getHeight18());

                transform.transformPoints(new Point2[] { p1, p2 });

                Rectangle2 rect = Rectangle2.createFromCorners(p1.getX(), p1.getY(), p2.getX(), p2.getY());
                return new FormatEntry(rect, ctx);
            } else {
                GraphicsPath2 path = new GraphicsPath2();
                path.addClosedRectangle(0.0f, 0.0f, this.textureImage.getWidth24(), this.textureImage.getHeight18());
                path.transform(transform);

                return new PathPaint(path, ctx);
            }
        }
    }

    private void checkNotDisposed() {
        if (isDisposed()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    private static RectangleF2 getImageBounds(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image instanceof ImageInfoReader) {
            Image img = ((ImageInfoReader) image).getImageHolder().getImage();
            // Reader-backed images are measured from their held java.awt.Image, not from
            // getWidth24 and getHeight18.
            return new RectangleF2(0.0F, 0.0F, img.getWidth(null), img.getHeight(null));
        }
        return new RectangleF2(0.0F, 0.0F, image.getWidth24(), image.getHeight18());
    }

    private Bitmap2 loadImage(ImageInfoReader reader, Rectangle2 rect) {
        // The reader's image is cast to BufferedImage, so a holder with any other Image type fails
        // here.
        BufferedImage bitmap = ColorTables.cropImage((BufferedImage) reader.getImageHolder().getImage(), rect.getX(),
                rect.getY(), rect.getWidth(), rect.getHeight());

        ImageFrame imageFrame = new ImageFrame(bitmap, null, BlendMode2.getDefault(),
                BrushFactory.createEmptyCollection(), BrushFactory.createEmptyCollection(),
                FrameDimension.getPage());

        Bitmap2 image = new Bitmap2(imageFrame);
        return image;
    }
}
