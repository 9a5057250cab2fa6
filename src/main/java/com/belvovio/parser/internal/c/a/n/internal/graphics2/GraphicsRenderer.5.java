package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.drawing.net.internal.metrics.FontMath;
import com.belvovio.parser.internal.core.drawing.net.internal.layout.LayoutChild;
import com.belvovio.parser.internal.core.drawing.net.internal.utils.Ref2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.core.drawing.net.internal.metafile.PlaybackContext;
import com.belvovio.parser.internal.core.drawing.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.drawing.net.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.drawing.net.system.exceptions.NotImplementedException;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas
{
    private Integer primaryMode = 3;
    private Integer resampleMode = 3;
    private Integer secondaryMode = 0;
    Matrix2 transform;
    private int unitMode = 1;
    private IntPoint originPoint = new IntPoint(0, 0);
    private PenBrush penBrush = null;

    class LineInfo
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString()
        {
            String s = "line: width=" + width + " tabs widthes: ";

            for (int i = 0; i < tabWidths.size(); ++i)
            {
                s += i + "-" + tabWidths.get(i) + " ";
            }
            return s;
        }
    }

    class TextSegment
    {
        float x = 0;
        float y = 0;
        float segmentWidth = 0;
        float height = 0;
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
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Adjusts the image matrix and the clip region for the ratio between page resolution and image
     * resolution, then writes the matrix back through the reference and applies the clip.
     */
    private void applyTransform(RasterImage2 image, Ref2<Matrix2> matrix, float[] tabScales, Region2 tabRegion)
    {
        float fWidth = FontMath.referenceWidth();
        float fHeight = FontMath.referenceHeight();
        fWidth /= getPageWidth();
        fHeight /= getPageHeight();
        // Layout of tabScales: at least 10 entries, read by position; indices 1, 2 and 3 feed the
        // offset corrections, and 4 and 5 give the per-axis scale applied to the matrix.
        float unscaleWidth = tabScales[0];
        float scaleWidth = tabScales[1];
        float scaleHeight = tabScales[2];
        float unscaleHeight = tabScales[3];
        float imageScaleWidth = tabScales[4];
        float imageScaleHeight = tabScales[5];
        float scaleX1 = tabScales[6];
        float scaleY1 = tabScales[7];
        float scaleX2 = tabScales[8];
        float scaleY2 = tabScales[9];
        Matrix2 m1 = matrix.value;
        new Matrix2();

        float[] scaleCoords = new float[] { 1, 1 };
        // A 0.1 tolerance keeps resolutions that differ only by rounding from being treated as
        // different.
        if (getPageWidth() < image.getHorizontalResolution() - 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
                m1 = (new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]));
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], getTransform9().getOffsetX() * (scaleHeight *
                        scaleWidth - 1) / getTransform9().toFloatArray()[0], m1.toFloatArray()[5]);
                scaleCoords[0] = imageScaleWidth;
            }
        }
        else if (getPageWidth() > image.getHorizontalResolution() + 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]);
            }
        }
        if (getPageHeight() < image.getVerticalResolution() - 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
                m1 = (new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]));
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], getTransform9().getOffsetY() * (unscaleHeight *
                        scaleWidth - 1) / getTransform9().toFloatArray()[3]);
                scaleCoords[1] = imageScaleHeight;
            }
        }
        else if (getPageHeight() > image.getVerticalResolution() + 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
            }
        }
        // scaleCoords stays 1 on any axis where no offset correction was made, so that axis is
        // left unscaled.
        m1.scale(scaleCoords[0], scaleCoords[1]);

        // The clip is shifted only when the page resolution is below the reference resolution on
        // at least one axis; otherwise it is transformed by the identity matrix.
        if (!((fWidth >= 1) && (fHeight >= 1)))
        {
            tabRegion.isInfinite(this);
            Matrix2 m = m1.copy();
            m.getTransform().concatenate(getTransform9().getTransform());
            Matrix2 matrixInv = getTransform9().copy();
            matrixInv.invert();
            m.getTransform().preConcatenate(matrixInv.getTransform());

            if (getPageHeight() < image.getVerticalResolution() - 0.1)
            {
            }
            if (getPageWidth() < image.getHorizontalResolution() - 0.1)
            {
                tabRegion.translate(-m.getOffsetX(), 0);
                tabRegion.translate(getTransform9().getOffsetX() * (scaleHeight * scaleWidth - 1) / 1, 0);
            }
            else if (getPageWidth() > image.getHorizontalResolution() + 0.1)
            {
            }
        }
        else
        {
            Matrix2 identity = new Matrix2();
            getTransform9().copy().invert();
            tabRegion.applyTransform(identity);
        }

        // The reference receives the adjusted matrix before the clip is applied, so the caller
        // sees the same matrix the clip was computed for.
        matrix.value = m1;
        applyClipRegion(tabRegion);
    }

    @Override
    public void drawImageAtPoints(RasterImage2 image, IntPoint destPoints[],
            Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr)
    {
        drawImageAtPoints(image, PointF2.fromIntPoints(destPoints), Rectangle3.fromRectangle(srcRect), unit, imageAttr);
    }

    @Override
    public void drawImageAtPoints(RasterImage2 image, PointF2 destPoints[],
            Rectangle3 srcRect, int unit, ImageAttributes2 imageAttr)
    {
        // Null checks run before the metafile test, so a null image or null point array fails even
        // for metafiles.
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (image instanceof Metafile2)
        {
            // Metafiles are replayed record by record onto this canvas instead of being drawn as a
            // bitmap, and the point count is not checked on this path.
            drawRectsAt((Metafile2) image, destPoints, srcRect, unit, new AsyncBoolTaskWithContext()
            {
                @Override
                public boolean execute(Metafile2 metafile2, LayoutChild layoutChild, RenderCanvas renderCanvas, PlaybackContext context)
                {
                    metafile2.playRecord(layoutChild.getRecordIndex(),
                            layoutChild, renderCanvas);
                    return true;
                }
            });
        }
        else
        {
            // Bitmaps need three points, giving the upper-left, upper-right and lower-left
            // corners; four points pass this check but are then rejected as not implemented.
            int pointsCount = destPoints.length;
            if (pointsCount != 3 && pointsCount != 4)
                throw new ArgumentException("Value of 'destPoints' is invalid");

            if (destPoints != null && destPoints.length == 4)
                throw new NotImplementedException();

            drawTabbedLine(image, destPoints, srcRect, unit, imageAttr);
        }
    }

    @Override
    public void drawImageBoundsInt(RasterImage2 image, int destX, int destY,
            int destWidth, int destHeight)
    {
        drawImageBounds(image, (float) destX, (float) destY, (float) destWidth, (float) destHeight);
    }

    @Override
    public void drawImageBounds(RasterImage2 image, float destX, float destY,
            float destWidth, float destHeight)
    {
        drawImageRect(image, destX, destY, destWidth, destHeight, false);
    }

    /**
     * Draws the image with its top-left corner at (x, y), scaled to width by height either through
     * the matrix alone or after resampling a shrunk bitmap.
     */
    private void drawImageRect(RasterImage2 image, float x, float y, float width,
            float height, boolean scale)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Matrix2 m = new Matrix2();
        m.translate8(x, y);

        // The active frame's pixel size is the divisor for both scales, so a zero-width or
        // zero-height frame gives infinite scales.
        int hRes = image.getActiveFrame().getImage().getWidth(null);
        int vRes = image.getActiveFrame().getImage().getHeight(null);

        double sch = (double) width / hRes;
        double scv = (double) height / vRes;

        int comph = FontMath.compareDoubles(sch, 1.0);
        int compv = FontMath.compareDoubles(scv, 1.0);

        // When path type is 1 this factor is 1; otherwise it is the line width times the scale
        // table entry for the path type, and it is only used when an axis is drawn at exactly its
        // pixel size.
        final double alternatePixelHeight = (getPathType() != 1) ?
                getLineWidth() * FontMath.scaleTable()[getPathType()] : 1;

        double scx = sch;
        double scy = scv;

        // An axis drawn at exactly its pixel size (scale compares equal to 1) takes its scale from
        // the path type instead of from the requested size.
        if (comph == 0)
        {
            scx = 1 / alternatePixelHeight;
        }

        if (compv == 0)
        {
            scy = 1 / alternatePixelHeight;
        }

        // Scales are corrected by the ratio of page resolution to image resolution only when asked
        // to or when the path type is not 1; equal resolutions leave them unchanged.
        if (scale || (getPathType() != 1))
        {
            if (FontMath.compareDoubles(getPageWidth(), image.getHorizontalResolution()) != 0)
            {
                scx *= (double) (getPageWidth() /
                        image.getHorizontalResolution());
            }

            if (FontMath.compareDoubles(getPageHeight(), image.getVerticalResolution()) != 0)
            {
                scy *= (double) (getPageHeight() /
                        image.getVerticalResolution());
            }
        }

        // Absolute values are used for the resampling decision and target size, so mirrored
        // (negative) scales still resample by their magnitude.
        double[] scs = new double[] { Math.abs(scx), Math.abs(scy) };

        RenderingHints hints = getGraphics().getRenderingHints();
        hints.containsKey(RenderingHints.KEY_INTERPOLATION);
        boolean interpolate = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Decide whether the bitmap is resampled first instead of being scaled by the matrix.
        boolean keepScaling = ((resampleMode == 1 &&
                (getRenderQuality() == 3)) && (getAlphaInterpolation() == 0));
        boolean resampleImage = false;

        // Resampling is only considered for Bitmap2 images shrunk on at least one axis (comph or
        // compv is -1, meaning the requested size is smaller than the pixel size) and drawn with a
        // non nearest-neighbour interpolation hint.
        if (!keepScaling && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                interpolate &&
                (getRenderQuality() != 3 && getRenderQuality() != -1) && (getAlphaInterpolation() != -1))
        {
            resampleImage = true;
        }

        if (!keepScaling && !resampleImage && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                interpolate &&
                (getAlphaInterpolation() != 0) && (getAlphaInterpolation() != -1))
        {
            resampleImage = true;
        }

        if (!keepScaling && !resampleImage && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                (getInterpolation() == 3) && (getRenderQuality() == 3) && (getAlphaInterpolation() == 0))
        {
            resampleImage = true;
        }

        // This last test applies even when keepScaling is true; it triggers only for interpolation
        // modes 2, 6 and 7, and only when an absolute scale factor is below 1.
        if (!resampleImage && (compv == -1 || comph == -1) && (image instanceof Bitmap2) &&
                (scs[0] < 1 || scs[1] < 1))
        {
            if (getInterpolation() != 5)
            {
                if (getInterpolation() == 2 || getInterpolation() == 7 || getInterpolation() == 6)
                {
                    resampleImage = true;
                }
            }
        }

        if (!resampleImage)
        {
            m.scale((float) scx, (float) scy);
        }

        if (!resampleImage)
        {
            drawImageWithMatrix(image, m);
            return;
        }

        float sourceWidth = image.getActiveFrame().getImage().getWidth(null);
        float sourceHeight = image.getActiveFrame().getImage().getHeight(null);

        // Target size in pixels is truncated toward zero, so a 100 px wide image at scale 0.255
        // becomes 25 px; a result of 0 on either axis skips resampling and the original bitmap is
        // kept.
        int targetWidth = (int) (sourceWidth * scs[0]);
        int targetHeight = (int) (sourceHeight * scs[1]);

        if ((targetWidth > 0) && (targetHeight > 0))
        {
            // Only the shrunk axis is resampled; an axis scaled up keeps its source size and is
            // still scaled by the matrix below.
            image = new Bitmap2(image, (scs[0] < 1) ? targetWidth :
                    (int) sourceWidth, (scs[1] < 1) ? targetHeight : (int) sourceHeight);
        }

        // A shrunk axis is already at its final size after resampling, so its matrix scale is
        // reset to 1 to avoid shrinking it twice.
        if (scs[0] < 1)
            scx = 1;

        if (scs[1] < 1)
            scy = 1;

        m.scale((float) scx, (float) scy);

        // Very small results, where the scale times alternatePixelHeight falls below 0.02 on
        // either axis, are drawn through drawImage24 instead of the plain matrix path.
        if ((sch * alternatePixelHeight < 0.02) ||
                (scv * alternatePixelHeight < 0.02))
        {
            drawImage24(image, m, null,
                    new boolean[] { true, true }, true, false);
        }
        else
        {
            drawImageWithMatrix(image, m);
        }
    }

    @Override
    public void drawImageInRegion(RasterImage2 image, int destX, int destY, Rectangle2 srcRect, int unit)
    {
        drawImageInRegion(image, destX, destY, Rectangle3.fromRectangle(srcRect), unit);
    }

    /**
     * Draws the srcRect part of the image at (destX, destY) with its natural size, clipping to
     * that part and restoring the previous clip afterwards.
     */
    @Override
    public void drawImageInRegion(RasterImage2 image, float destX, float destY, Rectangle3 srcRect, int unit)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Matrix2 matrix;
        AffineTransform pathMatrixBackup;

        float pixelHeight = FontMath.scaleValue(1, unit, 1);
        float pixelWidth = FontMath.scaleValue(1, getPathType(), 1);

        float neededWidth = FontMath.adjustAxis(getPathType(), unit,
                getPageWidth(), 1);
        float neededHeight = FontMath.adjustAxis(getPathType(), unit,
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(unit, getPathType(),
                getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(unit, getPathType(),
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(getPathType(), 2,
                getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(getPathType(), 2,
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(unit, 2, getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(unit, 2, getPageHeight(), 1);

        int targetUnit = 2;
        // The source rectangle is converted from the caller's unit into unit 2 so the destination
        // parallelogram below is measured in that unit.
        Rectangle3 unitRect = new Rectangle3(FontMath.scaleValue(unit, targetUnit, srcRect.getX()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getY()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getWidth()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getHeight()));

        // Page-to-image resolution ratio divided by the scale table entry for the current path
        // type; the final draw matrix is built from this scaling.
        double scx = (getPageWidth() / image.getHorizontalResolution()) /
                FontMath.scaleTable()[getPathType()];

        double scy = (getPageHeight() / image.getVerticalResolution()) /
                FontMath.scaleTable()[getPathType()];

        pathMatrixBackup = AffineTransform.getScaleInstance(scx, scy);

        float imageHorzRes = image.getHorizontalResolution();
        float imageVertRes = image.getVerticalResolution();

        float imageHorzResKoef = imageHorzRes / FontMath.referenceWidth();
        float imageVertResKoef = imageVertRes / FontMath.referenceHeight();

        float pageHorzResKoef = getPageWidth() / FontMath.referenceWidth();
        float pageVertResKoef = getPageHeight() / FontMath.referenceHeight();

        float horzResKoef = imageHorzRes / getPageWidth();
        float vertResKoef = imageVertRes / getPageHeight();

        float oldTranslateX = srcRect.getX();
        float oldTranslateY = srcRect.getY();

        float x = destX;
        float y = destY;

        // For path types that are not special, the destination point is scaled by the page
        // resolution relative to the reference resolution; for example, a page resolution twice
        // the reference moves x = 10 to 20.
        if (!FontMath.isSpecialMode(getPathType()))
        {
            x *= pageHorzResKoef;
            y *= pageVertResKoef;
        }
        PointF2[] destPoint = new PointF2[] {
                new PointF2(x, y),
                new PointF2(x + unitRect.getWidth(), y),
                new PointF2(x, y + unitRect.getHeight())
        };

        matrix = new Matrix2(unitRect, destPoint);

        Region2 oldRg = getClipRegion();
        Region2 newRg;

        // coeff1 holds when image and page resolutions match on both axes; then the clip keeps the
        // source size and no extra translation is applied.
        boolean coeff1 = (FontMath.compareDoubles(imageHorzRes, getPageWidth()) == 0 &&
                FontMath.compareDoubles(imageVertRes, getPageHeight()) == 0);

        boolean improvedGraphics = FontMath.isSpecialMode(unit) &&
                FontMath.compareDoubles(pageHorzResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(pageVertResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(imageHorzResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(imageVertResKoef, 1.0) != 0;

        if (coeff1 || improvedGraphics)
        {
            newRg = new Region2(new Rectangle3((float) (x / scx),
                    (float) (y / scy), unitRect.getWidth(), unitRect.getHeight()));
        }
        else
        {
            // With mismatched resolutions the clip is enlarged by the image-to-reference
            // resolution ratio.
            newRg = new Region2(new Rectangle3((float) (x / scx),
                    (float) (y / scy), unitRect.getWidth() * imageHorzResKoef,
                    unitRect.getHeight() * imageVertResKoef));
        }
        newRg.applyTransform(Matrix2.wrap(pathMatrixBackup));

        // These offsets make the srcRect origin land on the destination point after the resolution
        // scaling.
        float newTranslateX = x - oldTranslateX * pageHorzResKoef / pixelHeight -
                matrix.getOffsetX();
        float newTranslateY = y - oldTranslateY * pageVertResKoef / pixelHeight -
                matrix.getOffsetY();

        boolean improvedGraphics2 = FontMath.compareDoubles(pageHorzResKoef, 1.0) == 0 &&
                FontMath.compareDoubles(pageVertResKoef, 1.0) == 0 &&
                FontMath.isSpecialMode(unit);

        // Here the clip is scaled about its own top-left corner: move to the origin, scale by the
        // inverse image ratio, then move back.
        if (!coeff1 && improvedGraphics2)
        {
            matrix.translate8(newTranslateX, newTranslateY);
            Rectangle2D bounds = newRg.getBounds2D();
            float boundsX = (float) bounds.getX();
            float boundsY = (float) bounds.getY();
            matrix.translate8(oldTranslateX - oldTranslateX / imageHorzResKoef,
                    oldTranslateY - oldTranslateY / imageVertResKoef);
            newRg.translate(-boundsX, -boundsY);
            newRg.applyTransform(new Matrix2(1 / imageHorzResKoef, 0, 0, 1 / imageVertResKoef, 0, 0));
            newRg.translate(boundsX, boundsY);
        }
        else if (!coeff1 && improvedGraphics)
        {
            float[] matTransform = matrix.toFloatArray();

            float tranX = matTransform[4] + oldTranslateX - oldTranslateX / horzResKoef;
            float tranY = matTransform[5] + oldTranslateY - oldTranslateY / vertResKoef;

            if (FontMath.isSpecialMode(getPathType()))
            {
                matrix = new Matrix2(matTransform[0],
                        matTransform[1], matTransform[2], matTransform[3],
                        tranX, tranY);
            }
            else
            {
                matrix = new Matrix2(matTransform[0],
                        matTransform[1], matTransform[2], matTransform[3],
                        (float) (tranX + oldTranslateX / horzResKoef - oldTranslateX * scx),
                        (float) (tranY + oldTranslateY / vertResKoef - oldTranslateY * scy));
            }
        }
        else if (!coeff1 && !FontMath.isSpecialMode(unit) && !FontMath.isSpecialMode(getPathType()))
        {
            matrix.translate8(newTranslateX, newTranslateY);
        }
        else if (!coeff1)
        {
            matrix.translate8(newTranslateX, newTranslateY);
        }

        // The resolution scaling is applied after the placement matrix, in device space.
        pathMatrixBackup.preConcatenate(matrix.getTransform());
        // An infinite clip is replaced by the image clip; otherwise the two are intersected so
        // drawing never goes past the current clip.
        if (getClipRegion().isInfinite(this))
        {
            applyClipRegion(newRg);
        }
        else
        {
            newRg.intersect(oldRg);
            applyClipRegion(newRg);
        }
        drawImageWithMatrix(image, Matrix2.wrap(pathMatrixBackup));

        // Restores the caller's clip, so this call leaves the clip as it found it.
        applyClipRegion(oldRg);
    }

    @Override
    public void drawImageInRegion(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit)
    {
        drawImageInRect(image, destRect.getRect(), new Rectangle2(srcX, srcY, srcWidth, srcHeight), unit);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit)
    {
        drawImageInRect(image, Rectangle3.fromRectangle(destRect), new Rectangle3(srcX, srcY, srcWidth, srcHeight), unit);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit,
            ImageAttributes2 imageAttr)
    {
        drawImageInRect(image, destRect.getRect(), new Rectangle2(srcX, srcY, srcWidth, srcHeight), unit, imageAttr);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit,
            ImageAttributes2 imageAttr)
    {
        drawImageInRect(image, Rectangle3.fromRectangle(destRect.getRect()), new Rectangle3(srcX, srcY, srcWidth, srcHeight), unit, imageAttr);
    }

    @Override
    public void drawImageAsync(RasterImage2 image, IntPoint destPoints[], Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, PointF2 destPoints[], Rectangle3 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, IntPoint destPoints[], Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func, int index)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, PointF2 destPoints[], Rectangle3 srcRect, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, int index)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, DataBuffer2 buffer)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, DataBuffer2 buffer)
    {
        throw new NotImplementedException();
    }

    /**
     * All matrix-based draw helpers pass { true, true } as the per-axis flag pair and no image
     * attributes.
     */
    void drawImageWithFlag(RasterImage2 image, Matrix2 matrix, boolean flag)
    {
        drawImage28(image, matrix, null, flag, new boolean[] { true, true });
    }

    @Override
    public void drawImageWithMatrix(RasterImage2 image, Matrix2 matrix)
    {
        drawImage25(image, matrix, null, new boolean[] { true, true });
    }

    public void drawImageTransformed(RasterImage2 image, Matrix2 matrix, AffineTransform imgAnchor)
    {
        drawImageTransformed(image, matrix, imgAnchor, null, false, new boolean[] { true, true }, true, true);
    }
}
