/*
 * Maps a barcode encode type to an EncodingSettings holding a digit count and three flags for
 * supplement, check digit and quiet zone. Every type starts at 9 digits with all flags false, and
 * a run of independent identity checks against EncodeTypes constants then adjusts the count and,
 * for the EAN, UPC and related types, the flags.
 */
package com.belvovio.parser.internal.barcode.presets;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;

public class EncodeSettingsFactory {
    /**
     * Returns a new object on each call; a type matched by none of the checks keeps 9 digits and
     * false flags, while for example DATA_MATRIX yields 3 digits and UPCE yields 8 digits with all
     * three flags true.
     */
    public static EncodingSettings createFor(BaseEncodeType type) {
        EncodingSettings result = new EncodingSettings();
        result.setDigitCount(9);
        // The checks are separate if statements, not else-if, so every one is evaluated and a
        // later matching block would overwrite an earlier one.
        if (type == EncodeTypes.DATABAR_STACKED_OMNI_DIRECTIONAL) {
            result.setDigitCount(11);
        }
        if (type == EncodeTypes.DATABAR_LIMITED) {
            result.setDigitCount(6);
        }
        if (type == EncodeTypes.DATABAR_STACKED) {
            result.setDigitCount(4);
        }
        if (type == EncodeTypes.AZTEC) {
            result.setDigitCount(4);
        }
        if (type == EncodeTypes.PATCH_CODE) {
            result.setDigitCount(1);
        }
        if (type == EncodeTypes.MAXI_CODE) {
            result.setDigitCount(1);
        }
        if (type == EncodeTypes.DOT_CODE) {
            result.setDigitCount(1);
        }
        if (type == EncodeTypes.DATA_MATRIX || type == EncodeTypes.GS_1_DATA_MATRIX) {
            result.setDigitCount(3);
        }
        if (type == EncodeTypes.QR || type == EncodeTypes.GS_1_QR) {
            result.setDigitCount(4);
        }
        // This group differs from the UPCA group below only in the check digit flag, which stays
        // false here.
        if (type == EncodeTypes.EAN_13 || type == EncodeTypes.ISBN || type == EncodeTypes.ISMN || type == EncodeTypes.ISSN) {
            result.setDigitCount(9);
            result.setHasSupplement(true);
            result.setHasCheckDigit(false);
            result.setHasQuietZone(true);
        }
        if (type == EncodeTypes.UPCE) {
            result.setDigitCount(8);
            result.setHasSupplement(true);
            result.setHasCheckDigit(true);
            result.setHasQuietZone(true);
        }
        if (type == EncodeTypes.UPCA || type == EncodeTypes.UPCA_GS_1_DATABAR_COUPON || type == EncodeTypes.UPCA_GS_1_CODE_128_COUPON) {
            result.setDigitCount(9);
            result.setHasSupplement(true);
            result.setHasCheckDigit(true);
            result.setHasQuietZone(true);
        }
        // EAN-8 is the only listed type that sets supplement explicitly false; its result equals
        // that of an unlisted type except for the quiet zone flag.
        if (type == EncodeTypes.EAN_8) {
            result.setDigitCount(9);
            result.setHasSupplement(false);
            result.setHasCheckDigit(false);
            result.setHasQuietZone(true);
        }
        return result;
    }
}
