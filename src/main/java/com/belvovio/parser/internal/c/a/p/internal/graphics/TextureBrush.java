/*
 * Fills shapes with a bitmap texture: the constructors validate an image and a source rectangle,
 * crop or keep the image, and record the rectangle in wrapBounds. The AWT TexturePaint is built
 * lazily by getPaint, which tiles the image through tileImage for modes 1 to 3 and then runs the
 * color-matrix pass when an ImageTransform was given; setWrapMode drops the cached paint so it is
 * rebuilt. Most public members first check that the brush is not disposed. Mode 4 bypasses the
 * cached paint in createContext, rendering the image through the current transform into a fresh
 * bitmap on each call.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.componentmodel.InvalidEnumArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.display.ImageDefaults;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.caps.WrapMode;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ImageCropper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFrame;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.OutOfMemoryException;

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

public final class TextureBrush extends Brush2 {
    /**
     * Cached paint; null means the next getPaint rebuilds it, which is how setWrapMode invalidates
     * it.
     */
    TexturePaint texturePaint;
    /**
     * Source rectangle given to the constructor, in image coordinates; its truncated width and
     * height set the tile size in tileImage.
     */
    private final RectangleF2 wrapBounds = new RectangleF2();
    private ImageBase image = null;
    private int wrapMode;
    private ImageTransform imageTransform = null;
    /**
     * Canvas settings saved by saveCanvasState. The initial values equal those saveCanvasState
     * writes, so restoreCanvasState without a prior save sets those same values.
     */
    private int savedFillRule = 3;
    private int savedTextBaseline = 0;
    private int savedFontStyle = 0;
    private int savedFontSize = 0;
    private int savedOpacity = 0;

    @Override
    public Paint getPaint() {
        checkNotDisposed();
        if (texturePaint == null) {
            updatePaint(true);
        }

        return texturePaint;
    }

    RectangleF2 getWrapBounds() {
        return wrapBounds;
    }

    /**
     * The rectangle always starts at the origin. A metafile is measured through its frame's native
     * AWT image, whose getWidth(null) and getHeight(null) return -1 while the size is still
     * unknown.
     */
    private static RectangleF2 imageBounds(ImageBase image) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        } else {
            if (image instanceof MetafileImage) {
                Image nativeImage = ((MetafileImage) image).getFrame().getNativeImage();
                return new RectangleF2(0.0F, 0.0F, (float) nativeImage.getWidth(null), (float) nativeImage.getHeight(null));
            } else {
                return new RectangleF2(0.0F, 0.0F, image.getWidth(), image.getHeight());
            }
        }
    }

    public TextureBrush(ImageBase image) {
        this(image, 0);
    }

    public TextureBrush(ImageBase image, int wrapMode) {
        this(image, wrapMode, imageBounds(image));
    }

    public TextureBrush(ImageBase image, Rectangle2 bounds) {
        this(image, 0, bounds.copy());
    }

    public TextureBrush(ImageBase image, RectangleF2 bounds) {
        this(image, 0, bounds.copy());
    }

    public TextureBrush(ImageBase image, Rectangle2 bounds, ImageTransform imageTransform) {
        // A non-null transform selects mode 4, which tileImage leaves untiled and which
        // createContext handles itself; without one the mode is 0.
        this(image, imageTransform != null ? 4 : 0, bounds.copy(), imageTransform);
    }

    public TextureBrush(ImageBase image, RectangleF2 bounds, ImageTransform imageTransform) {
        this(image, imageTransform != null ? 4 : 0, bounds.copy(), imageTransform, true);
    }

    public TextureBrush(ImageBase image, int wrapMode, Rectangle2 bounds) {
        this(image, wrapMode, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
    }

    public TextureBrush(ImageBase image, int wrapMode, RectangleF2 bounds) {
        this(image, wrapMode, bounds, null, true);
    }

    private TextureBrush(ImageBase image, int wrapMode, Rectangle2 bounds, ImageTransform imageTransform) {
        this(image, wrapMode, new RectangleF2(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()), imageTransform, true);
    }

    public TextureBrush(ImageBase image, int wrapMode, boolean copyImage) {
        this(image, wrapMode, imageBounds(image), null, copyImage);
    }

    /**
     * Checks run in this order: null image, null bounds, bounds that are empty or not inside the
     * image, an undefined wrap mode, and only after all of them the image type.
     */
    private TextureBrush(ImageBase image, int wrapMode, RectangleF2 bounds, ImageTransform imageTransform, boolean copyImage) {
        if (image == null) {
            throw new ArgumentNullException2("image");
        } else if (bounds == null) {
            throw new ArgumentNullException2("image");
        } else if (!bounds.isEmpty() && imageBounds(image).contains(bounds)) {
            if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
                throw new InvalidEnumArgumentException("wrapMode");
            } else {
                // Stored before the image is taken, so wrapBounds keeps the requested rectangle
                // even when copyImage is false and the image is kept whole.
                bounds.copyTo(this.wrapBounds);
                Rectangle2 cropArea = Rectangle2.fromRectangleF(bounds);
                if (image instanceof Bitmap3) {
                    if (copyImage) {
                        // A PNG whose crop area covers the whole image keeps the cropped result
                        // directly; every other bitmap wraps the crop in a new Bitmap3.
                        if (ImageFormat2.getPng() == image.getRawFormat() && Size2.areEqual(cropArea.getSize(), image.getSize())) {
                            this.image = ((Bitmap3) image).crop(cropArea);
                        } else {
                            this.image = new Bitmap3(((Bitmap3) image).crop(cropArea));
                        }
                    } else {
                        // No crop here: the caller's bitmap is shared as it is, and the bounds
                        // only affect the tile size taken from wrapBounds.
                        this.image = image;
                    }
                } else if (image instanceof MetafileImage) {
                    // Metafiles are always rasterized and cropped to a bitmap, whatever copyImage
                    // says.
                    this.image = toBitmap((MetafileImage) image, cropArea);
                } else {
                    throw new IllegalArgumentException("Image neither Bitmap nor Metafile");
                }

                this.wrapMode = wrapMode;
                this.imageTransform = imageTransform;
            }
        } else {
            throw new OutOfMemoryException("Out of memory");
        }
    }

    /**
     * Mode 0 paints with the brush image itself and mode 4 gets the same object back from
     * tileImage; modes 1 to 3 paint with a freshly tiled bitmap. The anchor rectangle starts at
     * the origin and matches the source size, so one texture cell spans one source pixel per unit.
     */
    private void updatePaint(boolean applyAttributes) {
        ImageBase source = null;
        if (this.wrapMode != 0) {
            source = tileImage(this.image, this.wrapMode, this.wrapBounds);
        } else {
            source = this.image;
        }

        this.texturePaint = new TexturePaint((BufferedImage) source.getFrame().getNativeImage(), new Rectangle2D.Double(0.0, 0.0, source.getWidth(), source.getHeight()));
        if (applyAttributes) {
            // Runs after the paint exists, because applyColorMatrix reads and rewrites the pixels
            // of the paint's image.
            this.applyColorMatrix();
        }

    }

    /**
     * Rebuilds the paint from the copied bitmap with applyAttributes false, so the color-matrix
     * pass is not run on the copy.
     */
    private void copyImage() {
        this.image = Bitmap3.copyBitmap((Bitmap3) this.image);
        this.updatePaint(false);
    }

    // Applies the scale (diagonal) and offset (last row) entries of the color matrix to every pixel.
    void applyColorMatrix() {
        // Nothing happens without a transform, without a built paint, or when adjustment 1 or its
        // matrix is null.
        if (this.imageTransform != null && this.texturePaint != null && this.texturePaint.getImage() != null) {
            ImageTransform.Adjustment adjustment = this.imageTransform.getAdjustment(1);
            if (adjustment == null) {
                return;
            }

            ColorMatrix matrix = adjustment.colorMatrix;
            if (matrix == null) {
                return;
            }

            BufferedImage bufferedImage = this.texturePaint.getImage();

            for (int x = 0; x < bufferedImage.getWidth(); ++x) {
                for (int y = 0; y < bufferedImage.getHeight(); ++y) {
                    int argb = this.texturePaint.getImage().getRGB(x, y);
                    int alpha = argb >> 24 & 255;
                    int red = argb >> 16 & 255;
                    int green = argb >> 8 & 255;
                    int blue = argb >> 0 & 255;
                    // Each channel uses the absolute value of its entry, is clamped at 255 after
                    // scaling and again after the offset, and is truncated to int; off-diagonal
                    // entries are ignored. Example: red 200 with m00 = 1.5 gives 300, clamped to
                    // 255; red 100 with m00 = -0.5 gives 50, and m40 = 10.7 then gives 60.7,
                    // stored as 60.
                    float factor = 1.0F;
                    int scaledRed = (int) (Math.abs(matrix.getMatrix00() * factor) * red > 255.0F ? 255.0F : red * Math.abs(matrix.getMatrix00() * factor));
                    int scaledGreen = (int) (Math.abs(matrix.getMatrix11() * factor) * green > 255.0F ? 255.0F : green * Math.abs(matrix.getMatrix11() * factor));
                    int scaledBlue = (int) (Math.abs(matrix.getMatrix22() * factor) * blue > 255.0F ? 255.0F : blue * Math.abs(matrix.getMatrix22() * factor));
                    int scaledAlpha = (int) (Math.abs(matrix.getMatrix33() * factor) * alpha > 255.0F ? 255.0F : alpha * Math.abs(matrix.getMatrix33() * factor));
                    int newRed = (int) (Math.abs(matrix.getMatrix40() * factor) + scaledRed > 255.0F ? 255.0F : scaledRed + Math.abs(matrix.getMatrix40() * factor));
                    int newGreen = (int) (Math.abs(matrix.getMatrix41() * factor) + scaledGreen > 255.0F ? 255.0F : scaledGreen + Math.abs(matrix.getMatrix41() * factor));
                    int newBlue = (int) (Math.abs(matrix.getMatrix42() * factor) + scaledBlue > 255.0F ? 255.0F : scaledBlue + Math.abs(matrix.getMatrix42() * factor));
                    float newAlpha = Math.abs(matrix.getMatrix43() * factor) + scaledAlpha > 255.0F ? 255.0F : scaledAlpha + Math.abs(matrix.getMatrix43() * factor);
                    // Channels are repacked in ARGB order, the same layout they were unpacked
                    // from.
                    this.texturePaint.getImage().setRGB(x, y,
                            ((int) newAlpha & 255) << 24 | (newRed & 255) << 16 | (newGreen & 255) << 8 | (newBlue & 255) << 0);
                }
            }

        }
    }

    // Builds the repeating tile: the image plus its mirrored copies for the flip modes.
    public static ImageBase tileImage(ImageBase image, int wrapMode, RectangleF2 bounds) {
        ImageBase result = null;
        Canvas canvas = null;
        // Tile size comes from the stored bounds, truncated to int, not from the image.
        int width = (int) bounds.getWidth();
        int height = (int) bounds.getHeight();
        switch (wrapMode) {
            case 1:
                // A tile 1 pixel wide is not doubled, since its mirror would be identical.
                // Otherwise the width doubles and the matrix (-1, 0, 0, 1, width, 0) maps x to
                // width - x, so a 30-pixel image fills 0 to 30 and its mirror fills 30 to 60.
                if (width != 1) {
                    width *= 2;
                }

                result = new Bitmap3(width, height);
                canvas = Canvas.createCanvas(result);
                canvas.drawImage(image, new Matrix2());
                if (width != 1) {
                    ((TextGraphics) canvas).drawImage(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, (float) width, 0.0F), true);
                }
                break;
            case 2:
                if (height != 1) {
                    height *= 2;
                }

                result = new Bitmap3(width, height);
                canvas = Canvas.createCanvas(result);
                canvas.drawImage(image, new Matrix2());
                if (height != 1) {
                    ((TextGraphics) canvas).drawImage(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (float) height), true);
                }
                break;
            // Both axes: a 30x20 image gives a 60x40 tile with the original top-left, mirrors
            // top-right and bottom-left, and the copy flipped both ways bottom-right; each mirror
            // is skipped on a side of length 1.
            case 3:
                if (width != 1) {
                    width *= 2;
                }

                if (height != 1) {
                    height *= 2;
                }

                result = new Bitmap3(width, height);
                canvas = Canvas.createCanvas(result);
                ((TextGraphics) canvas).drawImage(image, new Matrix2());
                if (width != 1) {
                    ((TextGraphics) canvas).drawImage(image, new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, (float) width, 0.0F), true);
                }

                if (height != 1) {
                    ((TextGraphics) canvas).drawImage(image, new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, (float) height), true);
                }

                if (width != 1 && height != 1) {
                    ((TextGraphics) canvas).drawImage(image, new Matrix2(-1.0F, 0.0F, 0.0F, -1.0F, (float) width, (float) height), true);
                }
                break;
            // Mode 4, mode 0 and any other value return the same image object, not a copy.
            case 4:
            default:
                result = image;
                break;
        }

        return result;
    }

    @Override
    public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints) {
        if (this.getWrapMode() == 4) {
            if (this.getMatrix().isInvertible()) {
                Matrix2.multiply(xform, this.getMatrix().toAffineTransform(), 1);
            }

            // The bitmap reaches from the origin to the far corner of the user bounds, rounded up:
            // bounds (10.2, 5, 20.5, 10) end at 30.7 and 15, giving a 31x15 bitmap.
            Bitmap3 target = new Bitmap3((int) Math.ceil(userBounds.getMaxX()), (int) Math.ceil(userBounds.getMaxY()));
            Canvas canvas = Canvas.createCanvas(target);
            canvas.drawImage(this.getImage(), Matrix2.fromAffineTransform(xform));
            // The image is already drawn through xform, so the new brush's paint gets an identity
            // transform. That brush has no ImageTransform, so no color-matrix pass runs, and a new
            // bitmap and brush are built on every call.
            return (new TextureBrush(target, this.getWrapMode())).getPaint().createContext(cm, deviceBounds, userBounds, new AffineTransform(), hints);
        } else {
            return super.createContext(cm, deviceBounds, userBounds, xform, hints);
        }
    }

    public ImageBase getImage() {
        this.checkNotDisposed();
        // The image comes from a deep clone, so the caller receives a separate image object and
        // changes to it do not reach this brush.
        TextureBrush copy = (TextureBrush) this.deepClone();
        Canvas canvas = Canvas.createCanvas(copy.image);
        canvas.getGraphics2D().setPaint(copy);
        return copy.image;
    }

    public Matrix2 getTransform() {
        this.checkNotDisposed();
        return this.getMatrix();
    }

    public void setTransform(Matrix2 matrix) {
        this.checkNotDisposed();
        this.setMatrix(matrix);
    }

    public int getWrapMode() {
        this.checkNotDisposed();
        return this.wrapMode;
    }

    public void setWrapMode(int wrapMode) {
        this.checkNotDisposed();
        // Undefined values are rejected and the current mode stays as it was. The cached paint is
        // dropped so the next getPaint rebuilds it with the new mode.
        if (!EnumBase.isDefined(WrapMode.class, wrapMode)) {
            throw new InvalidEnumArgumentException("wrapMode");
        } else {
            this.wrapMode = wrapMode;
            this.texturePaint = null;
        }
    }

    /**
     * Disposal is checked only on entry; getWrapBounds, dispose and the canvas save and restore
     * methods skip it and still run after disposal.
     */
    private void checkNotDisposed() {
        if (this.isDisposed()) {
            throw new ArgumentException3("TextureBrush object already disposed.");
        }
    }

    @Override
    public Object deepClone() {
        this.checkNotDisposed();
        TextureBrush copy = (TextureBrush) this.shallowClone();
        // Only the image is replaced with a deep copy; every other field keeps what shallowClone
        // gives it.
        if (this.image != null) {
            copy.image = (ImageBase) this.image.deepClone();
        }

        return copy;
    }

    /**
     * Every transform method checks disposal and then delegates to the matching matrix operation
     * of the base class, passing order through unchanged.
     */
    public void multiplyTransform(Matrix2 matrix) {
        this.checkNotDisposed();
        super.multiplyMatrix(matrix);
    }

    public void multiplyTransform(Matrix2 matrix, int order) {
        this.checkNotDisposed();
        super.multiplyMatrix(matrix, order);
    }

    public void resetTransform() {
        this.checkNotDisposed();
        super.resetMatrix();
    }

    public void rotateTransform(float angle) {
        this.checkNotDisposed();
        super.rotateMatrix(angle);
    }

    public void rotateTransform(float angle, int order) {
        this.checkNotDisposed();
        super.rotateMatrix(angle, order);
    }

    public void scaleTransform(float sx, float sy) {
        this.checkNotDisposed();
        super.scaleMatrix(sx, sy);
    }

    public void scaleTransform(float sx, float sy, int order) {
        this.checkNotDisposed();
        super.scaleMatrix(sx, sy, order);
    }

    public void translateTransform(float dx, float dy) {
        this.checkNotDisposed();
        super.translateMatrix(dx, dy);
    }

    public void translateTransform(float dx, float dy, int order) {
        this.checkNotDisposed();
        super.translateMatrix(dx, dy, order);
    }

    @Override
    public void dispose() {
        // Has no disposal check, so calling it twice just clears the already-null fields again.
        this.texturePaint = null;
        this.image = null;
        this.markDisposed();
    }

    /**
     * Must be paired with restoreCanvasState on the same canvas. Saves are not nested: a second
     * save before a restore overwrites the stored values.
     */
    public void saveCanvasState(Canvas canvas) {
        this.savedFillRule = canvas.getFillRule();
        this.savedTextBaseline = canvas.getTextBaseline();
        this.savedFontStyle = canvas.getFontStyle();
        this.savedFontSize = canvas.getFontSize();
        this.savedOpacity = canvas.getOpacity();
        canvas.setFillRule(3);
        canvas.setTextBaseline(0);
        canvas.setFontStyle(0);
        canvas.setFontSize(0);
        canvas.setOpacity(0);
    }

    public void restoreCanvasState(Canvas canvas) {
        canvas.setFillRule(this.savedFillRule);
        canvas.setTextBaseline(this.savedTextBaseline);
        canvas.setFontStyle(this.savedFontStyle);
        canvas.setFontSize(this.savedFontSize);
        canvas.setOpacity(this.savedOpacity);
    }

    private Bitmap3 toBitmap(MetafileImage metafile, Rectangle2 area) {
        // The native frame is cast to BufferedImage and cropped to the area; the result is wrapped
        // as an in-memory BMP frame at the default resolution on both axes.
        BufferedImage cropped = ImageCropper.crop((BufferedImage) metafile.getFrame().getNativeImage(), area.getX(), area.getY(), area.getWidth(), area.getHeight());
        ImageFrame frame = new ImageFrame(cropped, null, ImageFormat2.getMemoryBmp(), ImageDefaults.getDpi(), ImageDefaults.getDpi(), FrameDimension.getDefault());
        return new Bitmap3(frame);
    }
}
