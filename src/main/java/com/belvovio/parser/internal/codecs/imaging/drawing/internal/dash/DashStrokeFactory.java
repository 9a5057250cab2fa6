/*
 * Decides whether a pen needs dashing and, if so, builds a DashStroker that passes the drawn dash
 * pieces on to the given sink. The pen's pattern is scaled by its width and adjusted for dash
 * caps. create returns null for style 0, and for style 5 with a one-entry pattern. Otherwise
 * computeDashArray and computeDashPhase turn the pen values into path units. createCap picks the
 * cap object for the same getDashCap value that shortens dashes in computeDashArray.
 */
package com.belvovio.parser.internal.codecs.imaging.drawing.internal.dash;

import com.belvovio.parser.internal.codecs.imaging.drawing.internal.caps.DashCap;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.caps.FlatDashCap;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.caps.RoundDashCap;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.caps.ScaledTriangleDashCap;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.caps.TriangleDashCap;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidEnumException;
import com.belvovio.parser.internal.graphics.shapes.ArcAlignment;
import com.belvovio.parser.internal.graphics.shapes.ShapeElement;
import com.belvovio.parser.internal.codecs.imaging.drawing.internal.pens.Pen2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.PathSink;

public class DashStrokeFactory {
    /**
     * Returns null if no stroke needs to be applied
     */
    public static DashStroker create(Pen2 pen, GraphicsPath2 path, PathSink sink) {
        if (pen.getDashStyle() == 0) {
            return null;
        }

        if (pen.getDashStyle() == 5 && pen.getDashPattern().length == 1) {
            return null;
        }

        boolean hasCurves = path.hasCurves();
        float[] dashArray = computeDashArray(pen);
        float dashPhase = computeDashPhase(pen, hasCurves, dashArray);
        return new DashStroker(dashPhase, dashArray, sink);
    }

    private static float computeDashPhase(Pen2 pen, boolean hasCurves, float[] dashArray) {
        // The offset is counted in pen widths. With caps on a curved path, one full pattern period
        // is added before one width is subtracted. The period alone leaves dash positions
        // unchanged, and every gap already grew by one width, so the sum exceeds the width and a
        // non-negative offset cannot give the negative phase the DashStroker constructor rejects.
        // Example: offset 0.5, width 2 and array {4, 4} give 1 + 8 - 2 = 7.
        float dashPhase = pen.getDashOffset() * pen.getWidth();
        if (pen.getDashCap() != 0 && hasCurves) {
            float sum = 0;
            for (float d : dashArray) {
                sum += d;
            }

            dashPhase = dashPhase + sum - pen.getWidth();
        }
        return dashPhase;
    }

    private static float[] computeDashArray(Pen2 pen) {
        float width = pen.getWidth();
        float[] dashArray = pen.getDashPattern();

        // An odd-length pattern gets a trailing zero-length gap, so even indices are dashes and
        // odd indices are gaps, which matches DashStroker's on/off toggling. Example: pattern {3}
        // with width 2 gives {6, 0}.
        float[] dashArrayWithTriangles = new float[dashArray.length % 2 == 0 ? dashArray.length : dashArray.length + 1];
        for (int i = 0; i < dashArray.length; i++) {
            dashArrayWithTriangles[i] = dashArray[i] * width;
        }

        // With a cap, each dash loses one width and each gap gains one, so the period stays the
        // same unless the 0.001-width floor applies. Example: with width 2, {6, 2} becomes {4, 4}
        // and {6, 0} becomes {4, 2}.
        if (pen.getDashCap() != 0) {
            for (int i = 0; i < dashArrayWithTriangles.length; i++) {
                if (i % 2 == 0) {
                    dashArrayWithTriangles[i] -= width;
                    dashArrayWithTriangles[i] = Math.max(dashArrayWithTriangles[i], width * 0.001f);
                } else {
                    dashArrayWithTriangles[i] += width;
                }
            }
        }
        return dashArrayWithTriangles;
    }

    public static DashCap createCap(Pen2 pen, ShapeElement shape) {
        switch (pen.getDashCap()) {
            case 0:
                return new FlatDashCap();
            case 2:
                return new RoundDashCap();
            case 3:
                if (shape instanceof ArcAlignment) {
                    return null;
                }

                // An identity transform needs no scaling; otherwise the scaled cap gets half the
                // pen width and the transform's scale.
                if (pen.getTransform().isIdentity()) {
                    return new TriangleDashCap();
                } else {
                    return new ScaledTriangleDashCap(pen.getWidth() / 2, pen.getTransform().getScale());
                }
            // Any other cap value, including 1, throws.
            default:
                throw new InvalidEnumException("DashCap");
        }
    }
}
