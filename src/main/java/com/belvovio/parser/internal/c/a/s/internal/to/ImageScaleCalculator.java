/*
 * Works out a scale factor from a transform's axis scales, the stroke width and a flatness value.
 * The constructor chooses one of two modes and stores its inputs. It either keeps separate
 * absolute X and Y scales or, when the matrix cannot be split into two factors, a single fixed
 * factor. computeScale then uses the stored mode for each flatness value it is given.
 */
package com.belvovio.parser.internal.c.a.s.internal.to;

import com.belvovio.parser.internal.c.a.s.internal.points.FloatUtil;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;

import java.awt.geom.AffineTransform;

public class ImageScaleCalculator {

    private final StrokeInfo metrics;
    private float scaleX = 1.0f;
    private float scaleY = 1.0f;
    private boolean useFixedScale = false;
    private float fixedFactor = 1.0f;
    private final float resolution;

    public ImageScaleCalculator(AffineTransform transform, StrokeInfo strokeMetrics, boolean decompose){
        this(transform, strokeMetrics, decompose, 2.0f);
    }

    public ImageScaleCalculator(AffineTransform transform, StrokeInfo strokeMetrics, boolean decompose, float resolution){
        metrics = strokeMetrics;
        this.resolution = resolution;
        // Either diagonal entry can be zero while the transform still scales; a 90° rotation is
        // one case. Reading it directly would then give a zero scale, so the matrix is decomposed
        // instead.
        if (decompose || transform.getScaleX() == 0.0D || transform.getScaleY() == 0.0D){
            // derive the axis scales from the matrix; fall back to a uniform factor if that fails
            float[] factors = FloatUtil.scaleFactors(Matrix2.fromAffineTransform(transform));
            if (factors.length == 2) {
                this.scaleX = Math.abs(factors[0]);
                this.scaleY = Math.abs(factors[1]);
            } else {
                useFixedScale = true;
                float uniformScale = FloatUtil.scaleFactor(Matrix2.fromAffineTransform(transform));
                // This guards against dividing by zero. If the uniform scale is zero, fixedFactor
                // stays at 1.0.
                if (Math.abs(uniformScale) > 0.0f) {
                    fixedFactor = resolution / uniformScale;
                }
            }
        }else {
            scaleX = Math.abs((float)transform.getScaleX());
            scaleY = Math.abs((float)transform.getScaleY());
        }
    }

    public float computeScale(float flatness){

        // Flatness of zero or less counts as 1.
        float maxFactor = flatness <= 0.0f ? 1.0f : flatness;
        float scale;
        if (useFixedScale){
            scale = maxFactor * fixedFactor;

        }else {
            float width = metrics.getEffectiveWidth();
            // The smaller axis scale is used. Example: scaleX 0.5, scaleY 2, width 1 and
            // resolution 2 give 2/(0.5·1) = 4, max(1, 4) = 4, and the result is 8.
            if (scaleX == scaleY || scaleX < scaleY)
                scale = Math.max(maxFactor, resolution / (scaleX * width));
            else
                scale = Math.max(maxFactor, resolution / (scaleY * width));
        }

        // Both modes are multiplied by resolution here. Example in fixed mode: uniform scale 0.5
        // gives fixedFactor 4, and flatness 1 gives 4·2 = 8.
        return scale * resolution;
    }
}
