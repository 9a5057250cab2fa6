/*
 * Hands out one shared, non-changeable brush per system color, each built lazily on the first call
 * to its getter and kept in a static field for later calls. Each of the 33 getters pairs one cache
 * field with one SystemColors accessor; every field and every color accessor is used by exactly
 * one getter, though the numbers in the three names do not always match. brushFrom is the one path
 * that builds a fresh, uncached brush, and it accepts only colors that report themselves as system
 * colors.
 */
package com.belvovio.parser.internal.c.a.p.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

// Brushes for the system colors, each created on first use and then cached.
public final class SystemBrushes {
    /**
     * Cache slots, null until first requested. They are static and package-visible, so package
     * code that sets one back to null makes the matching getter build a new brush on its next
     * call; which getter reads which slot is noted where the numbers differ.
     */
    static LazyValue brush1;
    static LazyValue brush2;
    static LazyValue brush3;
    static LazyValue brush4;
    static LazyValue brush5;
    static LazyValue brush6;
    static LazyValue brush7;
    static LazyValue brush8;
    static LazyValue brush9;
    static LazyValue brush10;
    static LazyValue brush11;
    static LazyValue brush12;
    static LazyValue brush13;
    static LazyValue brush14;
    static LazyValue brush15;
    static LazyValue brush16;
    static LazyValue brush17;
    static LazyValue brush18;
    static LazyValue brush19;
    static LazyValue brush20;
    static LazyValue brush21;
    static LazyValue brush22;
    static LazyValue brush23;
    static LazyValue brush24;
    static LazyValue brush25;
    static LazyValue brush26;
    static LazyValue brush27;
    static LazyValue brush28;
    static LazyValue brush29;
    static LazyValue brush30;
    static LazyValue brush31;
    static LazyValue brush32;
    static LazyValue brush33;

    private SystemBrushes() {
    }

    /**
     * Pattern shared by every getter: build the brush from the color accessor only while the slot
     * is null, mark it non-changeable before storing it, and return the cached instance
     * afterwards, so repeated calls return the same object and the color accessor is read only on
     * the call that fills the slot.
     */
    public static Brush2 brush1() {
        if (brush1 == null) {
            brush1 = new LazyValue(SystemColors.color1());
            // Set before the slot is first returned, so every caller sees the shared instance with
            // changeable false.
            brush1.changeable = false;
        }

        return brush1;
    }

    public static Brush2 brush2() {
        if (brush2 == null) {
            brush2 = new LazyValue(SystemColors.color2());
            brush2.changeable = false;
        }

        return brush2;
    }

    public static Brush2 brush3() {
        if (brush3 == null) {
            brush3 = new LazyValue(SystemColors.color3());
            brush3.changeable = false;
        }

        return brush3;
    }

    public static Brush2 brush4() {
        if (brush4 == null) {
            brush4 = new LazyValue(SystemColors.color4());
            brush4.changeable = false;
        }

        return brush4;
    }

    public static Brush2 brush5() {
        if (brush5 == null) {
            brush5 = new LazyValue(SystemColors.color5());
            brush5.changeable = false;
        }

        return brush5;
    }

    /**
     * Backed by slot brush8 and color8, not brush6; brush8() in turn uses slot brush6, so renaming
     * or renumbering these getters must keep each slot and color pair together.
     */
    public static Brush2 brush6() {
        if (brush8 == null) {
            brush8 = new LazyValue(SystemColors.color8());
            brush8.changeable = false;
        }

        return brush8;
    }

    /**
     * Backed by slot brush9 and color9; brush9() uses slot brush7.
     */
    public static Brush2 brush7() {
        if (brush9 == null) {
            brush9 = new LazyValue(SystemColors.color9());
            brush9.changeable = false;
        }

        return brush9;
    }

    /**
     * Uses slot brush6 with color6, the pair that brush6() leaves free.
     */
    public static Brush2 brush8() {
        if (brush6 == null) {
            brush6 = new LazyValue(SystemColors.color6());
            brush6.changeable = false;
        }

        return brush6;
    }

    public static Brush2 brush9() {
        if (brush7 == null) {
            brush7 = new LazyValue(SystemColors.color7());
            brush7.changeable = false;
        }

        return brush7;
    }

    public static Brush2 brush10() {
        if (brush10 == null) {
            brush10 = new LazyValue(SystemColors.color10());
            brush10.changeable = false;
        }

        return brush10;
    }

    /**
     * From here the method, slot and color numbers diverge further: this getter uses slot brush12
     * with color13, and brush16() holds slot brush11.
     */
    public static Brush2 brush11() {
        if (brush12 == null) {
            brush12 = new LazyValue(SystemColors.color13());
            brush12.changeable = false;
        }

        return brush12;
    }

    public static Brush2 brush12() {
        if (brush13 == null) {
            brush13 = new LazyValue(SystemColors.color14());
            brush13.changeable = false;
        }

        return brush13;
    }

    /**
     * Uses slot brush20 with color24; slots brush20 and brush21 belong to brush13() and brush14(),
     * not to brush20() and brush21().
     */
    public static Brush2 brush13() {
        if (brush20 == null) {
            brush20 = new LazyValue(SystemColors.color24());
            brush20.changeable = false;
        }

        return brush20;
    }

    public static Brush2 brush14() {
        if (brush21 == null) {
            brush21 = new LazyValue(SystemColors.color26());
            brush21.changeable = false;
        }

        return brush21;
    }

    public static Brush2 brush15() {
        if (brush15 == null) {
            brush15 = new LazyValue(SystemColors.color16());
            brush15.changeable = false;
        }

        return brush15;
    }

    /**
     * Slot brush11 and color11 end up here rather than in brush11().
     */
    public static Brush2 brush16() {
        if (brush11 == null) {
            brush11 = new LazyValue(SystemColors.color11());
            brush11.changeable = false;
        }

        return brush11;
    }

    public static Brush2 brush17() {
        if (brush14 == null) {
            brush14 = new LazyValue(SystemColors.color15());
            brush14.changeable = false;
        }

        return brush14;
    }

    public static Brush2 brush18() {
        if (brush16 == null) {
            brush16 = new LazyValue(SystemColors.color17());
            brush16.changeable = false;
        }

        return brush16;
    }

    public static Brush2 brush19() {
        if (brush17 == null) {
            brush17 = new LazyValue(SystemColors.color19());
            brush17.changeable = false;
        }

        return brush17;
    }

    public static Brush2 brush20() {
        if (brush18 == null) {
            brush18 = new LazyValue(SystemColors.color21());
            brush18.changeable = false;
        }

        return brush18;
    }

    public static Brush2 brush21() {
        if (brush19 == null) {
            brush19 = new LazyValue(SystemColors.color23());
            brush19.changeable = false;
        }

        return brush19;
    }

    /**
     * Builds a new brush on every call, with no caching, so two calls with the same color give
     * distinct instances that are each marked non-changeable. A color whose isSystemColor is false
     * is rejected with an ArgumentException3 naming the color, and a null color fails on the
     * isSystemColor call.
     */
    public static Brush2 brushFrom(Color2 color) {
        if (!color.isSystemColor()) {
            throw new ArgumentException3(StringHelper.format("The color {0} is not a system color.", new Object[]{color.toColor()}));
        }
        LazyValue brush = new LazyValue(color.toColor());
        brush.changeable = false;
        return brush;
    }

    public static Brush2 brush22() {
        if (brush22 == null) {
            brush22 = new LazyValue(SystemColors.color27());
            brush22.changeable = false;
        }

        return brush22;
    }

    public static Brush2 brush23() {
        if (brush23 == null) {
            brush23 = new LazyValue(SystemColors.color28());
            brush23.changeable = false;
        }

        return brush23;
    }

    public static Brush2 brush24() {
        if (brush24 == null) {
            brush24 = new LazyValue(SystemColors.color29());
            brush24.changeable = false;
        }

        return brush24;
    }

    public static Brush2 brush25() {
        if (brush25 == null) {
            brush25 = new LazyValue(SystemColors.color30());
            brush25.changeable = false;
        }

        return brush25;
    }

    public static Brush2 brush26() {
        if (brush26 == null) {
            brush26 = new LazyValue(SystemColors.color31());
            brush26.changeable = false;
        }

        return brush26;
    }

    /**
     * Slot brush27 is filled from color12, one of several getters from here on whose slot number
     * matches the method but whose color number does not.
     */
    public static Brush2 brush27() {
        if (brush27 == null) {
            brush27 = new LazyValue(SystemColors.color12());
            brush27.changeable = false;
        }

        return brush27;
    }

    public static Brush2 brush28() {
        if (brush28 == null) {
            brush28 = new LazyValue(SystemColors.color18());
            brush28.changeable = false;
        }

        return brush28;
    }

    public static Brush2 brush29() {
        if (brush29 == null) {
            brush29 = new LazyValue(SystemColors.color20());
            brush29.changeable = false;
        }

        return brush29;
    }

    public static Brush2 brush30() {
        if (brush30 == null) {
            brush30 = new LazyValue(SystemColors.color32());
            brush30.changeable = false;
        }

        return brush30;
    }

    public static Brush2 brush31() {
        if (brush31 == null) {
            brush31 = new LazyValue(SystemColors.color33());
            brush31.changeable = false;
        }

        return brush31;
    }

    public static Brush2 brush32() {
        if (brush32 == null) {
            brush32 = new LazyValue(SystemColors.color22());
            brush32.changeable = false;
        }

        return brush32;
    }

    public static Brush2 brush33() {
        if (brush33 == null) {
            brush33 = new LazyValue(SystemColors.color25());
            brush33.changeable = false;
        }

        return brush33;
    }
}
