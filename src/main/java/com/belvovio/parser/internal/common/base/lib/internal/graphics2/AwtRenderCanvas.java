/*
 * Draws raster images, metafiles and lines onto the canvas's AWT graphics. The drawImage overloads
 * fill in defaults and all reach drawImageTransformed. That method merges the image matrix with
 * the canvas transform, builds a clip from the image bounds or a given region, may snap the matrix
 * to pixels, and restores the previous graphics clip in a finally block. applyEffects copies
 * locked BGRA pixels and applies a colour key or colour matrix, taking each setting from attribute
 * entry 1 with entry 0 as the fallback. The line overloads go to drawAliasedLine, which builds
 * lines drawn with a negative pen width from unit segments.
 */
package com.belvovio.parser.internal.common.base.lib.internal.graphics2;

import com.belvovio.parser.internal.common.base.lib.internal.arrays.ByteArrays;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.common.base.lib.internal.imageops.TransformOp;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.metafile.render.ColorMatrix;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.common.base.lib.internal.references.Ref2;
import com.belvovio.parser.internal.common.base.lib.internal.transforms.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.common.base.lib.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.common.base.lib.system.exceptions.ArgumentNullException;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/*
 * Renders content onto an AWT graphics surface: raster images (with clipping,
 * scaling and colour effects) and straight lines.
 */
class AwtRenderCanvas extends RenderCanvas {

    private Integer qualityLevel = 3;

    /**
     * Holds the segments of one line of text, the width of each tab stop and the running width;
     * toString lists the tab widths by index, e.g. "line: width=10.0 tabs widthes: 0-4.0 1-6.0 ".
     */
    class TextLine {
        List<TextSegment> segments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextSegment current = null;
        float width = 0.0f;

        @Override
        public String toString() {
            String str = "line: width=" + this.width + " tabs widthes: ";
            for (int i = 0; i < this.tabWidths.size(); i++) {
                str = str + i + "-" + this.tabWidths.get(i) + " ";
            }
            return str;
        }
    }

    /**
     * One piece of text with its box, position index and flags; setPosition also sets positioned,
     * so a placement made at 0,0 can be told apart from the default coordinates.
     */
    class TextSegment {
        float x = 0.0f;
        float y = 0.0f;
        float width = 0.0f;
        float height = 0.0f;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + this.x + ", " + this.y + ", " + this.width + ", " + this.height + "), pos=" + this.position + ", text=[" + this.text + "], tabbed=" + this.tabbed;
        }
    }

    RasterImage2 image;
    Matrix2 transform;
    /**
     * drawImageTransformed pre-shrinks strongly downscaled images only when this is 3, so with the
     * initial value 1 that step is skipped.
     */
    private int scalingMode = 1;
    private PenBrush penBrush = null;

    /**
     * A null clip makes drawImageTransformed derive the clip from the image's own bounds.
     */
    void drawImage23(RasterImage2 image, Matrix2 transform, boolean[] alignAxes) {
        drawImage25(image, transform, null, alignAxes);
    }

    /**
     * Each effect is read from entry 1 if that entry sets it, otherwise from the default entry 0.
     * The result is true if any effect is present after that fallback: curves, a non-zero gamma,
     * both colour-key bounds, or a fill matrix. E.g. entry 1 with gamma 0 and entry 0 with gamma
     * 2.2 gives true. A missing entry 1 gives false even if entry 0 has effects.
     */
    private boolean needsEffects(ImageAttributes2 imageAttributes) {
        if (imageAttributes == null) {
            return false;
        }
        ImageAttributes2.Entry entryData = imageAttributes.getEntry(1);
        if (entryData == null) {
            return false;
        }
        ImageAttributes2.Entry entryDataDefault = imageAttributes.getEntry(0);
        ImageAttributes2.Entry entryData2 = (entryData.curves == null || entryData.curves.length <= 0) ? entryDataDefault : entryData;
        ImageAttributes2.Entry entryData3 = entryData.gamma != 0.0f ? entryData : entryDataDefault;
        ImageAttributes2.Entry entryData4 = (entryData.highColor.isEmpty() || entryData.lowColor.isEmpty()) ? entryDataDefault : entryData;
        ImageAttributes2.Entry entryData5 = entryData.fill != null ? entryData : entryDataDefault;
        if (entryData2.curves != null && entryData2.curves.length > 0 || entryData3.gamma != 0.0f
                || !entryData4.highColor.isEmpty() && !entryData4.lowColor.isEmpty() || entryData5.fill != null) {
            return true;
        }
        return false;
    }

    /**
     * Writes the pixel buffer to draw into bitmapData.value. The original bitmap is left
     * untouched; edits go to a byte copy. Curves and gamma only decide whether the copy is made.
     * If no effect is selected, bitmapData is not changed.
     */
    private void applyEffects(Bitmap2 bitmap, Ref2<DataBuffer2> bitmapData, ImageAttributes2 imageAttributes) {
        Object result = null;
        BitmapData2 bitmapDataClone = null;
        ArgbColor argbColor = ArgbColor.EMPTY.copy();
        if (bitmap == null || bitmapData == null || imageAttributes == null) {
            return;
        }
        ImageAttributes2.Entry entryData = imageAttributes.getEntry(1);
        if (entryData == null) {
            return;
        }
        ImageAttributes2.Entry entryDataDefault = imageAttributes.getEntry(0);
        // The same per-effect fallback as needsEffects; entryData4 and entryData5 are used again
        // below.
        ImageAttributes2.Entry entryData2 = (entryData.curves == null || entryData.curves.length <= 0) ? entryDataDefault : entryData;
        ImageAttributes2.Entry entryData3 = entryData.gamma != 0.0f ? entryData : entryDataDefault;
        ImageAttributes2.Entry entryData4 = (entryData.highColor.isEmpty() || entryData.lowColor.isEmpty()) ? entryDataDefault : entryData;
        ImageAttributes2.Entry entryData5 = entryData.fill != null ? entryData : entryDataDefault;
        // Both pixel loops below test conditions that are part of this one, so they never run
        // while the clone and pixels are null.
        if (entryData2.curves != null && entryData2.curves.length > 0 || entryData3.gamma != 0.0f
                || !entryData4.highColor.isEmpty() && !entryData4.lowColor.isEmpty() || entryData5.fill != null) {
            // Locks the full bounds of the bitmap; the Ref2 passed to getBounds is created inline
            // and never read.
            BitmapData2 bitmapDataA = bitmap.lockBits(Rectangle2.fromRectangle3(bitmap.getBounds(new Ref2<Integer>(Integer.valueOf(0)))), 3, 2498570);
            bitmapData.value = bitmapDataA.getData();
            // A second bitmap over the same source image, flags and pixel format receives a copy
            // of the locked data; its byte array is then edited in place.
            Bitmap2 bitmap2 = new Bitmap2(RasterImage2.wrapImage(bitmap.getSource().getImage(), bitmap.getImageFlags(), bitmap.getPixelFormatValue()));
            bitmapDataClone = bitmap2.lockBits(Rectangle2.fromRectangle3(bitmap.getBounds(new Ref2<Integer>(Integer.valueOf(0)))), 3, 2498570);
            bitmapDataA.copyTo(bitmapDataClone);
            bitmap2.unlockBits(bitmapDataClone);
            bitmap.unlockBits(bitmapDataA);
        }
        // Stays null when the effect branch above did not run.
        byte[] pixels = bitmapDataClone != null ? (byte[]) bitmapDataClone.getData().getStorage().getArray() : null;
        boolean isModified = false;
        // Reused buffer for getPixel; indexes 0, 1 and 2 are compared with blue, green and red, so
        // channels arrive in BGRA order.
        int[] pixel = new int[4];
        // Colour key: pixels within the low/high range become fully transparent
        if (!entryData4.lowColor.isEmpty() && !entryData4.highColor.isEmpty()) {
            for (int row = 0; row < bitmapDataClone.getHeight(); row++) {
                for (int col = 0; col < bitmapDataClone.getWidth(); col++) {
                    bitmapDataClone.getPixel(col, row, pixel);
                    // Each of B, G and R must lie within the low and high bounds, inclusive; alpha
                    // is not tested. E.g. with low 10,10,10 and high 20,20,20, a pixel with R20
                    // G12 B15 becomes transparent, but R21 does not.
                    if ((pixel[0] & 255) >= (entryData4.lowColor.getBlue() & 255) && (pixel[0] & 255) <= (entryData4.highColor.getBlue() & 255) && (pixel[1] & 255) >= (entryData4.lowColor.getGreen() & 255) && (pixel[1] & 255) <= (entryData4.highColor.getGreen() & 255) && (pixel[2] & 255) >= (entryData4.lowColor.getRed() & 255) && (pixel[2] & 255) <= (entryData4.highColor.getRed() & 255)) {
                        // Sets only the alpha byte at (row * width + col) * 4 + 3; e.g. row 2,
                        // column 3, width 10 gives index 95.
                        pixels[(((row * bitmapDataClone.getWidth()) + col) * 4) + 3] = 0;
                    }
                }
            }
            isModified = true;
        }
        // Colour matrix applied to every BGRA pixel
        if (entryData5.fill != null) {
            // position is the start of the current row and advances by the stride; offset moves 4
            // bytes per pixel inside the row.
            int position = 0;
            // With fillIndex 0 every pixel uses the fill matrix. For grey pixels (B == G == R), 1
            // leaves them unchanged and any other non-zero value applies the border matrix.
            int border = entryData5.fillIndex;
            for (int row = 0; row < bitmapDataClone.getHeight(); row++) {
                int offset = position;
                for (int col = 0; col < bitmapDataClone.getWidth(); col++) {
                    int blue = pixels[offset] & 255;
                    int green = pixels[offset + 1] & 255;
                    int red = pixels[offset + 2] & 255;
                    int alpha = pixels[offset + 3] & 255;
                    if (alpha < 0 || blue < 0 || red < 0 || green < 0) {
                        throw new ArgumentException("a=" + alpha + ", r=" + red + ", g=" + green + ", b=" + blue);
                    }
                    ColorMatrix matrix;
                    if (border != 0 && blue == green && blue == red) {
                        if (border == 1) {
                            offset += 4;
                            continue;
                        }
                        matrix = entryData5.border;
                    } else {
                        matrix = entryData5.fill;
                    }
                    // Alpha is computed first from column 3 of the matrix. Rows 0 to 3 weight R,
                    // G, B and A, and row 4 adds a constant scaled by 255. With M33 = 1 and the
                    // other column-3 terms 0, alpha is kept.
                    int newAlpha = (int) (red * matrix.getMatrix03() + green * matrix.getMatrix13() + blue * matrix.getMatrix23() + alpha * matrix.getMatrix33() + 255.0f * matrix.getMatrix43());
                    // Only an exact 0 clears the pixel to transparent black; a negative result is
                    // clamped to 0 below but keeps its colour bytes.
                    if (newAlpha == 0) {
                        pixels[offset] = 0;
                        pixels[offset + 1] = 0;
                        pixels[offset + 2] = 0;
                        pixels[offset + 3] = 0;
                        offset += 4;
                    } else {
                        // E.g. red 200, with M00 = 0.5 and the other column-0 terms 0, gives
                        // newRed 100.
                        int newRed = (int) (red * matrix.getMatrix00() + green * matrix.getMatrix10() + blue * matrix.getMatrix20() + alpha * matrix.getMatrix30() + 255.0f * matrix.getMatrix40());
                        int newGreen = (int) (red * matrix.getMatrix01() + green * matrix.getMatrix11() + blue * matrix.getMatrix21() + alpha * matrix.getMatrix31() + 255.0f * matrix.getMatrix41());
                        int newBlue = (int) (red * matrix.getMatrix02() + green * matrix.getMatrix12() + blue * matrix.getMatrix22() + alpha * matrix.getMatrix32() + 255.0f * matrix.getMatrix42());
                        // The int casts truncate toward zero before clamping to 0..255, so 255.9
                        // becomes 255 and -0.7 becomes 0.
                        int alphaClamped = newAlpha;
                        if (newAlpha < 0) {
                            alphaClamped = 0;
                        } else if (newAlpha > 255) {
                            alphaClamped = 255;
                        }
                        int redClamped = newRed;
                        if (newRed < 0) {
                            redClamped = 0;
                        } else if (newRed > 255) {
                            redClamped = 255;
                        }
                        int greenClamped = newGreen;
                        if (newGreen < 0) {
                            greenClamped = 0;
                        } else if (newGreen > 255) {
                            greenClamped = 255;
                        }
                        int blueClamped = newBlue;
                        if (newBlue < 0) {
                            blueClamped = 0;
                        } else if (newBlue > 255) {
                            blueClamped = 255;
                        }
                        // Passes the clamped values through ArgbColor to get the channel bytes,
                        // then stores them in BGRA order.
                        argbColor.setArgb((long) ArgbColor.fromArgb(alphaClamped, redClamped, greenClamped, blueClamped).toArgb());
                        pixels[offset] = argbColor.getBlue();
                        pixels[offset + 1] = argbColor.getGreen();
                        pixels[offset + 2] = argbColor.getRed();
                        pixels[offset + 3] = argbColor.getAlpha();
                        offset += 4;
                    }
                }
                // Moving to the next row by the stride skips any padding at the end of the row.
                position += bitmapDataClone.getStride();
            }
            isModified = true;
        }
        if (isModified) {
            // Only an edited copy replaces the buffer. Otherwise the value still holds the data
            // read from the original bitmap when the effect branch ran.
            bitmapData.value = new DataBuffer2(ByteArrays.wrap(pixels));
        }
    }

    /**
     * The defaults in this chain are: no pixel alignment here, joinTransform true in drawImage28,
     * preCondition true in drawImage27, and the canvas transform from getTransformMatrix in
     * drawImage26.
     */
    void drawImage25(RasterImage2 image, Matrix2 transform, Region2 clip, boolean[] alignAxes) {
        drawImage28(image, transform, clip, false, alignAxes);
    }

    void drawImage28(RasterImage2 image, Matrix2 transform, Region2 clip, boolean alignPixels, boolean[] alignAxes) {
        drawImage27(image, transform, clip, alignPixels, alignAxes, true);
    }

    void drawImage27(RasterImage2 image, Matrix2 transform, Region2 clip, boolean alignPixels, boolean[] alignAxes, boolean joinTransform) {
        drawImage26(image, transform, clip, alignPixels, alignAxes, joinTransform, true);
    }

    void drawImage24(RasterImage2 image, Matrix2 transform, Region2 clip, boolean[] alignAxes, boolean joinTransform, boolean preCondition) {
        drawImage26(image, transform, clip, false, alignAxes, joinTransform, preCondition);
    }

    void drawImage26(RasterImage2 image, Matrix2 transform, Region2 clip, boolean alignPixels, boolean[] alignAxes, boolean joinTransform, boolean preCondition) {
        drawImageTransformed(image, transform, getTransformMatrix(), clip, alignPixels, alignAxes, joinTransform, preCondition);
    }

    /**
     * The caller's transform and clip objects are changed in place, so callers must not reuse them
     * expecting their old values.
     */
    void drawImageTransformed(RasterImage2 image, Matrix2 transform, AffineTransform imageTransform, Region2 clip, boolean alignPixels, boolean[] alignAxes, boolean joinTransform, boolean preCondition) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // With no clip, the clip is the image bounds. A non-zero bounds origin is undone first;
        // e.g. bounds at (5, 7) translate the matrix by (-5, -7).
        if (clip == null) {
            Rectangle3 boundsClip = image.getBounds(new Ref2<Integer>(Integer.valueOf(0)));
            if (boundsClip.getX() != 0.0f || boundsClip.getY() != 0.0f) {
                transform.translate8(-boundsClip.getX(), -boundsClip.getY());
            }
            clip = new Region2(boundsClip);
        }
        if (!imageTransform.isIdentity()) {
            // preConcatenate applies the canvas transform after the image matrix; concatenate
            // applies it before.
            if (joinTransform) {
                transform.getTransform().preConcatenate(imageTransform);
            } else {
                transform.getTransform().concatenate(imageTransform);
            }
        }
        // The clip goes through the same combined matrix as the image, so it stays aligned with
        // the drawn pixels.
        clip.applyTransform(transform);
        if (hasClip() && preCondition) {
            clip.applyTransform(rectTransform(clip.toArea(this)));
        }
        // The previous clip is saved here and restored in finally, so exceptions, including the
        // strip fallback path, leave the graphics clip as it was.
        Shape clipOld = graphics().getClip();
        clip8((Shape) clip);
        try {
            // Pixel snapping happens only when the canvas has a clip, preCondition is true and
            // alignPixels is false. alignAxes is read only in that case and must then hold at
            // least two flags.
            Matrix2 matrixAlignPixels = (hasClip() && preCondition && !alignPixels) ? alignToPixels(image, transform, alignAxes[0], alignAxes[1]) : transform;
            if (image instanceof Metafile2) {
                ((Metafile2) image).drawTo(graphics(), matrixAlignPixels.getTransform());
            } else {
                // A matrix whose determinant is NaN is replaced with a new Matrix2 instead of
                // being passed to drawing.
                if (Double.isNaN(matrixAlignPixels.getTransform().getDeterminant())) {
                    matrixAlignPixels = new Matrix2();
                }
                int scaledWidth;
                int scaledHeight;
                // Strong downscaling: render into a smaller bitmap first, then draw that without the scale
                if (this.scalingMode == 3 && matrixAlignPixels.getTransform().getScaleX() <= 0.5d && matrixAlignPixels.getTransform().getScaleY() <= 0.5d
                        && (scaledWidth = (int) (matrixAlignPixels.getTransform().getScaleX() * image.getWidth16())) > 0
                        && (scaledHeight = (int) (matrixAlignPixels.getTransform().getScaleY() * image.getHeight11())) > 0) {
                    // E.g. scale 0.25 on an 800x600 image makes a 200x150 bitmap. Negative scales
                    // give a size of 0 or less, which skips this step.
                    Bitmap2 bitmapNewBmp = new Bitmap2(scaledWidth, scaledHeight);
                    bitmapNewBmp.setResolution(getPageWidth(), getPageHeight());
                    RenderCanvas.fromImage(bitmapNewBmp).drawImage(image, new Rectangle3(0.0f, 0.0f, bitmapNewBmp.getWidth16(), bitmapNewBmp.getHeight11()));
                    image = bitmapNewBmp;
                    float[] mtrx = matrixAlignPixels.getElements();
                    // Appends scales of 1 / element 0 and 1 / element 3, e.g. 1 / 0.25 = 4, which
                    // undoes the scale already baked into the smaller bitmap while the translation
                    // stays.
                    matrixAlignPixels.getTransform().scale(1.0f / mtrx[0], 1.0f / mtrx[3]);
                }
                // This tests the image being drawn, which the downscale step may have
                // replaced.
                if (RasterImage2.hasCmykFlag(image.getPixelFormatValue())) {
                    try {
                        // Draws the current frame directly with the matrix; the strip path below
                        // runs only if this throws OutOfMemoryError.
                        graphics().drawImage(image.getFrames().getCurrent().getImage(), matrixAlignPixels.getTransform(), null);
                    } catch (OutOfMemoryError e) {
                        // Draw the image in horizontal strips to limit memory use
                        int splitSize = 5000;
                        // splits + 1 strips are tried; e.g. height 12000 gives strips of 5000,
                        // 5000 and 2000 rows, while height 10000 stops at the third strip because
                        // it would be empty.
                        int splits = image.getHeight11() / splitSize;
                        for (int i = 0; i <= splits; i++) {
                            if (i == splits && image.getHeight11() % splitSize == 0) {
                                break;
                            }
                            // Each strip is full width; the last one is recreated with only the
                            // remaining rows.
                            BufferedImage bufImg = new Bitmap2(image.getWidth16(), splitSize).getSupportedDimensions();
                            if (i == splits && image.getHeight11() % splitSize > 0) {
                                bufImg = new Bitmap2(image.getWidth16(), image.getHeight11() % splitSize).getSupportedDimensions();
                            }
                            // Reads ARGB ints from row i * 5000 of the source, which requires the
                            // image to be a Bitmap2.
                            int[] img = ((Bitmap2) image).getSupportedDimensions().getRGB(0, i * splitSize, bufImg.getWidth(), bufImg.getHeight(), null, 0, bufImg.getWidth());
                            bufImg.setRGB(0, 0, bufImg.getWidth(), bufImg.getHeight(), img, 0, bufImg.getWidth());
                            Object imgBuf = null;
                            // Each strip keeps the matrix but shifts its vertical translation by
                            // element 3 times the strip's first row; e.g. scale 0.5 moves strip 1
                            // down by 2500.
                            graphics().drawImage(bufImg,
                                    new Matrix2(matrixAlignPixels.getElements()[0], matrixAlignPixels.getElements()[1],
                                    matrixAlignPixels.getElements()[2], matrixAlignPixels.getElements()[3], matrixAlignPixels.getElements()[4],
                                    matrixAlignPixels.getElements()[5] + matrixAlignPixels.getElements()[3] * i * splitSize).getTransform(), null);
                        }
                    }
                } else {
                    // The bitmap is transformed up front by TransformOp and the result is drawn at
                    // 0,0 with no further matrix; this also requires a Bitmap2.
                    BufferedImage decodeImage = new TransformOp(matrixAlignPixels.getTransform(), 1).filter(((Bitmap2) image).getSupportedDimensions(), null);
                    graphics().drawImage(decodeImage, null, 0, 0);
                }
            }
        } finally {
            graphics().setClip(clipOld);
        }
    }

    /**
     * Unlike drawImageTransformed, the default clip is the image size at the origin. The clip gets
     * only the adjusted canvas transform, not the image matrix, and both axes are always snapped.
     */
    void drawImageClipped(RasterImage2 image, Matrix2 transform, Region2 clip) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        if (clip == null) {
            clip = new Region2(new Rectangle3(0.0f, 0.0f, image.getWidth16(), image.getHeight11()));
        }
        // The adjusted canvas transform is always applied after the image matrix.
        AffineTransform transformIn = FontMath.adjustTransform(getRenderTransform().getTransform(), getPathType(), 1.0f);
        if (!transformIn.isIdentity()) {
            transform.getTransform().preConcatenate(transformIn);
        }
        clip.applyTransform(Matrix2.wrap(transformIn));
        if (hasClip()) {
            clip.applyTransform(rectTransform(clip.toArea(this)));
        }
        Shape clipOld = graphics().getClip();
        graphics().setClip(clip);
        try {
            Matrix2 matrixAlignPixels = alignBothAxes(image, transform);
            graphics().drawImage(image.getFrames().getCurrent().getImage(), matrixAlignPixels.getTransform(), null);
        } finally {
            graphics().setClip(clipOld);
        }
    }

    private static Matrix2 alignBothAxes(RasterImage2 image, Matrix2 matrix) {
        return alignToPixels(image, matrix, true, true);
    }

    /**
     * The passed matrix is the same object as matrix2, so the half-pixel translate changes the
     * caller's matrix as well. An identity matrix is returned as is.
     */
    private static Matrix2 alignToPixels(RasterImage2 image, Matrix2 matrix, boolean alignX, boolean alignY) {
        Matrix2 matrix2 = matrix;
        if (matrix2.isIdentity()) {
            return matrix2;
        }
        if (alignX || alignY) {
            // Shifts each enabled axis back by half of scale plus shear; e.g. scaleX 2 and shearX
            // 0 give an x shift of -1.
            matrix.translate7(alignX ? -((float) (matrix2.getTransform().getScaleX() + matrix2.getTransform().getShearX())) / 2.0f : 0.0f, alignY ? -((float) (matrix2.getTransform().getScaleY() + matrix2.getTransform().getShearY())) / 2.0f : 0.0f, 1);
        }
        // Maps three corners of the image (top-left, top-right, bottom-left), adds 0.5 to every
        // coordinate, and builds a new matrix from the image rectangle and those points.
        PointF2[] pntArray = {new PointF2(0.0f, 0.0f), new PointF2(image.getWidth16(), 0.0f), new PointF2(0.0f, image.getHeight11())};
        matrix2.transformPoints(pntArray);
        for (int i = 0; i < pntArray.length; i++) {
            pntArray[i].setX(pntArray[i].getX() + 0.5f);
            pntArray[i].setY(pntArray[i].getY() + 0.5f);
        }
        return new Matrix2(Rectangle3.fromRectangle2(new Rectangle2(0, 0, image.getWidth16(), image.getHeight11())), pntArray);
    }

    private static Matrix2 rectTransform(Rectangle3 source) {
        // Three corners of the source rectangle in the same order as alignToPixels uses: top-left,
        // top-right, bottom-left.
        PointF2[] points = {new PointF2(source.getX(), source.getY()), new PointF2(source.getX() + source.getWidth(), source.getY()), new PointF2(source.getX(), source.getY() + source.getHeight())};
        return new Matrix2(source.copy(), points);
    }

    @Override
    public void drawImage20(RasterImage2 image, IntPoint point) {
        // drawImage20 and drawImage22 both use only the position; the size of the Rectangle2 does
        // not affect the result.
        drawImage21(image, point.getX(), point.getY());
    }

    @Override
    public void drawImage22(RasterImage2 image, Rectangle2 rect) {
        drawImage21(image, rect.getX(), rect.getY());
    }

    @Override
    public void drawImage21(RasterImage2 image, int x, int y) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // Draws at the image's own width and height.
        drawImageAt(image, x, y, image.getWidth16(), image.getHeight11());
    }

    @Override
    public void drawImageScaled(RasterImage2 image, int x, int y, int width, int height) {
        // Delegates with only x and y, so the image keeps its own size.
        drawImage21(image, x, y);
    }

    @Override
    public void drawImageInBounds(RasterImage2 image, Rectangle2 rect) {
        if (image == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }
        // Takes at most the rectangle's size from the image's top-left, without scaling; e.g. a
        // 100x50 rectangle and an 80x120 image use an 80x50 source area.
        drawImagePart(image, rect, 0, 0, Math.min(rect.getWidth(), image.getWidth16()), Math.min(rect.getHeight(), image.getHeight11()), 2);
    }

    @Override
    public void drawLine(Pen2 pen, PointF2 point1, PointF2 point2) {
        drawAliasedLine(pen, point1.getX(), point1.getY(), point2.getX(), point2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, IntPoint point1, IntPoint point2) {
        drawAliasedLine(pen, (float) point1.getX(), (float) point1.getY(), (float) point2.getX(), (float) point2.getY());
    }

    @Override
    public void drawLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        drawAliasedLine(pen, (float) x1, (float) y1, (float) x2, (float) y2);
    }

    /**
     * Math.round rounds halves toward positive infinity, so 4.5 becomes 5 and -2.5 becomes -2.
     */
    private double roundCoordinate(double value) {
        return Math.round(value);
    }

    @Override
    public void drawAliasedLine(Pen2 pen, float xParameter1, float yParameter1, float xParameter2, float yParameter2) {
        float y1 = yParameter1;
        float y2 = yParameter2;
        float x1 = xParameter1;
        float x2 = xParameter2;
        // A zero-length line draws nothing, even for a negative-width pen.
        if (xParameter1 == xParameter2 && yParameter1 == yParameter2) {
            return;
        }
        // A null pen or a non-negative width goes to the float drawLine overload; only negative
        // widths use the stepped drawing below.
        if (null == pen || pen.getWidth() >= 0.0f) {
            drawLine(pen, xParameter1, yParameter1, xParameter2, yParameter2);
            return;
        }
        // A negative pen width requests a pixel-stepped line built from unit segments
        boolean changed = false;
        // Swapping the endpoints makes y1 <= y2, so sgnY is never negative below.
        if (y2 < y1) {
            float m = y2;
            y2 = y1;
            y1 = m;
            float m2 = x2;
            x2 = x1;
            x1 = m2;
            changed = true;
        }
        // Differences smaller than epsilon count as zero when choosing horizontal, vertical or
        // diagonal drawing.
        float epsilon = 0.0001f;
        float dx = x2 - x1;
        float dy = y2 - y1;
        float adx = Math.abs(dx);
        float ady = Math.abs(dy);
        float sgnX = Math.signum(dx);
        float sgnY = Math.signum(dy);
        if (ady > epsilon || adx > epsilon) {
            // A horizontal line gets a unit segment at each end pointing in the direction of
            // travel, so it reaches one pixel past x2; e.g. (0,5)-(3,5) adds 0->1 and 3->4 to
            // 0->3.
            if (ady < epsilon) {
                drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1 + sgnX), Math.round(y1)));
                drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2 + sgnX), Math.round(y2)));
            } else if (adx < epsilon) {
                drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x1), Math.round(y1 + sgnY)));
                drawShape(pen, new Line2D.Double(Math.round(x1), Math.round(y1), Math.round(x2), Math.round(y2)));
                drawShape(pen, new Line2D.Double(Math.round(x2), Math.round(y2), Math.round(x2), Math.round(y2 + sgnY)));
            } else if (adx <= ady) {
                // For steep lines, step = ady / (ady + max(ady / adx - 1, 0)). E.g. (0,0)-(2,6)
                // gives a ratio of 3 and step 6 / 8 = 0.75.
                double step = ady / (ady + (ady / adx > 1.0f ? ady / adx - 1.0f : 0.0f));
                // One column per x pixel, round(adx) + 1 in all. In the example, row starts are
                // round(2.25 * j): 0, 2 and 5.
                for (int j = 0; j <= roundCoordinate((double) adx); j++) {
                    double yi = roundCoordinate(y1 + j * step * dy / adx);
                    double xi = roundCoordinate((double) (x1 + j * sgnX));
                    int i;
                    // Draws floor(ady * step / adx) unit vertical segments; 2 in the example, so
                    // column 0 draws 0->1 and 1->2.
                    for (i = 0; i < Math.floor(ady * step / adx); i++) {
                        drawShape(pen, new Line2D.Double(xi, yi + i * sgnY, xi, yi + (i + 1) * sgnY));
                    }
                    double yEnd = yi + i * sgnY;
                    if (j <= roundCoordinate((double) adx)) {
                        // Joins the end of the unit run to the rounded start of the next column;
                        // in the example this is 2->2, which has zero length.
                        drawShape(pen, new Line2D.Double(xi, yEnd, xi, roundCoordinate(y1 + (j + 1) * step * dy / adx)));
                    }
                }
            } else {
                // Mirror of the steep case with x and y swapped: one row per y pixel and
                // horizontal unit segments.
                double step = adx / (adx + (adx / ady > 1.0f ? adx / ady - 1.0f : 0.0f));
                for (int j = 0; j <= roundCoordinate((double) ady); j++) {
                    double xi = roundCoordinate(x1 + j * step * dx / ady);
                    double yi = roundCoordinate((double) (y1 + j * sgnY));
                    int i;
                    for (i = 0; i < Math.floor(adx * step / ady); i++) {
                        drawShape(pen, new Line2D.Double(xi + i * sgnX, yi, xi + (i + 1) * sgnX, yi));
                    }
                    double xEnd = xi + i * sgnX;
                    if (j <= roundCoordinate((double) ady)) {
                        drawShape(pen, new Line2D.Double(xEnd, yi, roundCoordinate(x1 + (j + 1) * step * dx / ady), yi));
                    }
                }
            }
        }
    }
}
