/*
 * Provides shared, read-only Pen2 objects, each built from one SystemColors value. Each
 * getSystemBrushN getter creates its Pen2 on the first call, stores it in the matching static
 * field, clears its mutable flag, and returns that same instance on every later call.
 * createSolidBrush instead builds a new read-only Pen2 on each call from any ArgbColor that
 * reports itself as a system color, and rejects all other colors. The getters need no call order
 * and share no state; each one reads and writes only its own field.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.StringUtils;

/**
 * Has only static members and a private constructor, so it acts as a holder of cached instances
 * and is never instantiated or extended.
 */
public final class SystemBrushes2 {

    /**
     * There are thirty-three cache slots, one per getter, and each stays null until its getter
     * first runs. The number in a field's name follows the getter, not the SystemColors getter it
     * uses. Across all the getters, each of getSystemColor2 through getSystemColor34 is used
     * exactly once.
     */
    private static Pen2 systemBrush1;
    private static Pen2 systemBrush2;
    private static Pen2 systemBrush3;
    private static Pen2 systemBrush4;
    private static Pen2 systemBrush5;
    private static Pen2 systemBrush6;
    private static Pen2 systemBrush7;
    private static Pen2 systemBrush8;
    private static Pen2 systemBrush9;
    private static Pen2 systemBrush10;
    private static Pen2 systemBrush11;
    private static Pen2 systemBrush12;
    private static Pen2 systemBrush13;
    private static Pen2 systemBrush14;
    private static Pen2 systemBrush15;
    private static Pen2 systemBrush16;
    private static Pen2 systemBrush17;
    private static Pen2 systemBrush18;
    private static Pen2 systemBrush19;
    private static Pen2 systemBrush20;
    private static Pen2 systemBrush21;
    private static Pen2 systemBrush22;
    private static Pen2 systemBrush23;
    private static Pen2 systemBrush24;
    private static Pen2 systemBrush25;
    private static Pen2 systemBrush26;
    private static Pen2 systemBrush27;
    private static Pen2 systemBrush28;
    private static Pen2 systemBrush29;
    private static Pen2 systemBrush30;
    private static Pen2 systemBrush31;
    private static Pen2 systemBrush32;
    private static Pen2 systemBrush33;

    /**
     * Private so that callers go through the static getters.
     */
    private SystemBrushes2() {
    }

    /**
     * The first call constructs the Pen2 and caches it. Every later call returns that cached
     * object, so callers share one instance rather than receiving copies.
     */
    public static Pen2 getSystemBrush1() {
        // Creation depends only on this null check. Nothing in this class sets the field back to
        // null, so construction runs at most once per field on a single thread.
        if (SystemBrushes2.systemBrush1 == null) {
            SystemBrushes2.systemBrush1 = new Pen2(SystemColors.getSystemColor4());
            // The flag is cleared before the first return, so even the first caller gets the
            // instance with mutable set to false.
            SystemBrushes2.systemBrush1.mutable=(false);
        }
        return SystemBrushes2.systemBrush1;
    }

    /**
     * Numbering is not sequential: getSystemBrush2 uses getSystemColor6, while getSystemColor5 is
     * used by getSystemBrush18.
     */
    public static Pen2 getSystemBrush2() {
        if (SystemBrushes2.systemBrush2 == null) {
            SystemBrushes2.systemBrush2 = new Pen2(SystemColors.getSystemColor6());
            SystemBrushes2.systemBrush2.mutable=(false);
        }
        return SystemBrushes2.systemBrush2;
    }

    public static Pen2 getSystemBrush3() {
        if (SystemBrushes2.systemBrush3 == null) {
            SystemBrushes2.systemBrush3 = new Pen2(SystemColors.getSystemColor7());
            SystemBrushes2.systemBrush3.mutable=(false);
        }
        return SystemBrushes2.systemBrush3;
    }

    public static Pen2 getSystemBrush4() {
        if (SystemBrushes2.systemBrush4 == null) {
            SystemBrushes2.systemBrush4 = new Pen2(SystemColors.getSystemColor8());
            SystemBrushes2.systemBrush4.mutable=(false);
        }
        return SystemBrushes2.systemBrush4;
    }

    public static Pen2 getSystemBrush5() {
        if (SystemBrushes2.systemBrush5 == null) {
            SystemBrushes2.systemBrush5 = new Pen2(SystemColors.getSystemColor9());
            SystemBrushes2.systemBrush5.mutable=(false);
        }
        return SystemBrushes2.systemBrush5;
    }

    public static Pen2 getSystemBrush6() {
        if (SystemBrushes2.systemBrush6 == null) {
            SystemBrushes2.systemBrush6 = new Pen2(SystemColors.getSystemColor10());
            SystemBrushes2.systemBrush6.mutable=(false);
        }
        return SystemBrushes2.systemBrush6;
    }

    public static Pen2 getSystemBrush7() {
        if (SystemBrushes2.systemBrush7 == null) {
            SystemBrushes2.systemBrush7 = new Pen2(SystemColors.getSystemColor11());
            SystemBrushes2.systemBrush7.mutable=(false);
        }
        return SystemBrushes2.systemBrush7;
    }

    /**
     * The color number jumps here. Brush 7 used color 11, and brush 8 uses color 13; color 12
     * belongs to getSystemBrush22. Check this mapping before reordering or renumbering the
     * getters.
     */
    public static Pen2 getSystemBrush8() {
        if (SystemBrushes2.systemBrush8 == null) {
            SystemBrushes2.systemBrush8 = new Pen2(SystemColors.getSystemColor13());
            SystemBrushes2.systemBrush8.mutable=(false);
        }
        return SystemBrushes2.systemBrush8;
    }

    public static Pen2 getSystemBrush9() {
        if (SystemBrushes2.systemBrush9 == null) {
            SystemBrushes2.systemBrush9 = new Pen2(SystemColors.getSystemColor14());
            SystemBrushes2.systemBrush9.mutable=(false);
        }
        return SystemBrushes2.systemBrush9;
    }

    public static Pen2 getSystemBrush10() {
        if (SystemBrushes2.systemBrush10 == null) {
            SystemBrushes2.systemBrush10 = new Pen2(SystemColors.getSystemColor15());
            SystemBrushes2.systemBrush10.mutable=(false);
        }
        return SystemBrushes2.systemBrush10;
    }

    /**
     * Colors 16 to 18 are skipped here and used later by getSystemBrush25 to 27.
     */
    public static Pen2 getSystemBrush11() {
        if (SystemBrushes2.systemBrush11 == null) {
            SystemBrushes2.systemBrush11 = new Pen2(SystemColors.getSystemColor19());
            SystemBrushes2.systemBrush11.mutable=(false);
        }
        return SystemBrushes2.systemBrush11;
    }

    public static Pen2 getSystemBrush12() {
        if (SystemBrushes2.systemBrush12 == null) {
            SystemBrushes2.systemBrush12 = new Pen2(SystemColors.getSystemColor21());
            SystemBrushes2.systemBrush12.mutable=(false);
        }
        return SystemBrushes2.systemBrush12;
    }

    public static Pen2 getSystemBrush13() {
        if (SystemBrushes2.systemBrush13 == null) {
            SystemBrushes2.systemBrush13 = new Pen2(SystemColors.getSystemColor23());
            SystemBrushes2.systemBrush13.mutable=(false);
        }
        return SystemBrushes2.systemBrush13;
    }

    public static Pen2 getSystemBrush14() {
        if (SystemBrushes2.systemBrush14 == null) {
            SystemBrushes2.systemBrush14 = new Pen2(SystemColors.getSystemColor26());
            SystemBrushes2.systemBrush14.mutable=(false);
        }
        return SystemBrushes2.systemBrush14;
    }

    public static Pen2 getSystemBrush15() {
        if (SystemBrushes2.systemBrush15 == null) {
            SystemBrushes2.systemBrush15 = new Pen2(SystemColors.getSystemColor27());
            SystemBrushes2.systemBrush15.mutable=(false);
        }
        return SystemBrushes2.systemBrush15;
    }

    /**
     * Unlike the getters, this method caches nothing. Two calls with the same color return two
     * distinct Pen2 objects, each with mutable set to false.
     */
    public static Pen2 createSolidBrush(ArgbColor c) {
        // A null c fails on this call with a NullPointerException before any check is made. For a
        // color that is not a system color, control falls through to the throw.
        if (c.isSystemColor()) {
            // The pen is built from c.copy() rather than from the caller's object itself.
            Pen2 pens = new Pen2(c.copy());
            pens.mutable=(false);
            return pens;
        }
        // StringUtils.format fills the {0} placeholder with the copied color, so the message names
        // the rejected value.
        throw new ArgumentException(StringUtils.format("The color {0} is not a system color.", new Object[] { c.copy() }));
    }

    /**
     * From this getter on, the fields are accessed without the class prefix. Behaviour is the same
     * as in the earlier getters.
     */
    public static Pen2 getSystemBrush16() {
        if (systemBrush16 == null) {
            // Uses getSystemColor2, the lowest SystemColors number referenced in this class.
            systemBrush16 = new Pen2(SystemColors.getSystemColor2());
            systemBrush16.mutable=(false);
        }
        return systemBrush16;
    }

    public static Pen2 getSystemBrush17() {
        if (systemBrush17 == null) {
            systemBrush17 = new Pen2(SystemColors.getSystemColor3());
            systemBrush17.mutable=(false);
        }
        return systemBrush17;
    }

    public static Pen2 getSystemBrush18() {
        if (systemBrush18 == null) {
            systemBrush18 = new Pen2(SystemColors.getSystemColor5());
            systemBrush18.mutable=(false);
        }
        return systemBrush18;
    }

    /**
     * Brushes 19 to 21 use colors 28 to 30 in order, continuing on from color 27 used by brush 15.
     */
    public static Pen2 getSystemBrush19() {
        if (systemBrush19 == null) {
            systemBrush19 = new Pen2(SystemColors.getSystemColor28());
            systemBrush19.mutable=(false);
        }
        return systemBrush19;
    }

    public static Pen2 getSystemBrush20() {
        if (systemBrush20 == null) {
            systemBrush20 = new Pen2(SystemColors.getSystemColor29());
            systemBrush20.mutable=(false);
        }
        return systemBrush20;
    }

    public static Pen2 getSystemBrush21() {
        if (systemBrush21 == null) {
            systemBrush21 = new Pen2(SystemColors.getSystemColor30());
            systemBrush21.mutable=(false);
        }
        return systemBrush21;
    }

    /**
     * Fills the gap left at color 12 between brushes 7 and 8.
     */
    public static Pen2 getSystemBrush22() {
        if (systemBrush22 == null) {
            systemBrush22 = new Pen2(SystemColors.getSystemColor12());
            systemBrush22.mutable=(false);
        }
        return systemBrush22;
    }

    public static Pen2 getSystemBrush23() {
        if (systemBrush23 == null) {
            systemBrush23 = new Pen2(SystemColors.getSystemColor31());
            systemBrush23.mutable=(false);
        }
        return systemBrush23;
    }

    public static Pen2 getSystemBrush24() {
        if (systemBrush24 == null) {
            systemBrush24 = new Pen2(SystemColors.getSystemColor32());
            systemBrush24.mutable=(false);
        }
        return systemBrush24;
    }

    /**
     * Brushes 25 to 27 use colors 16 to 18, the values skipped between brushes 10 and 11.
     */
    public static Pen2 getSystemBrush25() {
        if (systemBrush25 == null) {
            systemBrush25 = new Pen2(SystemColors.getSystemColor16());
            systemBrush25.mutable=(false);
        }
        return systemBrush25;
    }

    public static Pen2 getSystemBrush26() {
        if (systemBrush26 == null) {
            systemBrush26 = new Pen2(SystemColors.getSystemColor17());
            systemBrush26.mutable=(false);
        }
        return systemBrush26;
    }

    public static Pen2 getSystemBrush27() {
        if (systemBrush27 == null) {
            systemBrush27 = new Pen2(SystemColors.getSystemColor18());
            systemBrush27.mutable=(false);
        }
        return systemBrush27;
    }

    /**
     * Colors 20 and 22 were skipped around brushes 11 to 13. Brushes 28 and 29 use them here.
     */
    public static Pen2 getSystemBrush28() {
        if (systemBrush28 == null) {
            systemBrush28 = new Pen2(SystemColors.getSystemColor20());
            systemBrush28.mutable=(false);
        }
        return systemBrush28;
    }

    public static Pen2 getSystemBrush29() {
        if (systemBrush29 == null) {
            systemBrush29 = new Pen2(SystemColors.getSystemColor22());
            systemBrush29.mutable=(false);
        }
        return systemBrush29;
    }

    /**
     * Uses color 33, and brush 31 uses color 34, the highest SystemColors number referenced here.
     */
    public static Pen2 getSystemBrush30() {
        if (systemBrush30 == null) {
            systemBrush30 = new Pen2(SystemColors.getSystemColor33());
            systemBrush30.mutable=(false);
        }
        return systemBrush30;
    }

    public static Pen2 getSystemBrush31() {
        if (systemBrush31 == null) {
            systemBrush31 = new Pen2(SystemColors.getSystemColor34());
            systemBrush31.mutable=(false);
        }
        return systemBrush31;
    }

    /**
     * Brushes 32 and 33 use colors 24 and 25, which completes the run from 2 to 34 with no
     * repeats.
     */
    public static Pen2 getSystemBrush32() {
        if (systemBrush32 == null) {
            systemBrush32 = new Pen2(SystemColors.getSystemColor24());
            systemBrush32.mutable=(false);
        }
        return systemBrush32;
    }

    /**
     * The last cached getter. Adding another would need its own field and the same null check,
     * construction and flag-clearing steps.
     */
    public static Pen2 getSystemBrush33() {
        if (systemBrush33 == null) {
            systemBrush33 = new Pen2(SystemColors.getSystemColor25());
            systemBrush33.mutable=(false);
        }
        return systemBrush33;
    }
}
