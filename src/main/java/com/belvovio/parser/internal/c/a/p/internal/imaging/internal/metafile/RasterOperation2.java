/*
 * Declares codes for combine operations and registers them as an ordinary enum, not as flags, with
 * the EnumBase runtime.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

/**
 * Combine operations.
 */
final class RasterOperation2 extends EnumBase {

    /**
     * Codes run from 1 to 5 with no zero. Each code is a single choice, so 3 names its own
     * operation rather than 1 | 2.
     */
    public static final int and = 0x01;
    public static final int or = 0x02;
    public static final int xor = 0x03;
    public static final int diff = 0x04;
    public static final int copy = 0x05;

    private static final class ConstantsRegistrar extends EnumRegistration {
        ConstantsRegistrar() {
            super(RasterOperation2.class, Integer.class);
            addConstant("And", RasterOperation2.and);
            addConstant("Or", RasterOperation2.or);
            addConstant("Xor", RasterOperation2.xor);
            addConstant("Diff", RasterOperation2.diff);
            addConstant("Copy", RasterOperation2.copy);
        }
    }

    static {
        EnumBase.register(new ConstantsRegistrar());
    }

    private RasterOperation2() {
    }

}
