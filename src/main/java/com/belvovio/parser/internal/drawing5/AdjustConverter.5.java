package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.office.drawing.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

// Converts shape adjust values to adjust positions on the 21600-unit grid and back.
class AdjustConverter {

    /**
     * Inverse of computeTimesA. Adjust units are 1000/216 of a grid unit, so a full 21600 maps to
     * 100000. The first two values scale by h over the diagonal; the third scales by w.
     */
    private static void fillPositionsA(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        double hypot = MathHelper.hypot(w, h);
        // Adjust values are written in index order. The next line reads adjustValues[0] back, so
        // it must already be set.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * h / hypot), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * h / hypot), 14) - adjustValues[0].getValue());
        // The circle step reduces to (21600 - positions[2]) / 21600. For example, 5400 gives 16200
        // and then 0.75, so a square shape gets about 53033. Outside 0..43200 the square root goes
        // negative and yields NaN.
        double val1 = 21600.0 - positions[2];
        // 21600 * 21600 = 466,560,000 still fits in an int, so the product is exact before the
        // cast to double.
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * w / hypot), 14));
    }

    /**
     * Inverse of fillPositionsA. A zero h or w divides by zero and yields Infinity or NaN rather
     * than an exception.
     */
    private static int[] computeTimesA(float w, float h, AdjustValueEntry[] adjustValues) {
        double hypot = MathHelper.hypot(w, h);

        // val1 recovers 2*p1 - p0 and val2 recovers p1 - p0 from the sums set in fillPositionsA.
        double val1 = adjustValues[0].getValue() * hypot / h * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / h * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        // positions[1] must come first, because positions[0] is derived from the already converted
        // positions[1].
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / w / 100000.0, 2.0));
        // This gives back |21600 - p2|, so the sign is lost. Only positions[2] in 0..21600
        // survives a round trip.
        val3 = MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0));
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt((double) 21600 - val3), 14);
        return positions;
    }

    /**
     * Same as A with w and h swapped, and the third value measured from 0 instead of from 21600.
     */
    private static void fillPositionsB(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        double hypot = MathHelper.hypot(w, h);
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * w / hypot), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * w / hypot), 14) - adjustValues[0].getValue());
        double val1 = positions[2];
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * h / hypot), 14));
    }

    private static int[] computeTimesB(float w, float h, AdjustValueEntry[] adjustValues) {
        double hypot = MathHelper.hypot(w, h);

        double val1 = adjustValues[0].getValue() * hypot / w * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / w * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / h / 100000.0, 2.0));
        // The circle step returns |p2| directly, so negative positions[2] come back positive.
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt(MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0))), 14);
        return positions;
    }

    /**
     * Same as A for the third value, but the first two scale by w and the third by h.
     */
    private static void fillPositionsC(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        double hypot = MathHelper.hypot(w, h);
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((2 * positions[1] - positions[0] - 21600) * 1000.0 / 216.0 * w / hypot), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(2 * (positions[1] - positions[0]) * 1000.0 / 216.0 * w / hypot), 14) - adjustValues[0].getValue());
        double val1 = 21600.0 - positions[2];
        double val2 = MathHelper.sqrt((double) (21600 * 21600) - val1 * val1) / 21600.0;
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(MathHelper.sqrt(1.0 - val2 * val2) * 100000.0 * h / hypot), 14));
    }

    private static int[] computeTimesC(float w, float h, AdjustValueEntry[] adjustValues) {
        double hypot = MathHelper.hypot(w, h);

        double val1 = adjustValues[0].getValue() * hypot / w * 216.0 / 1000.0 + 21600.0;
        double val2 = (adjustValues[0].getValue() + adjustValues[1].getValue()) * hypot / w * 216.0 / 1000.0 / 2.0;

        int[] positions = new int[3];
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(val1 - val2), 14);
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(positions[1] - val2), 14);

        double val3 = MathHelper.sqrt(1.0 - MathHelper.pow(adjustValues[2].getValue() * hypot / h / 100000.0, 2.0));
        positions[2] = ObjectCasts.toInt32(MathHelper.Sqrt((double) 21600 - MathHelper.sqrt((double) (21600 * 21600) - val3 * 21600.0 * (val3 * 21600.0))), 14);
        return positions;
    }

    /**
     * Axis-independent pair. positions[0] is a plain distance and positions[1] an offset from the
     * centre 10800. For example, 16200 gives 25000.
     */
    private static void fillEdgePositions(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((positions[1] - 10800) * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of fillEdgePositions. The leading division mixes in float precision.
     */
    private static int[] computeEdgeTimes(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] positions = new int[2];
        positions[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 1000.0f * (216.0f)), 14);
        positions[1] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) + 10800.0f), 14);
        return positions;
    }

    /**
     * Adjust indices run opposite to positions: adjustValues[0] pairs with positions[3] and
     * adjustValues[3] with positions[0].
     */
    private static void fillPositionsD(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        // This pair uses the factor 2000, twice the others. On a square shape, positions[3] = 5400
        // gives 50000/√2, about 35355.
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[2]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
    }

    /**
     * Inverse of fillPositionsD. Each slot undoes the matching offset from 10800 or 21600.
     */
    private static int[] computeTimesD(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] times = new int[4];
        times[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[2] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        return times;
    }

    /**
     * Like D, but positions[2] is measured from 0 and positions[0] from 21600.
     */
    private static void fillPositionsE(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((double) positions[2] * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesE(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] times = new int[4];
        times[0] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[2] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        return times;
    }

    /**
     * Like D with w and h swapped in the scaling.
     */
    private static void fillPositionsF(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[2]) * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt(positions[0] * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesF(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] times = new int[4];
        times[0] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[2] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        return times;
    }

    /**
     * Like E with w and h swapped in the scaling.
     */
    private static void fillPositionsG(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[3]) * 2000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[1].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[1]) * 1000.0 / 216.0 * w / MathHelper.hypot(h, w)), 14));
        adjustValues[2].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((double) positions[2] * 1000.0 / 216.0 * h / MathHelper.hypot(h, w)), 14));
        adjustValues[3].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((21600.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

    private static int[] computeTimesG(float w, float h, AdjustValueEntry[] adjustValues) {
        int[] times = new int[4];
        times[0] = 21600 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[3].getValue() / 1000.0f * (216.0f)), 14);
        times[1] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[1].getValue() / 1000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        times[2] = ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[2].getValue() / 1000.0f * (216.0f) / h * MathHelper.hypot(w, h)), 14);
        times[3] = 10800 - ObjectCasts.toInt32(MathHelper.Sqrt(adjustValues[0].getValue() / 2000.0f * (216.0f) / w * MathHelper.hypot(w, h)), 14);
        return times;
    }

    /**
     * A single value measured from the centre, so positions[0] = 0 gives 50000 and 21600 gives
     * -50000.
     */
    private static void fillSingleEdge(float w, float h, AdjustValueEntry[] adjustValues, int[] positions) {
        adjustValues[0].setValue(ObjectCasts.toInt64(MathHelper.Sqrt((10800.0 - positions[0]) * 1000.0 / 216.0), 14));
    }

}
