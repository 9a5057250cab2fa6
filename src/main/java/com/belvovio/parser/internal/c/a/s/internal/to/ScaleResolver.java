/*
 * Returns a scale for each path. Paths that have a stroke path follow a simple width rule. All
 * other paths go through one ImageScaleCalculator, which is created on first use with
 * decomposition forced on. The same transform and metrics are used for every call.
 */
package com.belvovio.parser.internal.c.a.s.internal.to;

import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FillStrokePath;

import java.awt.geom.AffineTransform;

public class ScaleResolver {

    private final AffineTransform transform;
    private final StrokeInfo metrics;
    private ImageScaleCalculator calculator;

    public ScaleResolver(AffineTransform transform, StrokeInfo metrics){
        this.transform = transform;
        this.metrics = metrics;
    }

    public float getScale(FillStrokePath fillStrokePath){
        if (fillStrokePath.hasStrokePath())
            return computeFallbackScale(fillStrokePath);
        else {
            if (calculator == null)
                calculator = new ImageScaleCalculator(transform, metrics,true);
            return calculator.computeScale(fillStrokePath.getFlatness());
        }
    }

    private float computeFallbackScale(FillStrokePath fillStrokePath){
        float baseWidth = metrics.getBaseWidth();
        float scaledWidth = baseWidth * fillStrokePath.getFlatness();
        float flatness = fillStrokePath.getFlatness();
        float effectiveFlatness = (flatness <= 0.0f) ? 1.0f : flatness;
        // Example: baseWidth 3 and flatness 0.5 give 1.5; with minWidth 1 the result is 2·0.5 =
        // 1.0. A flatness of zero gives scaledWidth 0 but counts as 1.
        return scaledWidth >= metrics.getMinWidth() ? 2.0f * effectiveFlatness : effectiveFlatness;
    }
}
