package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.engine.imaging.internal.bitmaps.BitmapData;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.core.engine.imaging.internal.geom.GeometryUtils;
import com.belvovio.parser.internal.core.engine.imaging.internal.geom.MatrixUtil;
import com.belvovio.parser.internal.core.engine.imaging.internal.geometry.GeometryState;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.engine.imaging.internal.refs.Ref2;
import com.belvovio.parser.internal.core.engine.imaging.internal.units.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.core.engine.imaging.system.exceptions.NotImplementedException;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas
{

    private Integer horizontalMode = 3;
    private Integer verticalMode = 3;
    private Integer anchorMode = 0;
    Matrix2 transform;
    private int renderMode = 1;
    private GeometryState geometryState = null;

    class TextLine
    {
        List<GraphicsRenderer.TextFragment> fragments = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        GraphicsRenderer.TextFragment current = null;
        float width = 0.0F;

        @Override
        public String toString()
        {
            String s1 = "line: width=" + width + " tabs widthes: ";
            for (int i1 = 0; i1 < tabWidths.size(); i1++)
            {
                s1 = s1 + i1 + "-" + tabWidths.get(i1) + " ";
            }
            return s1;
        }
    }

    class TextFragment
    {
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x1, float y1)
        {
            x = x1;
            y = y1;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Draws a raster image into the parallelogram given by three destination points and clipped to
     * destRect; returns false for fewer than three points or an empty destination rectangle, and
     * throws for more than three.
     */
    private boolean drawTabbedLine(RasterImage2 rasterImage, PointF2[] destPoints, Rectangle3 destRect, int graphicsPageUnit, ImageAttributes2 imageAttributes)
    {
        int numPoints = destPoints.length;
        if (numPoints < 3)
        {
            return false;
        }
        if (numPoints > 3)
        {
            throw new NotImplementedException();
        }

        // The ten multipliers convert between the graphics page unit, the path type and unit 2,
        // using the page width for x and the page height for y.
        boolean useEffects = needsEffects(imageAttributes);
        float ratio1 = FontMath.ratio(1, graphicsPageUnit, 1.0F);
        float ratio2 = FontMath.ratio(1, getPathType(), 1.0F);
        float ratio3 = FontMath.ratioOf(getPathType(), graphicsPageUnit, getPageWidth(), 1.0F);
        float ratio4 = FontMath.ratioOf(getPathType(), graphicsPageUnit, getPageHeight(), 1.0F);
        float ratio5 = FontMath.ratioOf(graphicsPageUnit, getPathType(), getPageWidth(), 1.0F);
        float ratio6 = FontMath.ratioOf(graphicsPageUnit, getPathType(), getPageHeight(), 1.0F);
        float ratio7 = FontMath.ratioOf(getPathType(), 2, getPageWidth(), 1.0F);
        float ratio8 = FontMath.ratioOf(getPathType(), 2, getPageHeight(), 1.0F);
        float ratio9 = FontMath.ratioOf(graphicsPageUnit, 2, getPageWidth(), 1.0F);
        float ratio10 = FontMath.ratioOf(graphicsPageUnit, 2, getPageHeight(), 1.0F);

        float[] multipliers = new float[]{ratio1, ratio2, ratio3, ratio4, ratio5, ratio6, ratio7, ratio8, ratio9, ratio10};

        float horizontalResolution = rasterImage.getHorizontalResolution();
        float verticalResolution = rasterImage.getVerticalResolution();
        AffineTransform unitScale = null;
        // Zero means the page size equals the raster resolution on that axis, in which case no
        // unit conversion is needed later.
        int pageUnitsWidthCompare = FontMath.compare(getPageWidth(), horizontalResolution);
        int pageUnitsheightCompare = FontMath.compare(getPageHeight(), verticalResolution);

        float xRatio = getPageWidth() / FontMath.referenceWidth();
        float yRatio = getPageHeight() / FontMath.referenceHeight();
        float[] ratios = new float[]{1.0F, 1.0F};

        Rectangle3 srcRect = boundsOf(destPoints);
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();

        Matrix2 imageTransform = new Matrix2();
        // An empty or negative destination rectangle yields a zero-scale transform, and the later
        // size check then returns false.
        if (!(destRect.getWidth() <= 0.0F) && !(destRect.getHeight() <= 0.0F))
        {
            ratios = computeScaleFactors(destPoints, srcWidth, srcHeight, destRect);
            rasterImage = scaleRaster(rasterImage, ratios);

            // Skew comes from the angle between the two edges that meet at the first point
            double iSinA0 = GeometryUtils.angleOf(destPoints[0], destPoints[1]);
            // The absolute angle between the two edges at the first point; a right angle means no
            // shear.
            double m00 = GeometryUtils.angleOf(destPoints[0], destPoints[2]) - iSinA0;
            if (m00 < 0.0)
            {
                m00 *= -1.0;
            }

            double m11 = 0.5;
            float m10 = 0.0F;
            float m01 = 0.0F;

            float minVal = srcRect.getWidth();
            float ptDistance = GeometryUtils.distanceOf(destPoints[0], destPoints[2]);
            // Shear is suppressed when the edges are within 1e-6 of perpendicular, since the
            // cosine there is only rounding noise.
            float mx = (Math.PI / 2) - m00 > 1e-6 ? (float) Math.cos(m00) * ptDistance : 0.0F;

            imageTransform.scale(ratios[0], ratios[1], 1);
            imageTransform.shear5(mx / minVal * (destRect.getWidth() / destRect.getHeight()), 0.0F);
            double rotation = GeometryUtils.angleOf(destPoints[0], destPoints[1]);
            // A rotation of exactly pi is applied as a horizontal mirror instead of a rotation.
            if (FontMath.compare(Math.PI, rotation) == 0)
            {
                imageTransform.multiply(new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F), 1);
            }
            else
            {
                imageTransform.rotate9((float) Math.toDegrees(rotation), 1);
            }
            imageTransform.translate7(destPoints[0].getX(), destPoints[0].getY(), 1);
        }
        else
        {
            imageTransform = Matrix2.wrap(AffineTransform.getScaleInstance(0.0, 0.0));
        }

        if (imageTransform != null && destRect.getWidth() > 0.0F && destRect.getHeight() > 0.0F)
        {
            // An identity result means no shear or rotation was derived, so the matrix is rebuilt
            // directly from the source bounds and points.
            if (MatrixUtil.isIdentity(imageTransform))
            {
                imageTransform = new Matrix2(srcRect, destPoints);
            }

            if (!(rasterImage instanceof Bitmap2))
            {
                rasterImage = new Bitmap2(rasterImage);
            }

            RasterImage2 result = applyTransformImage((Bitmap2) rasterImage, srcRect, imageAttributes);
            Ref2<DataBuffer2> safeArray = new Ref2<>(new DataBuffer2(0L));
            if (imageAttributes != null)
            {
                applyEffects((Bitmap2) result, safeArray, imageAttributes);
            }

            Rectangle2 destBounds = Rectangle2.fromRectangle3(destRect);
            Bitmap2 bitmap;
            try
            {
                // A negative destination offset shrinks the canvas by that amount; the canvas is
                // never smaller than the transformed image.
                Bitmap2 canvasBitmap = new Bitmap2(Math.max(result.getWidth16(),
                        destBounds.getWidth() + (destBounds.getX() < 0 ? destBounds.getX() : 0)),
                        Math.max(result.getHeight11(), destBounds.getHeight() + (destBounds.getY() < 0 ? destBounds.getY() : 0)));
                Bitmap2 source = result instanceof Bitmap2
                        ? (Bitmap2) result
                        : new Bitmap2(result);
                canvasBitmap.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());

                if (useEffects && safeArray.value != null && !safeArray.value.isEmpty())
                {
                    Bitmap2 tempBitmap = canvasBitmap;
                    if (result.getWidth16() < tempBitmap.getWidth16() || result.getHeight11() < tempBitmap.getHeight11())
                    {
                        tempBitmap = new Bitmap2(Math.min(result.getWidth16(), tempBitmap.getWidth16()),
                                Math.min(result.getHeight11(), tempBitmap.getHeight11()));
                        tempBitmap.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
                    }

                    // Write the processed pixel buffer back into the bitmap
                    BitmapData bitmapData = tempBitmap.lockBits(new Rectangle2(0, 0, Math.min(result.getWidth16(), tempBitmap.getWidth16()),
                            Math.min(result.getHeight11(), tempBitmap.getHeight11())), 3, 2498570, true);
                    bitmapData.setBuffer(safeArray.value);
                    tempBitmap.applyData(bitmapData);
                    canvasBitmap = tempBitmap;
                }
                else
                {
                    RenderCanvas canvas = RenderCanvas.forBitmap(canvasBitmap);
                    canvas.setTransform(new Matrix2(ratio1, 0.0F, 0.0F, ratio1, 0.0F, 0.0F));
                    canvas.drawImage(result, 0, 0);
                }

                // Cut out the area of the destination rectangle
                Bitmap2 target = new Bitmap2(destBounds.getWidth(), destBounds.getHeight());
                if (FontMath.isZero(graphicsPageUnit))
                {
                    target.setResolution(canvasBitmap.getHorizontalResolution(), canvasBitmap.getVerticalResolution());
                }
                RenderCanvas.forBitmap(target).drawImage(canvasBitmap, -destBounds.getX(), -destBounds.getY());
                bitmap = target;
            }
            catch (NegativeArraySizeException e)
            {
                bitmap = result instanceof Bitmap2
                        ? (Bitmap2) result
                        : new Bitmap2(result);
            }

            Region2 savedClip = getClipRegion();
            Region2 clipCopy = savedClip.copy();

            if ((pageUnitsWidthCompare != 0 || pageUnitsheightCompare != 0) && !FontMath.isZero(getPathType()))
            {
                double scaleRatio = FontMath.ratio(getPathType(), graphicsPageUnit, 1.0F);
                // Ratios applied to the image offset are expressed relative to the path-to-page
                // unit ratio, so an image whose page unit already matches the path unit divides by
                // one.
                double mRatioXN = ratio3 / scaleRatio;
                double mRatioYN = ratio4 / scaleRatio;

                // Scale from page units into the path unit on each axis; a null value later means
                // the current page unit is used as is.
                unitScale = AffineTransform.getScaleInstance(ratio5, ratio6);
                float mTranslateX = imageTransform.getOffsetX() * ratio3;
                float mTranslateY = imageTransform.getOffsetY() * ratio4;
                Matrix2 worldTransform = getTransformMatrix();
                float[] worldComponents = MatrixUtil.components(worldTransform);

                // The world offset is folded into the translation only when the raster was
                // actually rescaled by more than a tolerance of 0.0001 on an axis and the world
                // transform reports itself invalid.
                if ((Math.abs(ratios[0] - 1.0F) > 0.0001F || Math.abs(ratios[1] - 1.0F) > 0.0001F) && !worldTransform.isValid())
                {
                    // original page ratios used by the file
                    double ratioX = xRatio > 1.0F ? (double) (1.0F / xRatio) : xRatio;
                    double ratioY = yRatio > 1.0F ? (double) (1.0F / yRatio) : yRatio;
                    double inverseScaleX = ratio5 <= 1.0F ? (double) ratio5 : 1.0F / ratio5;
                    double inverseScaleY = ratio6 <= 1.0F ? (double) ratio6 : 1.0F / ratio6;
                    double scaleX = ratio5;
                    double scaleY = ratio6;
                    double worldOffsetX = worldTransform.getOffsetX() * scaleX * ratioX;
                    double worldOffsetY = worldTransform.getOffsetY() * scaleY * ratioY;
                    // The world offset is weighted by scaledSize with factors 0.405 horizontally
                    // and 0.4 vertically, measured against the reference page size.
                    mTranslateX = (float) (mTranslateX * worldComponents[0]
                            + worldOffsetX * scaledSize(getPageWidth(), FontMath.referenceWidth(), 0.405F));
                    mTranslateY = (float) (mTranslateY * worldComponents[1]
                            + worldOffsetY * scaledSize(getPageHeight(), FontMath.referenceHeight(), 0.4F));
                }

                // Validity is captured before the unit scale is concatenated, because the
                // concatenation changes the matrix and the later branch depends on the state
                // before it.
                boolean wasValid = imageTransform.isValid();
                imageTransform.getTransform().preConcatenate(unitScale);
                // When the page unit is set and differs from the path unit, the unit scale is
                // undone again and only the world offset, converted through ratio2, is shifted.
                if (!FontMath.isZero(graphicsPageUnit) && graphicsPageUnit != getPathType())
                {
                    imageTransform = new Matrix2(imageTransform.toFloatArray()[0], imageTransform.toFloatArray()[1], imageTransform.toFloatArray()[2],
                            imageTransform.toFloatArray()[3], imageTransform.toFloatArray()[4], imageTransform.toFloatArray()[5]);
                    imageTransform.getTransform().preConcatenate(AffineTransform.getScaleInstance(1.0F / ratio5, 1.0F / ratio6));
                    // Subtracting the converted offset and then adding the raw offset leaves a net
                    // shift of offset times (1 - 1/ratio2); with ratio2 = 1 the two steps cancel.
                    imageTransform.translate8(-worldTransform.getOffsetX() / ratio2, -worldTransform.getOffsetY() / ratio2);
                    imageTransform.translate8(worldTransform.getOffsetX(), worldTransform.getOffsetY());
                }
                else
                {
                    // These origins are computed but never read afterwards.
                    float originX = -worldTransform.getOffsetX() * ratio2 / ratios[0];
                    float originY = -worldTransform.getOffsetY() * ratio2 / ratios[1];
                    getClipRegion().bindTo(this);
                    if (!wasValid)
                    {
                        // A zero diagonal entry in the world transform would divide by zero, so
                        // the earlier translation is kept in that case.
                        mTranslateX = worldTransform.toFloatArray()[0] == 0.0F ? mTranslateX
                                : imageTransform.toFloatArray()[4] + worldTransform.getOffsetX() / worldTransform.toFloatArray()[0] * (ratio5 - 1.0F);
                        mTranslateY = worldTransform.toFloatArray()[3] == 0.0F ? mTranslateY
                                : imageTransform.toFloatArray()[5] + worldTransform.getOffsetY() / worldTransform.toFloatArray()[3] * (ratio6 - 1.0F);
                        // Clearing the unit scale makes the final draw treat the image as already
                        // in the current page unit.
                        unitScale = null;
                    }
                    imageTransform = new Matrix2(imageTransform.toFloatArray()[0], imageTransform.toFloatArray()[1], imageTransform.toFloatArray()[2],
                            imageTransform.toFloatArray()[3], mTranslateX, mTranslateY);
                }
            }

            // True when no unit conversion happened above, either because the page size matched
            // the raster resolution or the path unit is zero.
            boolean useCurrentPageUnit = unitScale == null;
            float ratioX = 1.0F / xRatio;
            float ratioY = 1.0F / yRatio;

            try
            {
                // The same test as the conversion block above, inverted: this branch runs when
                // that block was skipped.
                if (pageUnitsWidthCompare == 0 && pageUnitsheightCompare == 0 || FontMath.isZero(getPathType()))
                {
                    if (pageUnitsWidthCompare == 0 && pageUnitsheightCompare == 0 || FontMath.isZero(graphicsPageUnit))
                    {
                        // Only path type 3 needs the clip rescaled; the current clip is cleared by
                        // updateClip first, so clip3 starts from a fresh region.
                        if (getPathType() == 3)
                        {
                            imageTransform.scale(ratio5, ratio6);
                            Region2 clipRgn = getClipRegion().copy();
                            updateClip();
                            clipRgn.transform(new Matrix2(ratio5, 0.0F, 0.0F, ratio6, 0.0F, 0.0F));
                            clip3(clipRgn);
                        }
                    }
                    else
                    {
                        Ref2<Matrix2> transformRef = new Ref2<>(imageTransform);
                        applyPageTransform(result, transformRef, multipliers, clipCopy);
                        imageTransform = transformRef.value;
                    }
                }
                else
                {
                    // Scale the clip in device space: into world space, scale, and back again
                    Matrix2 scaleMatrix = new Matrix2(ratio5, 0.0F, 0.0F, ratio6, 0.0F, 0.0F);
                    Matrix2 worldMatrix = Matrix2.wrap(getAffineTransform());
                    clipCopy.transform(worldMatrix);
                    clipCopy.transform(scaleMatrix);
                    worldMatrix.invert();
                    clipCopy.transform(worldMatrix);
                    applyClipRegion(clipCopy);
                }

                // notDownscaled holds when neither axis ratio is below 1, per FontMath.compare
                // returning -1 for "less".
                boolean notDownscaled = FontMath.compare(ratios[0], 1.0) != -1
                        && FontMath.compare(ratios[1], 1.0) != -1;
                boolean unscaled = FontMath.compare(ratios[0], 1.0) == 0
                        && FontMath.compare(ratios[1], 1.0) == 0;

                // A non-positioned image drawn with attributes at a size other than its pixel size
                // passes per-axis flags saying which axis already matches.
                if (imageTransform.getOffsetX() == 0.0F && imageTransform.getOffsetY() == 0.0F && imageAttributes != null
                        && (destRect.getWidth() != result.getWidth16() || destRect.getHeight() != result.getHeight11()))
                {
                    drawImage24(bitmap, imageTransform, null, new boolean[]{
                            FontMath.compare((double) destRect.getWidth(), (double) result.getWidth16()) == 0,
                            FontMath.compare((double) destRect.getHeight(), (double) result.getHeight11()) == 0
                    }, useCurrentPageUnit, notDownscaled);
                }
                else
                {
                    drawImage24(bitmap, imageTransform, null, new boolean[]{true, true}, useCurrentPageUnit,
                            imageTransform.getOffsetX() == 0.0F && imageTransform.getOffsetY() == 0.0F
                            || imageTransform.toFloatArray()[1] != 0.0F || imageTransform.toFloatArray()[2] != 0.0F
                            || ratios[0] < 1.0F && ratios[1] < 1.0F);
                }
            }
            finally
            {
                // The clip saved before any per-image changes is always restored, even if drawing
                // throws.
                applyClipRegion(savedClip);
            }
            return true;
        }
        return false;
    }

    private float scaledSize(float value, float reference, float factor)
    {
        float mod = Math.abs(value - reference) / reference;
        float one = 1.0F;
        float result;
        // The 0.0001 tolerance keeps a value equal to the reference on the first branch, where mod
        // is 0 and the result is exactly factor.
        if (value >= reference - 0.0001)
        {
            // Example: value 150, reference 100 gives mod 0.5 and factor*1.5.
            result = factor * (mod + 1.0F);
        }
        else
        {
            // Example: value 50, reference 100 gives mod 0.5, -0.5/-0.5 + 1 = 2, so factor*2;
            // smaller pages get a larger multiplier symmetric in the inverse sense.
            result = factor * (-mod / (mod - 1.0F) + 1.0F);
        }

        return result;
    }

    /**
     * Adjusts the image matrix for a page unit that differs from the raster resolution; ratios
     * must hold the ten multipliers built in drawTabbedLine, in that order.
     */
    private void adjustTransform(RasterImage2 rasterImage, Ref2<Matrix2> matrixRef, float[] ratios, Region2 clip)
    {
        float m0 = FontMath.referenceWidth() / getPageWidth();
        float m1 = FontMath.referenceHeight() / getPageHeight();
        float m2 = rasterImage.getHorizontalResolution();
        float m3 = rasterImage.getVerticalResolution();

        float ratio_a = ratios[0];
        float ratio_b = ratios[1];
        float ratio_c = ratios[2];
        float ratio_d = ratios[3];
        float ratio_e = ratios[4];
        float ratio_f = ratios[5];
        float ratio_g = ratios[6];
        float ratio_h = ratios[7];
        float ratio_i = ratios[8];
        float ratio_j = ratios[9];

        Matrix2 mtx = matrixRef.value;
        int unusedIndex = 0;
        new Matrix2();
        float[] tmtx = new float[]{1.0F, 1.0F};

        // The width is compared with the raster resolution with a 0.1 tolerance; only a page wider
        // than the reference width scales x, using ratio_e.
        if (getPageWidth() < m2 - 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
                tmtx[0] = ratio_e;
            }
        }
        else if (getPageWidth() > m2 + 0.1 && !(getPageWidth() < FontMath.referenceWidth())
                && getPageWidth() > FontMath.referenceWidth())
        {
        }

        // The same rule applied to height, scaling y with ratio_f.
        if (getPageHeight() < m3 - 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
                tmtx[1] = ratio_f;
            }
        }
        else if (getPageHeight() > m3 + 0.1 && !(getPageHeight() < FontMath.referenceHeight())
                && getPageHeight() > FontMath.referenceHeight())
        {
        }

        // tmtx defaults to 1, so an axis not handled above keeps its scale.
        mtx.scale(tmtx[0], tmtx[1]);

        // m0 and m1 are at least one when the page is no larger than the reference size in both
        // directions.
        if (m0 >= 1.0F && m1 >= 1.0F)
        {
            Matrix2 mModifier = new Matrix2();
            getTransformMatrix().copy().invert();
            mModifier.scale(ratio_e, ratio_f);
        }
        else
        {
            Matrix2 mScaler = mtx.copy();
            mScaler.getTransform().concatenate(getTransformMatrix().getTransform());
            Matrix2 worldInverse = getTransformMatrix().copy();
            worldInverse.invert();
            mScaler.getTransform().preConcatenate(worldInverse.getTransform());
        }

        // Only mtx is handed back; the modifier and scaler matrices built above do not affect the
        // result.
        matrixRef.value = mtx;
    }

}
