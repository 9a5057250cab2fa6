package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.core.graphics.awt.internal.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.graphics.awt.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.core.graphics.awt.internal.exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.core.graphics.awt.internal.geometry3.GraphicsPath;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.WrapMode;
import com.belvovio.parser.internal.c.a.b.internal.imaging.Clip2;
import com.belvovio.parser.internal.core.graphics.awt.internal.imaging.ImageOptions;
import com.belvovio.parser.internal.c.a.b.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.core.graphics.awt.internal.imaging.NativeImage;
import com.belvovio.parser.internal.c.a.b.internal.imaging.PixelFormat2;
import com.belvovio.parser.internal.core.graphics.awt.internal.imaging.SegmentType;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.core.graphics.awt.internal.ms.core.System.Drawing.Imaging.JavaImageHelper;
import com.belvovio.parser.internal.core.graphics.awt.internal.paints.TiledImagePaint;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.core.graphics.awt.internal.rendering.DrawingSurface;
import com.belvovio.parser.internal.graphics.render.ImageDrawer;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TexturedBrush extends TransformablePaint {
    private Bitmap2 bitmap = null;
    private Bitmap2 tiledBitmap = null;

    private final Extent tileSource = new Extent();
    private int wrapMode;
    private boolean useDefaultHints = true;
    private Clip2 effects = null;
    private int quality = 0;

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image.
     *
     * @param image The image with which the texture is filled.
     */
    public TexturedBrush(ImageBase image) {
        this(image, 0);
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image.
     *
     * @param image    The image with which the texture is filled.
     * @param wrapMode An WrapMode enum that specifies how the texture is tiled.
     */
    public TexturedBrush(ImageBase image, int wrapMode) {
        this(image, wrapMode, getImageBounds(image));
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image    The image with which the texture is filled.
     * @param dstRect  A Rectangle structure that selects and rectangle from the source image.
     */
    public TexturedBrush(ImageBase image, Rectangle2 dstRect) {
        this(image, 0, dstRect.toExtent());
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image   The image with which the texture is filled.
     * @param extentSource A Rectangle structure that selects and rectangle from the source image.
     */
    public TexturedBrush(ImageBase image, Extent extentSource) {
        this(image, 0, extentSource.copy());
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image          The image with which the texture is filled.
     * @param dstRect        A Rectangle structure that selects and rectangle from the source image.
     * @param imageAttributes The additional recolors and transparency-enabling for texture.
     */
    public TexturedBrush(ImageBase image, Rectangle2 dstRect, Clip2 imageAttributes) {
        // Passing image attributes forces wrap mode 4, which makes createContext pre-render the
        // tiles onto a device-sized bitmap.
        this(image, imageAttributes != null ? 4 : 0, dstRect.toExtent(), imageAttributes);
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image          The image with which the texture is filled.
     * @param dstRect        A Rectangle structure that selects and rectangle from the source image.
     * @param imageAttributes The additional recolors and transparency-enabling for texture.
     */
    public TexturedBrush(ImageBase image, Extent dstRect, Clip2 imageAttributes) {
        // Passing image attributes forces wrap mode 4, the same as the Rectangle2 overload.
        this(image, imageAttributes != null ? 4 : 0, dstRect.copy(), imageAttributes);
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image    The image with which the texture is filled.
     * @param wrapMode An WrapMode enum that specifies how the texture is tiled.
     * @param dstRect  A Rectangle structure that selects and rectangle from the source image.
     */
    public TexturedBrush(ImageBase image, int wrapMode, Rectangle2 dstRect) {
        this(image, wrapMode, new Extent(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()));
    }

    /**
     * Initializes a new instance of the TexturedBrush class with the specified image and rectangle.
     *
     * @param image    The image with which the texture is filled.
     * @param wrapMode An WrapMode enum that specifies how the texture is tiled.
     * @param dstRect  A Rectangle structure that selects and rectangle from the source image.
     */
    public TexturedBrush(ImageBase image, int wrapMode, Extent dstRect) {
        this(image, wrapMode, dstRect, null);
    }

    private TexturedBrush(ImageBase image, int wrapMode, Rectangle2 dstRect, Clip2 attributes) {
        this(image, wrapMode, new Extent(dstRect.getX(), dstRect.getY(), dstRect.getWidth(), dstRect.getHeight()), attributes);
    }

    private TexturedBrush(ImageBase image, int wrapMode, Extent dstRect, Clip2 attributes) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (dstRect == null) {
            throw new ArgumentNullException("image");
        }

        // The tile region must be non-empty and lie entirely inside the image bounds. Violations
        // are reported as OutOfMemoryException, not as an argument error, so callers that catch by
        // type must expect that.
        if (dstRect.isEmpty() || (!getImageBounds(image).contains(dstRect))) {
            throw new OutOfMemoryException("Out of memory");
        }

        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumException("wrapMode");
        }

        // The region is kept in tileSource because createWrappedBitmap sizes the mirrored tile
        // from it, not from the cropped bitmap.
        dstRect.copyTo(tileSource);

        if (image instanceof Bitmap2) {
            // Only the selected region is copied, so bitmap's own origin is always 0,0 whatever
            // dstRect's offset was.
            bitmap = ((Bitmap2) image).cloneRegion(Rectangle2.fromExtent(dstRect));
        } else if (image instanceof MetafileImage) {
            bitmap = cloneImageRegion((MetafileImage) image, Rectangle2.fromExtent(dstRect));
        } else {
            throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
        }

        this.wrapMode = wrapMode;
        this.effects = attributes;
    }

    /**
     * Returns java.awt.Paint.
     *
     * @return java.awt.Paint
     */
    @Override
    public Paint getPaint() {
        checkNotDisposed();
        return this;
    }

    /**
     * Creates the paint context that fills with the texture, applying this brush's transform.
     *
     * @return The paint context for the texture.
     */
    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // Only an invertible brush transform is combined with the device transform; a singular one
        // is ignored here.
        if (getTransform().isInvertible()) {
            TransformMatrix.concatenate(xform, getTransform().getTransform(), 1);
        }

        // With useDefaultHints, hints come from a fresh canvas instead of the caller's, so texture
        // sampling does not depend on the target's hints.
        RenderingHints textureRenderingHints = useDefaultHints ? defaultRenderingHints() : hints;

        prepareTiledBitmap();

        // Mode 4 renders the texture once through the transform onto a device-sized bitmap,
        // instead of letting the paint tile and transform it per pixel.
        if (getWrapMode() == 4) {
            return createTiledContext(cm, deviceBounds, userBounds, xform, textureRenderingHints);
        }

        return contextFromBitmap(tiledBitmap, cm, deviceBounds, userBounds, xform, textureRenderingHints);
    }

    /**
     * Default rendering hints for temporary canvas used to draw brush content.
     *
     * @return The default rendering hints for temporary canvas used to draw brush content.
     */
    private RenderingHints defaultRenderingHints() {
        // The 1x1 bitmap exists only to obtain a canvas's default rendering hints.
        Canvas defaultCanvas = Canvas.fromImage(new Bitmap2(1, 1));
        return defaultCanvas.getGraphics2().getRenderingHints();
    }

    /**
     * Gets information about the opaque and translucent pixels in this object.
     *
     * @return An Transparency enum that indicates whether the object is opaque, translucent, or a combination of the two.
     */
    @Override
    public int getTransparency() {
        return isChanged() ? OPAQUE : TRANSLUCENT;
    }

    /**
     * Gets the image that is associated with this TextureBrush.
     *
     * @return An Image that represents the image that is associated with this TextureBrush.
     */
    public ImageBase getImage() {
        checkNotDisposed();
        // Callers get a copy, so changes to the returned image do not affect the brush.
        return (ImageBase) bitmap.deepClone();
    }

    /**
     * Gets or sets an TransformMatrix that defines a local geometric transform for this TextureBrush.
     * <p>
     * The matrix that defines a local geometric transform for this TextureBrush.
     *
     * @return An TransformMatrix that defines a local geometric transform for this TextureBrush.
     */
    public TransformMatrix getTransform5() {
        checkNotDisposed();
        return getTransform();
    }

    /**
     * Gets or sets an TransformMatrix that defines a local geometric transform for this TextureBrush.
     * <p>
     * The matrix that defines a local geometric transform for this TextureBrush.
     *
     * @param value An TransformMatrix that defines a local geometric transform for this TextureBrush.
     */
    public void setTransform7(TransformMatrix value) {
        checkNotDisposed();
        setTransform4(value);
    }

    /**
     * Gets or sets a WrapMode enum that indicates the wrap mode for this TextureBrush.
     *
     * @return A WrapMode enum that indicates the wrap mode for this TextureBrush.
     */
    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    /**
     * Gets or sets a WrapMode enum that indicates the wrap mode for this TextureBrush.
     *
     * @param value A WrapMode enum that indicates the wrap mode for this TextureBrush.
     */
    public void setWrapMode(int value) {
        checkNotDisposed();
        if (!EnumBase.isDefined(WrapMode.class, value)) {
            throw new InvalidEnumException("wrapMode");
        }
        this.wrapMode = value;
    }

    /**
     * Creates an exact copy of this TextureBrush.
     *
     * @return The TextureBrush this method creates, cast as an object.
     */
    @Override
    public Object deepClone() {
        checkNotDisposed();

        // The clone gets its own bitmap copy. tiledBitmap is not copied here.
        TexturedBrush clone = (TexturedBrush) copyWithTransform();
        if (bitmap != null) {
            clone.bitmap = (Bitmap2) bitmap.deepClone();
        }

        return clone;
    }

    /**
     * Multiplies the Transform value by the specified matrix.
     *
     * @param matrix The matrix by which to multiply the geometric transformation.
     */
    public void multiplyTransform(TransformMatrix matrix) {
        checkNotDisposed();
        super.concatenate2(matrix);
    }

    /**
     * Multiplies the Transform object by the Matrix object, in the specified order.
     *
     * @param matrix The Matrix object by which to multiply the geometric transformation.
     * @param order  A TransformOrder enum that specifies in which order to multiply the two matrices.
     */
    public void multiplyTransformOrdered(TransformMatrix matrix, int order) {
        checkNotDisposed();
        super.applyMatrix(matrix, order);
    }

    /**
     * Resets the Transform property to identity.
     */
    public void resetTransform() {
        checkNotDisposed();
        super.reset();
    }

    /**
     * Rotates the local geometric transform by the specified amount. This method prepends the rotation to the transform.
     *
     * @param angle The angle of rotation.
     */
    public void rotate4(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    /**
     * Rotates the local geometric transform by the specified amount in the specified order.
     *
     * @param angle The angle of rotation.
     * @param order To specify  whether to append or prepend the rotation matrix.
     */
    public void rotateOrdered(float angle, int order) {
        checkNotDisposed();
        super.rotate(angle, order);
    }

    /**
     * Translates the local geometric transform by the specified dimensions. This method prepends the translation to the transform.
     *
     * @param dx The value of the translation in X.
     * @param dy The value of the translation in Y.
     */
    public void translate4(float dx, float dy) {
        checkNotDisposed();
        super.scale(dx, dy);
    }

    /**
     * Translates the local geometric transform by the specified dimensions in the specified order.
     *
     * @param dx The value of the translation in X.
     * @param dy The value of the translation in Y.
     * @param order To specify  whether to append or prepend the translation matrix.
     */
    public void translateOrdered(float dx, float dy, int order) {
        checkNotDisposed();
        super.scale(dx, dy, order);
    }

    /**
     * multiplies the local geometric transform by the specified Scale-transformation. This method prepends the scaling matrix to the transformation to represent the scaling operation.
     *
     * @param sx Scale factor in the x direction.
     * @param sy Scale factor in the y direction.
     */
    public void scale3(float sx, float sy) {
        checkNotDisposed();
        super.translate(sx, sy);
    }

    /**
     * Scales the local geometric transform by the specified amounts in the specified order.
     *
     * @param sx    The amount by which to scale the transformation in the x direction.
     * @param sy    The amount by which to scale the transformation in the y direction.
     * @param order To specify  whether to append or prepend the scaling matrix.
     */
    public void scaleOrdered(float sx, float sy, int order) {
        checkNotDisposed();
        super.translate(sx, sy, order);
    }

    @Override
    public void invalidate() {
        // Dropping bitmap and marking the brush changed makes later checkNotDisposed calls throw.
        bitmap = null;
        markChanged();
    }

    public ImageData getImageData() {
        // This throws if called after invalidate, because bitmap is then null.
        return bitmap.getImageData();
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    private int getQuality() {
        return quality;
    }

    public void setUseDefaultHints(boolean useDefaultHints) {
        this.useDefaultHints = useDefaultHints;
    }

    private void prepareTiledBitmap() {
        // The tiled bitmap is built once and cached. Later calls reuse it even if the wrap mode
        // has been changed since.
        if (tiledBitmap != null) {
            return;
        }

        if (wrapMode != 0) {
            // For wrap mode 4 (and any mode other than 1 to 3) createWrappedBitmap returns bitmap
            // itself. tiledBitmap then shares pixels with it, and applyEffects alters both.
            tiledBitmap = createWrappedBitmap(bitmap, wrapMode, tileSource);
        } else {
            // Mode 0 works on a copy, so effects never touch the stored bitmap.
            tiledBitmap = (Bitmap2) bitmap.deepClone();
        }

        // Effects run after wrapping, so mirrored copies get the same colour adjustment as the
        // original tile.
        applyEffects();
    }

    private Bitmap2 createWrappedBitmap(Bitmap2 image, int wrapMode, Extent source) {
        Bitmap2 resultImage = null;
        Canvas g = null;

        int w = (int) source.getWidth();
        int h = (int) source.getHeight();

        switch (wrapMode) {
            case 1:
                // Mirrored modes double the size along the flip axis. A 30x20 tile in mode 1 gives
                // 60x20, with the flipped copy filling x 30..60. A width of 1 stays 1 because a
                // single flipped column is identical to the original.
                w = (w != 1) ? 2 * w : w;
                resultImage = new Bitmap2(w, h, true);
                g = Canvas.fromImage(resultImage);

                // render initial image
                drawImage(g, image, new TransformMatrix());

                if (w != 1) {
                    // render flipped image
                    drawImage(g, image, new TransformMatrix(-1, 0, 0, 1, w, 0));
                }

                break;
            case 2:
                h = (h != 1) ? 2 * h : h;
                resultImage = new Bitmap2(w, h, true);
                g = Canvas.fromImage(resultImage);

                // render initial image
                drawImage(g, image, new TransformMatrix());

                if (h != 1) {
                    // render flipped image
                    drawImage(g, image, new TransformMatrix(1, 0, 0, -1, 0, h));
                }

                break;
            case 3:
                w = (w != 1) ? 2 * w : w;
                h = (h != 1) ? 2 * h : h;
                resultImage = new Bitmap2(w, h, true);
                g = Canvas.fromImage(resultImage);

                // render initial image
                drawImage(g, image, new TransformMatrix());

                if (w != 1) {
                    // render flipped in X image
                    drawImage(g, image, new TransformMatrix(-1, 0, 0, 1, w, 0));
                }
                if (h != 1) {
                    // render flipped in Y image
                    drawImage(g, image, new TransformMatrix(1, 0, 0, -1, 0, h));
                }

                // The fourth quadrant needs both axes doubled. With either side at 1, the earlier
                // draws already cover the image.
                if (w != 1 && h != 1) {
                    // render flipped in X and Y image
                    drawImage(g, image, new TransformMatrix(-1, 0, 0, -1, w, h));
                }

                break;
            default:
                // Unknown or non-mirroring modes return the input object itself, not a copy.
                resultImage = image;
        }

        return resultImage;
    }

    private void drawImage(Canvas g, ImageBase image, TransformMatrix matrix) {
        ImageDrawer drawer = new ImageDrawer((DrawingSurface) g);
        drawer.drawWithTransform(image, matrix, false);
    }

    private void applyEffects() {
        if (effects == null) {
            return;
        }
        Clip2.Settings effect = effects.getSettings(1);
        if (effect == null) {
            return;
        }

        SegmentType adjustment = effect.adjustment;
        if (adjustment == null) {
            return;
        }

        // b is fixed at 1, so each scale and offset is used as given.
        float b = 1f;
        BufferedImage img = (BufferedImage) tiledBitmap.getHandle().getImage();

        // Each pixel is rewritten in place on tiledBitmap's backing image; no copy is made.
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) {
                //Retrieving contents of a pixel
                int pixel = img.getRGB(x, y);
                //Splitting the pixel value into its channels
                int alpha = ((pixel >> 24) & 0xff);
                int red = ((pixel >> 16) & 0xff);
                int green = ((pixel >> 8) & 0xff);
                int blue = ((pixel >> 0) & 0xff);

                // scale each channel, clamped to 255
                int cR = (int) ((Math.abs(adjustment.getRedScale() * b) * red) > 255f ? 255f : red * Math.abs(adjustment.getRedScale() * b));
                int cG = (int) ((Math.abs(adjustment.getGreenScale() * b) * green) > 255f ? 255f : green * Math.abs(adjustment.getGreenScale() * b));
                int cB = (int) ((Math.abs(adjustment.getBlueScale() * b) * blue) > 255f ? 255f : blue * Math.abs(adjustment.getBlueScale() * b));
                int a = (int) ((Math.abs(adjustment.getAlphaScale() * b) * alpha) > 255f ? 255f : alpha * Math.abs(adjustment.getAlphaScale() * b));

                // add each channel's offset, clamped to 255
                cR = (int) ((Math.abs(adjustment.getRedOffset() * b) + cR) > 255f ? 255f : cR +
                        Math.abs(adjustment.getRedOffset() * b));
                cG = (int) ((Math.abs(adjustment.getGreenOffset() * b) + cG) > 255f ? 255f : cG +
                        Math.abs(adjustment.getGreenOffset() * b));
                cB = (int) ((Math.abs(adjustment.getBlueOffset() * b) + cB) > 255f ? 255f : cB +
                        Math.abs(adjustment.getBlueOffset() * b));
                a = (int) ((Math.abs(adjustment.getAlphaOffset() * b) + a) > 255f ? 255f : a +
                        Math.abs(adjustment.getAlphaOffset() * b));


                //Writing the adjusted pixel back to the image
                img.setRGB(x, y, ((a & 0xFF) << 24) | ((cR & 0xFF) << 16) | ((cG & 0xFF) << 8) | ((cB & 0xFF) << 0));
            }
        }
    }

    private PaintContext contextFromBitmap(Bitmap2 bitmap, ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        TiledImagePaint p = new TiledImagePaint(
                (BufferedImage) bitmap.getHandle().getImage(),
                new Rectangle2D.Double(0, 0, bitmap.getWidth(), bitmap.getHeight())
        );
        return p.createContext(cm, deviceBounds, userBounds, xform, hints);
    }

    private PaintContext createTiledContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        // The bitmap spans from device origin 0,0 to the far corner, not just the bounds. Bounds
        // at x=100 with width 50 give a width of 150.
        int width = (int) Math.ceil(deviceBounds.getMaxX());
        int height = (int) Math.ceil(deviceBounds.getMaxY());
        // A zero or negative extent yields a paint context that paints nothing.
        if ((width >= 1) && (height >= 1)) {
            // The product is computed as a long so large sizes do not overflow int. 50000 x 50000
            // = 2.5e9 takes the direct path below.
            if (((long) width * height) < Integer.MAX_VALUE) {
                Bitmap2 bitmap = new Bitmap2(width, height, true);
                Canvas canvas = Canvas.fromImage(bitmap);
                // Quality is passed on to the canvas only when it equals 4; any other value leaves
                // the canvas default.
                if (getQuality() == 4) {
                    canvas.setQuality(getQuality());
                }

                ImageDrawer drawer = new ImageDrawer((DrawingSurface) canvas);

                TransformMatrix matrix = TransformMatrix.wrap(xform);
                // The device transform is already applied while drawing, so the resulting bitmap
                // is painted with an identity transform below.
                drawer.drawWithTransform(tiledBitmap, matrix, true);

                return contextFromBitmap(bitmap, cm, deviceBounds, userBounds, new AffineTransform(), hints);
            } else {
                // the device area is too large for a single bitmap, so the tiled bitmap is painted directly
                TransformMatrix concatenateMatrix = TransformMatrix.wrap(xform);
                PaintContext innerContext = contextFromBitmap(tiledBitmap, cm, deviceBounds, userBounds, xform, hints);
                // Without shear, the transformed tile stays an axis-aligned rectangle and a
                // rectangular clip suffices. Otherwise the transformed outline is used as a path.
                if (xform.getShearX() == 0 && xform.getShearY() == 0) {

                    IntPoint pt0 = new IntPoint(0, 0);
                    // The clip corners come from the stored bitmap's size, mapped through the
                    // device transform.
                    IntPoint pt1 = new IntPoint(bitmap.getWidth(), bitmap.getHeight());
                    concatenateMatrix.transformPoints(new IntPoint[]{pt0, pt1});

                    Rectangle2 destRect = Rectangle2.fromLTRB(pt0.getX(), pt0.getY(), pt1.getX(), pt1.getY());
                    return new ClippedPaintContext(destRect, innerContext);
                } else {
                    GraphicsPath textureGraphicsPath = new GraphicsPath();
                    textureGraphicsPath.addRectangle(0, 0, bitmap.getWidth(), bitmap.getHeight());
                    textureGraphicsPath.transform(concatenateMatrix);
                    return new WorkerRange(textureGraphicsPath, innerContext);
                }
            }
        } else {
            return new EmptyPaintContext();
        }
    }

    private void checkNotDisposed() {
        if (isChanged()) {
            throw new ArgumentException("TextureBrush object already disposed.");
        }
    }

    /**
     * A null image is rejected here too, because constructors call this before the main
     * constructor's own null check.
     */
    private static Extent getImageBounds(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }

        if (image instanceof MetafileImage) {
            // Metafile bounds come from the native image's pixel size rather than from the
            // wrapper's getWidth and getHeight.
            Image nativeImage = ((MetafileImage) image).getHandle().getImage();
            return new Extent(
                    0,
                    0,
                    nativeImage.getWidth(null),
                    nativeImage.getHeight(null)
            );
        } else {
            return new Extent(0, 0, image.getWidth(), image.getHeight());
        }
    }

    /**
     * The clipped region is copied into a new native image with default pixel format and options,
     * so the result shares no pixels with the metafile.
     */
    private Bitmap2 cloneImageRegion(MetafileImage image, Rectangle2 source) {
        // Clip region from given image.
        BufferedImage clipedImage = JavaImageHelper.cloneImage(
                (BufferedImage) image.getHandle().getImage(),
                source.getX(), source.getY(), source.getWidth(), source.getHeight()
        );

        NativeImage newImage = new NativeImage(
                clipedImage,
                null,
                PixelFormat2.getDefault(),
                DefaultsProvider.getDefault(),
                DefaultsProvider.getDefault(),
                ImageOptions.getDefault()
        );

        return new Bitmap2(newImage);
    }
}
