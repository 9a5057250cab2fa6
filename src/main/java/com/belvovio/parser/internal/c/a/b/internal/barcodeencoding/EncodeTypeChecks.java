/*
 * Sorts a BaseEncodeType into barcode families by comparing it with EncodeTypes constants through
 * equals, which is called on the argument, so a null type throws NullPointerException.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;

public class EncodeTypeChecks {
    public static boolean isMicroPdf417(BaseEncodeType type) {
        return type.equals(EncodeTypes.MICRO_PDF_417);
    }

    /**
     * MICRO_PDF_417 is not part of this family; isMicroPdf417 tests it on its own.
     */
    public static boolean isPdf417Family(BaseEncodeType type) {
        return type.equals(EncodeTypes.MACRO_PDF_417) || type.equals(EncodeTypes.PDF_417);
    }

    public static boolean isAztecFamily(BaseEncodeType type) {
        return type.equals(EncodeTypes.AZTEC) || type.equals(EncodeTypes.HIBC_AZTEC_LIC) || type.equals(EncodeTypes.HIBC_AZTEC_PAS);
    }

    public static boolean isQrFamily(BaseEncodeType type) {
        // Both HIBC QR variants count as QR here, just as the HIBC variants do in the Aztec and
        // Data Matrix checks.
        return type.equals(EncodeTypes.QR) || type.equals(EncodeTypes.GS_1_QR) || type.equals(EncodeTypes.HIBCQRLIC) || type.equals(EncodeTypes.HIBCQRPAS);
    }

    public static boolean isDataMatrixFamily(BaseEncodeType type) {
        return type.equals(EncodeTypes.DATA_MATRIX) || type.equals(EncodeTypes.GS_1_DATA_MATRIX) || type.equals(EncodeTypes.HIBC_DATA_MATRIX_LIC) || type.equals(EncodeTypes.HIBC_DATA_MATRIX_PAS);
    }
}
