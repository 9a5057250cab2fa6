package com.belvovio.parser.internal.c.a.s.internal.linecaps;

import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.to.ImageScaleCalculator;

import java.awt.geom.AffineTransform;

/**
 * The scale comes from the matrix and stroke, so the cap size follows the line width and the
 * transform.
 */
public class TriangleShape extends BaseShape {
    private final ImageScaleCalculator scaler;

    // Constructor: creates the ImageScaleCalculator from the affine transform and stroke info.
    public TriangleShape(AffineTransform matrix, StrokeInfo strokeInfo) {
        this.scaler = new ImageScaleCalculator(matrix, strokeInfo, false);
    }

    @Override // com.belvovio.parser.internal.c.a.s.internal.linecaps.BaseShape
    protected void drawShape(PathConsumer po, float cx, float cy, float ux, float uy, float vx, float vy) {
        // Compute a scale for the shape based on a value of 1.0.
        // The outline runs through the center offset by the scaled perpendiculars of u, by u and by v.
        float scaled = this.scaler.computeScale(1.0f);
        po.moveTo(cx - (scaled * uy), cy + (scaled * ux));
        po.lineTo4(cx + (scaled * ux), cy + (scaled * uy));
        po.lineTo4(cx + (scaled * uy), cy - (scaled * ux));
        po.lineTo4(cx + (scaled * vx), cy + (scaled * vy));
        po.closePath4();
    }
}
