/*
 * Bit-flag constants for telephone kinds. Every value except None is a distinct power of two, so
 * kinds can be combined with | into one int, as VCardTelephoneNumber does. The static block
 * registers every constant, None included, with a decoded name. This type registers through j.c,
 * whereas the other enumerations here use j.e.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

public final class VCardTelephoneType extends j {
    static {
        j.register(new j.c(VCardTelephoneType.class, Integer.class) {
            {
                addConstant(StringDecoder.decode(new byte[]{}), None);
                addConstant(StringDecoder.decode(new byte[]{}), VOICE);
                addConstant(StringDecoder.decode(new byte[]{}), PREF);
                addConstant(StringDecoder.decode(new byte[]{}), WORK);
                addConstant(StringDecoder.decode(new byte[]{}), HOME);
                addConstant(StringDecoder.decode(new byte[]{}), FAX);
                addConstant(StringDecoder.decode(new byte[]{}), CELL);
                addConstant(StringDecoder.decode(new byte[]{}), PAGER);
                addConstant(StringDecoder.decode(new byte[]{}), BBS);
                addConstant(StringDecoder.decode(new byte[]{}), MODEM);
                addConstant(StringDecoder.decode(new byte[]{}), CAR);
                addConstant(StringDecoder.decode(new byte[]{}), ISDN);
                addConstant(StringDecoder.decode(new byte[]{}), VIDEO);
                addConstant(StringDecoder.decode(new byte[]{}), PCS);
                addConstant(StringDecoder.decode(new byte[]{}), MSG);
                addConstant(StringDecoder.decode(new byte[]{}), RADIO);
                addConstant(StringDecoder.decode(new byte[]{}), MAIN);
                addConstant(StringDecoder.decode(new byte[]{}), ASSISTANT);
                addConstant(StringDecoder.decode(new byte[]{}), OTHER);
            }
        });
    }

    /**
     * Zero is the empty set; VCardTelephoneNumber treats it as no type and writes no parameter.
     */
    public static final int None = 0;

    /**
     * The flags run as powers of two from 2^0 here up to 2^17 for OTHER.
     * VCardTelephoneNumber.toProperty uses OTHER << 1 as its upper bound, so any flag added above
     * OTHER would fail that range check.
     */
    public static final int VOICE = 1;

    public static final int PREF = 2;

    public static final int WORK = 4;

    public static final int HOME = 8;

    public static final int FAX = 16;

    public static final int CELL = 32;

    public static final int PAGER = 64;

    public static final int BBS = 128;

    public static final int MODEM = 256;

    public static final int CAR = 512;

    public static final int ISDN = 1024;

    public static final int VIDEO = 2048;

    public static final int PCS = 4096;

    public static final int MSG = 8192;

    public static final int RADIO = 16384;

    public static final int MAIN = 32768;

    public static final int ASSISTANT = 65536;

    /**
     * This is the highest bit, 2^17; all 18 flags together give 262143.
     */
    public static final int OTHER = 131072;
}
