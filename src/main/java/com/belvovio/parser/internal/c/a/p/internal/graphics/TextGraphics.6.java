package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.streams.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageDefaults;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

class TextGraphics extends Canvas {
    private Integer defaultGap = 3;
    private int lineSpacing = 4;
    private int lineCount;

    @Override
    public void drawImage(ImageBase image, float destX, float destY, RectangleF2 sourceRect, int pageWidth) {
        if (image == null) {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        float sx = ImageDefaults.convert(1, pageWidth, 1.0F);
        ImageDefaults.convert(1, getFontStyleIndex(), 1.0F);

        ImageDefaults.convertAtResolution(getFontStyleIndex(), pageWidth, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(getFontStyleIndex(), pageWidth, getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(pageWidth, getFontStyleIndex(), getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(pageWidth, getFontStyleIndex(), getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(getFontStyleIndex(), 2, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(getFontStyleIndex(), 2, getLineCount(), 1.0F);

        ImageDefaults.convertAtResolution(pageWidth, 2, getLineSpacing(), 1.0F);
        ImageDefaults.convertAtResolution(pageWidth, 2, getLineCount(), 1.0F);

        RectangleF2 destRect = new RectangleF2(
                ImageDefaults.convert(pageWidth, 2, sourceRect.getX()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getY()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getWidth()),
                ImageDefaults.convert(pageWidth, 2, sourceRect.getHeight()));

        // The scale maps image pixels to the target extent in the current unit. For example,
        // lineSpacing 200, image width 100 and unit scale 1 give scaleX 2.
        double scaleX = getLineSpacing() / image.getWidth() / ImageDefaults.getUnitScales()[getFontStyleIndex()];
        double scaleY = getLineCount() / image.getHeight() / ImageDefaults.getUnitScales()[getFontStyleIndex()];


        AffineTransform xform = AffineTransform.getScaleInstance(scaleX, scaleY);

        float ratioY = image.getWidth();
        float ratioHeight = image.getHeight();
        float ratioX1 = ratioY / ImageDefaults.getDpiX();
        float ratioY1 = ratioHeight / ImageDefaults.getDpiY();
        float ratioX2 = getLineSpacing() / ImageDefaults.getDpiX();
        float ratioY2 = getLineCount() / ImageDefaults.getDpiY();
        float ratioBuff = ratioY / getLineSpacing();
        float ratioBuff2 = ratioHeight / getLineCount();
        float dvarname = sourceRect.getX();
        float dvarname1 = sourceRect.getY();

        if (!ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
            // In non-device units, destination coordinates are converted through the DPI ratio
            // before the points are built.
            destX = destX * ratioX2;
            destY = destY * ratioY2;
        }

        // Three points give the top-left, top-right and bottom-left corners, which fully define an
        // affine mapping of destRect.
        PointF2[] dp = {
                new PointF2(destX, destY),
                new PointF2(destX + destRect.getWidth(), destY),
                new PointF2(destX, destY + destRect.getHeight())
        };

        Matrix2 m = new Matrix2(destRect, dp);

        // The current clip is saved here so it can be restored after drawing. Without this, the
        // temporary clip would leak into later drawing calls.
        Shape2 clipBuff = getPaint3();
        Shape2 clip;
        // True when the image pixel size already equals the target extent. In that case no offset
        // correction is applied below.
        boolean isOutOfRangeValues = ImageDefaults.compare(ratioY, getLineSpacing()) == 0 && ImageDefaults.compare(ratioHeight, getLineCount()) == 0;
        boolean ratioChanged = ImageDefaults.isDeviceUnit(pageWidth)
                && ImageDefaults.compare(ratioX2, 1.0d) != 0
                && ImageDefaults.compare(ratioY2, 1.0d) != 0
                && ImageDefaults.compare(ratioX1, 1.0d) != 0
                && ImageDefaults.compare(ratioY1, 1.0d) != 0;

        if (isOutOfRangeValues || ratioChanged) {
            // The clip origin is divided by the scale because the clip is transformed by the same
            // scale just after.
            clip = new Shape2(new RectangleF2((float) (destX / scaleX), (float) (destY / scaleY), destRect.getWidth(), destRect.getHeight()));
        } else {
            clip = new Shape2(new RectangleF2((float) (destX / scaleX), (float) (destY / scaleY), destRect.getWidth() * ratioX1, destRect.getHeight() * ratioY1));
        }

        clip.transform(Matrix2.fromAffineTransform(xform));

        // The source origin is subtracted, so the chosen sub-rectangle lands at the destination
        // point rather than the image origin.
        float dx = (destX) - dvarname * ratioX2 / sx;
        dx -= m.getOffsetX();

        float dy = (destY) - dvarname1 * ratioY2 / sx;
        dy -= m.getOffsetY();

        if (!isOutOfRangeValues) {
            if (ImageDefaults.compare(ratioX2, 1.0d) == 0 && ImageDefaults.compare(ratioY2, 1.0d) == 0 && ImageDefaults.isDeviceUnit(pageWidth)) {
                m.translate(dx, dy);
                Rectangle2D b = clip.getBounds2D();
                float cx = (float) b.getX();
                float cy = (float) b.getY();

                // Shifts by the part of the source offset lost to the pixel-to-DPI ratio. With
                // ratio 1 this term is 0.
                m.translate(dvarname - (dvarname / ratioX1), dvarname1 - (dvarname1 / ratioY1));

                // Scaling is done about the clip's top-left corner, which stays put: move it to
                // the origin, scale, then move it back.
                clip.translate(-cx, -cy);

                clip.transform(new Matrix2(1.0F / ratioX1, 0.0F, 0.0F, 1.0F / ratioY1, 0.0F, 0.0F));

                clip.translate(cx, cy);
            } else if (!isOutOfRangeValues && ratioChanged) {

                float[] e = m.getElements();
                float dc = e[4];
                float dd = e[5];

                // The offset is rebuilt from the raw matrix elements, where e[4] and e[5] are the
                // translation, instead of calling translate on m.
                dc += dvarname;
                dd += dvarname1;

                dc -= (dvarname / ratioBuff);
                dd -= (dvarname1 / ratioBuff2);

                if (ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
                    m = new Matrix2(e[0], e[1], e[2], e[3], dc, dd);
                } else {
                    // In non-device units, the ratio-based offset is swapped for one based on the
                    // scale factor.
                    m = new Matrix2(e[0], e[1], e[2], e[3],
                            (float) (dc + dvarname / ratioBuff - dvarname * scaleX),
                            (float) (dd + dvarname1 / ratioBuff2 - dvarname1 * scaleY));
                }
            } else if (!isOutOfRangeValues && !ImageDefaults.isDeviceUnit(pageWidth)
                    && !ImageDefaults.isDeviceUnit(getFontStyleIndex())) {
                m.translate(dx, dy);
            } else if (!isOutOfRangeValues) {
                m.translate(dx, dy);
            }
        }

        // preConcatenate applies the scale first and then m, so the image is scaled to destination
        // size before being placed.
        xform.preConcatenate(m.toAffineTransform());

        // With an unbounded current clip, the image clip is applied as is. Otherwise it is
        // intersected, so drawing never reaches outside the clip already in force.
        if (getPaint3().isInfinite(this)) {
            applyRegion(clip);
        } else {
            clip.intersect(clipBuff);
            applyRegion(clip);
        }

        drawImage(image, Matrix2.fromAffineTransform(xform));

        // Restores the clip saved before drawing.
        applyRegion(clipBuff);
    }

    private boolean needsAlphaProcessing(ImageTransform imageTransform) {
        if (imageTransform == null) {
            return false;
        }

        ImageTransform.Settings bothPass = imageTransform.getSettings(1);

        if (bothPass == null) {
            return false;
        }

        ImageTransform.Settings firstPass = imageTransform.getSettings(0);

        // Each setting is taken from the settings at index 1 when that entry sets it, and
        // otherwise falls back to the entry at index 0.
        ImageTransform.Settings remapSource = bothPass.remapTable != null && bothPass.remapTable.length > 0
                ? bothPass : firstPass;

        ImageTransform.Settings thresholdSource = bothPass.threshold != 0.0F
                ? bothPass : firstPass;

        ImageTransform.Settings chromaTransform = !bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty()
                ? bothPass : firstPass;

        ImageTransform.Settings bothPassDelegate = bothPass.colorMatrix != null
                ? bothPass : firstPass;

        // This test mirrors the one in applyTransparencyMask. Keep the two in step, or alpha work
        // would be reported but not done, or done but not reported.
        if ((remapSource.remapTable != null && remapSource.remapTable.length > 0)
                || thresholdSource.threshold != 0.0F
                || (!bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty())
                || bothPassDelegate.colorMatrix != null) {
            return true;
        }

        if (!chromaTransform.colorKeyLow.isEmpty() && !chromaTransform.colorKeyHigh.isEmpty()) {
            return true;
        }

        if (bothPassDelegate.colorMatrix != null) {
            return true;
        }

        return false;
    }

    private void applyTransparencyMask(Bitmap2 bitmap,
                                       MutableValue<RawBufferAccessor> mutableValue,
                                       ImageTransform imageTransform) {
        BitmapData maskImage = null;

        // A single colour instance is reused for every pixel to pack and unpack channels.
        Color2 clr = Color2.EMPTY.copy();

        if (bitmap == null || mutableValue == null || imageTransform == null) {
            return;
        }

        ImageTransform.Settings bothPass = imageTransform.getSettings(1);

        if (bothPass == null) {
            return;
        }

        ImageTransform.Settings firstPass = imageTransform.getSettings(0);

        ImageTransform.Settings remapSource = bothPass.remapTable != null && bothPass.remapTable.length > 0
                ? bothPass : firstPass;

        ImageTransform.Settings thresholdSource = bothPass.threshold != 0.0F
                ? bothPass : firstPass;

        ImageTransform.Settings chromaTransform = !bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty()
                ? bothPass : firstPass;

        ImageTransform.Settings bothPassDelegate = bothPass.colorMatrix != null
                ? bothPass : firstPass;

        if ((remapSource.remapTable != null && remapSource.remapTable.length > 0)
                || thresholdSource.threshold != 0.0F
                || (!bothPass.colorKeyHigh.isEmpty() && !bothPass.colorKeyLow.isEmpty())
                || bothPassDelegate.colorMatrix != null) {

            // The source is locked and copied into a freshly created bitmap of the same pixel
            // format and size. All later edits go to that copy, so the caller's bitmap pixels stay
            // unchanged.
            BitmapData image = bitmap.lockBits(Rectangle2.truncate(bitmap.getBounds(new MutableValue<>(0))), 3, 2498570);
            // The caller first receives the original scan buffer. It is replaced with the mask
            // buffer at the end only if a pass actually rewrote pixels.
            mutableValue.value = image.getScan0();

            Bitmap2 maskBitmap = new Bitmap2(ImageBase.create(bitmap.getImage().getPixelFormat(), bitmap.getPixelWidth(), bitmap.getPixelHeight()));
            maskImage = maskBitmap.lockBits(Rectangle2.truncate(bitmap.getBounds(new MutableValue<>(0))), 3, 2498570);
            // Both bitmaps are unlocked right after the copy. From here on the loops work on the
            // copied byte array, not on the locked bitmap.
            image.copyTo(maskImage);
            maskBitmap.unlockBits(maskImage);
            bitmap.unlockBits(image);
        }

        byte[] buff = maskImage != null ? (byte[]) maskImage.getScan0().getBuffer().getArray() : null;

        boolean modified = false;
        int i, j, rowStart, alpha;

        int[] p = new int[4];

        int dst, bytesPerPixel = 4;

        if (!chromaTransform.colorKeyLow.isEmpty() && !chromaTransform.colorKeyHigh.isEmpty()) {
            for (i = 0; i < maskImage.getHeight(); i++) {
                for (j = 0; j < maskImage.getWidth(); j++) {
                    maskImage.getPixel(j, i, p);

                    // A pixel is keyed only when every channel lies inside the inclusive low..high
                    // range. Any channel outside the range skips the pixel. For example, low B=10
                    // and high B=20 key B values 10 through 20.
                    if (((p[0] & 0xFF) < (chromaTransform.colorKeyLow.getB() & 0xFF))
                            || ((p[0] & 0xFF) > (chromaTransform.colorKeyHigh.getB() & 0xFF))
                            || ((p[1] & 0xFF) < (chromaTransform.colorKeyLow.getG() & 0xFF))
                            || ((p[1] & 0xFF) > (chromaTransform.colorKeyHigh.getG() & 0xFF))
                            || ((p[2] & 0xFF) < (chromaTransform.colorKeyLow.getR() & 0xFF))
                            || ((p[2] & 0xFF) > (chromaTransform.colorKeyHigh.getR() & 0xFF))) {
                        continue;
                    }

                    dst = i * maskImage.getWidth() + j;
                    // Only byte 3 of the 4-byte pixel, the alpha, is cleared, which makes a keyed
                    // pixel transparent while keeping its colour bytes. The index uses width, not
                    // stride, so it matches row starts only when rows carry no padding.
                    buff[bytesPerPixel * dst + 3] = 0;
                }
            }
            modified = true;
        }

        ColorMatrix colorMatrix;

        int imageRawDataOffset = 0, colorMode = bothPassDelegate.matrixFlags;

        if (bothPassDelegate.colorMatrix != null) {
            int a, b, g, r;

            for (i = 0; i < maskImage.getHeight(); i++) {
                rowStart = i * maskImage.getStride() + imageRawDataOffset;

                for (j = 0; j < maskImage.getWidth(); j++) {
                    // Bytes are read in B, G, R, A order within each 4-byte pixel, and the same
                    // order is used when writing back.
                    b = buff[rowStart] & 0xFF;
                    g = buff[rowStart + 1] & 0xFF;
                    r = buff[rowStart + 2] & 0xFF;
                    a = buff[rowStart + 3] & 0xFF;

                    if (a < 0 || b < 0 || r < 0 || g < 0) {
                        throw new ArgumentException3("a=" + a + ", r=" + r + ", g=" + g + ", b=" + b);
                    }

                    // A pixel with equal R, G and B counts as grey. With mode 1, grey pixels are
                    // skipped. With any other non-zero mode, they use the grey matrix instead of
                    // the colour matrix.
                    if (colorMode != 0 && b == g && b == r) {
                        // grey pixels are left untouched in this mode
                        if (colorMode == 1) {
                            rowStart += bytesPerPixel;
                            continue;
                        }
                        colorMatrix = bothPassDelegate.grayMatrix;
                    } else {
                        colorMatrix = bothPassDelegate.colorMatrix;
                    }

                    // Column 3 of the 5x5 matrix yields alpha, and row 4 is a constant term scaled
                    // by 255. With identity values (m33=1, other column-3 entries 0), alpha equals
                    // the source alpha.
                    alpha = (int) (r * colorMatrix.getMatrix03() + g * colorMatrix.getMatrix13() + b * colorMatrix.getMatrix23() + a * colorMatrix.getMatrix33() + 255.0f * colorMatrix.getMatrix43());

                    // The zero test runs before clamping, so only an exact 0 clears all four
                    // bytes. A negative alpha takes the other branch, where it is clamped to 0 but
                    // keeps its computed colour.
                    if (alpha == 0) {
                        buff[rowStart] = 0;
                        buff[rowStart + 1] = 0;
                        buff[rowStart + 2] = 0;
                        buff[rowStart + 3] = 0;
                        rowStart += bytesPerPixel;
                    } else {
                        int red = (int) (r * colorMatrix.getMatrix00() + g * colorMatrix.getMatrix10() + b * colorMatrix.getMatrix20() + a * colorMatrix.getMatrix30() + 255.0f * colorMatrix.getMatrix40());
                        int green = (int) (r * colorMatrix.getMatrix01() + g * colorMatrix.getMatrix11() + b * colorMatrix.getMatrix21() + a * colorMatrix.getMatrix31() + 255.0f * colorMatrix.getMatrix41());
                        int blue = (int) (r * colorMatrix.getMatrix02() + g * colorMatrix.getMatrix12() + b * colorMatrix.getMatrix22() + a * colorMatrix.getMatrix32() + 255.0f * colorMatrix.getMatrix42());

                        // Each channel is clamped into 0..255 before packing. For example, red=300
                        // becomes 255 and red=-4 becomes 0.
                        clr.setValue((long) Color2.fromArgb(alpha < 0 ? 0 : (alpha > 255 ? 255 : alpha),
                                red < 0 ? 0 : (red > 255 ? 255 : red),
                                green < 0 ? 0 : (green > 255 ? 255 : green),
                                blue < 0 ? 0 : (blue > 255 ? 255 : blue)).toArgb());

                        buff[rowStart] = clr.getB();
                        buff[rowStart + 1] = clr.getG();
                        buff[rowStart + 2] = clr.getR();
                        buff[rowStart + 3] = clr.getA();
                        rowStart += bytesPerPixel;
                    }
                }
            }
            modified = true;
        }

        // The accessor is swapped to the mask buffer only when the keying pass or the matrix pass
        // ran. Otherwise it still points at the original scan buffer.
        if (modified) {
            mutableValue.value = new RawBufferAccessor(ByteArrays.wrap(buff));
        }
    }

    public void drawImage(ImageBase image, Matrix2 transform, AffineTransform scaleShear) {
        // Defaults: no output shape, region not applied, both properties enabled, stroke and paint
        // applied.
        drawImage(image, transform, scaleShear, null, false, new boolean[]{true, true}, true, true);
    }

    @Override
    public void drawImage(ImageBase image, Matrix2 transform) {
        // Passes no output shape and enables both properties.
        drawImage(image, transform, null, new boolean[]{true, true});
    }

    void drawImage(ImageBase image, Matrix2 transform, boolean doApplyRegion) {
        drawImage(image, transform, null, doApplyRegion, new boolean[]{true, true});
    }

    void drawImage(ImageBase image, Matrix2 transform, boolean[] enabledProps) {
        drawImage(image, transform, null, enabledProps);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean[] enabledProps) {
        drawImage(image, transform, outputShape, false, enabledProps);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean doApplyRegion, boolean[] enabledProps) {
        drawImage(image, transform, outputShape, doApplyRegion, enabledProps, true);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean doApplyRegion, boolean[] enabledProps, boolean applyStroke) {
        drawImage(image, transform, outputShape, doApplyRegion, enabledProps, applyStroke, true);
    }

    void drawImage(ImageBase image, Matrix2 transform, Shape2 outputShape, boolean[] enabledProps, boolean applyStroke, boolean applyPaint) {
        drawImage(image, transform, outputShape, false, enabledProps, applyStroke, applyPaint);
    }


    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth) {
        // The source rectangle is copied so the callee cannot change the caller's instance.
        drawImage(image, sourceRect.copy(), new Rectangle2(destX, destY, destWidth, destHeight), pageWidth);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth) {
        drawImage(image, RectangleF2.fromRectangle(sourceRect), new RectangleF2(destX, destY, destWidth, destHeight), pageWidth);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform) {
        drawImage(image, sourceRect.copy(), new Rectangle2(destX, destY, destWidth, destHeight), pageWidth, imageTransform);
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform) {
        drawImage(image, RectangleF2.fromRectangle(sourceRect.copy()), new RectangleF2(destX, destY, destWidth, destHeight), pageWidth, imageTransform);
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        // Drawing onto arbitrary destination points or with a callback is not supported by this
        // canvas and always throws.
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, PointF2[] destPoints, RectangleF2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action, int hints) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, ErrorLogger[] destPoints, Rectangle2 sourceRect, int pageWidth, ImageTransform imageTransform, DrawTask action, int hints) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, int destX, int destY, int destWidth, int destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action, RawBufferAccessor rawBufferAccessor) {
        throw new NotSupportedException2();
    }

    @Override
    public void drawImage(ImageBase image, Rectangle2 sourceRect, float destX, float destY, float destWidth, float destHeight, int pageWidth, ImageTransform imageTransform, DrawTask action, RawBufferAccessor rawBufferAccessor) {
        throw new NotSupportedException2();
    }
}
