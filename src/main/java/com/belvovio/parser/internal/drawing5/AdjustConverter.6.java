package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.BiDictionary;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.DelegateBase;
import com.belvovio.parser.internal.vendor.office.slides.ms.System.MathHelper;

/**
 * Converts between adjust value entries and integer adjust arrays.
 * Readers scale an entry value by 216 / 1000 (or 216 / 2000) into the 21600-unit
 * coordinate space; writers apply the inverse scale.
 */
class AdjustConverter {

    /**
     * Delegate signature for reading an adjust value entry array
     * and producing an integer adjust array from it.
     */
    private static abstract class AdjustReader extends DelegateBase {
        /**
         * Implementations receive the shape's coordinate width and height. Most ignore them; only
         * the scaled variants use them.
         */
        public abstract int[] convert(float coordW, float coordH, AdjustValueEntry[] adjustArr);
    }

    /**
     * Delegate signature for writing integer adjust array values back into
     * an adjust value entry array.
     */
    private static abstract class AdjustWriter extends DelegateBase {
        public abstract void convert(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray);
    }

    /**
     * Mapping from byte codes to integer indices.
     */
    final static BiDictionary<Byte, Integer> byteToIndex;

    /**
     * Mapping from integer indices back to byte codes.
     */
    final static BiDictionary<Integer, Byte> intToByte;

    /**
     * Reads a single adjust value, mirrored around 10800.
     */
    private static int[] readSingleAngle(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Example: an entry value of 6000 gives 6000 / 1000 * 216 = 1296, whose square root is 36,
        // so the result is 10764. The division by 1000.0F makes this float arithmetic.
        return new int[]{
                10800
                        - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
    }

    /**
     * Ignores the angles and the coordinates and always writes the same three values; adjustArr
     * needs at least three entries.
     */
    private static void writeFixedHandles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(19098L);
        adjustArr[1].setValue(105146L);
        adjustArr[2].setValue(110557L);
    }

    /**
     * Reads a shape type that has no adjust values (empty array).
     */
    private static int[] readNoValues(float coordW, float coordH, AdjustValueEntry[] adjustArr) {
        // Never touches adjustArr, so any length is accepted.
        return new int[0];
    }

    /**
     * Pairs with readThreeAngles: entry [2] is taken from 21600 - angle [2], and entry [1] uses
     * the 2000 divisor.
     */
    private static void writeThreeAngles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        // Example: angle 216 gives 216 * 1000 / 216 = 1000, whose square root is about 31.62. The
        // products are computed in double, so large angles cannot overflow int here.
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 2000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[2]) * 1000.0 / 216.0)), 14));
    }

    /**
     * Reads a shape type with three adjust values.
     * Entries [0] and [2] are scaled by 216 / 1000, entry [1] by 216 / 2000,
     * and the third result is mirrored as 21600 - value.
     */
    private static int[] readThreeAngles(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    /**
     * Pairs with readMirroredThree: only entry [1] is taken from 21600 - angle, and it uses the
     * 2000 divisor.
     */
    private static void writeMirroredThree(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[1]) * 2000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
    }

    /**
     * Reads a shape type with three adjust values where the
     * second one is mirrored (21600 - value) while [0] and [2] are read directly.
     */
    private static int[] readMirroredThree(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    /**
     * Entry [0] is written from angle [1] and entry [1] from 10800 - angle [0]; this crossing must
     * stay in step with readTwoAngles.
     */
    private static void writeTwoAngles(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readTwoAngles(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Output order is swapped against entry order. Result [0] comes from entry [1], scaled by
        // 216 / 2000 and mirrored around 10800, and result [1] comes from entry [0].
        // writeTwoAngles uses the same crossing.
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    /**
     * Pairs with readTwoMirrored: entry [0] comes from 21600 - angle [1] and entry [1] from 10800
     * - angle [0].
     */
    private static void writeTwoMirrored(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((21600 - angleArray[1]) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readTwoMirrored(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Same as readTwoAngles, except that result [1] is mirrored around 21600.
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 2000.0F * 216.0F)), 14),
                21600 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14)
        };
        return result;
    }

    private static void writeTwoOffset(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[0] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[1] - 10800) * 1000.0 / 216.0)), 14));
    }

    /**
     * Both results are offset by +10800, so an entry value of 0 maps to 10800.
     */
    private static int[] readPairOffsetTwo(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14) + 10800,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F)), 14) + 10800
        };
        return result;
    }

    /**
     * Entries [0] and [1] store the distance from the centre 10800. Entry [2] is always set to the
     * same value whatever angleArray holds.
     */
    private static void writeThreeOffset(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[0] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((angleArray[1] - 10800) * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(16667L);
    }

    /**
     * Reads only entries [0] and [1], so a third entry is never read. The body is the same as
     * readPairOffsetTwo.
     */
    private static int[] readPairWithOffset(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[]{
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 1000.0F * 216.0F)), 14) + 10800,
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F)), 14) + 10800
        };
        return result;
    }


    /**
     * Entry [i] takes angle [3 - i], mirroring the reversal in readFourReversed.
     */
    private static void writeFourReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    private static int[] readFourReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[4];
        for (int idx = 0; idx < 4; idx++) {
            // Result [idx] comes from entry [3 - idx], which reverses the order; writeFourReversed
            // applies the same reversal. The array must hold at least four entries, or the read
            // throws ArrayIndexOutOfBoundsException.
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    private static void writeSixReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[5] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[4] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[4].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[5].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    /**
     * Reverses six entries in the same way as readFourReversed; fewer than six entries throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] readSixReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[6];
        for (int idx = 0; idx < 6; idx++) {
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[5 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    private static void writeEightReversed(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[7] * 1000.0 / 216.0)), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[6] * 1000.0 / 216.0)), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[5] * 1000.0 / 216.0)), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[4] * 1000.0 / 216.0)), 14));
        adjustArr[4].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[3] * 1000.0 / 216.0)), 14));
        adjustArr[5].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0)), 14));
        adjustArr[6].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[1] * 1000.0 / 216.0)), 14));
        adjustArr[7].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[0] * 1000.0 / 216.0)), 14));
    }

    /**
     * Reverses eight entries in the same way as readFourReversed; fewer than eight entries throws
     * ArrayIndexOutOfBoundsException.
     */
    private static int[] readEightReversed(float coordW, float coordH, AdjustValueEntry[] adj) {
        int[] result = new int[8];
        for (int idx = 0; idx < 8; idx++) {
            result[idx] = ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[7 - idx].getValue() / 1000.0F * 216.0F)), 14);
        }
        return result;
    }

    /**
     * Counterpart of readFourScaled with the same index crossing. Entry [3] takes angle [0] with
     * no size factor, entries [0] and [1] are multiplied by coordH / hypot, and entry [2] by
     * coordW / hypot. If both coordinates are zero, hypot is zero and the quotient is NaN.
     */
    private static void writeFourScaled(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[3]) * 2000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[1]) * 1000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readFourScaled(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Result order is entry [3], [1], [2], [0]. Entries [1] and [0] are stretched by
        // hypot(coordW, coordH) / coordH and entry [2] by hypot / coordW, while entry [3] ignores
        // the shape size. For a 100 x 100 shape the factor is about 1.4142. A zero coordH or
        // coordW is a float division by zero and yields infinity or NaN, not an exception.
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3].getValue() / 2000.0F * 216.0F)), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F / coordH * MathHelper.hypot(coordW, coordH))), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 2000.0F * 216.0F / coordH * MathHelper.hypot(coordH, coordW))), 14)
        };
        return result;
    }

    /**
     * Same as writeFourScaled with coordW and coordH swapped; keep it paired with
     * readFourScaledAlt.
     */
    private static void writeFourScaledAlt(float coordW, float coordH, AdjustValueEntry[] adjustArr, int[] angleArray) {
        adjustArr[0].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[3]) * 2000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[1].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[1]) * 1000.0 / 216.0 * coordW / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[2].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt(angleArray[2] * 1000.0 / 216.0 * coordH / MathHelper.hypot(coordH, coordW))), 14));
        adjustArr[3].setValue(ObjectCasts.toInt64(Double.valueOf(MathHelper.sqrt((10800 - angleArray[0]) * 2000.0 / 216.0)), 14));
    }

    private static int[] readFourScaledAlt(float coordW, float coordH, AdjustValueEntry[] adj) {
        // Same layout as readFourScaled, with coordW and coordH exchanged in the size factors.
        int[] result = new int[]{
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[3].getValue() / 2000.0F * 216.0F)), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[1].getValue() / 1000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[2].getValue() / 1000.0F * 216.0F / coordH * MathHelper.hypot(coordW, coordH))), 14),
                10800 - ObjectCasts.toInt32(Double.valueOf(MathHelper.sqrt(adj[0].getValue() / 2000.0F * 216.0F / coordW * MathHelper.hypot(coordW, coordH))), 14)
        };
        return result;
    }
}
