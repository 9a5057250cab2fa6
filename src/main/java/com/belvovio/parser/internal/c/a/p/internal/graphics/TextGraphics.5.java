package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.common.ImageDefaults;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImagingContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.MetafileImage;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.records.MetafileRecord;
import com.belvovio.parser.internal.c.a.p.internal.util.MutableValue;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas
{
    private Integer defaultGap = 3;
    private Integer interpolationSetting = 3;
    private int lineSpacing = 4;
    private int lineCount;

    /**
     * Per-line layout state: the segments on the line, widths between tab stops, and the total
     * width.
     */
    class LineInfo {
        List<TextSegment> segments = new ArrayList();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String res = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
                res += i + "-" + tabWidths.get(i) + " ";
            return res;
        }
    }

    /**
     * One run of text; positioned becomes true only through setPosition.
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

        public void setPosition(float x, float y) {
            this.x = x;
            this.y = y;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Rescales the matrix held in value when this canvas's line width or miter limit differs from
     * the image resolution by more than 0.1 and is above the default DPI; vector must hold at
     * least 10 entries, and value.value is replaced on return.
     */
    private void applyTransform(ImageBase image, MutableValue<Matrix2> value, float[] vector, LineLayout layout) {
        float scale_x = ImageDefaults.getDefaultDpiX() / getLineWidth();
        float scale_y = ImageDefaults.getDefaultDpiY() / getMiterLimit();

        float real_x = image.getHorizontalResolution();
        float real_y = image.getVerticalResolution();

        float vector_0 = vector[0];
        float vector_1 = vector[1];
        float vector_2 = vector[2];
        float vector_3 = vector[3];
        float vector_4 = vector[4];
        float vector_5 = vector[5];
        float vector_6 = vector[6];
        float vector_7 = vector[7];
        float vector_8 = vector[8];
        float vector_9 = vector[9];

        Matrix2 matrix = value.value;

        Matrix2 fontTransform = new Matrix2();
        float[] transformVals = new float[] { 1f, 1f };

        // The 0.1 tolerance keeps small float differences between the two DPI values from
        // triggering a rescale.
        if (getLineWidth() < real_x - 0.1)
        {
            if (getLineWidth() < ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getLineWidth() > ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
                transformVals[0] = vector_4;
            }
        }
        else if (getLineWidth() > real_x + 0.1 && !(getLineWidth() < ImageDefaults.getDefaultDpiX())
                && getLineWidth() > ImageDefaults.getDefaultDpiX())
        {
        }

        if (getMiterLimit() < real_y - 0.1)
        {
            if (getMiterLimit() < ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getMiterLimit() > ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
                transformVals[1] = vector_5;
            }
        }
        else if (getMiterLimit() > real_y + 0.1 && !(getMiterLimit() < ImageDefaults.getDefaultDpiY())
                && getMiterLimit() > ImageDefaults.getDefaultDpiY())
        {
        }

        // Axes that were not adjusted keep factor 1, so scaling is a no-op for them.
        matrix.scale(transformVals[0], transformVals[1]);

        Matrix2 fontMatrix;
        if (scale_x >= 1 && scale_y >= 1)
        {
            fontMatrix = new Matrix2();
            getFont().duplicate().normalize();
            fontMatrix.scale(vector_4, vector_5);
        }
        else
        {
            Matrix2 transformCopy = matrix.duplicate();
            transformCopy.toAffine().concatenate(getFont().toAffine());

            Matrix2 normalized = getFont().duplicate();
            normalized.normalize();
            transformCopy.toAffine().preConcatenate(normalized.toAffine());
        }

        value.value = matrix;
    }

    /**
     * Same rescaling as applyTransform, but it also shifts the translation by the font offset and
     * pushes the transform, clip and translation into layout before applying the region.
     */
    private void applyTransformWithCallback(ImageBase image, MutableValue<Matrix2> value, float[] vector, LineLayout layout) {
        float scale_x = ImageDefaults.getDefaultDpiX() / getLineWidth();
        float scale_y = ImageDefaults.getDefaultDpiY() / getMiterLimit();

        float vector_0 = vector[0];
        float vector_1 = vector[1];
        float vector_2 = vector[2];
        float vector_3 = vector[3];
        float vector_4 = vector[4];
        float vector_5 = vector[5];
        float vector_6 = vector[6];
        float vector_7 = vector[7];
        float vector_8 = vector[8];
        float vector_9 = vector[9];

        Matrix2 matrix = value.value;

        Matrix2 fontTransform = new Matrix2();
        float[] transformVals = new float[] { 1f, 1f };

        if (getLineWidth() < image.getHorizontalResolution() - 0.1)
        {
            if (getLineWidth() < ImageDefaults.getDefaultDpiX())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getLineWidth() > ImageDefaults.getDefaultDpiX())
            {
                // Horizontal offset is recomputed from the font x offset times
                // (vector[2]*vector[1] - 1), divided by the font matrix x scale; a zero scale
                // there gives an infinite offset.
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], getFont().getOffsetX() * (vector_2 * vector_1 - 1) / getFont().getMatrix()[0], matrix.getMatrix()[5]);
                transformVals[0] = vector_4;
            }
        }
        else if (getLineWidth() > image.getHorizontalResolution() + 0.1 && !(getLineWidth() < ImageDefaults.getDefaultDpiX())
                && getLineWidth() > ImageDefaults.getDefaultDpiX())
        {
            matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
        }

        if (getMiterLimit() < image.getVerticalResolution() - 0.1)
        {
            if (getMiterLimit() < ImageDefaults.getDefaultDpiY())
            {
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], matrix.getMatrix()[5]);
            }
            else if (getMiterLimit() > ImageDefaults.getDefaultDpiY())
            {
                // Vertical counterpart of the offset above, using vector[3] and the font matrix y
                // scale.
                matrix = new Matrix2(matrix.getMatrix()[0], matrix.getMatrix()[1], matrix.getMatrix()[2], matrix.getMatrix()[3], matrix.getMatrix()[4], getFont().getOffsetY() * (vector_3 * vector_1 - 1) / getFont().getMatrix()[3]);
                transformVals[1] = vector_5;
            }
        }
        else if (getMiterLimit() > image.getVerticalResolution() + 0.1 && !(getMiterLimit() < ImageDefaults.getDefaultDpiY())
                && getMiterLimit() > ImageDefaults.getDefaultDpiY())
        {
        }

        matrix.scale(transformVals[0], transformVals[1]);

        Matrix2 invertedFont;
        if (scale_x >= 1 && scale_y >= 1)
        {
            invertedFont = new Matrix2();
            getFont().duplicate().normalize();
            layout.setTransform(invertedFont);
        }
        else
        {
            if (layout.tryBeginClip(this))
            {
            }

            Matrix2 transformCopy = matrix.duplicate();
            transformCopy.toAffine().concatenate(getFont().toAffine());

            Matrix2 normalized = getFont().duplicate();
            normalized.normalize();
            transformCopy.toAffine().preConcatenate(normalized.toAffine());

            if (getMiterLimit() < image.getVerticalResolution() - 0.1)
            {
            }

            if (getLineWidth() < image.getHorizontalResolution() - 0.1)
            {
                // First cancels the combined transform's x offset, then applies the font-based
                // offset, so layout ends up with only the latter.
                layout.translate(-transformCopy.getOffsetX(), 0);
                layout.translate(getFont().getOffsetX() * (vector_2 * vector_1 - 1) / 1, 0);
            }
            else if (getLineWidth() > image.getHorizontalResolution() + 0.1)
            {
            }
        }
        value.value = matrix;

        // The region is applied after layout has its final transform and translation.
        applyRegion(layout);
    }

    @Override
    public void drawImageWithPoints(ImageBase iBase, ErrorLogger[] errorLoggers, Rectangle2 rect, int option, ImageTransform matrix)
    {
        drawImageWithDestPoints(iBase, PointF2.fromPoints(errorLoggers), RectangleF2.fromRectangle(rect), option, matrix);
    }

    @Override
    public void drawImageWithDestPoints(ImageBase image, PointF2[] destPoints, RectangleF2 destRect, int option, ImageTransform matrix)
    {
        // Points are checked before the image, so a call with both null reports destPoints.
        if (destPoints == null)
        {
            throw new ArgumentNullException2("Value of 'destPoints' cannot be null");
        }

        if (image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        // Metafiles are replayed record by record onto this canvas rather than drawn as pixels, so
        // the point-count check below does not apply to them.
        if (image instanceof MetafileImage)
        {
            drawMetafileWithPoints((MetafileImage)image, destPoints, destRect, option, new Canvas.ClippedDrawTask(){
                @Override
                public boolean draw(MetafileImage image, MetafileRecord record, Canvas canvas, ImagingContext imagingContext) {
                    image.playRecord(record.getRecordType(), record, canvas);
                    // Returning true lets playback continue with the next record.
                    return true;
                }
            });
        }
        else
        {
            int ln = destPoints.length;
            // Bitmap images accept three or four destination points, but four are then rejected as
            // unsupported; only the three-point form renders.
            if (ln != 3 && ln != 4)
            {
                throw new ArgumentException3("Value of 'destPoints' is invalid");
            }

            if (destPoints != null && destPoints.length == 4)
            {
                throw new NotSupportedException2();
            }

            renderWithTransform(image, destPoints, destRect, option, matrix);
        }
    }

    @Override
    public void drawImageAt(ImageBase image, int x, int y,int width, int height)
    {
        drawImageRect(image, (float)x, (float)y, (float)width, (float)height);
    }

    @Override
    public void drawImageRect(ImageBase image, float x, float y, float width, float height)
    {
        drawImageScaled(image, x, y, width, height, false);
    }

    /**
     * Draws image scaled to width x height at x, y, either through a scaled matrix or by
     * resampling a Bitmap3 first when shrinking.
     */
    private void drawImageScaled(ImageBase image, float x, float y, float width, float height, boolean flag)
    {
        if (image == null)
        {
            throw new ArgumentNullException2("Value of 'image' cannot be null");
        }

        Matrix2 matrix2 = new Matrix2();

        // Translation is applied before scaling, so x and y stay in destination units and are not
        // scaled.
        matrix2.translate(x, y);

        int tmpWidth = image.getCurrentFrame().getImage().getWidth(null);
        int tmpHeight = image.getCurrentFrame().getImage().getHeight(null);
        // Desired size over source pixel size per axis; a zero-width or zero-height frame gives an
        // infinite factor here.
        double double_1 = (double)width / tmpWidth;
        double double_2 = (double)height / tmpHeight;
        int comp_0 = ImageDefaults.compare(double_1, 1.0);
        int comp_1 = ImageDefaults.compare(double_2, 1.0);
        // Stroke cap 1 means no cap scaling; any other cap indexes ImageDefaults.getCapScales(),
        // so it must be a valid index there.
        double double_3 = getStrokeCap() != 1 ? getScale() * ImageDefaults.getCapScales()[getStrokeCap()] : 1.0;
        double double_4 = 1.0;
        double double_5 = 1.0;
        // An axis with an exact 1:1 ratio uses the reciprocal of the cap scale instead of 1, so
        // cap scaling applies only where no explicit resize was asked for.
        double double_6 = comp_0 != 0 ? double_1 : 1.0 / double_3;
        double double_7 = comp_1 != 0 ? double_2 : 1.0 / double_3;
        // Resolution correction applies only when forced by the flag or when a cap scale is
        // active. Example: line width 96 on a 72 dpi image multiplies the x factor by 96/72 =
        // 1.333.
        if (flag || getStrokeCap() != 1)
        {
            if (ImageDefaults.compare(getLineWidth(), image.getHorizontalResolution()) != 0)
            {
                double_6 *= (double)(getLineWidth() / image.getHorizontalResolution());
            }

            if (ImageDefaults.compare(getMiterLimit(), image.getVerticalResolution()) != 0)
            {
                double_7 *= (double)(getMiterLimit() / image.getVerticalResolution());
            }
        }

        // Magnitudes only: the resample path needs positive sizes, while the signed factors are
        // kept for the matrix.
        double[] array_0 = new double[] { Math.abs(double_6), Math.abs(double_7) };

        RenderingHints renderingHints = getGraphics2D().getRenderingHints();

        renderingHints.containsKey(RenderingHints.KEY_INTERPOLATION);

        // Null hint counts as interpolating: only an explicit nearest-neighbour hint makes this
        // false, since the comparison is by reference.
        boolean interpEq = renderingHints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // true when the image can be drawn without resampling it first
        boolean drawDirectly = interpolationSetting.intValue() == 1 && getFillRule() == 3 && getFontStyle() == 0
                || !(image instanceof Bitmap3)
                || comp_0 != -1 && comp_1 != -1
                || (!interpEq || getFillRule() == 3 || getFillRule() == -1 || getFontStyle() == -1)
                && (!interpEq || getFontStyle() == 0 || getFontStyle() == -1)
                && (getOpacity() != 3 || getFillRule() != 3 || getFontStyle() != 0);

        // Only shrinking a Bitmap3 below 1:1 on either axis with opacity 2, 6 or 7 (and not 5)
        // falls through to pre-resampling; every other case scales through the matrix alone.
        if (drawDirectly && (comp_0 != -1 && comp_1 != -1
                || array_0.length != 2
                || !(image instanceof Bitmap3)
                || !(array_0[0] < 1.0) && !(array_0[1] < 1.0)
                || getOpacity() == 5
                || getOpacity() != 2 && getOpacity() != 7 && getOpacity() != 6))
        {
            matrix2.scale((float)double_6, (float)double_7);
            drawImageTransformed(image, matrix2);
            return;
        }

        float int_0 = image.getCurrentFrame().getImage().getWidth(null);
        float int_1 = image.getCurrentFrame().getImage().getHeight(null);

        int imageWidth = (int)(int_0 * array_0[0]);
        int imageHeight = (int)(int_1 * array_0[1]);
        if (imageWidth > 0 && imageHeight > 0)
        {
            // Pre-resample only the shrinking axes; an axis at or above 1:1 keeps its source size.
            // Example: 200x100 source at factors 0.5 and 2.0 becomes a 100x100 bitmap. Skipped
            // when either truncated size is 0, so a tiny factor keeps the original image.
            image = new Bitmap3(image, array_0[0] < 1.0 ? imageWidth : (int)int_0, array_0[1] < 1.0 ? imageHeight : (int)int_1);
        }
        // The shrink is now baked into the bitmap, so its axis factor resets to 1 to avoid
        // applying it twice.
        if (array_0[0] < 1.0)
        {
            double_6 = 1.0;
        }
        if (array_0[1] < 1.0)
        {
            double_7 = 1.0;
        }
        matrix2.scale((float)double_6, (float)double_7);
        // Extreme reductions, below 2% after the cap scale, go through the internal path with both
        // flags set instead of the plain transformed draw.
        if (double_1 * double_3 < 0.02 || double_2 * double_3 < 0.02)
        {
            drawImageTransformedInternal(image, matrix2, null, new boolean[] { true, true }, true, false);
        }
        else
        {
            drawImageTransformed(image, matrix2);
        }
    }

    @Override
    public void drawImageWithTransform(ImageBase image, int x, int y, Rectangle2 rect, int option) {
        drawImageWithTransform(image, x, y, RectangleF2.fromRectangle(rect), option);
    }
}
