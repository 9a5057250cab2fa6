/*
 * Turns a LinearGradientBrush into a PaintContext. createContext combines the device transform
 * with the brush transform and asks buildGradientData for the stops, which come from the brush's
 * interpolation color blend when it is set and non-empty. Failing that, they come from blend
 * factors spread between the brush's two colors when factors are applied, or else from those two
 * colors at offsets 0 and 1. Both results then go to a new GradientPaintContext.
 */
package com.belvovio.parser.internal.c.a.s.internal.paint;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;

import java.awt.PaintContext;
import java.awt.geom.AffineTransform;

public class GradientPaintContextFactory {

    private final LinearGradientBrush gradientSource;

    public GradientPaintContextFactory(LinearGradientBrush gradientSource) {
        this.gradientSource = gradientSource;
    }

    public GradientData buildGradientData() {
        float[] offsets = new float[]{0f, 1f};
        Color2[] colors = gradientSource.getColors();
        // The brush must supply at least two colors; they are the default stops and the ends the
        // blend factors interpolate between.
        Color2 startColor = colors[0];
        Color2 endColor = colors[1];
        FloatArrayPair blendFactors = gradientSource.getBlendFactors();
        ArrayBuffer colorBlend = null;

        // The color blend is consulted only when the brush reports its interpolation colors as
        // set.
        if (gradientSource.getInterpolationColorsSet())
            colorBlend = gradientSource.getColorBlend();

        if (colorBlend != null && colorBlend.getItems() != null
                && colorBlend.getItems().length > 0) {
            offsets = new float[colorBlend.getValues().length];
            colors = new Color2[colorBlend.getItems().length];

            for (int i = 0; i < colorBlend.getValues().length; i++) {
                offsets[i] = colorBlend.getValues()[i];
            }

            for (int i = 0; i < colorBlend.getItems().length; i++) {
                Color2 color;
                // Gamma correction is applied to each blend color only when factors are not
                // applied and the brush has gamma correction on; otherwise the brush's colors are
                // used as they are.
                if (!gradientSource.getFactorsApplied() && gradientSource.getGammaCorrection())
                    color = Color2.fromArgb(BrushFactory.gammaCorrect(colorBlend.getItems()[i].toArgb()));
                else
                    color = colorBlend.getItems()[i];
                colors[i] = color;
            }
        } else if (gradientSource.getFactorsApplied() && blendFactors != null) {
            offsets = new float[blendFactors.getPrimary().length];
            colors = new Color2[blendFactors.getSecondary().length];

            for (int i = 0; i < blendFactors.getPrimary().length; i++) {
                offsets[i] = blendFactors.getPrimary()[i];
            }

            // The flag flips before each use, so even indices take the end-based formula and odd
            // indices the start-based one; both give the same color up to float rounding: start R
            // 0, end R 200 and factor 0.25 give 0 + 200*0.25 = 50 and 200 - 200*0.75 = 50.
            boolean useInterpolation = true;

            float rDelta = (endColor.getR() & 0xFF) - (startColor.getR() & 0xFF);
            float gDelta = (endColor.getG() & 0xFF) - (startColor.getG() & 0xFF);
            float bDelta = (endColor.getB() & 0xFF) - (startColor.getB() & 0xFF);
            float aDelta = (endColor.getA() & 0xFF) - (startColor.getA() & 0xFF);

            for (int i = 0; i < blendFactors.getSecondary().length; i++) {
                float factor = blendFactors.getSecondary()[i];
                try {
                    if ((useInterpolation = !useInterpolation))
                        colors[i] = Color2.fromComponents((int) ((startColor.getR() & 0xFF) + rDelta * factor),
                                (int) ((startColor.getG() & 0xFF) + gDelta * factor),
                                (int) ((startColor.getB() & 0xFF) + bDelta * factor),
                                (int) ((startColor.getA() & 0xFF) + aDelta * factor));
                    else
                        colors[i] = Color2.fromComponents((int) ((endColor.getR() & 0xFF) - rDelta * (1.0f - factor)),
                                (int) ((endColor.getG() & 0xFF) - gDelta * (1.0f - factor)),
                                (int) ((endColor.getB() & 0xFF) - bDelta * (1.0f - factor)),
                                (int) ((endColor.getA() & 0xFF) - aDelta * (1.0f - factor)));
                } catch (Exception e) {
                    // the entry stays null
                }
            }
        }

        ZebraPatternTable startPoint = gradientSource.getStartPoint();
        ZebraPatternTable endPoint = gradientSource.getEndPoint();

        // The brush's wrap mode becomes the spread code and its gamma-correction flag becomes the
        // linear-color-space flag of the color lookup.
        return new GradientData(startPoint, endPoint, offsets, colors, gradientSource.getWrapMode(), gradientSource.getGammaCorrection());
    }

    public PaintContext createContext(AffineTransform transform) {

        // The matrix is built from a copy of the device transform and then multiplied by the brush
        // transform, so the context maps brush space through both.
        Matrix2 matrix = Matrix2.fromAffineTransform(new AffineTransform(transform));
        matrix.multiply(gradientSource.getTransform());
        GradientData data = buildGradientData();

        return new GradientPaintContext(matrix, data);
    }
}
