/*
 * Turns a region of a raster image into a java.awt.TexturePaint for filling. Every public
 * constructor funnels into the private five-argument one, which checks the rectangle against the
 * image bounds, crops or rasterizes the source, and stores the wrap mode and optional image
 * attributes. createPaint builds the paint lazily through updatePaint, which pre-tiles mirror
 * copies for wrap modes 1 to 3 and may then apply the attributes' color matrix to the texture
 * pixels. Wrap mode 4, chosen when attributes are given, is handled in createContext by drawing
 * the transformed image into a fresh bitmap.
 */
package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.shared.dotnet.internal.geometry.elementCount;
import com.belvovio.parser.internal.metafile.render.ColorMatrix;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.core.shared.dotnet.internal.imaging.ImageOptions;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.core.shared.dotnet.internal.imaging.initPage;
import com.belvovio.parser.internal.core.shared.dotnet.internal.metrics.FontMath;
import com.belvovio.parser.internal.core.shared.dotnet.internal.pixels.AccumulatingPixelWriter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.core.shared.dotnet.system.drawing.ImageFormat;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.ComponentModel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.shared.dotnet.system.exceptions.OutOfMemoryException;

import java.awt.Image;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

public final class TextureBrush extends BrushBase {
    /**
     * Cached paint; null until createPaint first runs and again after setWrapMode or dispose. It
     * is package-private, so same-package code can read or clear it directly.
     */
    TexturePaint texturePaint;
    /**
     * Filled by copyTo in the constructor; getTileBounds returns this object itself, so changes
     * made through it alter the size createTiledImage uses.
     */
    private final Rectangle3 tileBounds = new Rectangle3();
    private RasterImage2 image = null;
    private int wrapMode;
    private ImageAttributes2 effects = null;
    /**
     * The saved fields start at the same values saveState forces, so restoreState without a prior
     * saveState sets those fixed modes.
     */
    private int savedPixelMode = 3;
    private int savedCompositeMode = 0;
    private int savedInterpolationMode = 0;
    private int savedSmoothingMode = 0;
    private int savedTextRenderingMode = 0;

    @Override
    public Paint createPaint() {
        checkNotDisposed();
        // The paint is built lazily on first use and cached; setWrapMode clears the cache so the
        // next call rebuilds it with the new mode.
        if (texturePaint == null) {
            updatePaint(true);
        }
        return texturePaint;
    }


    Rectangle3 getTileBounds() {
        return tileBounds;
    }

    /**
     * Metafiles are measured by their rendered java.awt.Image, other images by their own width and
     * height; the origin is 0,0 in both cases.
     */
    private static Rectangle3 imageBounds(RasterImage2 image) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (image instanceof Metafile2) {
            java.awt.Image img = ((Metafile2) image).getRenderedImage().getImage();
            return new Rectangle3(0.0F, 0.0F, img.getWidth(null), img.getHeight(null));
        }
        return new Rectangle3(0.0F, 0.0F, image.getWidth(), image.getHeight());
    }

    public TextureBrush(RasterImage2 image) {
        this(image, 0);
    }

    public TextureBrush(RasterImage2 image, int wrapMode) {
        this(image, wrapMode, imageBounds(image));
    }

    public TextureBrush(RasterImage2 image, Rectangle2 dstRect) {
        // Rectangle-only constructors use wrap mode 0, so updatePaint skips tiling and paints the
        // cropped image as it is.
        this(image, 0, dstRect.copy());
    }

    public TextureBrush(RasterImage2 image, Rectangle3 dstRect) {
        this(image, 0, dstRect.copy());
    }

    public TextureBrush(RasterImage2 image, Rectangle2 dstRect, ImageAttributes2 imageAttr) {
        // Supplying attributes switches the wrap mode to 4, which createContext handles by
        // pre-rendering; without attributes mode 0 is used.
        this(image, imageAttr != null ? 4 : 0, dstRect.copy(), imageAttr);
    }

    public TextureBrush(RasterImage2 image, Rectangle3 dstRect, ImageAttributes2 imageAttr) {
        this(image, imageAttr != null ? 4 : 0, dstRect.copy(), imageAttr, true);
    }

    public TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 dstRect) {
        this(image, wrapMode, new Rectangle3(dstRect.getX(),
                dstRect.getY(),
                dstRect.getWidth(),
                dstRect.getHeight()));
    }

    public TextureBrush(RasterImage2 image, int wrapMode, Rectangle3 dstRect) {
        this(image, wrapMode, dstRect, null, true);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, Rectangle2 dstRect, ImageAttributes2 imageAttr) {
        this(image, wrapMode, new Rectangle3(dstRect.getX(),
                dstRect.getY(),
                dstRect.getWidth(),
                dstRect.getHeight()), imageAttr, true);
    }

    public TextureBrush(RasterImage2 image, int wrapMode, boolean bitmapClonedByImage) {
        // Passing false keeps a Bitmap2 exactly as given instead of cropping it, while tileBounds
        // records the image's full bounds.
        this(image, wrapMode, imageBounds(image), null, bitmapClonedByImage);
    }

    private TextureBrush(RasterImage2 image, int wrapMode, Rectangle3 dstRect, ImageAttributes2 imageAttr, boolean bitmapClonedByImage) {
        if (image == null) {
            throw new ArgumentNullException("image");
        }
        if (dstRect == null) {
            throw new ArgumentNullException("image");
        }
        // A non-empty rectangle lying inside the image bounds is required; anything else,
        // including one that extends past an image edge, ends in OutOfMemoryException at the else
        // branch.
        if (!dstRect.isEmpty() && imageBounds(image).contains(dstRect)) {
            // The wrap mode is checked only once the bounds pass, so a call with both a bad
            // rectangle and a bad mode reports OutOfMemoryException.
            if (!EnumHelper.isDefined(elementCount.class, wrapMode)) {
                throw new InvalidEnumArgumentException("wrapMode");
            }
            dstRect.copyTo(tileBounds);
            // The float rectangle is converted to integer pixels for cropping and rasterizing,
            // while tileBounds keeps the float values.
            Rectangle2 integerRect = Rectangle2.fromFloat(dstRect);

            if (image instanceof Bitmap2) {
                if (bitmapClonedByImage) {
                    // For a PNG whose integer size passes closeBlock.matches against the page
                    // info, the cropped bitmap is kept directly; otherwise the crop is wrapped in
                    // a new Bitmap2.
                    if (ImageFormat.getPng() == image.getImageFormat() &&
                            closeBlock.matches(integerRect.getSize(), image.getPageInfo())) {

                        this.image = ((Bitmap2) image).crop(integerRect);
                    } else {
                        this.image = new Bitmap2(((Bitmap2) image).crop(integerRect));
                    }
                } else {
                    this.image = image;
                }
            } else if (image instanceof Metafile2) {
                // Metafiles are rasterized and cropped to the integer rectangle, so the brush
                // holds pixels rather than the metafile.
                this.image = toBitmap((Metafile2) image, integerRect);
            } else {
                throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
            }
            this.wrapMode = wrapMode;
            this.effects = imageAttr;
        } else {
            throw new OutOfMemoryException("Out of memory");
        }
    }

    private void updatePaint(boolean slowMethod) {
        RasterImage2 tiledImage = null;
        // Any nonzero mode goes through createTiledImage, which returns the image unchanged for
        // modes other than 1, 2 and 3, such as 4.
        if (wrapMode != 0) {
            tiledImage = createTiledImage(image, wrapMode, tileBounds);
        } else {
            tiledImage = image;
        }
        // The anchor rectangle matches the tiled image's pixel size at 0,0, so one texture repeat
        // covers one tiled image in user space; the frame image must be a BufferedImage or the
        // cast fails.
        texturePaint = new TexturePaint(
                (BufferedImage) tiledImage.getImageData().getFrame().getImage(),
                new java.awt.geom.Rectangle2D.Double(0, 0, tiledImage.getWidth(), tiledImage.getHeight()));
        if (slowMethod) {
            applyColorMatrix();
        }
    }

    private void convertToBitmap() {
        image = Bitmap2.convert((Bitmap2) image);
        // Rebuilds with false, so the color matrix is not applied again to the new paint.
        updatePaint(false);
    }

    void applyColorMatrix() {
        if (effects == null || texturePaint == null || texturePaint.getImage() == null) {
            return;
        }
        // Only entry 1 of the attributes is consulted; a missing entry or matrix leaves the
        // texture untouched.
        ImageAttributes2.Entry attrObject = effects.getEntry(1);
        if (attrObject == null) {
            return;
        }
        ColorMatrix matrix = attrObject.fill;
        if (matrix == null) {
            return;
        }

        // Scales each channel by the matrix diagonal, then adds the translation row, clamped to 255
        BufferedImage bi = texturePaint.getImage();
        // Pixels are rewritten in place in the paint's BufferedImage, column by column. Each
        // factor passes through Math.abs, so -0.5 scales like 0.5, and translation entries are
        // added in raw 0 to 255 units: red 100 with m00 0.5 and m40 20 becomes 50 then 70, while
        // red 200 with m00 1.5 is clamped to 255.
        for (int w = 0; w < bi.getWidth(); w++) {
            for (int h = 0; h < bi.getHeight(); h++) {
                // getRGB returns ARGB in the default sRGB model, so the shifts below unpack alpha,
                // red, green and blue.
                int rgba = texturePaint.getImage().getRGB(w, h);
                int a = ((rgba >> 24) & 0xff);
                int r = ((rgba >> 16) & 0xff);
                int g = ((rgba >> 8) & 0xff);
                int b = ((rgba >> 0) & 0xff);

                float neutralFactor = 1;
                int rR = (int) (r * (neutralFactor * Math.abs(matrix.getMatrix00())) > 255 ? 255 : r * (neutralFactor * Math.abs(matrix.getMatrix00())));
                int rG = (int) (g * (neutralFactor * Math.abs(matrix.getMatrix11())) > 255 ? 255 : g * (neutralFactor * Math.abs(matrix.getMatrix11())));
                int rB = (int) (b * (neutralFactor * Math.abs(matrix.getMatrix22())) > 255 ? 255 : b * (neutralFactor * Math.abs(matrix.getMatrix22())));
                int rA = (int) (a * (neutralFactor * Math.abs(matrix.getMatrix33())) > 255 ? 255 : a * (neutralFactor * Math.abs(matrix.getMatrix33())));
                rR = (int) ((rR + (neutralFactor * Math.abs(matrix.getMatrix40())) > 255 ? 255 : rR + (neutralFactor * Math.abs(matrix.getMatrix40()))));
                rG = (int) ((rG + (neutralFactor * Math.abs(matrix.getMatrix41())) > 255 ? 255 : rG + (neutralFactor * Math.abs(matrix.getMatrix41()))));
                rB = (int) ((rB + (neutralFactor * Math.abs(matrix.getMatrix42())) > 255 ? 255 : rB + (neutralFactor * Math.abs(matrix.getMatrix42()))));
                rA = (int) ((rA + (neutralFactor * Math.abs(matrix.getMatrix43())) > 255 ? 255 : rA + (neutralFactor * Math.abs(matrix.getMatrix43()))));

                texturePaint.getImage().setRGB(w, h, (rA & 0xff) << 24 | (rR & 0xff) << 16 | (rG & 0xff) << 8 | (rB & 0xff) << 0);
            }
        }
    }

    public static RasterImage2 createTiledImage(RasterImage2 image, int wrapMode, Rectangle3 tileBounds) {
        Bitmap2 finalImage = null;
        RenderCanvas g = null;

        // Tile size is truncated from the float bounds, e.g. 10.7 by 8.2 becomes 10 by 8; in every
        // mode a dimension of 1 is left undoubled and gets no mirrored copy.
        int w = (int) tileBounds.getWidth();
        int h = (int) tileBounds.getHeight();

        switch (wrapMode) {
            case 1:
                // original tile followed by its horizontal mirror
                if (w != 1) {
                    // For a 10 by 8 tile the canvas becomes 20 by 8; the source is drawn at the
                    // origin and the mirrored copy, offset by the new width 20, fills x from 10 to
                    // 20.
                    w *= 2;
                }
                finalImage = new Bitmap2(w, h);
                g = RenderCanvas.fromImage(finalImage);
                g.drawImage(image, new Matrix2());
                if (w != 1) {
                    ((GraphicsRenderer) g).drawImageWithFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, w, 0.0F), true);
                }
                image = finalImage;
                break;

            case 2:
                // original tile followed by its vertical mirror
                if (h != 1) {
                    h *= 2;
                }
                finalImage = new Bitmap2(w, h);
                g = RenderCanvas.fromImage(finalImage);
                g.drawImage(image, new Matrix2());
                if (h != 1) {
                    ((GraphicsRenderer) g).drawImageWithFlag(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, h), true);
                }
                image = finalImage;
                break;

            case 3:
                // original tile mirrored horizontally, vertically and both ways
                if (w != 1) {
                    w *= 2;
                }
                if (h != 1) {
                    // A 10 by 8 tile yields a 20 by 16 canvas holding four copies: the original, a
                    // horizontal mirror, a vertical mirror and a copy flipped both ways in the far
                    // corner.
                    h *= 2;
                }
                finalImage = new Bitmap2(w, h);
                g = RenderCanvas.fromImage(finalImage);
                ((GraphicsRenderer) g).drawImage(image, new Matrix2());
                if (w != 1) {
                    ((GraphicsRenderer) g).drawImageWithFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, w, 0.0F), true);
                }
                if (h != 1) {
                    ((GraphicsRenderer) g).drawImageWithFlag(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, h), true);
                }
                if (w != 1 && h != 1) {
                    ((GraphicsRenderer) g).drawImageWithFlag(image, new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, w, h), true);
                }
                image = finalImage;
                break;

            default:
                // Mode 0 and any other value return the input image itself, with no new bitmap.
                break;
        }
        return image;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
                                      AffineTransform xform, RenderingHints hints) {
        // Mode 4 pre-renders: the image is drawn through the combined transform into a bitmap
        // sized to the ceiling of userBounds' maximum x and y, so bounds ending at 10.2, 5.5 give
        // 11 by 6, and a new attribute-free mode 4 brush paints that bitmap with an identity
        // transform so xform is not applied a second time.
        if (getWrapMode() == 4) {
            if (copyTransform().isInvertible()) {
                Matrix2.concat(xform, copyTransform().getTransform(), 1);
            }
            Bitmap2 newImage = new Bitmap2((int) Math.ceil(userBounds.getMaxX()), (int) Math.ceil(userBounds.getMaxY()));
            RenderCanvas.fromImage(newImage).drawImage(cloneImage(), Matrix2.wrap(xform));
            return new TextureBrush(newImage, getWrapMode()).createPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    public RasterImage2 cloneImage() {
        checkNotDisposed();
        // Works on a deep clone of the brush and returns that clone's image; setPaint only assigns
        // the paint on a fresh canvas.
        TextureBrush tb = (TextureBrush) deepClone();
        RenderCanvas.fromImage(tb.image).getGraphics2D().setPaint(tb);
        return tb.image;
    }

    public Matrix2 getTransform() {
        checkNotDisposed();
        return copyTransform();
    }

    public void assignTransform(Matrix2 matrix) {
        checkNotDisposed();
        setTransform(matrix);
    }

    public int getWrapMode() {
        checkNotDisposed();
        return wrapMode;
    }

    public void setWrapMode(int value) {
        checkNotDisposed();
        if (!EnumHelper.isDefined(elementCount.class, value)) {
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

    public Object deepClone() {
        checkNotDisposed();
        // clonePaint copies fields shallowly, so texturePaint, effects and the tileBounds object
        // are shared with the original; only image is replaced with its deepClone.
        TextureBrush cloneObject = (TextureBrush) clonePaint();
        if (image != null) {
            cloneObject.image = (RasterImage2) image.deepClone();
        }
        return cloneObject;
    }

    public void prependTransform(Matrix2 matrix) {
        // Each public transform method checks disposal first, then forwards to the BrushBase
        // method for the same operation.
        checkNotDisposed();
        super.multiplyTransform(matrix);
    }

    public void prependTransformWithOrder(Matrix2 matrix, int order) {
        checkNotDisposed();
        super.multiplyTransformWithOrder(matrix, order);
    }

    public void resetTransform2() {
        checkNotDisposed();
        super.resetTransform();
    }

    public void rotate6(float angle) {
        checkNotDisposed();
        super.rotate(angle);
    }

    public void rotateWithOrder2(float angle, int order) {
        checkNotDisposed();
        super.rotateWithOrder(angle, order);
    }

    /**
     * This forwards to translate.
     */
    public void translate6(float xT, float yT) {
        checkNotDisposed();
        super.translate(xT, yT);
    }

    public void translateWithOrder2(float xT, float yT, int order) {
        checkNotDisposed();
        super.translateWithOrder(xT, yT, order);
    }

    /**
     * This forwards to scale.
     */
    public void scale7(float xS, float yS) {
        checkNotDisposed();
        super.scale(xS, yS);
    }

    public void scaleWithOrder2(float xS, float yS, int order) {
        checkNotDisposed();
        super.scaleWithOrder(xS, yS, order);
    }

    public void dispose() {
        // dispose is overridden without calling super, so releaseResources does not run; after
        // markDisposed every method that calls checkNotDisposed throws ArgumentException and
        // getTransparency reports 1.
        texturePaint = null;
        image = null;
        markDisposed();
    }

    // Remembers the canvas modes and switches them to the values used while drawing the texture
    public void saveState(RenderCanvas g) {
        // Must be called before restoreState on the same canvas; a second saveState before
        // restoring overwrites the first snapshot.
        savedPixelMode = g.getPixelMode();
        savedCompositeMode = g.getCompositeMode();
        savedInterpolationMode = g.getInterpolationMode();
        savedSmoothingMode = g.getSmoothingMode();
        savedTextRenderingMode = g.getTextRenderingMode();
        g.setPixelMode(3);
        g.setCompositeMode(0);
        g.setInterpolationMode(0);
        g.setSmoothingMode(0);
        g.setTextRenderingMode(0);
    }

    public void restoreState(RenderCanvas g) {
        g.setPixelMode(savedPixelMode);
        g.setCompositeMode(savedCompositeMode);
        g.setInterpolationMode(savedInterpolationMode);
        g.setSmoothingMode(savedSmoothingMode);
        g.setTextRenderingMode(savedTextRenderingMode);
    }

    private Bitmap2 toBitmap(Metafile2 image, Rectangle2 integerRect) {
        BufferedImage bi = (BufferedImage) image.getRenderedImage().getImage();
        // The rendered metafile must be a BufferedImage for the cast; the integer rectangle is
        // cropped out and wrapped at FontMath's default DPI with the memory bitmap format.
        BufferedImage cropped = AccumulatingPixelWriter.crop(bi, integerRect.getX(), integerRect.getY(), integerRect.getWidth(), integerRect.getHeight());
        initPage raster = new initPage(cropped,
                null, ImageFormat.getMemoryBmp(), FontMath.getDefaultDpi(), FontMath.getDefaultDpi(), ImageOptions.getDefault());
        return new Bitmap2(raster);
    }
}
