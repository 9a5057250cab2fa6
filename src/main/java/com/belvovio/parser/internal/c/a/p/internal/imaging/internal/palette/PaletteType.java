/*
 * Declares the palette kinds as plain int constants. When the class is initialized, a nested
 * registrar registers each constant with the shared EnumBase machinery under a name spelled like
 * Palette1903, so the values can be found by name as well as used directly. The class has no
 * instances; its private constructor only blocks creation.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.palette;

import com.belvovio.parser.internal.core.common.graphics.internal.lang.EnumBase;

public final class PaletteType extends EnumBase {
    /**
     * The values are not contiguous: 4–7, 13–16, 19 and 25 are absent, so code must not treat them
     * as a dense index range.
     */
    public static final int PALETTE_1903 = 3;
    public static final int PALETTE_1908 = 8;
    public static final int PALETTE_1909 = 9;
    public static final int PALETTE_190A = 10;
    public static final int PALETTE_190B = 11;
    public static final int PALETTE_190C = 12;
    public static final int PALETTE_1911 = 17;
    public static final int PALETTE_1912 = 18;
    public static final int PALETTE_1914 = 20;
    public static final int PALETTE_1915 = 21;
    public static final int PALETTE_1916 = 22;
    public static final int PALETTE_1917 = 23;
    public static final int PALETTE_1918 = 24;
    public static final int PALETTE_191A = 26;
    public static final int PALETTE_191B = 27;
    public static final int PALETTE_191C = 28;
    public static final int PALETTE_191D = 29;
    public static final int PALETTE_191E = 30;
    public static final int PALETTE_191F = 31;
    public static final int PALETTE_1920 = 32;
    public static final int PALETTE_1921 = 33;
    public static final int PALETTE_1922 = 34;
    public static final int PALETTE_1923 = 35;
    public static final int PALETTE_1924 = 36;
    public static final int PALETTE_1925 = 37;

    static {
        // Reading a PALETTE_ constant does not run this block, because Java inlines compile-time
        // int constants at the use site; registration happens only when the class itself is
        // initialized.
        EnumBase.register(new PaletteTypeRegistrar());
    }

    private PaletteType() {
    }

    private static final class PaletteTypeRegistrar extends EnumBase.EnumRegistration {
        PaletteTypeRegistrar() {
            // Registers PaletteType with Integer as its underlying type; each addConstant below
            // pairs a registered name with the constant's value boxed as a Long.
            super(PaletteType.class, Integer.class);
            // A constant added above is known by name only once it also gets a line here; for
            // example, the name Palette1903 maps to the value 3.
            addConstant("Palette1903", Long.valueOf(PALETTE_1903));
            addConstant("Palette1908", Long.valueOf(PALETTE_1908));
            addConstant("Palette1909", Long.valueOf(PALETTE_1909));
            addConstant("Palette190A", Long.valueOf(PALETTE_190A));
            addConstant("Palette190B", Long.valueOf(PALETTE_190B));
            addConstant("Palette190C", Long.valueOf(PALETTE_190C));
            addConstant("Palette1911", Long.valueOf(PALETTE_1911));
            addConstant("Palette1912", Long.valueOf(PALETTE_1912));
            addConstant("Palette1914", Long.valueOf(PALETTE_1914));
            addConstant("Palette1915", Long.valueOf(PALETTE_1915));
            addConstant("Palette1916", Long.valueOf(PALETTE_1916));
            addConstant("Palette1917", Long.valueOf(PALETTE_1917));
            addConstant("Palette1918", Long.valueOf(PALETTE_1918));
            addConstant("Palette191A", Long.valueOf(PALETTE_191A));
            addConstant("Palette191B", Long.valueOf(PALETTE_191B));
            addConstant("Palette191C", Long.valueOf(PALETTE_191C));
            addConstant("Palette191D", Long.valueOf(PALETTE_191D));
            addConstant("Palette191E", Long.valueOf(PALETTE_191E));
            addConstant("Palette191F", Long.valueOf(PALETTE_191F));
            addConstant("Palette1920", Long.valueOf(PALETTE_1920));
            addConstant("Palette1921", Long.valueOf(PALETTE_1921));
            addConstant("Palette1922", Long.valueOf(PALETTE_1922));
            addConstant("Palette1923", Long.valueOf(PALETTE_1923));
            addConstant("Palette1924", Long.valueOf(PALETTE_1924));
            addConstant("Palette1925", Long.valueOf(PALETTE_1925));
        }
    }
}
