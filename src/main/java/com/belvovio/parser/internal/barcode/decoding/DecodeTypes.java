/*
 * Groups barcode symbologies into fixed arrays and answers family questions about a
 * BaseDecodeType, whether it holds one symbology or several. Most predicates pass a short list of
 * DecodeType constants to containsAny, so a combined type matches when any one of its members is
 * in the family. isLinearType and isPostalType do the same with whole arrays, while isAllSupported
 * instead checks for the complete supported set.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.MultyDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class DecodeTypes {
    /**
     * Single symbologies listed as supported, including the HIBC and GS1 variants; every member of
     * LINEAR_TYPES, POSTAL_TYPES and MIXED_TYPES also appears here.
     */
    public static final SingleDecodeType[] SUPPORTED_SINGLE_TYPES = new SingleDecodeType[]{
        DecodeType.AUSTRALIA_POST,
        DecodeType.AZTEC,
        DecodeType.ISBN,
        DecodeType.CODABAR,
        DecodeType.CODE_11,
        DecodeType.CODE_128,
        DecodeType.GS_1_CODE_128,
        DecodeType.CODE_39_EXTENDED,
        DecodeType.CODE_39_STANDARD,
        DecodeType.CODE_93_EXTENDED,
        DecodeType.CODE_93_STANDARD,
        DecodeType.DATA_MATRIX,
        DecodeType.DEUTSCHE_POST_IDENTCODE,
        DecodeType.DEUTSCHE_POST_LEITCODE,
        DecodeType.EAN_13,
        DecodeType.EAN_14,
        DecodeType.EAN_8,
        DecodeType.IATA_2_OF_5,
        DecodeType.INTERLEAVED_2_OF_5,
        DecodeType.ISSN,
        DecodeType.ISMN,
        DecodeType.ITALIAN_POST_25,
        DecodeType.ITF_14,
        DecodeType.ITF_6,
        DecodeType.MACRO_PDF_417,
        DecodeType.MATRIX_2_OF_5,
        DecodeType.MSI,
        DecodeType.ONE_CODE,
        DecodeType.OPC,
        DecodeType.PATCH_CODE,
        DecodeType.PDF_417,
        DecodeType.MICRO_PDF_417,
        DecodeType.PLANET,
        DecodeType.POSTNET,
        DecodeType.PZN,
        DecodeType.QR,
        DecodeType.MICRO_QR,
        DecodeType.RM_4_SCC,
        DecodeType.MAILMARK,
        DecodeType.SCC_14,
        DecodeType.SSCC_18,
        DecodeType.STANDARD_2_OF_5,
        DecodeType.SUPPLEMENT,
        DecodeType.UPCA,
        DecodeType.UPCE,
        DecodeType.VIN,
        DecodeType.PHARMACODE,
        DecodeType.GS_1_DATA_MATRIX,
        DecodeType.DATABAR_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_TRUNCATED,
        DecodeType.DATABAR_LIMITED,
        DecodeType.DATABAR_EXPANDED,
        DecodeType.SWISS_POST_PARCEL,
        DecodeType.AUSTRALIAN_POSTE_PARCEL,
        DecodeType.CODE_16_K,
        DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_STACKED,
        DecodeType.DATABAR_EXPANDED_STACKED,
        DecodeType.COMPACT_PDF_417,
        DecodeType.GS_1_QR,
        DecodeType.MAXI_CODE,
        DecodeType.MICR_E_13_B,
        DecodeType.CODE_32,
        DecodeType.DATA_LOGIC_2_OF_5,
        DecodeType.DOT_CODE,
        DecodeType.DUTCH_KIX,
        DecodeType.CODABLOCK_F,
        DecodeType.HIBC_CODE_39_LIC,
        DecodeType.HIBC_CODE_128_LIC,
        DecodeType.HIBC_AZTEC_LIC,
        DecodeType.HIBC_DATA_MATRIX_LIC,
        DecodeType.HIBCQRLIC,
        DecodeType.HIBC_CODE_39_PAS,
        DecodeType.HIBC_CODE_128_PAS,
        DecodeType.HIBC_AZTEC_PAS,
        DecodeType.HIBC_DATA_MATRIX_PAS,
        DecodeType.HIBCQRPAS,
        DecodeType.GS_1_DOT_CODE,
    };
    /**
     * Read by isLinearType. Besides plain bar codes, it holds the stacked DataBar kinds, Code 16K
     * and Codablock F, while postal and matrix symbologies are left out.
     */
    public static final SingleDecodeType[] LINEAR_TYPES = new SingleDecodeType[]{
        DecodeType.ISBN,
        DecodeType.CODABAR,
        DecodeType.CODE_11,
        DecodeType.CODE_128,
        DecodeType.GS_1_CODE_128,
        DecodeType.CODE_39_EXTENDED,
        DecodeType.CODE_39_STANDARD,
        DecodeType.CODE_93_EXTENDED,
        DecodeType.CODE_93_STANDARD,
        DecodeType.DEUTSCHE_POST_IDENTCODE,
        DecodeType.DEUTSCHE_POST_LEITCODE,
        DecodeType.EAN_13,
        DecodeType.EAN_14,
        DecodeType.EAN_8,
        DecodeType.IATA_2_OF_5,
        DecodeType.INTERLEAVED_2_OF_5,
        DecodeType.ISSN,
        DecodeType.ISMN,
        DecodeType.ITALIAN_POST_25,
        DecodeType.ITF_14,
        DecodeType.ITF_6,
        DecodeType.MATRIX_2_OF_5,
        DecodeType.MSI,
        DecodeType.OPC,
        DecodeType.PATCH_CODE,
        DecodeType.PZN,
        DecodeType.SCC_14,
        DecodeType.SSCC_18,
        DecodeType.STANDARD_2_OF_5,
        DecodeType.SUPPLEMENT,
        DecodeType.UPCA,
        DecodeType.UPCE,
        DecodeType.VIN,
        DecodeType.PHARMACODE,
        DecodeType.DATABAR_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_TRUNCATED,
        DecodeType.DATABAR_LIMITED,
        DecodeType.DATABAR_EXPANDED,
        DecodeType.SWISS_POST_PARCEL,
        DecodeType.AUSTRALIAN_POSTE_PARCEL,
        DecodeType.CODE_16_K,
        DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_STACKED,
        DecodeType.DATABAR_EXPANDED_STACKED,
        DecodeType.CODE_32,
        DecodeType.DATA_LOGIC_2_OF_5,
        DecodeType.CODABLOCK_F,
        DecodeType.HIBC_CODE_39_LIC,
        DecodeType.HIBC_CODE_128_LIC,
        DecodeType.HIBC_CODE_39_PAS,
        DecodeType.HIBC_CODE_128_PAS,
    };
    /**
     * Read by isPostalType. None of these is in LINEAR_TYPES, so a single postal type never passes
     * isLinearType.
     */
    public static final SingleDecodeType[] POSTAL_TYPES = new SingleDecodeType[]{
        DecodeType.PLANET,
        DecodeType.POSTNET,
        DecodeType.AUSTRALIA_POST,
        DecodeType.ONE_CODE,
        DecodeType.RM_4_SCC,
        DecodeType.MAILMARK,
        DecodeType.DUTCH_KIX,
    };
    /**
     * Spans linear, two-dimensional and postal symbologies in one list, but it does not hold every
     * member of those groups; for example, MAILMARK from POSTAL_TYPES and MICRO_PDF_417 are
     * absent.
     */
    public static final SingleDecodeType[] MIXED_TYPES = new SingleDecodeType[]{
        DecodeType.CODE_39_STANDARD,
        DecodeType.CODE_39_EXTENDED,
        DecodeType.VIN,
        DecodeType.CODE_128,
        DecodeType.GS_1_CODE_128,
        DecodeType.EAN_14,
        DecodeType.EAN_8,
        DecodeType.EAN_13,
        DecodeType.UPCA,
        DecodeType.ISMN,
        DecodeType.ISBN,
        DecodeType.ISSN,
        DecodeType.SUPPLEMENT,
        DecodeType.INTERLEAVED_2_OF_5,
        DecodeType.ITF_6,
        DecodeType.ITF_14,
        DecodeType.DATA_MATRIX,
        DecodeType.GS_1_DATA_MATRIX,
        DecodeType.QR,
        DecodeType.GS_1_QR,
        DecodeType.MICRO_QR,
        DecodeType.AZTEC,
        DecodeType.PDF_417,
        DecodeType.MACRO_PDF_417,
        DecodeType.COMPACT_PDF_417,
        DecodeType.AUSTRALIA_POST,
        DecodeType.POSTNET,
        DecodeType.PLANET,
        DecodeType.ONE_CODE,
        DecodeType.RM_4_SCC,
        DecodeType.DUTCH_KIX,
        DecodeType.DATABAR_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_TRUNCATED,
        DecodeType.DATABAR_LIMITED,
        DecodeType.DATABAR_EXPANDED,
        DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL,
        DecodeType.DATABAR_STACKED,
    };

    /**
     * True when the type holds any of these families: Aztec, PDF417 (plain and Macro), Data Matrix
     * (plain, HIBC and GS1), QR (with its Micro, GS1 and HIBC forms), MicroPDF417, MaxiCode or
     * DotCode. Compact PDF417 and Codablock F are not counted here.
     */
    public static boolean isTwoDimensional(BaseDecodeType value) {
        return isAztec(value)
            || isPdf417(value)
            || isDataMatrix(value)
            || isGs1DataMatrix(value)
            || isQr(value)
            || isMicroPdf417(value)
            || isMaxiCode(value)
            || isDotCode(value);
    }

    /**
     * MICR E-13B appears in SUPPORTED_SINGLE_TYPES but in none of the other arrays, so only this
     * predicate recognises it.
     */
    public static boolean isMicr(BaseDecodeType value) {
        return value.containsAny(DecodeType.MICR_E_13_B);
    }

    /**
     * Both HIBC Aztec variants are included, so an HIBC Aztec type also counts as two-dimensional.
     */
    public static boolean isAztec(BaseDecodeType value) {
        return value.containsAny(DecodeType.AZTEC, DecodeType.HIBC_AZTEC_LIC, DecodeType.HIBC_AZTEC_PAS);
    }

    public static boolean isQr(BaseDecodeType value) {
        return value.containsAny(DecodeType.QR, DecodeType.MICRO_QR, DecodeType.GS_1_QR, DecodeType.HIBCQRLIC,
                DecodeType.HIBCQRPAS);
    }

    /**
     * GS1 Data Matrix is not matched here; isGs1DataMatrix covers it, and isTwoDimensional checks
     * both.
     */
    public static boolean isDataMatrix(BaseDecodeType value) {
        return value.containsAny(DecodeType.DATA_MATRIX, DecodeType.HIBC_DATA_MATRIX_LIC,
                DecodeType.HIBC_DATA_MATRIX_PAS);
    }

    public static boolean isGs1DataMatrix(BaseDecodeType value) {
        return value.containsAny(DecodeType.GS_1_DATA_MATRIX);
    }

    /**
     * Compact and Micro PDF417 are not matched here; each has its own predicate.
     */
    public static boolean isPdf417(BaseDecodeType value) {
        return value.containsAny(DecodeType.MACRO_PDF_417, DecodeType.PDF_417);
    }

    public static boolean isCompactPdf417(BaseDecodeType value) {
        return value.containsAny(DecodeType.COMPACT_PDF_417);
    }

    public static boolean isMicroPdf417(BaseDecodeType value) {
        return value.containsAny(DecodeType.MICRO_PDF_417);
    }

    public static boolean isMaxiCode(BaseDecodeType value) {
        return value.containsAny(DecodeType.MAXI_CODE);
    }

    public static boolean isDotCode(BaseDecodeType value) {
        return value.containsAny(DecodeType.DOT_CODE, DecodeType.GS_1_DOT_CODE);
    }

    /**
     * The package-private predicates from here down each test a single symbology.
     */
    static boolean isCodablockF(BaseDecodeType value) {
        return value.containsAny(DecodeType.CODABLOCK_F);
    }

    static boolean isDataBarStackedOmniDirectional(BaseDecodeType value) {
        return value.containsAny(DecodeType.DATABAR_STACKED_OMNI_DIRECTIONAL);
    }

    static boolean isDataBarStacked(BaseDecodeType value) {
        return value.containsAny(DecodeType.DATABAR_STACKED);
    }

    static boolean isDataBarExpandedStacked(BaseDecodeType value) {
        return value.containsAny(DecodeType.DATABAR_EXPANDED_STACKED);
    }

    /**
     * Compares by type index, not by reference or equals, so any two types with the same index
     * count as the same.
     */
    static boolean isSameTypeIndex(SingleDecodeType left, SingleDecodeType right) {
        return left.getTypeIndex() == right.getTypeIndex();
    }

    static boolean isAllSupported(BaseDecodeType value) {
        // A single symbology cannot be the whole set, so it is rejected before any comparison.
        if (TypeUtils.isOfType(value, SingleDecodeType.class))
            return false;

        // The predefined all-supported constant matches directly by equals.
        if (value.equals(DecodeType.ALL_SUPPORTED_TYPES))
            return true;

        // Another combined type qualifies when containsAll reports that it holds the members of
        // the all-supported set.
        if (TypeUtils.isOfType(value, MultyDecodeType.class))
            return TypeUtils.castTo(value, MultyDecodeType.class).containsAll(DecodeType.ALL_SUPPORTED_TYPES);

        // Any other kind of BaseDecodeType is treated as not covering all types.
        return false;
    }

    /**
     * Matches when any member of LINEAR_TYPES is present, so a combined type holding both EAN-13
     * and QR counts as linear and as two-dimensional.
     */
    public static boolean isLinearType(BaseDecodeType decodeType) {
        return decodeType.containsAny(LINEAR_TYPES);
    }

    public static boolean isPostalType(BaseDecodeType decodeType) {
        return decodeType.containsAny(POSTAL_TYPES);
    }
}
