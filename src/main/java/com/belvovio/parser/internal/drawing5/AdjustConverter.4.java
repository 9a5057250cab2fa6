package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.drawing.shapes.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

// Converts between adjust value entries and their integer encodings for angles, positions and
// related values. The integer encodings live in a 21600 x 21600 coordinate space.
class AdjustConverter {

    /**
     * The integer range is reversed: 21600 maps to 0 and 0 maps to 100000 for a square shape.
     * 10800 gives 50000. Wider shapes scale the value by width / min(height, width).
     */
    private static void setHorizontalFromInts(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Only the shorter of the two arrays is processed. Extra elements on either side are left
        // untouched.
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            entries[i].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[i]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
        }
    }

    private static int[] getHorizontalAsInts(float width, float height, AdjustValueEntry[] entries) {
        // At most 8 entries are encoded, whatever the entry count.
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[i].getValue() / (float) 1000.0) * 216 / width * MathHelper.min(height, width)), 14);
        }
        return ints;
    }

    private static void setAnglesFromPacked(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            // Angles are fixed point with 65536 per degree. Java's % keeps the sign, so -90
            // degrees stays -90 until the check below makes it 270. Rounding after % can still
            // produce 360.
            entries[i].setAngle((float) ObjectCasts.toInt64(MathHelper.round((ints[i] / (float) 65536.0 % 360)), 14));
            if (entries[i].getAngle() < 0) {
                entries[i].setAngle(entries[i].getAngle() + 360);
            }
        }
    }

    private static int[] getAnglesAsPacked(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[i].getAngle() * 65536), 14);
        }
        return ints;
    }

    private static void setReversedAngles(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        // Entry i takes ints[len - 1 - i]. These angles are whole degrees, not 65536-scaled.
        for (int i = 0, j = len - 1; j >= 0; i++, j--) {
            entries[i].setAngle((float) (ints[j] % 360));
            if (entries[i].getAngle() < 0) {
                entries[i].setAngle(entries[i].getAngle() + 360);
            }
        }
    }

    private static int[] getReversedAngles(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0, j = ints.length - 1; j >= 0; i++, j--) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[j].getAngle()), 14);
        }
        return ints;
    }

    private static void setOffsetFromBase(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        int len = MathHelper.min(entries.length, ints.length);
        for (int i = 0; i < len; i++) {
            // 15510 is the zero point. 15942 gives (432 * 500 / 216) = 1000.
            entries[i].setValue(ObjectCasts.toInt64(MathHelper.round((ints[i] - 15510) * 500.0 / 216.0), 14));
        }
    }

    private static int[] getOffsetFromBase(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[MathHelper.min(entries.length, 8)];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = ObjectCasts.toInt32(MathHelper.round(entries[i].getValue() / (float) 500 * 216 + 15510), 14);
        }
        return ints;
    }

    private static void setSphericalPosition(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // ints[0] holds degrees scaled by 65536, so 5898240 is 90 degrees.
        double radAngle = ints[0] / 65536.0F / 180.0F * Math.PI;

        // atan2 with sin scaled by height and cos scaled by width stretches the angle to the
        // shape's aspect. A square shape leaves it unchanged. Negative results are moved into
        // 0..360 below.
        entries[0].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[0].getAngle() < 0) {
            entries[0].setAngle(entries[0].getAngle() + 360);
        }

        // The second angle mirrors the first about 90 degrees. Inputs of 0 give 180, and inputs
        // above 180 are wrapped.
        entries[1].setAngle(180 - entries[0].getAngle());
        if (entries[1].getAngle() < 0) {
            entries[1].setAngle(entries[1].getAngle() + 360);
        }

        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getSphericalPosition(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];

        // atan(tan(x)) folds the result into -90..90 degrees, so an angle in 90..270 comes back in
        // the opposite quadrant.
        ints[0] = ObjectCasts.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan((entries[0].getAngle() / (float) 180) * Math.PI) / height * width) * (double) 65536 * (double) 180 / Math.PI), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[2].getValue() / (float) 1000) * 216), 14);

        return ints;
    }

    private static void setSphericalPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        double radAngle = ints[0] / 65536.0F / 180.0F * Math.PI;

        entries[0].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[0].getAngle() < 0) {
            entries[0].setAngle(entries[0].getAngle() + 360);
        }
        radAngle = ints[1] / 65536.0F / 180.0F * Math.PI;
        entries[1].setAngle((float) ObjectCasts.toInt64(MathHelper.round(MathHelper.atan2(MathHelper.sin(radAngle) * height, MathHelper.cos(radAngle) * width) / Math.PI * 180), 14));
        if (entries[1].getAngle() < 0) {
            entries[1].setAngle(entries[1].getAngle() + 360);
        }

        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getSphericalPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round(MathHelper.atan(MathHelper.tan((entries[0].getAngle() / (float) 180) * Math.PI) / height * width) * (double) 65536 * (double) 180 / Math.PI), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[2].getValue() * (long) 216 / (float) 1000)), 14);
        return ints;
    }

    private static void setMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round(((ints[0] * (double) 1000) / (double) 216) * height / MathHelper.min(height, width)), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1] * (double) 1000) / (double) 216), 14));
    }

    private static int[] getMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[0].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() * (long) 216 / (float) 1000)), 14);
        return ints;
    }

    private static void setComplementPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The outputs are swapped: entries[0] comes from ints[1] and entries[1] from ints[0].
        // 10800 maps to 0 and 0 maps to 100000.
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
    }

    private static int[] getComplementPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[1].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setSwappedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
    }

    private static int[] getSwappedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setMirroredPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((21600 - ints[0]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getMirroredPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round(21600 - (entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setReversedMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[1]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getReversedMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        return ints;
    }

    private static void setScaledSingle(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((ints[0]) * 1000.0 / 216.0 * width / MathHelper.min(height, width)), 14));
        // entries[1] is always set to this constant. getScaledSingle encodes only entries[0].
        entries[1].setValue(115470);
    }

    private static int[] getScaledSingle(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[1];
        ints[0] = ObjectCasts.toInt32(MathHelper.round((entries[0].getValue() / (float) 1000 * 216) / width * MathHelper.min(height, width)), 14);
        return ints;
    }


    private static void setFixedValues(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // The incoming ints are ignored, and getNoValues returns an empty array, so these values
        // are never encoded.
        entries[0].setValue(105146);
        entries[1].setValue(110557);
    }

    private static int[] getNoValues(float width, float height, AdjustValueEntry[] entries) {
        return new int[0];
    }

    private static void setSwappedMixedPair(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((10800 - ints[0]) * 2000.0 / 216.0), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round((ints[1]) * 1000.0 / 216.0 * height / MathHelper.min(height, width)), 14));
    }

    private static int[] getSwappedMixedPair(float width, float height, AdjustValueEntry[] entries) {
        int[] ints = new int[2];
        ints[0] = ObjectCasts.toInt32(MathHelper.round(10800 - (entries[0].getValue() / (float) 2000 * 216)), 14);
        ints[1] = ObjectCasts.toInt32(MathHelper.round((entries[1].getValue() / (float) 1000 * 216) / height * MathHelper.min(height, width)), 14);
        return ints;
    }

    /**
     * The three values are derived from each other: entries[1] stores the scaled span 2 * (ints[1]
     * - ints[0]) minus entries[0], so the sum of entries[0] and entries[1] carries the span.
     * entries[2] comes out as |ints[2]| / 21600 * 100000 * width / min; for a square shape,
     * ints[2] = 10800 gives 50000.
     */
    private static void setTriplePositions(float width, float height, AdjustValueEntry[] entries, int[] ints) {
        // Despite its name, this holds the smaller of width and height.
        double widthDHeight = MathHelper.min(width, height);
        entries[0].setValue(ObjectCasts.toInt64(MathHelper.round((((2 * ints[1] - ints[0]) - 21600) * (double) 1000 / (double) 216 * height / widthDHeight)), 14));
        entries[1].setValue(ObjectCasts.toInt64(MathHelper.round(((2 * (ints[1] - ints[0])) * (double) 1000) / (double) 216 * height / widthDHeight), 14) - entries[0].getValue());
        double third = ints[2];
        // ratio is sqrt(1 - (t / 21600)^2), so sqrt(1 - ratio^2) below reduces to |t| / 21600.
        double ratio = MathHelper.sqrt(21600.0 * 21600.0 - third * third) / 21600.0;
        entries[2].setValue(ObjectCasts.toInt64(MathHelper.round(MathHelper.sqrt(1.0 - ratio * ratio) * 100000.0 * width / widthDHeight), 14));
    }

    /**
     * This inverts setTriplePositions. calculation1 is 21600 plus scaled entries[0], and
     * calculation2 is the scaled sum, which equals 2 * (ints[1] - ints[0]).
     */
    private static int[] getTriplePositions(float width, float height, AdjustValueEntry[] entries) {
        double widthDHeight = MathHelper.min(width, height);
        double calculation1 = 21600 + (entries[0].getValue() * widthDHeight / (double) height * (double) 216 / (double) 1000);
        double calculation2 = (entries[0].getValue() + entries[1].getValue()) * widthDHeight / (double) height * (double) 216 / (double) 1000;
        int[] ints = new int[3];
        ints[1] = ObjectCasts.toInt32(MathHelper.round(calculation1 - (calculation2 / (double) 2)), 14);
        // This must follow ints[1] because it builds on the already rounded ints[1]. Reordering
        // would change the rounding of ints[0].
        ints[0] = ObjectCasts.toInt32(MathHelper.round(ints[1] - (calculation2 / (double) 2)), 14);
        double y = MathHelper.sqrt(1 - MathHelper.pow(entries[2].getValue() * widthDHeight / width / (double) 100000, 2.0));
        // The two square roots cancel to 21600 times the scaled entries[2], so ints[2] is never
        // negative and its sign is not kept.
        ints[2] = ObjectCasts.toInt32(MathHelper.round(MathHelper.sqrt(21600.0 * 21600.0 - y * 21600 * (y * 21600))), 14);
        return ints;
    }
}
