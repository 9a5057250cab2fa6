/*
 * Converts object-model brushes into rendering brushes. It dispatches on the numeric brush type to
 * one static converter per kind. The two gradient-style converters share convertBlend and
 * convertColorBlend, and copy transform and wrap mode onto the native brush. Texture conversion
 * first builds a GraphicsState2 from remap colors and opacity, then decodes the embedded image,
 * retrying with a fallback loader, and sizes the bounds from the image when none are given. No
 * state is kept between calls.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.SolidBrush2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging.internal.geometry.RoundedBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.Blend;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing2d.ColorBlend;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageattributes.ColorBand;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageattributes.GraphicsState2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageattributes.TransformMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageloading.FallbackRasterLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.clip.PathRecorder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.MemoryStream2;

/**
 * Converts object model brushes to rendering brushes.
 */
public final class BrushConverter {

    /**
     * Converts brush.
     *
     * @param brush The brush.
     * @return Converted brush.
     */
    public static Brush2 convert(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background brush) {
        // The cast in each branch assumes the runtime class matches the type code; a mismatch
        // throws ClassCastException, and any code outside 0 to 4 throws InvalidOperationException.
        switch (brush.getBrushType()) {
            case 0:
                return convertColorBrush((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush) brush);
            case 1:
                return convertLinearGradient((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush) brush);
            case 2:
                return convertTextureBrush((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.TextureBrushData) brush);
            case 3:
                return convertGradientBrush((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.GradientBrushData) brush);
            case 4:
                return convertRoundedBrush((com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.RoundedBrushData) brush);
            default:
                throw new InvalidOperationException("Unknown brush type.");
        }
    }

    /**
     * The source path is replayed into a PathRecorder so the native brush is built from the
     * recorded path rather than from the object-model path itself.
     */
    private static Brush2 convertRoundedBrush(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.RoundedBrushData brush) {
        PathRecorder pathRecorder = new PathRecorder();
        brush.getPath().writeTo(pathRecorder);

        RoundedBrush nativeBrush = new RoundedBrush(pathRecorder.getPath());

        // Optional properties are copied only when present, so a null value leaves whatever the
        // RoundedBrush holds by default; center point, transform and wrap mode are always set.
        if (brush.getCenterColor() != null) {
            nativeBrush.setCenterColor(brush.getCenterColor().toDrawingColor());
        }

        nativeBrush.setCenterPoint(brush.getCenterPoint());

        if (brush.getSurroundColors() != null) {
            nativeBrush.setSurroundColors(ColorConverter.toNativeArray(brush.getSurroundColors()));
        }

        nativeBrush.setTransform(MatrixUtils.toMatrixData(brush.getTransform()));
        nativeBrush.setWrapMode(brush.getWrapMode());

        // Blend factors and color stops are handled independently, so a brush may carry both a
        // Blend and interpolation colors.
        if (brush.getBlendFactors() != null) {
            nativeBrush.setBlend(convertBlend(brush));
        }

        if (brush.getColorStops() != null) {
            nativeBrush.setInterpolationColors(convertColorBlend(brush, true));
        }

        return nativeBrush;
    }

    private static Brush2 convertGradientBrush(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.GradientBrushData brush) {
        com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush nativeBrush;

        // The two-point constructor is used only when both points are non-empty; if either is
        // empty, the rectangle, angle and angle-scalable flag define the gradient instead.
        if (!brush.getStartPoint().isEmpty() && !brush.getEndPoint().isEmpty()) {
            nativeBrush = new com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush(
                    brush.getStartPoint(), brush.getEndPoint(),
                    brush.getStartColor().toDrawingColor(), brush.getEndColor().toDrawingColor());
        } else {
            nativeBrush = new com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush(
                    brush.getRectangle(),
                    brush.getStartColor().toDrawingColor(), brush.getEndColor().toDrawingColor(),
                    (float) brush.getAngle(), brush.isAngleScalable());
        }

        nativeBrush.setTransform(MatrixUtils.toMatrixData(brush.getTransform()));
        nativeBrush.setWrapMode(brush.getWrapMode());

        if (brush.getBlendFactors() != null) {
            nativeBrush.setBlend(convertBlend(brush));
        }

        if (brush.getColorStops() != null) {
            nativeBrush.setInterpolationColors(convertColorBlend(brush, false));
        }

        return nativeBrush;
    }

    /**
     * Pads the stops so the result always spans exactly 0 to 1. For stops at 0.2 and 0.7, count
     * becomes 4 and start 1, giving positions 0, 0.2, 0.7, 1, with the first color duplicated into
     * slot 0 and the last into slot 3. An empty stop array yields empty color and position arrays.
     */
    private static ColorBlend convertColorBlend(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.GradientBase brush, boolean isRounded) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop[] colorStops = brush.getColorStops();

        int count = colorStops.length;
        // Both flags require at least one stop, so an empty array is never indexed. The position
        // tests use exact float equality, so a stop at 0.0001 still causes padding.
        boolean insertStart = count > 0 && colorStops[0].getPosition() != 0.0f;
        boolean insertEnd = count > 0 && colorStops[count - 1].getPosition() != 1.0f;

        int start = 0;

        if (insertStart) {
            count++;
            start++;
        }

        if (insertEnd) {
            count++;
        }

        // Created through ArrayFactory; the padding slots are filled in place with copyTo below.
        ArgbColor[] nativeColors = (ArgbColor[]) ArrayFactory.createArray(ArgbColor.class, new int[]{count});
        float[] nativePositions = new float[count];

        // Stops are written starting at index 1 when a start slot was reserved, keeping slot 0
        // free for the padding color.
        for (com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop colorStop : colorStops) {
            nativeColors[start] = colorStop.getColor().toDrawingColor();
            nativePositions[start++] = colorStop.getPosition();
        }

        if (insertStart) {
            // After the shift, index 1 holds the first real stop, so the padding at 0 repeats its
            // color.
            nativeColors[1].copyTo(nativeColors[0]);
            nativePositions[0] = 0;
        }

        if (insertEnd) {
            // Index count - 2 is the last real stop, whose color is repeated into the final
            // padding slot at position 1.
            nativeColors[count - 2].copyTo(nativeColors[count - 1]);
            nativePositions[count - 1] = 1;
        }

        ColorBlend blend = new ColorBlend();
        blend.setColors(nativeColors);
        blend.setPositions(nativePositions);
        return blend;
    }

    private static Blend convertBlend(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.GradientBase brush) {
        Blend blend = new Blend();
        // Factors and positions are passed through unchanged, with no padding or length check.
        blend.setFactors(brush.getBlendFactors());
        blend.setPositions(brush.getBlendPositions());

        return blend;
    }

    private static Brush2 convertTextureBrush(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.TextureBrushData brush) {
        // The graphics state is filled with color bands and opacity before the image is decoded,
        // and it is passed into the TextureBrush constructor.
        GraphicsState2 gstate = new GraphicsState2();
        applyColorBands(brush, gstate);

        applyTransform(brush, gstate);

        RasterImage2 image;
        MemoryStream2 dataStream = new MemoryStream2(brush.getImageData());
        try {
            image = RasterImage2.load(dataStream);
        } catch (Exception e) {
            // Decoding is retried with the fallback loader on any failure, using a fresh
            // stream over the same data so it starts from the beginning.
            image = FallbackRasterLoader.load(new MemoryStream2(brush.getImageData()));
        }

        // Bounds depend on the decoded image, so they can only be resolved after loading succeeds.
        RectangleF2 bounds = resolveBounds(brush, image);

        TextureBrush nativeBrush = new TextureBrush(image, bounds, gstate);
        nativeBrush.setTransform(MatrixUtils.toMatrixData(brush.getTransform()));
        nativeBrush.setWrapMode(brush.getWrapMode());
        return nativeBrush;
    }

    private static void applyColorBands(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.TextureBrushData brush, GraphicsState2 gstate) {
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2[] colors = brush.getRemapColors();
        if (colors == null) {
            return;
        }

        // Colors are read in pairs, source then target. With 5 colors, 2 bands are built and the
        // fifth color is ignored; with 1 color, no bands are built but an empty array is still
        // set.
        ColorBand[] colorBands = new ColorBand[colors.length / 2];
        for (int i = 0; i < colorBands.length; i++) {
            ColorBand band = new ColorBand();
            band.setSourceColor(colors[i * 2].toDrawingColor());
            band.setTargetColor(colors[i * 2 + 1].toDrawingColor());
            colorBands[i] = band;
        }

        gstate.setColorBands(colorBands);
    }

    private static void applyTransform(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.TextureBrushData brush, GraphicsState2 gstate) {
        // -Float.MAX_VALUE marks an unset opacity, in which case no color matrix is installed at
        // all.
        if (brush.getOpacity() == -Float.MAX_VALUE) {
            return;
        }

        TransformMatrix matrix = new TransformMatrix();
        // The opacity goes into element (3, 3) of a new TransformMatrix before the matrix is
        // attached to the state.
        matrix.setElement(3, 3, brush.getOpacity());
        gstate.setColorMatrix(matrix, 0, 1);
    }

    private static RectangleF2 resolveBounds(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.objectmodel.TextureBrushData brush, RasterImage2 image) {
        // Empty bounds fall back to the full image, so a 64 by 32 image yields a rectangle of (0,
        // 0, 64, 32).
        return RectangleF2.areEqual(brush.getBounds(), RectangleF2.EMPTY)
                ? new RectangleF2(0, 0, image.getWidth(), image.getHeight())
                : brush.getBounds();
    }

    private static Brush2 convertLinearGradient(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush brush) {
        // A linear gradient maps to an ImageBrush built only from its angle and its start and end
        // colors.
        return new com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush(brush.getAngle(), brush.getStartColor().toDrawingColor(), brush.getEndColor().toDrawingColor());
    }

    private static Brush2 convertColorBrush(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush brush) {
        return new SolidBrush2(brush.getColor().toDrawingColor());
    }

    private BrushConverter() {
    }
}
