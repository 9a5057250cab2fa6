/*
 * Holds package-wide string constants. Each field is computed once by StringDecoder.decode when
 * the class is first initialized, and every later read returns that same reference without
 * decoding again. The fields fall into two groups: thirty-one numbered fields and seven fields
 * named by spelled-out numbers. They are static and package-private, so any class in this package
 * can read them directly without creating an instance. Because the values come from decoding at
 * class-load time, a failure inside decode would surface when this class is first used.
 */
package com.belvovio.parser.internal.mapi;

class Constants {

    /**
     * Each initializer runs in declaration order during class initialization, so a decode call
     * here runs before any of the later ones.
     */
    static final String constant01 = StringDecoder.decode(new byte[]{});

    static final String constant02 = StringDecoder.decode(new byte[]{});

    static final String constant03 = StringDecoder.decode(new byte[]{});
    static final String constant04 = StringDecoder.decode(new byte[]{});

    static final String constant05 = StringDecoder.decode(new byte[]{});

    static final String constant06 = StringDecoder.decode(new byte[]{});
    static final String constant07 = StringDecoder.decode(new byte[]{});
    static final String constant08 = StringDecoder.decode(new byte[]{});

    static final String constant09 = StringDecoder.decode(new byte[]{});

    static final String constant10 = StringDecoder.decode(new byte[]{});

    static final String constant11 = StringDecoder.decode(new byte[]{});

    static final String constant12 = StringDecoder.decode(new byte[]{});

    static final String constant13 = StringDecoder.decode(new byte[]{});

    static final String constant14 = StringDecoder.decode(new byte[]{});

    static final String constant15 = StringDecoder.decode(new byte[]{});

    static final String constant16 = StringDecoder.decode(new byte[]{});

    static final String constant17 = StringDecoder.decode(new byte[]{});

    static final String constant18 = StringDecoder.decode(new byte[]{});

    static final String constant19 = StringDecoder.decode(new byte[]{});

    static final String constant20 = StringDecoder.decode(new byte[]{});

    static final String constant21 = StringDecoder.decode(new byte[]{});

    static final String constant22 = StringDecoder.decode(new byte[]{});

    static final String constant23 = StringDecoder.decode(new byte[]{});

    static final String constant24 = StringDecoder.decode(new byte[]{});

    static final String constant25 = StringDecoder.decode(new byte[]{});

    static final String constant26 = StringDecoder.decode(new byte[]{});

    static final String constant27 = StringDecoder.decode(new byte[]{});

    static final String constant28 = StringDecoder.decode(new byte[]{});

    static final String constant29 = StringDecoder.decode(new byte[]{});

    static final String constant30 = StringDecoder.decode(new byte[]{});

    static final String constant31 = StringDecoder.decode(new byte[]{});

    /**
     * These seven fields are initialized the same way as the numbered ones above and follow them
     * in initialization order.
     */
    static final String constantOne = StringDecoder.decode(new byte[]{});
    static final String constantTwo = StringDecoder.decode(new byte[]{});
    static final String constantThree = StringDecoder.decode(new byte[]{});
    static final String constantFour = StringDecoder.decode(new byte[]{});
    static final String constantFive = StringDecoder.decode(new byte[]{});
    static final String constantSix = StringDecoder.decode(new byte[]{});
    static final String constantSeven = StringDecoder.decode(new byte[]{});

}
