/*
 * Turns brush descriptions into java.awt.Paint objects and converts transform matrices into
 * AffineTransform. convertPaint picks a path by brush type. Solid colors become a Color with the
 * brush opacity folded into alpha. Linear and radial gradients get their stops sorted and
 * normalized to the 0..1 range, then are rendered over the given box. Image brushes are re-encoded
 * where needed and wrapped as a pattern, while visual brushes are first rasterized to PNG. The
 * quality setting drives JPEG output, and an optional hash-keyed cache lets image brush paints be
 * reused across calls.
 */
package com.belvovio.parser.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.aps.ApsRenderer;
import com.belvovio.parser.internal.c.a.p.internal.aps.ConversionOptions;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.TransformMatrix;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Comparer;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.paint.BrushFactory;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;

import java.awt.Color;
import java.awt.Paint;
import java.awt.geom.AffineTransform;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class BrushPaintConverter {
    /**
     * When true, createImageBrushPaint looks up and stores results in paintCache. Setting it back
     * to false does not clear entries, so re-enabling it reuses paints that were built earlier.
     */
    private boolean cacheEnabled = false;
    /**
     * JPEG quality used when image brushes are re-encoded as JPEG and when nested visuals are
     * converted through ConversionOptions.
     */
    private int quality = 100;
    /**
     * Keyed only by the int from hashImageBrush and read or written only while cacheEnabled is
     * true. Only image brush paints are stored here.
     */
    private Map<Integer, Brush2> paintCache = new HashMap<Integer, Brush2>();

    boolean isCacheEnabled() {
        return this.cacheEnabled;
    }

    void setCacheEnabled(boolean value) {
        this.cacheEnabled = value;
    }

    int getQuality() {
        return this.quality;
    }

    void setQuality(int value) {
        this.quality = value;
    }

    /**
     * Returns null when there is no transform, so callers can skip setting one.
     */
    static AffineTransform toAffineTransform(XpsTransform transform) {
        if (transform == null) {
            return null;
        }
        return BrushPaintConverter.toAffineTransformMatrix(transform.getMatrix());
    }

    /**
     * AffineTransform's six-argument constructor takes scaleX, shearY, shearX, scaleY, translateX,
     * translateY in that order. This is why M12 is passed second and M21 third.
     */
    private static AffineTransform toAffineTransformMatrix(Matrix2 matrix) {
        if (matrix == null) {
            return null;
        }
        return new AffineTransform(matrix.getM11(), matrix.getM12(), matrix.getM21(), matrix.getM22(), matrix.getOffsetX(), matrix.getOffsetY());
    }

    /**
     * Passes elements 0 through 5 straight into the same six-argument constructor, so the array
     * must hold at least six values in that order.
     */
    static AffineTransform toAffineTransformArray(TransformMatrix matrix) {
        if (matrix == null) {
            return null;
        }
        return new AffineTransform(matrix.getElements()[0], matrix.getElements()[1], matrix.getElements()[2], matrix.getElements()[3], matrix.getElements()[4], matrix.getElements()[5]);
    }

    /**
     * The instanceof checks run in order, and anything not matched falls through to the
     * solid-color path. That path casts to SolidBrush2, so any other brush type fails there with
     * ClassCastException. renderBox is used only by the two gradient paths.
     */
    Paint convertPaint(AbstractBrush brush, RectangleF2 renderBox) {
        if (brush == null) {
            return null;
        }
        if (brush instanceof LinearGradientBrush) {
            return this.createLinearGradientPaint(brush, renderBox);
        }
        if (brush instanceof RadialGradientBrush) {
            return this.createRadialGradientPaint(brush, renderBox);
        }
        if (brush instanceof ImageBrush) {
            return this.createImageBrushPaint(brush);
        }
        if (brush instanceof VisualBrush) {
            return this.createVisualBrushPaint(brush);
        }
        return this.createSolidColorPaint(brush);
    }

    private Paint createSolidColorPaint(AbstractBrush brush) {
        Color color = ((SolidBrush2)brush).getColor().toColor();
        // The alpha is scaled by opacity and truncated; for example, alpha 255 with opacity 0.5
        // gives 127. An opacity outside 0..1 can push alpha outside 0..255, and java.awt.Color
        // rejects that with IllegalArgumentException.
        return new Color(color.getRed(), color.getGreen(), color.getBlue(), (int)((float)color.getAlpha() * brush.getOpacity()));
    }

    private Paint createLinearGradientPaint(AbstractBrush brush, RectangleF2 renderBox) {
        LinearGradientBrush linear = (LinearGradientBrush)brush;
        LinearGradientBrush2 gradientBrush = new LinearGradientBrush2(new PointF2((float)linear.getStartPoint().getX(), (float)linear.getStartPoint().getY()), new PointF2((float)linear.getEndPoint().getX(), (float)linear.getEndPoint().getY()), Color2.Black, Color2.White);
        // This default wrap mode stays in effect when the spread method matches none of the cases
        // below.
        gradientBrush.setWrapMode(0);
        // The spread method maps to a pair of codes: Pad gives spread 0 and wrap 4, Repeat gives 1
        // and 0, and Reflect gives 2 and 1. The last case needs no break because it ends the
        // switch.
        switch (linear.getSpreadMethod()) {
            case Pad: {
                gradientBrush.setSpreadMethod(0);
                gradientBrush.setWrapMode(4);
                break;
            }
            case Repeat: {
                gradientBrush.setSpreadMethod(1);
                gradientBrush.setWrapMode(0);
                break;
            }
            case Reflect: {
                gradientBrush.setSpreadMethod(2);
                gradientBrush.setWrapMode(1);
            }
        }
        gradientBrush.setOpacity(linear.getOpacity());
        // Gamma correction is turned on only for ScRgb linear interpolation. Every other
        // interpolation mode leaves it off.
        gradientBrush.setGammaCorrection(linear.getInterpolation() == XpsInterpolationMode.ScRgbLinearInterpolation);
        if (linear.getGradientStops() != null) {
            // Each stop's alpha is multiplied by the brush opacity, and the stops are normalized
            // without mirroring.
            gradientBrush.setGradientStops(this.createGradientStops(linear.getGradientStops(), linear.getOpacity(), false));
        }
        // An identity transform is skipped, so the gradient brush keeps whatever transform it has
        // by default.
        if (linear.getTransform() != null && !linear.getTransform().isIdentity()) {
            gradientBrush.setTransform(linear.getTransform().getMatrix().copy());
        }
        // The gradient is rendered over renderBox into a FontRun, and BrushFactory then turns that
        // into the returned paint.
        return BrushFactory.createBrush(this.convertGradientBrush(gradientBrush, renderBox));
    }

    private Paint createRadialGradientPaint(AbstractBrush brush, RectangleF2 renderBox) {
        RadialGradientBrush radial = (RadialGradientBrush)brush;
        // These defaults of 0 and 0 apply when the spread method matches no case. Pad changes only
        // the wrap code to 4 and keeps spread at 0. The mapping otherwise matches the linear path.
        int spreadMethod = 0;
        int pattern = 0;
        switch (radial.getSpreadMethod()) {
            case Pad: {
                pattern = 4;
                break;
            }
            case Repeat: {
                spreadMethod = 1;
                pattern = 0;
                break;
            }
            case Reflect: {
                spreadMethod = 2;
                pattern = 1;
            }
        }
        RadialGradientBrush2 radialGradientBrush = new RadialGradientBrush2(new PointF2((float)radial.getCenter().getX(), (float)radial.getCenter().getY()), new PointF2((float)radial.getGradientOrigin().getX(), (float)radial.getGradientOrigin().getY()), radial.getRadiusX(), radial.getRadiusY(), Color2.Gray, Color2.Silver);
        radialGradientBrush.setSpreadMethod(spreadMethod);
        radialGradientBrush.setOpacity(radial.getOpacity());
        if (radial.getGradientStops() != null) {
            // Unlike the linear path, the stops are mirrored: positions become 1 minus the
            // original and the order is reversed.
            radialGradientBrush.setGradientStops(this.createGradientStops(radial.getGradientStops(), radial.getOpacity(), true));
        }
        if (radial.getTransform() != null && !radial.getTransform().isIdentity()) {
            radialGradientBrush.setTransform(radial.getTransform().getMatrix().copy());
        }
        // The wrap mode is applied after the stops and transform, using the code chosen in the
        // switch above.
        radialGradientBrush.setWrapMode(pattern);
        return BrushFactory.createBrush(this.convertGradientBrush(radialGradientBrush, renderBox));
    }

    /**
     * Builds stops with alpha scaled by opacity, sorts them by position, and clamps them into the
     * 0..1 range through normalizeStops. When mirror is set, the result is then flipped.
     */
    private com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] createGradientStops(List<XpsGradientStop> gradientStops, float opacity, boolean mirror) {
        GenericList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop> stops = new GenericList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop>();
        for (XpsGradientStop gradientStop : gradientStops) {
            Color temp = gradientStop.getBrush().toColor();
            // Color2 is built with alpha first, followed by red, green and blue.
            Color2 color = new Color2((int)((float)temp.getAlpha() * opacity), temp.getRed(), temp.getGreen(), temp.getBlue());
            stops.addItem(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(color, gradientStop.getOffset()));
        }
        // Sorting must happen before normalizeStops. That method returns the in-range stops in
        // their input order when both ends are already present.
        stops.sort(new AscendingStopComparer());
        com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] result = BrushPaintConverter.normalizeStops(stops);
        if (mirror) {
            result = this.mirrorStops(result);
        }
        return result;
    }

    /**
     * Reverses both the order and the positions. For example, stops at 0 red, 0.3 green and 1 blue
     * become 0 blue, 0.7 green and 1 red, so the result is still ascending.
     */
    private com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] mirrorStops(com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] source) {
        int i;
        com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] temp = new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[source.length];
        for (i = source.length - 1; i >= 0; --i) {
            temp[source.length - 1 - i] = new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(source[i].getColor(), 1.0f - source[i].getPosition());
        }
        return temp;
    }

    /**
     * Keeps the stops inside 0..1 and makes sure there are stops at exactly 0 and 1, creating any
     * missing end stop from its nearest neighbors outside the range. Example: stops at -0.5 red,
     * 0.5 green and 1.5 blue give 0 as the red/green midpoint, then 0.5 green, then 1 as the
     * green/blue midpoint. Empty input gives an empty array.
     */
    private static com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[] normalizeStops(GenericList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop> stops) {
        // Sentinels set to the float extremes so that the first qualifying stop always replaces
        // them.
        float greatestNegativeOffset = -3.40282347E+38f;
        Color2 greatestNegativeColor = null;
        float leastPositiveOffset = 3.40282347E+38f;
        Color2 leastPositiveColor = null;
        // Despite the names, the greatestZeroOne pair tracks the largest position strictly between
        // 0 and 1. The leastZeroOne pair tracks the smallest position strictly above 1.
        float greatestZeroOneOffset = -3.40282347E+38f;
        Color2 greatestZeroOneColor = null;
        float leastZeroOneOffset = 3.40282347E+38f;
        Color2 leastZeroOneColor = null;
        boolean isZeroOffsetFound = false;
        boolean isOneOffsetFound = false;
        List<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop> stopsInRange = new LinkedList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop>();
        for (com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop : stops) {
            if (stop.getPosition() == 0.0f) {
                isZeroOffsetFound = true;
            }
            if (stop.getPosition() == 1.0f) {
                isOneOffsetFound = true;
            }
            if (stop.getPosition() < 0.0f && stop.getPosition() > greatestNegativeOffset) {
                greatestNegativeOffset = stop.getPosition();
                greatestNegativeColor = stop.getColor();
            }
            if (stop.getPosition() > 0.0f) {
                if (stop.getPosition() < leastPositiveOffset) {
                    leastPositiveOffset = stop.getPosition();
                    leastPositiveColor = stop.getColor();
                }
                if (stop.getPosition() < 1.0f && stop.getPosition() > greatestZeroOneOffset) {
                    greatestZeroOneOffset = stop.getPosition();
                    greatestZeroOneColor = stop.getColor();
                }
                if (stop.getPosition() > 1.0f && stop.getPosition() < leastZeroOneOffset) {
                    leastZeroOneOffset = stop.getPosition();
                    leastZeroOneColor = stop.getColor();
                }
            }
            // Only stops with positions from 0 through 1 inclusive are kept for the output. Stops
            // outside that range serve only as neighbors for building the end stops.
            if (!(stop.getPosition() >= 0.0f) || !(stop.getPosition() <= 1.0f)) continue;
            stopsInRange.add(stop);
        }
        // When both ends already exist, no stop needs to be made up, and the in-range stops go out
        // as they are.
        if (isZeroOffsetFound && isOneOffsetFound) {
            return stopsInRange.toArray(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[0]);
        }
        List<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop> updatedStops = new LinkedList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop>();
        if (!isZeroOffsetFound) {
            // With no stop below 0, the first stop above 0 is copied to position 0. With stops on
            // both sides, the color is interpolated at 0. With only negative stops, the nearest
            // negative color is used. When there is no stop at all, nothing is added.
            if (greatestNegativeColor == null && leastPositiveColor != null) {
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(leastPositiveColor, 0.0f));
            } else if (greatestNegativeColor != null && leastPositiveColor != null) {
                // greatestNegativeOffset is below 0 and leastPositiveOffset is above 0, so the
                // ratio falls strictly between 0 and 1. For -0.5 and 0.5 it is 0.5.
                float ratio = BrushPaintConverter.normalizeOffset(0.0f, greatestNegativeOffset, leastPositiveOffset);
                Color2 zeroColor = BrushPaintConverter.interpolateColor(greatestNegativeColor, leastPositiveColor, ratio);
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(zeroColor, 0.0f));
            } else if (greatestNegativeColor != null) {
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(greatestNegativeColor, 0.0f));
            }
        }
        updatedStops.addAll(stopsInRange);
        // Re-sorting puts the new 0 stop ahead of the in-range stops.
        Collections.sort(updatedStops, new StopComparer());
        LinkedList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop> reducedList = new LinkedList<com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop>();
        reducedList.addAll(updatedStops);
        updatedStops.clear();
        // Drops any stop with a position below 0. The list is first copied into reducedList so
        // that updatedStops can be rebuilt while that copy is iterated.
        for (com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop2 : reducedList) {
            if (stop2.getPosition() < 0.0f) continue;
            updatedStops.add(stop2);
        }
        // If 1 is missing, the end stop comes from the largest stop below 1 when nothing lies past
        // 1. It is interpolated when stops exist on both sides, and it uses the first stop past 1
        // when nothing lies in (0,1). Failing all of these, the last collected color is repeated.
        if (!isOneOffsetFound) {
            if (greatestZeroOneColor != null && leastZeroOneColor == null) {
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(greatestZeroOneColor, 1.0f));
            } else if (greatestZeroOneColor != null) {
                // The ratio measures how far 1 lies between the two neighbors; for 0.5 and 1.5 it
                // is 0.5.
                float ratio = BrushPaintConverter.normalizeOffset(1.0f, greatestZeroOneOffset, leastZeroOneOffset);
                Color2 oneColor = BrushPaintConverter.interpolateColor(greatestZeroOneColor, leastZeroOneColor, ratio);
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(oneColor, 1.0f));
            } else if (leastZeroOneColor != null) {
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(leastZeroOneColor, 1.0f));
            } else if (!updatedStops.isEmpty()) {
                updatedStops.add(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop(updatedStops.get(updatedStops.size() - 1).getColor(), 1.0f));
            }
        }
        return updatedStops.toArray(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop[0]);
    }

    /**
     * Blends each channel linearly from color1 at offset 0 to color2 at offset 1. For example, red
     * 0 and 200 at offset 0.25 give 50. The exact offsets 0 and 1 return the input colors
     * themselves.
     */
    private static Color2 interpolateColor(Color2 color1, Color2 color2, float offset) {
        if (offset == 1.0f) {
            return color2;
        }
        if (offset == 0.0f) {
            return color1;
        }
        float newR = (float)(color2.getR() - color1.getR()) * offset + (float)color1.getR();
        float newG = (float)(color2.getG() - color1.getG()) * offset + (float)color1.getG();
        float newB = (float)(color2.getB() - color1.getB()) * offset + (float)color1.getB();
        float newA = (float)(color2.getA() - color1.getA()) * offset + (float)color1.getA();
        // Only the upper bound is clamped. Channel values between 0 and 255 with an offset inside
        // 0..1 cannot fall below 0 anyway.
        if (newR > 255.0f) {
            newR = 255.0f;
        }
        if (newG > 255.0f) {
            newG = 255.0f;
        }
        if (newB > 255.0f) {
            newB = 255.0f;
        }
        if (newA > 255.0f) {
            newA = 255.0f;
        }
        return Color2.fromArgb(TypeHelper.castTo(Float.valueOf(newA), 13), TypeHelper.castTo(Float.valueOf(newR), 13), TypeHelper.castTo(Float.valueOf(newG), 13), TypeHelper.castTo(Float.valueOf(newB), 13));
    }

    /**
     * Clamps to 0 below start and to 1 above end, and otherwise returns the fraction of the span
     * covered. For example, value 0 with a span from -1 to 3 gives 0.25.
     */
    private static float normalizeOffset(float value, float start, float end) {
        if (value < start) {
            return 0.0f;
        }
        if (value > end) {
            return 1.0f;
        }
        return (value - start) / (end - start);
    }

    private MemoryStream2 readImageStream(ImageResource imageResource) {
        // Images with the .wdp extension are rejected before any bytes are read.
        if (imageResource.getExtension().equals(".wdp")) {
            throw new IllegalArgumentException(imageResource.getExtension().toUpperCase() + " images conversion is not supported.");
        }
        // The whole resource stream is buffered into one array, so its length must fit in an int.
        byte[] data = new byte[(int)imageResource.getStream().getLength()];
        // The stream is rewound before the read and again after it, so other readers of the same
        // resource start from the beginning.
        imageResource.getStream().seek(0L, 0);
        imageResource.getStream().read(data, 0, data.length);
        imageResource.getStream().seek(0L, 0);
        return new MemoryStream2(data);
    }

    /**
     * Combines the image id, the viewport, opacity, tile mode and transform with the usual
     * multiply-by-31 pattern in a long. The final line folds the high 32 bits into the low 32 with
     * XOR to produce the int cache key.
     */
    private int hashImageBrush(ImageBrush imageBrush) {
        long result = imageBrush.getImageSource().getId();
        result = result * 31L + (long)DoubleParser.getHashCode(imageBrush.getViewport().getX());
        result = result * 31L + (long)DoubleParser.getHashCode(imageBrush.getViewport().getY());
        result = result * 31L + (long)DoubleParser.getHashCode(imageBrush.getViewport().getWidth());
        result = result * 31L + (long)DoubleParser.getHashCode(imageBrush.getViewport().getHeight());
        result = result * 31L + (long)FloatParser.getHashCode(imageBrush.getOpacity());
        result = result * 31L + imageBrush.getTileMode().hashCode();
        result = result * 31L + (imageBrush.getTransform() == null ? XpsTransform.NULL_HASH : imageBrush.getTransform().getMatrix().hashCode());
        return (int)result ^ (int)(result >> 32);
    }

    private Paint createImageBrushPaint(AbstractBrush imageBrush) {
        ImageBrush source = (ImageBrush)imageBrush;
        int hash = this.hashImageBrush(source);
        // On a cache hit, the stored paint is returned before the image is read at all.
        if (this.cacheEnabled) {
            Brush2 cachedImageBrush = this.paintCache.get(hash);
            if (cachedImageBrush != null) {
                return cachedImageBrush;
            }
        }
        Matrix2 patternTransform = null;
        if (source.getTransform() != null && !source.getTransform().isIdentity()) {
            patternTransform = source.getTransform().getMatrix().copy();
        }
        RectangleF2 viewbox = new RectangleF2((float)source.getViewbox().getX(), (float)source.getViewbox().getY(), (float)source.getViewbox().getWidth(), (float)source.getViewbox().getHeight());
        RectangleF2 viewport = new RectangleF2((float)source.getViewport().getX(), (float)source.getViewport().getY(), (float)source.getViewport().getWidth(), (float)source.getViewport().getHeight());
        MemoryStream2 imageStream = this.readImageStream(source.getImageSource());
        try {
            byte[] streamBytes = null;
            Bitmap3 imageBitmap = new Bitmap3(imageStream);
            SizeF2 imageSize;
            try {
                imageSize = new SizeF2(imageBitmap.getWidth21(), imageBitmap.getHeight16());
                // Because && binds tighter than ||, this branch covers every TIFF and JPEG image,
                // plus PNG images with one of the two listed pixel formats. All other images go to
                // the JPEG re-encode in the else branch.
                if (ImageFormat2.getTiff().equals(imageBitmap.getRawFormat()) || ImageFormat2.getJpeg().equals(imageBitmap.getRawFormat()) || ImageFormat2.getPng().equals(imageBitmap.getRawFormat()) && (imageBitmap.getPixelFormat() == 2498570 || imageBitmap.getPixelFormat() == 925707)) {
                    // JPEG leaves streamBytes null, so the original bytes are used unchanged. TIFF
                    // and the matching PNG images are re-saved as PNG.
                    if (!ImageFormat2.getJpeg().equals(imageBitmap.getRawFormat())) {
                        MemoryStream2 tempStream = new MemoryStream2();
                        try {
                            imageBitmap.saveAs(tempStream, ImageFormat2.getPng());
                            streamBytes = tempStream.toArray();
                        } finally {
                            if (tempStream != null) {
                                tempStream.dispose();
                            }
                        }
                    }
                } else {
                    MemoryStream2 tempStream = new MemoryStream2();
                    try {
                        ImageCodec encoder = BrushPaintConverter.findFormat(ImageFormat2.getJpeg());
                        EncoderParameters encoderParams = new EncoderParameters(1);
                        // Re-encodes as JPEG at this.quality using the encoder found by
                        // findFormat.
                        encoderParams.getParams()[0] = new FrameState(EncoderParamId.QUALITY, this.quality);
                        imageBitmap.saveToStream(tempStream, encoder, encoderParams);
                        streamBytes = tempStream.toArray();
                    } finally {
                        if (tempStream != null) {
                            tempStream.dispose();
                        }
                    }
                }
            } finally {
                if (imageBitmap != null) {
                    imageBitmap.dispose();
                }
            }
            // Falls back to the original image bytes when no re-encoding took place. The tile mode
            // is turned into its numeric code.
            FontRun brush = new FontRun(streamBytes != null ? streamBytes : imageStream.toArray(), BrushPaintConverter.toTileModeCode(source.getTileMode()));
            // Scales the image's pixel size to the viewport size, then moves it to the viewport
            // origin. For example, a 200x100 image in a viewport at (50,10) sized 100x100 scales
            // by 0.5 and 1.0 and offsets by (50,10).
            Matrix2 imageTransform = new Matrix2(viewport.getWidth() / imageSize.getWidth(), 0.0f, 0.0f, viewport.getHeight() / imageSize.getHeight(), viewport.getX(), viewport.getY());
            if (patternTransform != null) {
                brush.setTransform(patternTransform);
                // When the brush has its own transform, the viewport placement is combined into it
                // with Matrix2.multiply.
                brush.getTransform().multiply(imageTransform);
            } else {
                brush.setTransform(imageTransform);
            }
            brush.setOpacity(source.getOpacity());
            Brush2 result = BrushFactory.createBrush(brush);
            // Storing only happens after a successful build, so a failed conversion never leaves
            // an entry in the cache.
            if (this.cacheEnabled) {
                this.paintCache.put(hash, result);
            }
            Brush2 brush2 = result;
            return brush2;
        } finally {
            if (imageStream != null) {
                imageStream.dispose();
            }
        }
    }

    /**
     * Rasterizes the brush's visual into a PNG pattern sized to the viewport. A missing visual
     * raises IllegalArgumentException.
     */
    public Paint createVisualBrushPaint(AbstractBrush paint) {
        VisualBrush source = (VisualBrush)paint;
        int tileMode = BrushPaintConverter.toTileModeCode(source.getTileMode());
        Matrix2 transformMatrix = null;
        if (source.getTransform() != null && !source.getTransform().isIdentity()) {
            transformMatrix = source.getTransform().getMatrix().copy();
        }
        RectangleF2 source2 = new RectangleF2((float)source.getViewbox().getX(), (float)source.getViewbox().getY(), (float)source.getViewbox().getWidth(), (float)source.getViewbox().getHeight());
        RectangleF2 dest = new RectangleF2((float)source.getViewport().getX(), (float)source.getViewport().getY(), (float)source.getViewport().getWidth(), (float)source.getViewport().getHeight());
        if (source.getVisual() == null) {
            throw new IllegalArgumentException("The VisualBrush doesn't contain the Visual element.");
        }
        // The visual is converted at full opacity; the brush opacity is applied once, on the
        // resulting pattern.
        ChildCollector canvas = this.createVisualCanvas(source.getVisual(), 1.0f);
        FontRun brush = BrushPaintConverter.renderVisualToBrush(canvas, source2, dest, tileMode, transformMatrix, source.getOpacity());
        return BrushFactory.createBrush(brush);
    }

    /**
     * Returns the first installed encoder whose format id matches the format's guid, or null if
     * there is none.
     */
    private static ImageCodec findFormat(ImageFormat2 imageFormat) {
        ImageCodec result = null;
        for (ImageCodec encoder : ImageCodec.getImageEncoders()) {
            if (!encoder.getFormatId().equals(imageFormat.getGuid())) continue;
            result = encoder;
            break;
        }
        return result;
    }

    /**
     * Wraps one converted visual in a new node list. The converter receives the given opacity and
     * this converter's JPEG quality.
     */
    private ChildCollector createVisualCanvas(XpsResourceOwner visual, float opacity) {
        RenderNodeList nodeCollector = new RenderNodeList();
        ConversionOptions resourceManager = new ConversionOptions();
        resourceManager.setJpegQuality(this.quality);
        XpsToApsConverter resourceConverter = new XpsToApsConverter(opacity, resourceManager);
        nodeCollector.add(resourceConverter.convertVisual(visual));
        return nodeCollector;
    }

    /**
     * Renders the node list into a bitmap of ceil(width) by ceil(height) pixels, so a 10.2 by 5
     * viewport gives an 11 by 5 bitmap. The result is saved as PNG and wrapped as a pattern placed
     * at the viewport origin.
     */
    private static FontRun renderVisualToBrush(ChildCollector canvas, RectangleF2 viewbox, RectangleF2 rect, int tileMode, Matrix2 vbMatrix, float opacity) {
        Bitmap3 bitmap = new Bitmap3((int)Math.ceil(rect.getWidth()), (int)Math.ceil(rect.getHeight()), 2498570);
        try {
            bitmap.setResolution(96.0f, 96.0f);
            Canvas g = Canvas.createCanvas(bitmap);
            try {
                MemoryStream2 savingStream = new MemoryStream2();
                try {
                    g.setSmoothingMode(2);
                    g.setCompositingQuality(2);
                    // The viewport-to-viewbox ratio is scaled by 0.75. For example, a viewport 100
                    // wide over a viewbox 50 wide gives 1.5.
                    float scaleX = rect.getWidth() / viewbox.getWidth() * 0.75f;
                    float scaleY = rect.getHeight() / viewbox.getHeight() * 0.75f;
                    // The translation is the negated viewbox origin times the scale, so the
                    // viewbox's top-left corner lands at pixel (0,0). A viewbox x of 10 at scale
                    // 1.5 gives an offset of -15.
                    g.setTransform(new TransformMatrix(scaleX, 0.0f, 0.0f, scaleY, -viewbox.getX() * scaleX, -viewbox.getY() * scaleY));
                    ApsRenderer.render(canvas, g);
                    bitmap.saveAs(savingStream, ImageFormat2.getPng());
                    // The PNG bytes are taken here, before the finally blocks dispose the stream,
                    // the canvas and the bitmap in that order.
                    FontRun patternBrush = new FontRun(savingStream.toArray(), tileMode);
                    // Only a translation is needed because the bitmap is already at viewport size.
                    Matrix2 imageTransform = new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, rect.getX(), rect.getY());
                    if (vbMatrix != null) {
                        patternBrush.setTransform(vbMatrix);
                        patternBrush.getTransform().multiply(imageTransform);
                    } else {
                        patternBrush.setTransform(imageTransform);
                    }
                    patternBrush.setOpacity(opacity);
                    FontRun fontRun = patternBrush;
                    return fontRun;
                } finally {
                    if (savingStream != null) {
                        savingStream.dispose();
                    }
                }
            } finally {
                if (g != null) {
                    g.dispose();
                }
            }
        } finally {
            if (bitmap != null) {
                bitmap.dispose();
            }
        }
    }

    /**
     * Maps Tile to 0, FlipX to 1, FlipY to 2, FlipXY to 3, and None or any other value to 4. A
     * null tileMode throws NullPointerException in the switch.
     */
    private static int toTileModeCode(XpsTileMode tileMode) {
        int tileModeCode = 4;
        switch (tileMode) {
            case FlipX: {
                tileModeCode = 1;
                break;
            }
            case FlipY: {
                tileModeCode = 2;
                break;
            }
            case FlipXY: {
                tileModeCode = 3;
                break;
            }
            case None: {
                tileModeCode = 4;
                break;
            }
            case Tile: {
                tileModeCode = 0;
                break;
            }
            default: {
                tileModeCode = 4;
            }
        }
        return tileModeCode;
    }

    /**
     * Renders the gradient over the region. Any brush other than the two gradient types yields
     * null, but both callers in this class pass only those types.
     */
    private FontRun convertGradientBrush(Brush3 brush, RectangleF2 region) {
        if (brush instanceof LinearGradientBrush2) {
            return ((LinearGradientBrush2)brush).renderRegion(region);
        }
        if (brush instanceof RadialGradientBrush2) {
            return ((RadialGradientBrush2)brush).renderRegion(region);
        }
        return null;
    }

    /**
     * Ascending comparison by stop position, in the form GenericList.sort expects.
     */
    private class AscendingStopComparer
    extends Comparer {
        public int compareOffsets(com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop1, com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop2) {
            return FloatParser.compare(stop1.getPosition(), stop2.getPosition());
        }

        @Override
        public int compare(Object val1, Object val2) {
            return this.compareOffsets((com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop)val1, (com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop)val2);
        }
    }

    /**
     * The same ascending order by position, packaged as a java.util.Comparator for
     * Collections.sort in normalizeStops.
     */
    private static class StopComparer
    implements Comparator {
        public int compareOffsets(com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop1, com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop stop2) {
            return FloatParser.compare(stop1.getPosition(), stop2.getPosition());
        }

        @Override
        public int compare(Object val1, Object val2) {
            return this.compareOffsets((com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop)val1, (com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop)val2);
        }
    }
}
