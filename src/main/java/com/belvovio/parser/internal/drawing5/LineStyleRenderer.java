/*
 * Turns chart line, fill and effect formats into pens and brushes and draws paths with them
 * through a ChartLayoutBuilder's chart options. Colors come in as Color2 values and are resolved
 * against the line or fill format, with a theme or slide lookup for color type 3. They then become
 * a Pen2 or LineFormatSettings plus a FillOptions brush. The draw helpers either wrap a rectangle
 * in a closed path or take a path, then call glow, drawPath and inner shadow in that order, or
 * call outer shadow alone. The tryDraw entry points hand a cloned path to ChartShapeRenderer and
 * report false on any runtime failure, while separate helpers convert colors between sRGB and
 * linear light, rebalance RGB channels and derive a default line width from the chart style.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.core.api.slides.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.core.api.slides.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.core.api.slides.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.slides.ms.System.MathHelper;
import com.belvovio.parser.internal.core.api.slides.ms.System.ObjectUtils;

import java.util.Iterator;

/**
 * Apart from the instance plumbing at the end, every method is static and takes all its inputs as
 * arguments. The only shared state is the cached DPI ratio, so an instance carries nothing of its
 * own.
 */
class LineStyleRenderer extends ObservableBase {
    /**
     * Holds 0.0f until getDpiScale first computes it; zero doubles as the "not yet computed"
     * marker.
     */
    private static float dpiScale;

    public LineStyleRenderer() {
    }

    /**
     * Builds a Pen2 rather than a LineFormatSettings, and otherwise resolves color and width
     * exactly as createPen does. A null lineFormat keeps both the caller's color and fallbackSize,
     * and applyDashAndJoin returns at once for null.
     */
    static Pen2 createStroke(Color2 fillColor, LineFormat lineFormat,
            ChartLayoutBuilder chartLayoutBuilder, float fallbackSize) {
        // Works on a copy so that the copyTo calls below overwrite only the local value and never
        // the caller's fillColor.
        Color2 resolved = fillColor.copy();

        if (lineFormat != null) {
            // Resolve line width; use the caller-supplied fallback when NaN
            fallbackSize = DoubleHelper.isNaN(lineFormat.getWidth())
                         ? fallbackSize
                         : (float) lineFormat.getWidth();

            // Resolve color based on line fill type
            byte fillType = lineFormat.getFillFormat().getFillType();
            // Fill type 0 makes the pen color Color2.EMPTY. Fill type 1 resolves the solid fill
            // color through resolveSchemeColor. Every other type keeps the incoming fillColor.
            if (fillType == 0) {
                Color2.EMPTY.copyTo(resolved);
            } else if (fillType == 1) {
                ColorFormat sc = (ColorFormat) lineFormat.getFillFormat().getSolidFillColor();
                Chart ch = chartLayoutBuilder.getChart();
                LineStyleRenderer.resolveSchemeColor(sc, ch).copyTo(resolved);
            } else {
                fillColor.copyTo(resolved);
            }
        }

        // The width here is either the caller's fallback or the format's own width when that is
        // not NaN. For example, a width of 2.5 gives a 2.5 pen, and NaN with fallback 1.0 gives a
        // 1.0 pen.
        Pen2 pen = new Pen2(resolved.copy(), fallbackSize);
        applyDashAndJoin(pen, lineFormat);
        return pen;
    }

    /**
     * For color type 3 this builds a fresh ColorFormat from a looked-up base color, carries the
     * source's transform collection onto it, and returns that format's dz() value. Any other color
     * type returns the source format's dz() directly.
     */
    static Color2 resolveSchemeColor(ColorFormat colorFormat, Chart chart) {
        Color2 result;
        if (colorFormat.getColorType() == 3) {
            ColorFormat colorFormat2;
            // The override theme's color scheme is consulted only when both chart.mp().w9() and
            // the theme manager's override flag are true. In every other case the base color comes
            // from the chart's slide.
            if (chart.mp().w9() && chart.getThemeManager().isOverrideThemeEnabled()) {
                byte schemeIdx = chart.mp().w9(colorFormat.getSchemeColor());
                Color2 base = ((ColorFormat) chart.getThemeManager().getOverrideTheme().getColorScheme()
                        .getByColorSchemeIndex(schemeIdx)).dz().copy();
                colorFormat2 = new ColorFormat(chart, base);
            } else {
                BaseSlide slide = (BaseSlide) chart.getSlide();
                colorFormat2 = new ColorFormat(chart, slide.w9(colorFormat.getSchemeColor()).dz().copy());
            }
            ((ColorOperationCollection) colorFormat2.getColorTransform())
                .w9((ColorOperationCollection) colorFormat.getColorTransform(), false);
            // The color is read only after the transform collection call on the new format, so
            // that call has already run on colorFormat2 before dz() produces the result.
            result = colorFormat2.dz();
        } else {
            result = colorFormat.dz();
        }
        return result;
    }

    /**
     * Each of R, G and B is decoded to linear light, scaled and encoded back, and the result is
     * always fully opaque RGB. A positive brightness maps linear x to x*brightness + (1 -
     * brightness). Zero or negative brightness maps x to x*(2 - brightness). For example,
     * brightness 0.5 on a component of 0 gives linear 0.5, which encodes to about 187.5 and rounds
     * to 188.
     */
    static Color2 adjustBrightness(Color2 baseColor, double brightness) {
        // Masking with 0xFF reads each channel as 0..255 even if the getter returns a signed byte.
        int[] components = {baseColor.getR() & 0xFF, baseColor.getG() & 0xFF, baseColor.getB() & 0xFF};
        int i = 0;
        while (i < 3) {
            double linear = srgbToLinear(components[i]);
            double newVal;
            // Brightness exactly 0.0 takes the else branch, which multiplies linear values by 2.
            // Any component whose result reaches 1.0 or more then comes out as 255 through the
            // clamp in linearToSrgbByte.
            if (brightness > 0.0) {
                newVal = linear * (1.0 - (1.0 - brightness)) + (1.0 - brightness);
            } else {
                newVal = linear * (1.0 + (1.0 - brightness));
            }
            components[i] = linearToSrgbByte(newVal);
            ++i;
        }
        return Color2.fromRgb(components[0], components[1], components[2]);
    }

    /**
     * Returns the input RGB unchanged when any channel is 0. Otherwise it wraps the three channels
     * as ColorChannel objects, sorts them, derives weights and levels from their values, and
     * builds the result from getValue() of the original r, g and b channel objects.
     */
    static Color2 normalizeColor(Color2 color) {
        ColorChannel rc = new ColorChannel("r", color.getR() & 0xFF);
        ColorChannel gc = new ColorChannel("g", color.getG() & 0xFF);
        ColorChannel bc = new ColorChannel("b", color.getB() & 0xFF);

        if (rc.getValue() != 0 && gc.getValue() != 0 && bc.getValue() != 0) {
            List<ColorChannel> channels = new List<ColorChannel>();
            channels.addItem(rc);
            channels.addItem(gc);
            channels.addItem(bc);
            // After sorting, c0, c1 and c2 refer to the same three objects as rc, gc and bc, only
            // in sorted order. Levels set through c0..c2 therefore land on the channels that the
            // final fromRgb call reads.
            channels.sort();

            ColorChannel c0 = channels.get_Item(0);
            ColorChannel c1 = channels.get_Item(1);
            ColorChannel c2 = channels.get_Item(2);

            int minVal = c0.getValue();
            Iterator iterator = channels.iterator();
            try {
                while (iterator.hasNext()) {
                    ColorChannel channel = (ColorChannel) iterator.next();
                    // Each weight is the first sorted channel's value minus this channel's value,
                    // so c0's weight is always 0. A weight of 0 on c1 or c2 means that channel's
                    // value equals c0's value.
                    channel.setWeight(minVal - channel.getValue());
                }
            } finally {
                // The iterator is disposed in finally only when it implements IDisposable, which
                // releases it even if setWeight throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            int totalValue = c0.getValue() + c1.getValue() + c2.getValue();
            int totalWeight = c0.getWeight() + c1.getWeight() + c2.getWeight();
            // The value passed on is the channel sum over 42. For example, channels 100, 150 and
            // 200 sum to 450, and 450/42 is about 10.71.
            int colorValue = StackedValues.countDigitsRound((float) totalValue / 42.0f);

            // Sums of 30 or less skip every setLevel call, so such colors keep their original
            // channel values.
            if (totalValue > 30) {
                // When c2's weight is 0, all three values match c0's, and every channel is lowered
                // by the same amount derived from colorValue/3.
                if (c2.getWeight() == 0) {
                    int countDigitsFloor = StackedValues.countDigitsFloor(colorValue / 3.0);
                    c0.setLevel(c0.getValue() - countDigitsFloor);
                    c1.setLevel(c1.getValue() - countDigitsFloor);
                    c2.setLevel(c2.getValue() - countDigitsFloor);
                } else {
                    // Otherwise c0 is lowered by 1 and that unit is taken out of colorValue before
                    // the rest is shared between c1 and c2.
                    c0.setLevel(c0.getValue() - 1);
                    --colorValue;
                    if (c1.getWeight() == 0) {
                        c1.setLevel(c1.getValue() - 1);
                        --colorValue;
                        // Whatever colorValue remains goes to c2. When nothing is left, c2 is
                        // still lowered by 1, so it always moves at least one step.
                        if (colorValue > 0) {
                            c2.setLevel(c2.getValue() - colorValue);
                        } else {
                            c2.setLevel(c2.getValue() - 1);
                        }
                    } else {
                        // c1 takes the share of colorValue given by its weight over the total
                        // weight, and c2 takes the remainder below. A remainder of zero or less is
                        // replaced by a single step of 1.
                        int countDigitsFloor2 = StackedValues.countDigitsFloor((float) c1.getWeight() / totalWeight * colorValue);
                        c1.setLevel(c1.getValue() - countDigitsFloor2);
                        int countDigitsCeiling = colorValue - countDigitsFloor2;
                        if (countDigitsCeiling > 0) {
                            c2.setLevel(c2.getValue() - countDigitsCeiling);
                        } else {
                            c2.setLevel(c2.getValue() - 1);
                        }
                    }
                }
            }
        }

        return Color2.fromRgb(rc.getValue(), gc.getValue(), bc.getValue());
    }

    // sRGB gamma encoding of a linear component, scaled to 0..255
    private static int linearToSrgbByte(double linear) {
        double srgb;
        if (linear < 0.0) {
            srgb = 0.0;
        } else if (linear <= 0.0031308) {
            srgb = linear * 12.92;
        } else if (linear < 1.0) {
            srgb = 1.055 * MathHelper.pow(linear, 0.4166666666666667) - 0.055;
        } else {
            srgb = 1.0;
        }
        return ObjectCasts.toInt32(Double.valueOf(MathHelper.round(srgb * 255.0, 0, (short) 1)), 14);
    }

    // sRGB gamma decoding of a 0..255 component
    private static double srgbToLinear(int srgbValue) {
        double c = (double) srgbValue / 255.0;
        double linear = 0.0;
        if (c < 0.0) {
            linear = 0.0;
        } else if (c <= 0.04045) {
            linear = c / 12.92;
        } else if (c <= 1.0) {
            linear = MathHelper.pow((c + 0.055) / 1.055, 2.4);
        } else {
            linear = 1.0;
        }
        return linear;
    }

    /**
     * Draws one straight segment with the line format's pen and brush, and does nothing when the
     * line's fill type is 0. The pen falls back to width 1.0 when the format's width is NaN.
     */
    static void drawLineSegment(PointF2 pt1, PointF2 pt2, Color2 color,
            LineFormat lineFormat, ChartLayoutBuilder chartLayoutBuilder) {

        if (lineFormat.getFillFormat().getFillType() == 0) {
            return;
        }

        // lineFormat is dereferenced above, so a null line format fails before the pen is built.
        LineFormatSettings lf = createPen(color.copy(), lineFormat, chartLayoutBuilder, 1.0f);

        GraphicsPath2 path = new GraphicsPath2();
        try {
            path.addLine(pt1.copy(), pt2.copy());

            // The brush is computed from the path that already holds the line, because fill types
            // 2 to 4 size their render context from path.getBounds().
            lf.fill = createLineBrush(color.copy(), (LineFillFormat) lineFormat.getFillFormat(),
                                       chartLayoutBuilder, 1.0f, path);

            // drawPath receives a deep clone while the local path is disposed in finally. What the
            // chart options keep is therefore independent of the disposed original.
            GraphicsPath2 clone = (GraphicsPath2) path.deepClone();
            chartLayoutBuilder.getChartOptions()
                .drawPath(clone, lf, new FillOptions(Color2.EMPTY.copy()));
        } finally {
            if (path != null) {
                path.dispose();
            }
        }
    }

    /**
     * Unpacks a Format into its line, fill and effect parts and copies the colors and rectangle
     * before delegating. The casts require getLine() and getFill() to return LineFormat and
     * FillFormat instances.
     */
    static void drawLineWithFormat(Color2 color, Color2 color2,
            ChartLayoutBuilder chartLayoutBuilder, RectangleF2 rectangleF2, Format format) {

        drawLineWithEffects(
            color.copy(),
            color2.copy(),
            chartLayoutBuilder,
            rectangleF2.copy(),
            (LineFormat) format.getLine(),
            (FillFormat) format.getFill(),
            format.getEffect()
        );
    }

    /**
     * Same unpacking as drawLineWithFormat, but routes to the effects-only path, which draws
     * nothing when there is no effect format or it reports no effects.
     */
    static void applyLineEffects(Color2 color, Color2 color2,
            ChartLayoutBuilder chartLayoutBuilder, RectangleF2 rectangleF2, Format format) {

        applyLineEffectsIfVisible(
            color.copy(),
            color2.copy(),
            chartLayoutBuilder,
            rectangleF2.copy(),
            (LineFormat) format.getLine(),
            (FillFormat) format.getFill(),
            format.getEffect()
        );
    }

    /**
     * Wraps the rectangle in a closed path and runs the full glow, stroke-and-fill and
     * inner-shadow sequence with a color multiplier of 1.0.
     */
    static void drawLineWithEffects(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, RectangleF2 rect, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat) {

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(rect.copy());
        drawWithWidth(fillColor.copy(), effectColor.copy(), chartOptions, path, lineFormat, fillFormat, effectFormat, 1.0f);
    }

    static void applyLineEffectsIfVisible(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, RectangleF2 rect, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat) {

        // A null effect format and one that reports no effects both return without building a
        // path.
        if (effectFormat != null) {
            if (effectFormat.isNoEffects()) {
                return;
            }
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(rect.copy());
            applyEffectsWithWidth(fillColor.copy(), effectColor.copy(), chartOptions, path, lineFormat, fillFormat, effectFormat, 1.0f);
        }
    }

    /**
     * Rectangle counterpart of drawFillWithEffectsAndWidth. It performs fill only, with no pen, so
     * the rectangle has no outline.
     */
    static void drawFillEffects(Color2 fillColor, ChartLayoutBuilder chartOptions,
            RectangleF2 rect, FillFormat fillFormat, IEffectFormat effectFormat) {

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(rect.copy());
        drawFillWithEffectsAndWidth(fillColor.copy(), chartOptions, path, fillFormat, 1.0f, effectFormat);
    }

    static void applyFillEffect(Color2 fillColor, ChartLayoutBuilder chartOptions,
            RectangleF2 rect, FillFormat fillFormat, IEffectFormat effectFormat) {

        // Only the outer shadow is produced here, and only when effects exist. The fill itself is
        // not drawn.
        if (effectFormat != null && !effectFormat.isNoEffects()) {
            GraphicsPath2 path = new GraphicsPath2();
            path.addClosedRectangle(rect.copy());
            drawFillWithEffects(fillColor.copy(), chartOptions, path, fillFormat, effectFormat);
        }
    }

    /**
     * Despite the parameter name, the rectangle is turned into a closed path and stroked with a
     * pen that falls back to width 0.75, with no fill.
     */
    static void applyLineEffect(Color2 strokeColor, ChartLayoutBuilder chartOptions,
            RectangleF2 segmentPath, LineFormat lineFormat, IEffectFormat effectFormat) {

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(segmentPath.copy());
        applyLineEffectsNoWidth(strokeColor.copy(), chartOptions, path, lineFormat, effectFormat);
    }

    /**
     * Path-based counterpart of drawLineWithFormat. The caller keeps ownership of graphicsPath2,
     * which is passed through without being copied.
     */
    static void drawFormatted(Color2 color, Color2 color2,
            ChartLayoutBuilder chartLayoutBuilder, GraphicsPath2 graphicsPath2, Format format) {
        drawAllEffects(
            color.copy(),
            color2.copy(),
            chartLayoutBuilder,
            graphicsPath2,
            (LineFormat) format.getLine(),
            (FillFormat) format.getFill(),
            format.getEffect()
        );
    }

    static void drawAllEffects(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, GraphicsPath2 path, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat) {
        drawWithWidth(fillColor.copy(), effectColor.copy(), chartOptions, path, lineFormat, fillFormat, effectFormat, 1.0f);
    }

    /**
     * The order matters for layering. Glow is emitted before drawPath, so it sits beneath the
     * shape, and the inner shadow is emitted after, so it sits on top. widthScale does not change
     * the pen width; it is the multiplier that createLineBrush and createFillBrush apply to the
     * RGB channels of plain colors.
     */
    static void drawWithWidth(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, GraphicsPath2 path, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat, float widthScale) {

        // lineFormat must be non-null because its effective width is read here. That effective
        // width is only the fallback, used when lineFormat.getWidth() is NaN.
        LineFormatSettings lf = createPen(fillColor.copy(), lineFormat, chartOptions,
                (float) lineFormat.getEffective().getWidth());
        lf.fill = createLineBrush(fillColor.copy(), (LineFillFormat) lineFormat.getFillFormat(),
                                   chartOptions, widthScale, path);

        // The fill brush uses effectColor as its fallback color, while fillColor colors the
        // outline.
        FillOptions brush = createFillBrush(effectColor.copy(), fillFormat, chartOptions, widthScale, path);

        applyGlow(chartOptions, path, brush, lf, effectFormat);

        chartOptions.getChartOptions().drawPath(path, lf, brush);

        applyInnerShadow(chartOptions, path, brush, effectFormat);
    }

    /**
     * Builds the same pen and brushes as drawWithWidth but only emits the outer shadow, and never
     * calls drawPath. The effect check is repeated here, so direct callers are also guarded.
     */
    static void applyEffectsWithWidth(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, GraphicsPath2 path, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat, float widthScale) {

        if (effectFormat == null || effectFormat.isNoEffects()) {
            return;
        }

        LineFormatSettings lf = createPen(fillColor.copy(), lineFormat, chartOptions,
                (float) lineFormat.getEffective().getWidth());
        lf.fill = createLineBrush(fillColor.copy(), (LineFillFormat) lineFormat.getFillFormat(),
                                   chartOptions, widthScale, path);

        FillOptions fillBrush = createFillBrush(effectColor.copy(), fillFormat, chartOptions, widthScale, path);

        applyOuterShadow(chartOptions, path, fillBrush, lf, effectFormat);
    }

    /**
     * Emits at most a glow for the line and never draws the path itself. value scales the RGB
     * channels of plain-color brushes.
     */
    static void drawLineWithEffectsChecked(Color2 color, Color2 color2,
            ChartLayoutBuilder chartLayoutBuilder, GraphicsPath2 graphicsPath2, LineFormat lineFormat,
            FillFormat fillFormat, IEffectFormat effectFormat, float value) {

        // Need both an effect format and a line format; otherwise nothing is drawn.
        if (effectFormat == null || lineFormat == null) {
            return;
        }

        LineFormatSettings lootMinusBetrayal =
            createPen(color.copy(), lineFormat, chartLayoutBuilder, (float) lineFormat.getEffective().getWidth());

        lootMinusBetrayal.fill =
            createLineBrush(color.copy(), (LineFillFormat) lineFormat.getFillFormat(), chartLayoutBuilder, value, graphicsPath2);

        // Without a fill format the glow is always applied. With one, the brush is built first and
        // only its fill type decides whether the glow is applied.
        if (fillFormat == null) {
            applyGlow(chartLayoutBuilder, graphicsPath2, null, lootMinusBetrayal, effectFormat);
        } else {
            FillOptions fillOptions =
                createFillBrush(color2.copy(), fillFormat, chartLayoutBuilder, value, graphicsPath2);

            // Glow on the line only when the fill is empty or undefined
            if (fillOptions.getFillType() == 0 || fillOptions.getFillType() == -1) {
                applyGlow(chartLayoutBuilder, graphicsPath2, null, lootMinusBetrayal, effectFormat);
            }
        }
    }

    /**
     * widthScale is the pen's fallback width here, not a color multiplier; the line brush always
     * uses 1.0. Glow comes before the stroke, and the stroke is drawn with no fill.
     */
    static void drawLineWithEffect(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, GraphicsPath2 path, LineFormat lineFormat,
            IEffectFormat effectFormat, float widthScale) {

        LineFormatSettings lf = createPen(fillColor.copy(), lineFormat, chartOptions, widthScale);
        lf.fill = createLineBrush(fillColor.copy(), (LineFillFormat) lineFormat.getFillFormat(),
                                   chartOptions, 1.0f, path);

        applyGlow(chartOptions, path, null, lf, effectFormat);

        chartOptions.getChartOptions().drawPath(path, lf, (FillOptions) null);
    }

    /**
     * Rectangle counterpart of drawLineWithEffectsChecked. The path is built before the null
     * checks, so it is created even when nothing is drawn.
     */
    static void drawLineWithEffectsAt(Color2 fillColor, Color2 effectColor,
            ChartLayoutBuilder chartOptions, RectangleF2 shapeGeom, LineFormat gainClarity,
            FillFormat fillFormat, IEffectFormat effectFormat, float widthScale) {

        GraphicsPath2 path = new GraphicsPath2();
        path.addClosedRectangle(shapeGeom.copy());

        drawLineWithEffectsChecked(fillColor.copy(), effectColor.copy(), chartOptions, path,
                gainClarity, fillFormat, effectFormat, widthScale);
    }

    /**
     * Emits only the outer shadow of the fill shape. It passes null line settings, so the shadow
     * is derived from the fill brush alone.
     */
    static void drawFillWithEffects(Color2 fillColor, ChartLayoutBuilder chartOptions,
            GraphicsPath2 path, FillFormat fillFormat, IEffectFormat effectFormat) {

        if (effectFormat == null || effectFormat.isNoEffects()) {
            return;
        }

        applyOuterShadow(chartOptions, path,
                createFillBrush(fillColor.copy(), fillFormat, chartOptions, 1.0f, path),
                null, effectFormat);
    }

    /**
     * Strokes the path with no fill, using 0.75 as the fallback width when the format's width is
     * NaN.
     */
    static void applyLineEffectsNoWidth(Color2 fillColor,
            ChartLayoutBuilder chartOptions, GraphicsPath2 path, LineFormat lineFormat,
            IEffectFormat effectFormat) {

        LineFormatSettings lf = createPen(fillColor.copy(), lineFormat, chartOptions, 0.75f);

        chartOptions.getChartOptions().drawPath(path, lf, (FillOptions) null);
    }

    /**
     * The brush is sized from the bounds of fallback but drawn on primary. A gradient-style fill
     * therefore spans the fallback's box even when primary is smaller or offset.
     */
    static void drawFillPair(Color2 fillColor, ChartLayoutBuilder chartOptions,
            GraphicsPath2 primary, GraphicsPath2 fallback, FillFormat fillFormat, float widthScale) {

        FillOptions fillBrush = createFillBrush(fillColor.copy(), fillFormat, chartOptions, widthScale, fallback);

        // The brush's mode is changed to 1 before drawPath uses it.
        if (ObjectCasts.isInstanceOf(fillBrush, AdjustableFillOptions.class)) {
            ObjectCasts.castTo(fillBrush, AdjustableFillOptions.class).setMode(1);
        }

        // An EMPTY-colored pen of width 0 is passed instead of null, so only the fill contributes
        // visibly.
        chartOptions.getChartOptions().drawPath(primary,
                new LineFormatSettings(Color2.EMPTY.copy(), 0.0f), fillBrush);
    }

    /**
     * Fill-only version of the glow, drawPath and inner-shadow sequence. The null pen means the
     * shape is drawn without an outline.
     */
    static void drawFillWithEffectsAndWidth(Color2 fillColor, ChartLayoutBuilder chartOptions,
            GraphicsPath2 path, FillFormat fillFormat, float widthScale, IEffectFormat effectFormat) {

        FillOptions brush = createFillBrush(fillColor.copy(), fillFormat, chartOptions, widthScale, path);

        applyGlow(chartOptions, path, brush, null, effectFormat);

        chartOptions.getChartOptions().drawPath(path, null, brush);

        applyInnerShadow(chartOptions, path, brush, effectFormat);
    }

    /**
     * Does nothing unless an inner shadow effect is present. It renders through the chart options
     * with the given fill brush and no line settings.
     */
    static void applyInnerShadow(ChartLayoutBuilder chartOptions, GraphicsPath2 shapeGeom,
            FillOptions gainClarity, IEffectFormat shadowConfig) {

        if (shadowConfig != null && shadowConfig.getInnerShadowEffect() != null) {
            InnerShadowRenderer renderer = new InnerShadowRenderer(shadowConfig.getInnerShadowEffect());

            renderer.render(chartOptions.getChartOptions(), shapeGeom, gainClarity, null, null);
            return;
        }
    }

    /**
     * setForceShadow(true) is set before rendering, so this renderer always receives the forced
     * flag. lootMinusBetrayal may be null, as when drawFillWithEffects calls it.
     */
    static void applyOuterShadow(ChartLayoutBuilder chartOptions, GraphicsPath2 shapeGeom,
            FillOptions gainClarity, LineFormatSettings lootMinusBetrayal, IEffectFormat shadowConfig) {

        if (shadowConfig != null && shadowConfig.getOuterShadowEffect() != null) {
            OuterShadowRenderer shadowRenderer = new OuterShadowRenderer(shadowConfig.getOuterShadowEffect());
            shadowRenderer.setForceShadow(true);

            shadowRenderer.renderShape(chartOptions.getChartOptions(), shapeGeom, gainClarity, lootMinusBetrayal);
        }
    }

    /**
     * Builds a closed path from outerRect and disposes it in finally, whether tryDrawShape returns
     * or throws.
     */
    public static boolean tryDraw3DShape(
            RectangleF2 outerRect,
            RectangleF2 innerRect,
            ChartLayoutBuilder chartLayoutBuilder,
            IThreeDFormat effectFormat,
            IFillFormat lootMinusBetrayal,
            ILineFormat escapeBridges,
            Color2 fillColor,
            Color2 lineColor) {
        GraphicsPath2 path = new GraphicsPath2();
        try {
            path.addClosedRectangle(outerRect.copy());
            return tryDrawShape(path, innerRect.copy(), chartLayoutBuilder, effectFormat,
                    lootMinusBetrayal, escapeBridges, fillColor.copy(), lineColor.copy());
        } finally {
            if (path != null) path.dispose();
        }
    }

    /**
     * Returns false when there is no 3D format, when the chart type counts as 3D, or when any
     * RuntimeException occurs, including a failed cast of the interface arguments. Otherwise it
     * returns whatever ChartShapeRenderer.render reports.
     */
    public static boolean tryDrawShape(
            GraphicsPath2 path,
            RectangleF2 innerRect,
            ChartLayoutBuilder chartLayoutBuilder,
            IThreeDFormat effectFormat,
            IFillFormat lootMinusBetrayal,
            ILineFormat escapeBridges,
            Color2 fillColor,
            Color2 lineColor) {
        try {
            if (effectFormat == null) return false;

            Chart chart = chartLayoutBuilder.getChart();
            if (ChartTypeCharacterizer.is3DChart(chart.getType())) return false;

            // closeFigures runs on a deep clone, so the caller's path is never altered, and the
            // clone is disposed in the inner finally.
            GraphicsPath2 clonedPath = (GraphicsPath2) path.deepClone();
            try {
                clonedPath.closeFigures();

                // The fill brush is sized from the closed clone, with a color multiplier of 1.0.
                // The pen falls back to width 0.75 when the line format's width is NaN.
                FillOptions fillOptions =
                        createFillBrush(fillColor.copy(), (FillFormat) lootMinusBetrayal,
                                chartLayoutBuilder, 1.0f, clonedPath);

                LineFormatSettings lineSettings =
                        createPen(lineColor.copy(), (LineFormat) escapeBridges,
                                chartLayoutBuilder, 0.75f);

                ChartShapeRenderer renderer = new ChartShapeRenderer(2.0f);
                return renderer.render(chartLayoutBuilder, effectFormat,
                        innerRect.copy(), fillOptions, lineSettings, clonedPath);
            } finally {
                if (clonedPath != null) clonedPath.dispose();
            }
        } catch (RuntimeException ex) {
            MiscUtils.ignoreException(ex);
            return false;
        }
    }

    /**
     * Maps the format's dash-style code onto the pen's dash style and pattern, then maps the join
     * code onto the pen's line join. Dash codes not listed, such as 1, leave the pen's dash
     * settings as they were.
     */
    private static void applyDashAndJoin(Pen2 pen, ILineFormat lineFormat) {
        if (lineFormat == null) {
            return;
        }

        switch (lineFormat.getDashStyle()) {
            case 0:
                pen.setDashStyle(0);
                break;
            // Codes 2 to 7 all switch the pen to dash style 5 and differ only in their pattern
            // arrays, which alternate dash and gap lengths. For example, code 4 uses 4 on, 3 off,
            // 1 on, 3 off.
            case 2:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{4.0f, 3.0f});
                break;
            case 3:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0f, 3.0f});
                break;
            case 4:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{4.0f, 3.0f, 1.0f, 3.0f});
                break;
            case 5:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0f, 3.0f, 1.0f, 3.0f});
                break;
            case 6:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{8.0f, 3.0f, 1.0f, 3.0f, 1.0f, 3.0f});
                break;
            case 7:
                pen.setDashStyle(5);
                pen.setDashPattern(new float[]{3.0f, 1.0f});
                break;
            // Code 8 sets no pattern. It uses dash style 2 together with dash cap 2.
            case 8:
                pen.setDashStyle(2);
                pen.setDashCap(2);
                break;
        }

        // Join code 1 maps to 1 and code 2 maps to 0. Every other value, including unexpected
        // ones, falls to join 2.
        switch (lineFormat.getJoinStyle()) {
            case 1:
                pen.setLineJoin(1);
                break;
            case 2:
                pen.setLineJoin(0);
                break;
            default:
                pen.setLineJoin(2);
                break;
        }
    }

    /**
     * Resolves the pen color the same way createStroke does, then builds LineFormatSettings at a
     * fixed resolution of 72 and copies dash and cap styles from the format.
     */
    static LineFormatSettings createPen(Color2 fillColor, LineFormat lineFormat,
            ChartLayoutBuilder chartLayoutBuilder, float fallbackSize) {
        Color2 resolved = fillColor.copy();

        if (lineFormat != null) {
            fallbackSize = DoubleHelper.isNaN(lineFormat.getWidth())
                         ? fallbackSize
                         : (float)lineFormat.getWidth();

            byte fillType = lineFormat.getFillFormat().getFillType();
            if (fillType == 0) {
                Color2.EMPTY.copyTo(resolved);
            } else if (fillType == 1) {
                resolveSchemeColor(
                    (ColorFormat)lineFormat.getFillFormat().getSolidFillColor(),
                    chartLayoutBuilder.getChart()).copyTo(resolved);
            } else {
                fillColor.copyTo(resolved);
            }
        }

        LineFormatSettings pen = new LineFormatSettings(resolved.copy(), fallbackSize);
        // The resolution is fixed at 72 on every pen built here and does not depend on the device
        // DPI cached in dpiScale.
        pen.resolution = 72.0f;

        applyPenStyle(pen, lineFormat);
        return pen;
    }

    // Lazily computed ratio of the device DPI to 96
    static float getDpiScale() {
        if (dpiScale == 0.0f) {
            Bitmap bitmap = new Bitmap(1, 1);
            dpiScale = PathHelper.getHorizontalDpi(bitmap) / 96.0f;
        }
        return dpiScale;
    }

    /**
     * For a line format whose parent is a ChartSeries, the cap style is first forced to 0. A cap
     * style other than -1 on the format itself then overrides that. The dash code is copied as is,
     * without the mapping that applyDashAndJoin applies.
     */
    private static void applyPenStyle(LineFormatSettings settings, ILineFormat lineFormat) {
        // The null test must come first in the condition, because castTo and
        // getParent_ISlideComponent are called on lineFormat.
        if (lineFormat != null
                && ObjectCasts.isInstanceOf(ObjectCasts.castTo(lineFormat, PVIObject.class).getParent_ISlideComponent(), ChartSeries.class)) {
            settings.setCapStyle((byte)0);
        }
        if (lineFormat == null) {
            return;
        }
        settings.setDashStyle(lineFormat.getDashStyle());
        if (lineFormat.getCapStyle() != -1) {
            settings.setCapStyle(lineFormat.getCapStyle());
        }
    }

    /**
     * Plain-color results keep the source alpha and multiply R, G and B by opacity. For example,
     * ARGB (200, 200, 100, 50) with 0.5 becomes (200, 100, 50, 25). Fill type 0 yields a default
     * FillOptions, type 1 scales the resolved solid color, and types 2 to 4 build the brush from
     * the fill format without applying opacity.
     */
    public static FillOptions createFillBrush(Color2 fillColor, FillFormat fillFormat,
            ChartLayoutBuilder chartLayoutBuilder, float opacity, GraphicsPath2 path) {
        if (fillFormat == null) {
            Color2 result = Color2.fromArgb(
                fillColor.getA() & 0xFF,
                ObjectCasts.toInt32(Float.valueOf((fillColor.getR() & 0xFF) * opacity), 13),
                ObjectCasts.toInt32(Float.valueOf((fillColor.getG() & 0xFF) * opacity), 13),
                ObjectCasts.toInt32(Float.valueOf((fillColor.getB() & 0xFF) * opacity), 13)).copy();
            return new FillOptions(result.copy());
        }

        switch (fillFormat.getFillType()) {
            case 0:
                return new FillOptions();
            case 1: {
                Color2 solid = resolveSchemeColor(
                    (ColorFormat)fillFormat.getSolidFillColor(), chartLayoutBuilder.getChart()).copy();
                Color2.fromArgb(
                    solid.getA() & 0xFF,
                    ObjectCasts.toInt32(Float.valueOf((solid.getR() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((solid.getG() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((solid.getB() & 0xFF) * opacity), 13)).copyTo(solid);
                return new FillOptions(solid.copy());
            }
            case 2:
            case 3:
            case 4: {
                // Only these fill types read the path, so callers may pass a null path when the
                // fill type is 0 or 1, or when fillFormat is null.
                RectangleF2 bounds = path.getBounds().copy();
                // The render context uses the path's bounding box as its frame, together with a
                // new Matrix2 and the chart's slide. The brush is therefore laid out over that
                // box.
                return FillOptions.fromFillFormat(
                    new ShapeRenderContext(
                        new ShapeFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                                       (byte) 0, (byte) 0, 0.0f),
                        new Matrix2(),
                        null,
                        chartLayoutBuilder.getChart().getSlide(),
                        null),
                    fillFormat);
            }
            // Unknown fill types fall back to the same scaled fillColor as a null fill format.
            default: {
                Color2 result = Color2.fromArgb(
                    fillColor.getA() & 0xFF,
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getR() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getG() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getB() & 0xFF) * opacity), 13)).copy();
                return new FillOptions(result.copy());
            }
        }
    }

    /**
     * Line-fill mirror of createFillBrush. The cases and channel scaling are the same, but types 2
     * to 4 go through FillOptions.fromLineFillFormat.
     */
    static FillOptions createLineBrush(Color2 fillColor, LineFillFormat lineFillFormat,
            ChartLayoutBuilder chartLayoutBuilder, float opacity, GraphicsPath2 path) {
        if (lineFillFormat == null) {
            Color2 result = Color2.fromArgb(
                fillColor.getA() & 0xFF,
                ObjectCasts.toInt32(Float.valueOf((fillColor.getR() & 0xFF) * opacity), 13),
                ObjectCasts.toInt32(Float.valueOf((fillColor.getG() & 0xFF) * opacity), 13),
                ObjectCasts.toInt32(Float.valueOf((fillColor.getB() & 0xFF) * opacity), 13)).copy();
            return new FillOptions(result.copy());
        }

        switch (lineFillFormat.getFillType()) {
            case 0:
                return new FillOptions();
            case 1: {
                Color2 solid = resolveSchemeColor(
                    (ColorFormat)lineFillFormat.getSolidFillColor(), chartLayoutBuilder.getChart()).copy();
                Color2.fromArgb(
                    solid.getA() & 0xFF,
                    ObjectCasts.toInt32(Float.valueOf((solid.getR() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((solid.getG() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((solid.getB() & 0xFF) * opacity), 13)).copyTo(solid);
                return new FillOptions(solid.copy());
            }
            case 2:
            case 3:
            case 4: {
                RectangleF2 bounds = path.getBounds().copy();
                return FillOptions.fromLineFillFormat(
                    new ShapeRenderContext(
                        new ShapeFrame(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(),
                                       (byte) 0, (byte) 0, 0.0f),
                        new Matrix2(),
                        null,
                        chartLayoutBuilder.getChart().getSlide(),
                        null),
                    lineFillFormat);
            }
            default: {
                Color2 result = Color2.fromArgb(
                    fillColor.getA() & 0xFF,
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getR() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getG() & 0xFF) * opacity), 13),
                    ObjectCasts.toInt32(Float.valueOf((fillColor.getB() & 0xFF) * opacity), 13)).copy();
                return new FillOptions(result.copy());
            }
        }
    }

    /**
     * Does nothing when the layout builder reports layout as disabled or no glow effect is
     * present. Otherwise the glow is rendered around shapeGeom with whichever of the brush and
     * line settings are supplied, and either may be null.
     */
    static void applyGlow(ChartLayoutBuilder chartLayoutBuilder, GraphicsPath2 shapeGeom,
            FillOptions gainClarity, LineFormatSettings lootMinusBetrayal, IEffectFormat shadowConfig) {
        if (!chartLayoutBuilder.getLayoutEnabled()) {
            return;
        }
        if (shadowConfig == null || shadowConfig.getGlowEffect() == null) {
            return;
        }
        GlowRenderer effectRenderer = new GlowRenderer(shadowConfig.getGlowEffect());
        effectRenderer.shadowPath(chartLayoutBuilder.getChartOptions(), shapeGeom, gainClarity, lootMinusBetrayal);
    }

    /**
     * Takes the width of the first line style in the slide's effective theme format scheme and
     * multiplies it by a factor chosen by chart style. Styles above 31 use 5, 24 to 31 use 7, 8 to
     * 23 use 5, and 7 or below use 3. For example, a theme width of 1.0 with style 26 gives 7.0.
     */
    static float computeLineWidth(IChart chart) {
        double size = chart.getSlide().createThemeEffective().getFormatScheme()
                    .getLineStyles(Color2.toColor(Color2.EMPTY.copy()))
                    .get_Item(0).getWidth();
        double thickLine;
        if (chart.getStyle() > 31) {
            thickLine = size * 5.0;
        } else if (chart.getStyle() > 23) {
            thickLine = size * 7.0;
        } else if (chart.getStyle() > 7) {
            thickLine = size * 5.0;
        } else {
            thickLine = size * 3.0;
        }
        return (float) thickLine;
    }

    /**
     * Has no fields to copy, so it does nothing.
     */
    public void copyFrom(LineStyleRenderer other) {
    }

    /**
     * Because the type has no instance state, duplicate simply returns a new instance. Both clone
     * and Clone return that new instance.
     */
    public LineStyleRenderer duplicate() {
        LineStyleRenderer d = new LineStyleRenderer();
        copyFrom(d);
        return d;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    /**
     * With no state to compare, this always returns true, so equals treats any two
     * LineStyleRenderer instances as equal.
     */
    private boolean isEqualTo(LineStyleRenderer other) {
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument is rejected before the type check, and the same reference is accepted
        // before comparing any contents.
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        if (!(obj instanceof LineStyleRenderer)) {
            return false;
        }
        return this.isEqualTo((LineStyleRenderer) obj);
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    /**
     * The cast requires target to be a LineStyleRenderer; any other type throws ClassCastException
     * before copyFrom is reached.
     */
    @Override
    public void CloneTo(Object target) {
        this.copyFrom((LineStyleRenderer) target);
    }
}
