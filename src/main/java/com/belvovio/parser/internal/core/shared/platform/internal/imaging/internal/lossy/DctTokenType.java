/*
 * Assigns the token kinds used for transform coefficients the ints 0 to 11, and gives
 * NUM_DCT_TOKENS the value 12, their count. Each constant is registered under a mixed-case name
 * with EnumBase when the class is initialised. The literal values DCT0 to DCT4 come first, then
 * the six categories at 5 to 10, then the end marker at 11.
 */
package com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.lossy;

import com.belvovio.parser.internal.core.shared.platform.internal.enums.EnumBase;

/**
 * DCT token types
 */
public final class DctTokenType extends EnumBase {
    /** Zero coefficient. */
    public static final int DCT0 = 0;
    /** Coefficient value one. */
    public static final int DCT1 = 1;
    /** Coefficient value two. */
    public static final int DCT2 = 2;

    /** Coefficient value three. */
    public static final int DCT3 = 3;

    /** Coefficient value four. */
    public static final int DCT4 = 4;

    /** Coefficient category 1. */
    public static final int DCT_CAT1 = 5;

    /** Coefficient category 2. */
    public static final int DCT_CAT2 = 6;

    /** Coefficient category 3. */
    public static final int DCT_CAT3 = 7;

    /** Coefficient category 4. */
    public static final int DCT_CAT4 = 8;

    /** Coefficient category 5. */
    public static final int DCT_CAT5 = 9;

    /** Coefficient category 6. */
    public static final int DCT_CAT6 = 10;

    /** End of block marker. */
    public static final int DCT_EOB = 11;

    /** Number of token types. */
    public static final int NUM_DCT_TOKENS = 12;
    static {
        // Runs once, at class initialisation; reading the inlined constants does not trigger it.
        register(new DctTokenTypeRegistrar());
    }

    /**
     * Private constructor so the class holds constants only.
     */
    private DctTokenType() {
    }

    private static final class DctTokenTypeRegistrar extends EnumRegistration {
        DctTokenTypeRegistrar() {
            // Integer is declared as the value type to match the int constants.
            super(DctTokenType.class, Integer.class);
            addConstant("Dct0", DCT0);
            addConstant("Dct1", DCT1);
            addConstant("Dct2", DCT2);
            addConstant("Dct3", DCT3);
            addConstant("Dct4", DCT4);
            addConstant("DctCat1", DCT_CAT1);
            addConstant("DctCat2", DCT_CAT2);
            addConstant("DctCat3", DCT_CAT3);
            addConstant("DctCat4", DCT_CAT4);
            addConstant("DctCat5", DCT_CAT5);
            addConstant("DctCat6", DCT_CAT6);
            addConstant("DctEob", DCT_EOB);
            // The count is registered beside the tokens, so the registrar holds 13 names, one of
            // which is not a token.
            addConstant("NumDctTokens", NUM_DCT_TOKENS);
        }
    }
}
