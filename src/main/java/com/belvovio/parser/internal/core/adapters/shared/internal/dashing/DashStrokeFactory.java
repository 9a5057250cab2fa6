/*
 * Turns a pen's dash settings into the dashing stage of a stroke. It first decides whether a path
 * needs dashing at all, then scales the pen's dash pattern by the pen width into an array with an
 * even number of entries, derives a starting phase from that array, and wraps the downstream
 * consumer in a DashedLineStroker. A separate factory method picks the writer used for dash caps
 * from the pen's cap value.
 */
package com.belvovio.parser.internal.core.adapters.shared.internal.dashing;

import com.belvovio.parser.internal.core.adapters.shared.exceptions.InvalidEnumArgumentException;
import com.belvovio.parser.internal.core.adapters.shared.internal.dashcaps.DashCapWriter;
import com.belvovio.parser.internal.core.adapters.shared.internal.dashcaps.FlatDashCapWriter;
import com.belvovio.parser.internal.core.adapters.shared.internal.dashcaps.RoundDashCapWriter;
import com.belvovio.parser.internal.c.a.s.internal.paths2.TransformedPathWriter;
import com.belvovio.parser.internal.c.a.s.internal.paths2.LinePathWriter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.PathConsumer;
import com.belvovio.parser.internal.core.adapters.shared.internal.layout.LayoutRecordBase;
import com.belvovio.parser.internal.core.adapters.shared.internal.layout.LineLayoutRecord;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;

public class DashStrokeFactory {
    /**
     * Returns null when dash style is 0, or when it is 5 with a one-entry pattern, so callers must
     * handle a null stroker and send the path straight to contextStroker.
     */
    public static DashedLineStroker createDashStroke(Pen2 pen, GraphicsPath2 path, PathConsumer contextStroker) {
        if (pen.getDashStyle() == 0) {
            return null;
        } else {
            if (pen.getDashStyle() == 5 && pen.getDashPattern().length == 1) {
                return null;
            } else {
                boolean hasCurves = path.hasCurves();
                // The array is normalized before the phase is computed because computePhase sums
                // the already cap-adjusted entries.
                float[] dashArray = normalizeDashArray(pen);
                float dashOffset = computePhase(pen, hasCurves, dashArray);
                return new DashedLineStroker(dashOffset, dashArray, contextStroker);
            }
        }
    }

    /**
     * The phase is the pen's offset, given in pen widths, scaled to an absolute length; for a
     * nonzero cap on a path with curves it is pushed forward by one whole pattern minus one width.
     * Example: offset 0.5, width 2 and adjusted dashes {2, 6} give 1 + 8 - 2 = 7.
     */
    private static float computePhase(Pen2 pen, boolean hasCurves, float[] dashArray) {
        float dashOffset = pen.getDashOffset() * pen.getWidth();
        if (pen.getDashCap() != 0 && hasCurves) {
            float sumDashes = 0.0F;

            float covered;
            for (float dashVal : dashArray) {
                sumDashes = sumDashes + dashVal;
            }

            covered = dashOffset + sumDashes - pen.getWidth();
            return covered;
        } else {
            return dashOffset;
        }
    }

    private static float[] normalizeDashArray(Pen2 pen) {
        float penWidth = pen.getWidth();
        float[] dashArray = pen.getDashPattern();
        // An odd-length pattern gets one extra trailing slot that stays 0 before cap adjustment,
        // so index parity keeps meaning dash for even and gap for odd; e.g. {3} at width 2 becomes
        // {6, 0}, or {4, 2} with caps.
        float[] normalizedPattern = new float[dashArray.length % 2 == 0 ? dashArray.length : dashArray.length + 1];

        int i;
        for (i = 0; i < dashArray.length; ++i) {
            normalizedPattern[i] = dashArray[i] * penWidth;
        }

        // Caps extend each dash, so shorten dashes and lengthen gaps by the pen width
        if (pen.getDashCap() != 0) {
            for (i = 0; i < normalizedPattern.length; ++i) {
                if (i % 2 == 0) {
                    normalizedPattern[i] = normalizedPattern[i] - penWidth;
                    // Dashes are clamped to 0.1% of the pen width so they never reach zero or go
                    // negative; e.g. dash 2 at width 2 becomes 0, then 0.002.
                    normalizedPattern[i] = Math.max(normalizedPattern[i], penWidth * 0.001F);
                } else {
                    normalizedPattern[i] = normalizedPattern[i] + penWidth;
                }
            }
        }

        return normalizedPattern;
    }

    /**
     * Cap value 0 gives a flat writer and 2 a round one; 3 yields null for line layout records,
     * otherwise a plain path writer or, when the pen transform is not identity, a transformed
     * writer using half the pen width. Any other value throws.
     */
    public static DashCapWriter createDashCap(Pen2 pen, LayoutRecordBase layoutRecord) {
        switch (pen.getDashCap()) {
            case 0:
                return new FlatDashCapWriter();
            case 2:
                return new RoundDashCapWriter();
            case 3:
                if (layoutRecord instanceof LineLayoutRecord) {
                    return null;
                } else {
                    return pen.getTransform().isIdentity() ? new LinePathWriter() : new TransformedPathWriter(pen.getWidth() / 2.0F, pen.getTransform().toMatrix());
                }
            default:
                throw new InvalidEnumArgumentException("DashCap");
        }
    }
}
