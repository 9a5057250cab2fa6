/*
 * Declares bit flags that mark which optional pen settings are present and registers them by name
 * as a flags enum with the EnumBase runtime.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations.FlagsAnnotation;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

/**
 * Flags for optional pen settings.
 */
@FlagsAnnotation
final class PenOptions extends EnumBase {

    /**
     * Zero sets no bit and means no optional settings are present.
     */
    public static final int defaultMode = 0;
    /**
     * Each value from here on is a distinct power of two from 1 to 4096, so options combine with
     * OR. For example, startCap | endCap is 6, and (value & dashPattern) != 0 tests a single
     * option.
     */
    public static final int matrix = 1;
    public static final int startCap = 2;
    public static final int endCap = 4;
    public static final int lineJoin = 8;
    public static final int miterLimit = 16;
    public static final int lineStyle = 32;
    public static final int dashCap = 64;
    public static final int dashOffset = 128;
    public static final int dashPattern = 256;
    public static final int alignment = 512;
    public static final int compoundArray = 1024;
    public static final int customStartCap = 2048;
    public static final int customEndCap = 4096;

    /**
     * Registers all fourteen names, including the zero-valued Default.
     */
    private static final class ConstantsRegistrar extends FlagRegistration {
        ConstantsRegistrar() {
            super(PenOptions.class, Integer.class);
            addConstant("Default", PenOptions.defaultMode);
            addConstant("Matrix", PenOptions.matrix);
            addConstant("StartCap", PenOptions.startCap);
            addConstant("EndCap", PenOptions.endCap);
            addConstant("LineJoin", PenOptions.lineJoin);
            addConstant("MiterLimit", PenOptions.miterLimit);
            addConstant("LineStyle", PenOptions.lineStyle);
            addConstant("DashCap", PenOptions.dashCap);
            addConstant("DashOffset", PenOptions.dashOffset);
            addConstant("DashPattern", PenOptions.dashPattern);
            addConstant("Alignment", PenOptions.alignment);
            addConstant("CompoundArray", PenOptions.compoundArray);
            addConstant("CustomStartCap", PenOptions.customStartCap);
            addConstant("CustomEndCap", PenOptions.customEndCap);
        }
    }

    static {
        EnumBase.register(new ConstantsRegistrar());
    }

    /**
     * Private constructor: only the static constants are used.
     */
    private PenOptions() {
    }

}
