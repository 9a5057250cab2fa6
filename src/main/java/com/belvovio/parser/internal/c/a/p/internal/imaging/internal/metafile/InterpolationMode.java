/*
 * Declares the integer codes for interpolation modes and registers each under its name with the
 * EnumBase runtime so codes and names can be matched. The class is never instantiated.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

/**
 * Interpolation mode values.
 */
final class InterpolationMode extends EnumBase {

    public static final int gdiDefault = 0x00;
    public static final int highSpeed = 0x01;
    public static final int highQuality = 0x02;
    public static final int none = 0x03;
    public static final int half = 0x04;
    /**
     * The only negative value, kept apart from the consecutive codes 0x00 to 0x04.
     */
    public static final int invalid = -1;

    private static final class ConstantsRegistrar extends EnumRegistration {
        ConstantsRegistrar() {
            super(InterpolationMode.class, Integer.class);
            addConstant("GdiDefault", InterpolationMode.gdiDefault);
            addConstant("HighSpeed", InterpolationMode.highSpeed);
            addConstant("HighQuality", InterpolationMode.highQuality);
            addConstant("None", InterpolationMode.none);
            addConstant("Half", InterpolationMode.half);
            addConstant("Invalid", InterpolationMode.invalid);
        }
    }

    static {
        // Runs once at class initialization; the registrar's constructor makes every addConstant
        // call.
        EnumBase.register(new ConstantsRegistrar());
    }

    private InterpolationMode() {
    }

}
