/*
 * Decodes a 32-bit fixed-point value into a float, taking the fraction from the first two bytes
 * and the integer part, kept as a short, from the last two.
 */
package com.belvovio.parser.internal.records2;

/**
 * Two first bytes contains non-integer part, two last bytes contains integer part.
 */
public class je {
    private final float w9;
    private final short ky;
    private final int ut_3;

    /**
     * Constructor from fixed-point value.
     */
    public je(long data) {
        byte[] dataBytes = com.belvovio.parser.internal.c.a.s.ms.System.ng.w9(data);
        ut_3 = com.belvovio.parser.internal.c.a.s.internal.fv.ut.ut(Integer.valueOf((com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Byte.valueOf(dataBytes[1]),
                6) << 8) + com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Byte.valueOf(dataBytes[0]), 6)), 9);
        ky = com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(Integer.valueOf((com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Byte.valueOf(dataBytes[3]),
                6) << 8) + com.belvovio.parser.internal.c.a.s.internal.fv.ut.dz(Byte.valueOf(dataBytes[2]), 6)), 9);
        // Divides the fraction word by 65536 and adds the integer part, so a fraction of 32768
        // contributes 0.5.
        w9 = ky + com.belvovio.parser.internal.c.a.s.internal.fv.ut.xb(ut_3, 8) / 65536.0F;
    }

    public float w9() {
        return w9;
    }
}
