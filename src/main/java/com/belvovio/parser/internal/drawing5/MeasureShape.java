/*
 * Copies chart manual-layout data between markup ChartLayout objects and chart elements.
 * applyLayout reads a layout into a shape, and extractLayout writes the shape back into a layout.
 * NaN on a shape coordinate or size means "not set": extraction skips NaN fields, and application
 * sets X or Y to NaN for a chart shape whose layout lacks the matching mode. Modes and extensions
 * from the layout replace the shape's only when present. The plot-area target type is converted
 * between its markup factor and its numeric value in both directions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.ChartLayout;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.internal.markup.FactorValue;
import com.belvovio.parser.internal.c.a.s.internal.markup.ManualLayout;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;

class MeasureShape {
    public static void applyLayout(ChartElement2 shape, ChartLayout layout) {
        if (layout == null) {
            return;
        }

        ManualLayout ml = layout.getManualLayout();
        // A layout that fails isWithinBounds is ignored as a whole, so the shape keeps all its
        // previous values.
        if (ml == null || !isWithinBounds(ml)) {
            return;
        }

        if (ObjectCasts.isInstanceOf(shape, ChartShape.class) && ml.getXMode() == null) {
            shape.setX(Float.NaN);
        } else if (ml.getXValue() != null) {
            shape.setX((float) ml.getXValue().getValue());
        }

        if (ObjectCasts.isInstanceOf(shape, ChartShape.class) && ml.getYMode() == null) {
            shape.setY(Float.NaN);
        } else if (ml.getYValue() != null) {
            shape.setY((float) ml.getYValue().getValue());
        }

        if (ml.getWidthValue() != null) {
            // A width mode with factor 1 stores the right edge, so the width is x plus width: x
            // 0.1 and width 0.5 give 0.6. This case needs an X value and throws otherwise.
            if (ml.getWidthMode() != null && ml.getWidthMode().getFactor() == 1) {
                if (ml.getXValue() == null) {
                    throw new NotImplementedException();
                }
                shape.setWidth((float) (ml.getXValue().getValue() + ml.getWidthValue().getValue()));
            } else {
                shape.setWidth((float) ml.getWidthValue().getValue());
            }
        }

        if (ml.getHeightValue() != null) {
            // Height follows the same rule as width, adding Y.
            if (ml.getHeightMode() != null && ml.getHeightMode().getFactor() == 1) {
                if (ml.getYValue() == null) {
                    throw new NotImplementedException();
                }
                shape.setHeight((float) (ml.getYValue().getValue() + ml.getHeightValue().getValue()));
            } else {
                shape.setHeight((float) ml.getHeightValue().getValue());
            }
        }

        // pickOverride keeps the shape's existing mode when the layout has none, so a sparse
        // layout never clears a mode.
        shape.setXMode(pickOverride(shape.getXMode(), ml.getXMode()));
        shape.setYMode(pickOverride(shape.getYMode(), ml.getYMode()));
        shape.setHeightMode(pickOverride(shape.getHeightMode(), ml.getHeightMode()));
        shape.setWidthMode(pickOverride(shape.getWidthMode(), ml.getWidthMode()));

        if (ObjectCasts.isInstanceOf(shape, ChartShape.class) && ml.getTargetType() != null) {
            // Factor 2 maps to target type 1 and any other factor to 0. extractLayout applies the
            // inverse (0 to factor 1, else 2), so types 0 and 1 survive a round trip.
            shape.getChart().getPlotArea().setLayoutTargetType(ml.getTargetType().getFactor() == 2 ? 1 : 0);
        }

        shape.setLayoutExtension(pickOverride(shape.getLayoutExtension(), layout.getLayoutExtension()));
        shape.setTargetExtension(pickOverride(shape.getTargetExtension(), ml.getTargetExtension()));
    }

    /**
     * The callback is invoked only when the shape has at least one non-NaN coordinate or size, so
     * an unset shape never creates a layout.
     */
    public static void extractLayout(ChartElement2 shape, DelegateCallback<ChartLayout> layout) {
        if (!hasLayout(shape)) {
            return;
        }

        ChartLayout chartLayout = layout.invoke();
        ManualLayout ml = chartLayout.ensureManualLayout();
        if (!FloatHelper.isNaN(shape.getX())) {
            ml.ensureXValue().setValue(shape.getX());
        }
        if (!FloatHelper.isNaN(shape.getY())) {
            ml.ensureYValue().setValue(shape.getY());
        }

        // Auto-sized shapes contribute only X and Y. Their width, height and X/Y modes are not
        // written.
        if (!ObjectCasts.isInstanceOf(shape, AutoSizedShape.class)) {
            if (!FloatHelper.isNaN(shape.getWidth())) {
                ml.ensureWidthValue().setValue(shape.getWidth());
            }
            if (!FloatHelper.isNaN(shape.getHeight())) {
                ml.ensureHeightValue().setValue(shape.getHeight());
            }

            FactorValue xFactor = shape.getXMode();
            // A missing mode is written as factor 1.
            if (xFactor == null) {
                xFactor = new FactorValue();
                xFactor.setFactor(1);
            }
            ml.setXMode(xFactor);

            FactorValue yFactor = shape.getYMode();
            if (yFactor == null) {
                yFactor = new FactorValue();
                yFactor.setFactor(1);
            }
            ml.setYMode(yFactor);
        }
        // Width and height modes are copied as they are, even when null, which replaces whatever
        // mode the layout held.
        ml.setHeightMode(shape.getHeightMode());
        ml.setWidthMode(shape.getWidthMode());

        if (ObjectCasts.isInstanceOf(shape, ChartShape.class)) {
            ml.ensureTargetType().setFactor(shape.getChart().getPlotArea().getLayoutTargetType() == 0 ? 1 : 2);
        }

        chartLayout.setLayoutExtension(shape.getLayoutExtension());
        ml.setTargetExtension(shape.getTargetExtension());
    }

    /**
     * True when any of x, y, width or height is set, meaning not NaN.
     */
    static boolean hasLayout(ChartElement2 shape) {
        return !FloatHelper.isNaN(shape.getX()) ||
                !FloatHelper.isNaN(shape.getY()) ||
                !FloatHelper.isNaN(shape.getWidth()) ||
                !FloatHelper.isNaN(shape.getHeight());
    }

    /**
     * X and Y must lie in [0, 1] only when their mode is present with factor 1. Width and height
     * must always lie in [0, 1]. Missing values pass. For example, x 1.5 with factor 1 fails, but
     * passes under any other factor. NaN values pass because both comparisons are false.
     */
    static boolean isWithinBounds(ManualLayout ml) {
        return (ml.getXValue() == null || !(ml.getXValue().getValue() < 0) && !(ml.getXValue().getValue() > 1) ||
                ml.getXMode() == null || ml.getXMode().getFactor() != 1) &&
                (ml.getYValue() == null || !(ml.getYValue().getValue() < 0) && !(ml.getYValue().getValue() > 1) ||
                        ml.getYMode() == null || ml.getYMode().getFactor() != 1) &&
                (ml.getHeightValue() == null || !(ml.getHeightValue().getValue() < 0) && !(ml.getHeightValue().getValue() > 1)) &&
                (ml.getWidthValue() == null || !(ml.getWidthValue().getValue() < 0) && !(ml.getWidthValue().getValue() > 1));
    }

    private static FactorValue pickOverride(FactorValue shapeValue, FactorValue layoutValue) {
        return layoutValue != null ? layoutValue : shapeValue;
    }

    private static ExtensionBase pickOverride(ExtensionBase shapeValue, ExtensionBase layoutValue) {
        return layoutValue != null ? layoutValue : shapeValue;
    }
}
