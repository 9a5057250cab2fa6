package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.common.MutableValue;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.geometry.MatrixMath;
import com.belvovio.parser.internal.c.a.p.internal.geometry.PointMath;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.units.ImageDefaults;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;

class TextGraphics extends Canvas {

    private int lineSpacing = 4;
    private Integer defaultGap = 3;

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
            this.positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + segmentWidth + ", " + segmentHeight + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    class LineInfo {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();
        TextSegment lastSegment = null;
        float width = 0;

        @Override
        public String toString() {
            String s = "line: width=" + width + " tabs widthes: ";
            for (int i = 0; i < tabWidths.size(); i++)
            {
                s += i + "-" + tabWidths.get(i) + " ";
            }
            return s;
        }
    }

    Rectangle bounds;
    private int lineCount;

    // draws the image into the parallelogram given by three points
    private boolean renderWithTransform(ImageBase img, PointF2[] pointArray, RectangleF2 rect, int interpolationMode, ImageTransform imageAbstractTransform) {
        // Exactly three points define the parallelogram: fewer means nothing is drawn (false),
        // more is rejected with an exception.
        int numArrays = pointArray.length;
        if (numArrays < 3) {
            return false;
        } else if (numArrays > 3) {
            throw new NotSupportedException2();
        }

        boolean transformBitmap = isBitmapTransform(imageAbstractTransform);
        // prepare the data needed to draw (transform) image
        float sx0 = ImageDefaults.unitRatio(1, interpolationMode, 1.0f);
        float sy0 = ImageDefaults.unitRatio(1, getStrokeCap(), 1.0f);
        float sx = ImageDefaults.conversionFactor(getStrokeCap(), interpolationMode, getRightAdjust(), 1.0f);
        float sy = ImageDefaults.conversionFactor(getStrokeCap(), interpolationMode, getLeftAdjust(), 1.0f);
        float px = ImageDefaults.conversionFactor(interpolationMode, getStrokeCap(), getRightAdjust(), 1.0f);
        float py = ImageDefaults.conversionFactor(interpolationMode, getStrokeCap(), getLeftAdjust(), 1.0f);
        float sr = ImageDefaults.conversionFactor(getStrokeCap(), 2, getRightAdjust(), 1.0f);
        float sl = ImageDefaults.conversionFactor(getStrokeCap(), 2, getLeftAdjust(), 1.0f);
        float rx = ImageDefaults.conversionFactor(interpolationMode, 2, getRightAdjust(), 1.0f);
        float ry = ImageDefaults.conversionFactor(interpolationMode, 2, getLeftAdjust(), 1.0f);

        float[] multiplySizeFactors = new float[]{sx0, sy0, sx, sy, px, py, sr, sl, rx, ry};

        float imgResX = img.getHorizontalResolution();
        float imgResY = img.getVerticalResolution();
        AffineTransform transform = null;
        int isMultiplyX = ImageDefaults.compare(getRightAdjust(), imgResX);
        int isMultiplyY = ImageDefaults.compare(getLeftAdjust(), imgResY);
        float dpiRatioX = getRightAdjust() / ImageDefaults.getDefaultDpiX();
        float dpiRatioY = getLeftAdjust() / ImageDefaults.getDefaultDpiY();
        float[] scaleFactors = new float[] {1.0f, 1.0f };
        RectangleF2 box = getBoundingBox(pointArray);
        float boxWidth = box.getWidth();
        float boxHeight = box.getHeight();
        Matrix2 matrix = new Matrix2();
        double a, a0, amax, a1;
        // A rectangle with non-positive width or height gets a zero-scale matrix. The check at 134
        // then skips drawing, and the method returns false.
        if (rect.getWidth() <= 0 || rect.getHeight() <= 0) {
            matrix = Matrix2.fromAffineTransform(AffineTransform.getScaleInstance(0, 0));
        } else {
	        scaleFactors = computeScaleFactors(pointArray, boxWidth, boxHeight, rect);
	        img = scaleImage(img, scaleFactors);
	
	        a0 = PointMath.angle(pointArray[0], pointArray[1]);
	        amax = PointMath.angle(pointArray[0], pointArray[2]);
	        a = amax - a0;
	        double HALFPI = 0.5 * Math.PI;
	        // Only the size of the angle between the two edges matters, so a negative difference
	        // is folded to positive.
	        if (a < 0)
	            a = a * -1;
	        float dx = 0, dy = 0;
	        float w = box.getWidth();
	        float ext = PointMath.distance(pointArray[0], pointArray[2]);
	        float x = 0;
	        // Shear is computed only while the edges are more than a tiny tolerance short of a
	        // right angle. At 90 degrees x stays 0 and the image is not sheared.
	        if (HALFPI - a > 0.000001)
	            x = ext * (float) Math.cos(a);
	        float y = 0;
	        float wx = rect.getWidth() / rect.getHeight();
	        // The shear is normalised by the box width and scaled by the rectangle's
	        // width-to-height ratio.
	        x = x / w * wx;
	        matrix.scale(scaleFactors[0], scaleFactors[1], 1);
	        matrix.shear(x, y);
	        a1 = PointMath.angle(pointArray[0], pointArray[1]);
	        // An edge pointing exactly at pi radians is handled as a horizontal mirror rather than
	        // a 180-degree rotation.
	        if (ImageDefaults.compare(Math.PI, a1) == 0) {
	            Matrix2 mirror = new Matrix2(-1.0f, 0.0f, 0.0f, 1.0f, 0.0f, 0.0f);
	            matrix.multiply(mirror, 1);
	        } else
	            matrix.rotate((float)Math.toDegrees(a1), 1);
	        // The translation comes last, so scale, shear and rotation all happen around the first
	        // point before moving there.
	        matrix.translate(pointArray[0].getX(), pointArray[0].getY(), 1);
        }

        if (matrix != null && (rect.getWidth() > 0 && rect.getHeight() > 0)) {
            // If the composed matrix is degenerate, the mapping is rebuilt directly from the
            // bounding box and the three points.
            if (MatrixMath.isEmpty(matrix)) {
                // matrix is empty, use parallelogram representation
                matrix = new Matrix2(box, pointArray);
            }
            Bitmap3 bitmap;
            if (!(img instanceof Bitmap3))
                bitmap = new Bitmap3(img);
            else bitmap = (Bitmap3) img;
            ImageBase scaled = transformImage(bitmap, box, imageAbstractTransform);
            MutableValue<RawBufferAccessor> cursor = new MutableValue<RawBufferAccessor>(new RawBufferAccessor(0L));
            if (imageAbstractTransform != null)
                applyPixelTransform((Bitmap3) scaled, cursor, imageAbstractTransform);

            Bitmap3 target = null;
            Rectangle2 trect = Rectangle2.fromRectangleF(rect);
            try {
	            float imgHRes, imgVRes;
	            if (scaled instanceof Bitmap3) {
	                imgHRes = scaled.getHorizontalResolution();
	                imgVRes = scaled.getVerticalResolution();
	            }
	            else {
	                Bitmap3 b = new Bitmap3(scaled);
	                imgHRes = b.getHorizontalResolution();
	                imgVRes = b.getVerticalResolution();
	            }
	            // The raw pixel buffer is copied only when a bitmap transform was requested and
	            // the cursor holds a non-zero buffer. Otherwise the image is redrawn or reused.
	            if (transformBitmap && cursor.value != null && !cursor.value.isZero()) {
	                float resX = imgHRes;
	                float resY = imgVRes;
	                target = createTargetBitmap(scaled, trect, resX, resY);
	                // The target is shrunk so that the locked region never exceeds the source
	                // image in either direction.
	                if (scaled.getWidth21() < target.getWidth21() || scaled.getHeight16() < target.getHeight16()) {
	                    target = new Bitmap3(Math.min(scaled.getWidth21(), target.getWidth21()), Math.min(scaled.getHeight16(), target.getHeight16()));
	                    target.setResolution(resX, resY);
	                }
	                BitmapData2 bd = target.lockRegion(new Rectangle2(0, 0, Math.min(scaled.getWidth21(), target.getWidth21()), Math.min(scaled.getHeight16(), target.getHeight16())), 3, 2498570, true);
	                bd.setBuffer(cursor.value);
	                target.unlockBits(bd);
	            }
	            else {
	                // The base transform scales uniformly by sx0. When sx0 is 1 it is the
	                // identity, and the scaled image is used as is without redrawing.
	                Matrix2 baseTransform = new Matrix2(sx0, 0.0f, 0.0f, sx0, 0.0f, 0.0f);
	                if (!baseTransform.isIdentity()) {
	                    target = createTargetBitmap(scaled, trect, imgHRes, imgVRes);
	                    Canvas canvas = Canvas.createCanvas(target);
	                    canvas.setTransform(baseTransform);
	                    canvas.drawImage(scaled, 0, 0);
	                }
	                else {
	                    if (scaled instanceof Bitmap3)
	                        target = (Bitmap3)scaled;
	                    else
	                        target = new Bitmap3(scaled);
	                }
	            }
	
	            // +- +- Prepare target image
	            Size supportedSize = target.getSupportedDimensions();
	            // A fresh bitmap of the rectangle's size is used when units are not device units,
	            // or when the rectangle starts before the origin or exceeds the supported size.
	            // Drawing at the negated origin moves the rectangle's corner to (0,0).
	            if (!ImageDefaults.isDeviceUnit(interpolationMode) || (trect.getX() < 0 || trect.getY() < 0 || trect.getWidth() > supportedSize.getWidth() || trect.getHeight() > supportedSize.getHeight())) {
	                Bitmap3 scaledImg = new Bitmap3(trect.getWidth(), trect.getHeight());
	                if (ImageDefaults.isDeviceUnit(interpolationMode))
	                    scaledImg.setResolution(target.getHorizontalResolution(), target.getVerticalResolution());
	                Canvas tempCanvas = Canvas.createCanvas(scaledImg);
	                tempCanvas.drawImage(target, -trect.getX(), -trect.getY());
	                bitmap = scaledImg;
	            } else
	            {
	                // Otherwise the crop is clamped to the supported area. For example, supported
	                // width 200, x 150 and width 100 give a crop width of 50.
	                int tx = Math.max(0, trect.getX());
	                int ty = Math.max(0, trect.getY());
	                int maxw = Math.min(supportedSize.getWidth() - tx, trect.getWidth());
	                int maxh = Math.min(supportedSize.getHeight() - ty, trect.getHeight());
	                bitmap = target.crop(new Rectangle2(tx, ty, maxw, maxh));
	            }
            }
            catch(NegativeArraySizeException ex) {
                bitmap = scaled instanceof Bitmap3 ? (Bitmap3)scaled : new Bitmap3(scaled);
            }

            // The current paint is kept so that it can be restored in the finally block. The copy
            // is the one that gets modified.
            LineLayout prevClip = getPaint3();
            LineLayout paint3GraphPaint = prevClip.copy();

            // The extra scaling applies only when the canvas resolution differs from the image
            // resolution on some axis and the stroke unit is not a device unit.
            if (((isMultiplyX != 0 || isMultiplyY != 0) && !ImageDefaults.isDeviceUnit(getStrokeCap())) ) {
                double ratio = ImageDefaults.unitRatio(getStrokeCap(), interpolationMode, 1.0f);
                double scaleX = sx / ratio;
                double scaleY = sy / ratio;

                transform = AffineTransform.getScaleInstance(px, py);
                float dx = (matrix.getOffsetX() * sx);
                float dy = (matrix.getOffsetY() * sy);
                Matrix2 wt = getFontStyle();
                float[] scale2 = MatrixMath.getScale(wt);
                if ((Math.abs(scaleFactors[0] - 1) > 0.0001f || Math.abs(scaleFactors[1] - 1) > 0.0001f) && !wt.isIdentity())
                {
                    // The resolution ratios and px/py are folded into (0,1]. For example, a ratio
                    // of 2 becomes 0.5 and 0.5 stays 0.5.
                    double invDpiX = dpiRatioX > 1 ? (double) (1f / dpiRatioX) : dpiRatioX;
                    double invDpiY = dpiRatioY > 1 ? (double) (1f / dpiRatioY) : dpiRatioY;
                    double normPx = px <= 1 ? (double) px : 1f / px;
                    double normPy = py <= 1 ? (double) py : 1f / py;

                    double dx1 = wt.getOffsetX() * (double) px * invDpiX;
                    double dy1 = wt.getOffsetY() * (double) py * invDpiY;

                    float experimentScaleX = computeScaleFactor(getRightAdjust(), ImageDefaults.getDefaultDpiX(), 0.405f);
                    float experimentScaleY = computeScaleFactor(getLeftAdjust(), ImageDefaults.getDefaultDpiY(), 0.4f);

                    dx = (float) (dx * scale2[0] + dx1 * experimentScaleX);
                    dy = (float) (dy * scale2[1] + dy1 * experimentScaleY);
                }

                boolean isIdentity = matrix.isIdentity();
                
                // preConcatenate puts the px/py scale after the matrix's own mapping, so offsets
                // are scaled as well.
                matrix.getAffineTransform().preConcatenate(transform);
                if (!ImageDefaults.isDeviceUnit(interpolationMode) && interpolationMode != getStrokeCap())
                {
                    float m1, m2, m3, m4;
                    float mdx, mdy;
                    m1 = matrix.getElements()[0];
                    m2 = matrix.getElements()[1];
                    m3 = matrix.getElements()[2];
                    m4 = matrix.getElements()[3];

                    mdx = matrix.getElements()[4];
                    mdy = matrix.getElements()[5];

                    Matrix2 cloned = new Matrix2(m1, m2, m3, m4, mdx, mdy);
                    cloned.getAffineTransform().preConcatenate(AffineTransform.getScaleInstance(1f / px, 1f / py));

                    // The two translations together shift the offset by wt offset * (1 - 1/sy0).
                    // For example, with sy0=2 and offset 10: -5 then +10 gives a net +5.
                    cloned.translate(-wt.getOffsetX() / sy0, -wt.getOffsetY() / sy0);

                    cloned.translate(wt.getOffsetX(), wt.getOffsetY());
                    matrix = cloned;
                }
                else
                {
                    float tdx = -wt.getOffsetX() * sy0 / scaleFactors[0];
                    float tdy = -wt.getOffsetY() * sy0 / scaleFactors[1];
                    getPaint3().applyTo(this);
                    if (!isIdentity)
                    {
                        float mdx, mdy;
                        // A zero diagonal element would divide by zero, so the earlier dx/dy
                        // values are used instead.
                        if (wt.getElements()[0] == 0)
                            mdx = dx;
                        else
                        {
                            mdx = matrix.getElements()[4] + wt.getOffsetX() / wt.getElements()[0] * (px - 1);
                        }
                        if (wt.getElements()[3] == 0)
                            mdy = dy;
                        else
                        {
                            mdy = matrix.getElements()[5] + wt.getOffsetY() / wt.getElements()[3] * (py - 1);
                        }
                        dx = mdx;
                        dy = mdy;
                        // Clearing transform marks the result as positioned on the image bounds
                        // (see 293).
                        transform = null;
                    }

                    // Only the offsets are replaced; the linear part of the matrix is kept.
                    matrix = new Matrix2(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3], dx, dy);
                }
            }

            boolean renderedOnImageBounds = transform == null;

            float blurFactorX = 1f / dpiRatioX;
            float blurFactorY = 1f / dpiRatioY;
            try
            {
                // The branches follow the conditions at 214. Without a resolution mismatch, or
                // with device units, the paint is adjusted here; otherwise the text scale is
                // applied between the base transform and its inverse.
                if ((isMultiplyX == 0 && isMultiplyY == 0) || ImageDefaults.isDeviceUnit(getStrokeCap()))
                {
                    if ((isMultiplyX == 0 && isMultiplyY == 0) || ImageDefaults.isDeviceUnit(interpolationMode))
                    {
                        // Only stroke unit 3 rescales the matrix and clip by px/py.
                        if (getStrokeCap() == 3)
                        {
                            matrix.scale(px, py);
                            LineLayout scaledPaint = getPaint3().copy();
                            resetState();
                            Matrix2 txVal = new Matrix2(px, 0.0f, 0.0f, py, 0.0f, 0.0f);
                            scaledPaint.multiplyTransform(txVal);
                            clipRegion(scaledPaint);
                        }
                    } else {
                        MutableValue<Matrix2> tworef = new MutableValue<Matrix2>(matrix);
                        applyTransformWithCallback(scaled, tworef, multiplySizeFactors, paint3GraphPaint);
                        matrix = tworef.value;
                    }
                } else
                {
                    Matrix2 textScaleTransform = new Matrix2(px, 0.0f, 0.0f, py, 0.0f, 0.0f);
                    Matrix2 temp = Matrix2.fromAffineTransform(getBaseTransform());
                    paint3GraphPaint.multiplyTransform(temp);
                    paint3GraphPaint.multiplyTransform(textScaleTransform);
                    // Wrapping the scale between the base transform and its inverse applies it in
                    // base-transform space, not in the current paint's space.
                    temp.invert();
                    paint3GraphPaint.multiplyTransform(temp);
                    applyRegion(paint3GraphPaint);
                }

                // The x delta is 0 only when both scale factors are at least 1. The y delta is 0
                // only when both equal 1.
                int xOffsetDelta = ImageDefaults.compare(scaleFactors[0], 1.0) != -1 && ImageDefaults.compare(scaleFactors[1], 1.0) != -1 ? 0 : 1;
                int yOffsetDelta = ImageDefaults.compare(scaleFactors[0], 1.0) != 0 || ImageDefaults.compare(scaleFactors[1], 1.0) != 0 ? 1 : 0;

                // The per-axis size-match flags are used only for an untranslated matrix with an
                // image transform whose rectangle size differs from the image size.
                if (!(matrix.getOffsetX() != 0 || matrix.getOffsetY() != 0)
                        && imageAbstractTransform != null && (rect.getWidth() != scaled.getWidth21() || rect.getHeight() != scaled.getHeight16()))
                {
                    drawTransformedBitmap(bitmap, matrix, null, new boolean[]{ImageDefaults.compare((double) rect.getWidth(), (double) scaled.getWidth21()) == 0, ImageDefaults.compare((double) rect.getHeight(), (double) scaled.getHeight16()) == 0},
                            renderedOnImageBounds,
                            xOffsetDelta == 0);
                } else
                {
                    boolean hbool = true;
                    boolean wbool = true;

                    drawTransformedBitmap(bitmap, matrix, null, new boolean[]{hbool, wbool},
                            renderedOnImageBounds,
                            matrix.getOffsetX() == 0 && matrix.getOffsetY() == 0 || matrix.getElements()[1] != 0 || matrix.getElements()[2] != 0
                                    || scaleFactors[0] < 1.0f && scaleFactors[1] < 1.0f);
                }
            }
            finally
            {
                // The saved paint is restored even if drawing throws.
                applyRegion(prevClip);
            }
            return true;
        }
        return false;
    }

    private Bitmap3 createTargetBitmap(ImageBase original, Rectangle2 trect, float imgHRes, float imgVRes) {
        // Each side is the larger of the source size and the rectangle size reduced by a negative
        // origin. For example, source width 100 with x=-20 and width 150 gives max(100, 130) =
        // 130.
        Bitmap3 scaledImg = new Bitmap3(Math.max(original.getWidth21(), (trect.getWidth() + (trect.getX() < 0 ? trect.getX() : 0))), Math.max(original.getHeight16(), (trect.getHeight() + (trect.getY() < 0 ? trect.getY() : 0))));
        scaledImg.setResolution(imgHRes, imgVRes);
        return scaledImg;
    }

    private float computeScaleFactor(float worldScaleFactor, float defaultWorldScaleFactor, float experimentMultiplier)
    {
        float x = Math.abs(worldScaleFactor - defaultWorldScaleFactor) / defaultWorldScaleFactor;
        // Worked numbers for computeScaleFactor: with default 96, a world value of 96 gives x=0
        // and returns the multiplier unchanged. 192 gives x=1 and returns twice the multiplier. 48
        // gives x=0.5 and 1-0.5/(0.5-1)=2, also twice the multiplier. The 0.0001 tolerance sends
        // values equal to the default down the first branch.
        if (worldScaleFactor >= defaultWorldScaleFactor - 0.0001)
            return experimentMultiplier * (1 + x);
        else
            return experimentMultiplier * (1 - x / (x - 1));
    }

}
