/*
 * Factory methods that each return a Color2 built by Color2.fromArgb from a fixed packed ARGB int.
 * There are no fields and no caching, so every call goes through fromArgb again. Several methods
 * share the same value, so different names do not mean different colors.
 */
package com.belvovio.parser.internal.c.a.s.internal.comparison;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/**
 * Fixed ARGB color values.
 */
public class KnownColors {

    public static Color2 silver() {
        return Color2.fromArgb(-4934476);
    }

    public static Color2 slate() {
        return Color2.fromArgb(-6703919);
    }

    public static Color2 black() {
        // Returns the same value as navyBlack, charcoal, deepBlack, jet and onyx.
        return Color2.fromArgb(-16777216);
    }

    public static Color2 mediumGray() {
        return Color2.fromArgb(-5526613);
    }

    public static Color2 whiteSmoke() {
        // Returns the same value as ghostWhite and smoke.
        return Color2.fromArgb(-986896);
    }

    public static Color2 white() {
        // Returns the same value as snow, ivory and aliceBlue.
        return Color2.fromArgb(-1);
    }

    public static Color2 darkGray() {
        // Returns the same value as gray.
        return Color2.fromArgb(-6250336);
    }

    public static Color2 ghostWhite() {
        // Has the same value as whiteSmoke and smoke, so the colors cannot be told apart by value.
        return Color2.fromArgb(-986896);
    }

    public static Color2 gray() {
        // Has the same value as darkGray.
        return Color2.fromArgb(-6250336);
    }

    public static Color2 dimGray() {
        return Color2.fromArgb(-9868951);
    }

    public static Color2 lightGray() {
        return Color2.fromArgb(-1842205);
    }

    public static Color2 snow() {
        // Has the same value as white.
        return Color2.fromArgb(-1);
    }

    public static Color2 navyBlack() {
        return Color2.fromArgb(-16777216);
    }

    public static Color2 charcoal() {
        return Color2.fromArgb(-16777216);
    }

    public static Color2 steelGray() {
        return Color2.fromArgb(-9605779);
    }

    public static Color2 royalBlue() {
        return Color2.fromArgb(-13395457);
    }

    public static Color2 ivory() {
        return Color2.fromArgb(-1);
    }

    public static Color2 green() {
        return Color2.fromArgb(-16750900);
    }

    public static Color2 mint() {
        return Color2.fromArgb(-722948);
    }

    public static Color2 lightSteelBlue() {
        return Color2.fromArgb(-4207141);
    }

    public static Color2 dimSlate() {
        return Color2.fromArgb(-12366252);
    }

    public static Color2 lightYellow() {
        return Color2.fromArgb(-31);
    }

    public static Color2 deepBlack() {
        return Color2.fromArgb(-16777216);
    }

    public static Color2 smoke() {
        return Color2.fromArgb(-986896);
    }

    public static Color2 jet() {
        return Color2.fromArgb(-16777216);
    }

    public static Color2 paleGray() {
        return Color2.fromArgb(-3618616);
    }

    public static Color2 aliceBlue() {
        return Color2.fromArgb(-1);
    }

    public static Color2 bluishGray() {
        return Color2.fromArgb(-10197916);
    }

    public static Color2 onyx() {
        return Color2.fromArgb(-16777216);
    }
}
