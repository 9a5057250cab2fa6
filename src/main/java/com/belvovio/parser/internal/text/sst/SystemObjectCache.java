/*
 * Hands out one lazily created paint object per system color slot and keeps it in a static field,
 * so repeated calls return the same instance. On first use each getter builds its Buffer from a
 * SystemColors getter, stores it and clears its shared flag. fromSystemColor instead builds a new,
 * uncached paint for any color that reports isSystem. Getter numbers do not always match slot
 * numbers, but each of the 33 slots is filled by exactly one getter, and always from the
 * SystemColors getter carrying the slot's own number.
 */
package com.belvovio.parser.internal.text.sst;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;

/**
 *  <summary>
 *      Creates and caches paint objects for system colors.
 *  </summary>
 */
public final class SystemObjectCache {
    /**
     * Slots are package-private and start null; a slot set back to null is rebuilt from its
     * SystemColors getter on the next call to its getter.
     */
    static Buffer cachedSystemObject01;
    static Buffer cachedSystemObject02;
    static Buffer cachedSystemObject03;
    static Buffer cachedSystemObject04;
    static Buffer cachedSystemObject05;
    static Buffer cachedSystemObject06;
    static Buffer cachedSystemObject07;
    static Buffer cachedSystemObject08;
    static Buffer cachedSystemObject09;
    static Buffer cachedSystemObject10;
    static Buffer cachedSystemObject11;
    static Buffer cachedSystemObject12;
    static Buffer cachedSystemObject13;
    static Buffer cachedSystemObject14;
    static Buffer cachedSystemObject15;
    static Buffer cachedSystemObject16;
    static Buffer cachedSystemObject17;
    static Buffer cachedSystemObject18;
    static Buffer cachedSystemObject19;
    static Buffer cachedSystemObject20;
    static Buffer cachedSystemObject21;
    static Buffer cachedSystemObject22;
    static Buffer cachedSystemObject23;
    static Buffer cachedSystemObject24;
    static Buffer cachedSystemObject25;
    static Buffer cachedSystemObject26;
    static Buffer cachedSystemObject27;
    static Buffer cachedSystemObject28;
    static Buffer cachedSystemObject29;
    static Buffer cachedSystemObject30;
    static Buffer cachedSystemObject31;
    static Buffer cachedSystemObject32;
    static Buffer cachedSystemObject33;

    /**
     * No instances are created; every member is static.
     */
    private SystemObjectCache() {
    }

    /**
     * On the first call the getter stores a new Buffer and clears its shared flag; later calls
     * return that stored object without touching the flag again.
     */
    public static TransformablePaint getSystemObject01() {
        if (cachedSystemObject01 == null) {
            cachedSystemObject01 = new Buffer(SystemColors.getSystemColor01());
            cachedSystemObject01.shared = false;
        }

        // The declared return type is TransformablePaint, so callers see the Buffer only through
        // that type.
        return cachedSystemObject01;
    }

    public static TransformablePaint getSystemObject02() {
        if (cachedSystemObject02 == null) {
            cachedSystemObject02 = new Buffer(SystemColors.getSystemColor02());
            cachedSystemObject02.shared = false;
        }

        return cachedSystemObject02;
    }

    public static TransformablePaint getSystemObject03() {
        if (cachedSystemObject03 == null) {
            cachedSystemObject03 = new Buffer(SystemColors.getSystemColor03());
            cachedSystemObject03.shared = false;
        }

        return cachedSystemObject03;
    }

    public static TransformablePaint getSystemObject04() {
        if (cachedSystemObject04 == null) {
            cachedSystemObject04 = new Buffer(SystemColors.getSystemColor04());
            cachedSystemObject04.shared = false;
        }

        return cachedSystemObject04;
    }

    public static TransformablePaint getSystemObject05() {
        if (cachedSystemObject05 == null) {
            cachedSystemObject05 = new Buffer(SystemColors.getSystemColor05());
            cachedSystemObject05.shared = false;
        }

        return cachedSystemObject05;
    }

    /**
     * getSystemObject06 uses slot 08 and getSystemColor08, not slot 06.
     */
    public static TransformablePaint getSystemObject06() {
        if (cachedSystemObject08 == null) {
            cachedSystemObject08 = new Buffer(SystemColors.getSystemColor08());
            cachedSystemObject08.shared = false;
        }

        return cachedSystemObject08;
    }

    /**
     * getSystemObject07 uses slot 09 and getSystemColor09.
     */
    public static TransformablePaint getSystemObject07() {
        if (cachedSystemObject09 == null) {
            cachedSystemObject09 = new Buffer(SystemColors.getSystemColor09());
            cachedSystemObject09.shared = false;
        }

        return cachedSystemObject09;
    }

    /**
     * getSystemObject08 uses slot 06 and getSystemColor06, so slots 06 to 09 are served by getters
     * 08, 09, 06 and 07.
     */
    public static TransformablePaint getSystemObject08() {
        if (cachedSystemObject06 == null) {
            cachedSystemObject06 = new Buffer(SystemColors.getSystemColor06());
            cachedSystemObject06.shared = false;
        }

        return cachedSystemObject06;
    }

    /**
     * getSystemObject09 uses slot 07 and getSystemColor07.
     */
    public static TransformablePaint getSystemObject09() {
        if (cachedSystemObject07 == null) {
            cachedSystemObject07 = new Buffer(SystemColors.getSystemColor07());
            cachedSystemObject07.shared = false;
        }

        return cachedSystemObject07;
    }

    /**
     * getSystemObject10 uses slot 10, so the numbers match again here.
     */
    public static TransformablePaint getSystemObject10() {
        if (cachedSystemObject10 == null) {
            cachedSystemObject10 = new Buffer(SystemColors.getSystemColor10());
            cachedSystemObject10.shared = false;
        }

        return cachedSystemObject10;
    }

    /**
     * getSystemObject11 uses slot 12 and getSystemColor12.
     */
    public static TransformablePaint getSystemObject11() {
        if (cachedSystemObject12 == null) {
            cachedSystemObject12 = new Buffer(SystemColors.getSystemColor12());
            cachedSystemObject12.shared = false;
        }

        return cachedSystemObject12;
    }

    /**
     * getSystemObject12 uses slot 13 and getSystemColor13.
     */
    public static TransformablePaint getSystemObject12() {
        if (cachedSystemObject13 == null) {
            cachedSystemObject13 = new Buffer(SystemColors.getSystemColor13());
            cachedSystemObject13.shared = false;
        }

        return cachedSystemObject13;
    }

    /**
     * getSystemObject13 uses slot 20, so slots 20 and 21 are reached through getters 13 and 14.
     */
    public static TransformablePaint getSystemObject13() {
        if (cachedSystemObject20 == null) {
            cachedSystemObject20 = new Buffer(SystemColors.getSystemColor20());
            cachedSystemObject20.shared = false;
        }

        return cachedSystemObject20;
    }

    /**
     * getSystemObject14 uses slot 21 and getSystemColor21.
     */
    public static TransformablePaint getSystemObject14() {
        if (cachedSystemObject21 == null) {
            cachedSystemObject21 = new Buffer(SystemColors.getSystemColor21());
            cachedSystemObject21.shared = false;
        }

        return cachedSystemObject21;
    }

    /**
     * getSystemObject15 uses slot 15, with matching numbers.
     */
    public static TransformablePaint getSystemObject15() {
        if (cachedSystemObject15 == null) {
            cachedSystemObject15 = new Buffer(SystemColors.getSystemColor15());
            cachedSystemObject15.shared = false;
        }

        return cachedSystemObject15;
    }

    /**
     * getSystemObject16 uses slot 11, which no other getter touches.
     */
    public static TransformablePaint getSystemObject16() {
        if (cachedSystemObject11 == null) {
            cachedSystemObject11 = new Buffer(SystemColors.getSystemColor11());
            cachedSystemObject11.shared = false;
        }

        return cachedSystemObject11;
    }

    /**
     * getSystemObject17 uses slot 14 and getSystemColor14.
     */
    public static TransformablePaint getSystemObject17() {
        if (cachedSystemObject14 == null) {
            cachedSystemObject14 = new Buffer(SystemColors.getSystemColor14());
            cachedSystemObject14.shared = false;
        }

        return cachedSystemObject14;
    }

    /**
     * getSystemObject18 through getSystemObject21 use slots 16 through 19, each two below the
     * getter number.
     */
    public static TransformablePaint getSystemObject18() {
        if (cachedSystemObject16 == null) {
            cachedSystemObject16 = new Buffer(SystemColors.getSystemColor16());
            cachedSystemObject16.shared = false;
        }

        return cachedSystemObject16;
    }

    public static TransformablePaint getSystemObject19() {
        if (cachedSystemObject17 == null) {
            cachedSystemObject17 = new Buffer(SystemColors.getSystemColor17());
            cachedSystemObject17.shared = false;
        }

        return cachedSystemObject17;
    }

    public static TransformablePaint getSystemObject20() {
        if (cachedSystemObject18 == null) {
            cachedSystemObject18 = new Buffer(SystemColors.getSystemColor18());
            cachedSystemObject18.shared = false;
        }

        return cachedSystemObject18;
    }

    /**
     * getSystemObject21 uses slot 19, the last of the shifted slots.
     */
    public static TransformablePaint getSystemObject21() {
        if (cachedSystemObject19 == null) {
            cachedSystemObject19 = new Buffer(SystemColors.getSystemColor19());
            cachedSystemObject19.shared = false;
        }

        return cachedSystemObject19;
    }

    /**
     * <summary>
     *     Creates a system paint object from a <see cref="DrawingColor" /> color.
     * </summary>
     * <param name="color">Color.</param>
     * <returns>System paint object.</returns>
     */
    public static TransformablePaint fromSystemColor(DrawingColor color) {
        // color must not be null. A new paint built from color.copy() is returned on every call
        // and nothing is stored, so two calls with the same color give two different objects.
        if (color.isSystem()) {
            Buffer paint = new Buffer(color.copy());
            paint.shared = false;
            return paint;
        } else {
            // A color that is not a system color throws ArgumentException2 with the color in the
            // message.
            throw new ArgumentException2(StringUtils.format("The color {0} is not a system color.", new Object[]{color.copy()}));
        }
    }


    /**
     * From getSystemObject22 to getSystemObject33, each getter uses the slot and SystemColors
     * getter with its own number.
     */
    public static TransformablePaint getSystemObject22() {
        if (cachedSystemObject22 == null) {
            cachedSystemObject22 = new Buffer(SystemColors.getSystemColor22());
            cachedSystemObject22.shared = false;
        }
        return cachedSystemObject22;
    }

    public static TransformablePaint getSystemObject23() {
        if (cachedSystemObject23 == null) {
            cachedSystemObject23 = new Buffer(SystemColors.getSystemColor23());
            cachedSystemObject23.shared = false;
        }
        return cachedSystemObject23;
    }

    public static TransformablePaint getSystemObject24() {
        if (cachedSystemObject24 == null) {
            cachedSystemObject24 = new Buffer(SystemColors.getSystemColor24());
            cachedSystemObject24.shared = false;
        }
        return cachedSystemObject24;
    }

    public static TransformablePaint getSystemObject25() {
        if (cachedSystemObject25 == null) {
            cachedSystemObject25 = new Buffer(SystemColors.getSystemColor25());
            cachedSystemObject25.shared = false;
        }
        return cachedSystemObject25;
    }

    public static TransformablePaint getSystemObject26() {
        if (cachedSystemObject26 == null) {
            cachedSystemObject26 = new Buffer(SystemColors.getSystemColor26());
            cachedSystemObject26.shared = false;
        }
        return cachedSystemObject26;
    }

    public static TransformablePaint getSystemObject27() {
        if (cachedSystemObject27 == null) {
            cachedSystemObject27 = new Buffer(SystemColors.getSystemColor27());
            cachedSystemObject27.shared = false;
        }
        return cachedSystemObject27;
    }

    public static TransformablePaint getSystemObject28() {
        if (cachedSystemObject28 == null) {
            cachedSystemObject28 = new Buffer(SystemColors.getSystemColor28());
            cachedSystemObject28.shared = false;
        }
        return cachedSystemObject28;
    }

    public static TransformablePaint getSystemObject29() {
        if (cachedSystemObject29 == null) {
            cachedSystemObject29 = new Buffer(SystemColors.getSystemColor29());
            cachedSystemObject29.shared = false;
        }
        return cachedSystemObject29;
    }

    public static TransformablePaint getSystemObject30() {
        if (cachedSystemObject30 == null) {
            cachedSystemObject30 = new Buffer(SystemColors.getSystemColor30());
            cachedSystemObject30.shared = false;
        }
        return cachedSystemObject30;
    }

    public static TransformablePaint getSystemObject31() {
        if (cachedSystemObject31 == null) {
            cachedSystemObject31 = new Buffer(SystemColors.getSystemColor31());
            cachedSystemObject31.shared = false;
        }
        return cachedSystemObject31;
    }

    public static TransformablePaint getSystemObject32() {
        if (cachedSystemObject32 == null) {
            cachedSystemObject32 = new Buffer(SystemColors.getSystemColor32());
            cachedSystemObject32.shared = false;
        }
        return cachedSystemObject32;
    }

    /**
     * getSystemObject33 fills the last of the 33 slots.
     */
    public static TransformablePaint getSystemObject33() {
        if (cachedSystemObject33 == null) {
            cachedSystemObject33 = new Buffer(SystemColors.getSystemColor33());
            cachedSystemObject33.shared = false;
        }
        return cachedSystemObject33;
    }
}
