package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.CharHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;

/**
 * Reader for AUSTRALIAN_POSTE_PARCEL barcodes.
 */
class AustralianPostDecoder extends Code128Reader {
    /**
     * Create a new decoder instance for external use.
     *
     * @return A new AustralianPostDecoder.
     */
    @Override
    public BarcodeDecoder createDecoder() {
        return new AustralianPostDecoder();
    }

    /**
     * @param data   The decoded codewords.
     * @param option Decode options.
     * @return A decode context containing the decoded data, or null if the parcel id is not valid.
     */
    @Override
    public BarcodeDecoder.DecodeContext decode(Integer[] data, BaseDecodeType decodeType, DecodeOptions2 option) {
        DecodeContext context = new DecodeContext(DecodeType.AUSTRALIAN_POSTE_PARCEL, data);

        // general code128 decode
        ChecksumResult checkResult = decodeData(data, option);

        if (null == checkResult) {
            return null;
        } else {
            context.checksum = checkResult.checksum;
            context.checkDigit = checkResult.checkDigit;
        }


        // Data is assigned before validation, but the context is discarded if validation fails.
        context.data = checkResult.data;

        // validate
        if (!isValidParcelId(context.data)) {
            return null;
        }

        return context;
    }

    /**
     * Validate parcel id
     *
     * @param data data to validate
     * @return true if parcel id is valid
     */
    protected boolean isValidParcelId(String data) {
        // length
        if (data.length() != 29) {
            // The fixed offsets below cover exactly 29 characters, so any other length is rejected
            // first.
            return false;
        }

        // split into fixed-width fields
        String field1 = StringUtils.substring(data, 0, 3);
        // The second argument is a length, not an end index: fields are 3+3+2+3+7+2+2+1+1+1+4 = 29
        // characters.
        String field2 = StringUtils.substring(data, 3, 3);
        String field3 = StringUtils.substring(data, 6, 2);
        String field4 = StringUtils.substring(data, 8, 3);
        String field5 = StringUtils.substring(data, 11, 7);
        String field6 = StringUtils.substring(data, 18, 2);
        String field7 = StringUtils.substring(data, 20, 2);
        String field8 = StringUtils.substring(data, 22, 1);
        String field9 = StringUtils.substring(data, 23, 1);
        String field10 = StringUtils.substring(data, 24, 1);
        String field11 = StringUtils.substring(data, 25, 4);
        // validate fields
        // fixed value 997
        if (!"997".equals(field1)) {
            return false;
        }

        // The length checks always hold once the total is 29; the character-class test is what
        // decides.
        if (!(isAlphanumeric(field2) && field2.length() == 3)) {
            return false;
        }

        if (!(isAlphanumeric(field3) && field3.length() == 2)) {
            return false;
        }

        // Only this field is limited to ASCII uppercase letters and digits; the others accept any
        // character CharHelper treats as a letter or digit.
        if (!(isUpperAlphanumeric(field4) && field4.length() == 3)) {
            return false;
        }

        if (!(isAlphanumeric(field5) && field5.length() == 7)) {
            return false;
        }

        if (!(isAlphanumeric(field6) && field6.length() == 2)) {
            return false;
        }

        if (!(isAlphanumeric(field7) && field7.length() == 2)) {
            return false;
        }

        if (!(isAlphanumeric(field8) && field8.length() == 1)) {
            return false;
        }

        if (!(isAlphanumeric(field9) && field9.length() == 1)) {
            return false;
        }

        // constant value 0
        if (!"0".equals(field10)) {
            return false;
        }

        if (!(isAlphanumeric(field11) && field11.length() == 4)) {
            return false;
        }

        return true;
    }

    /**
     * Returns true for an empty string, so an empty field would pass; the fixed length check
     * prevents that here.
     */
    protected boolean isAlphanumeric(String data) {
        for (char ch : StringUtils.toCharArray(data)) {
            if (!CharHelper.isLetterOrDigit(ch)) {
                return false;
            }
        }

        return true;
    }

    /**
     * Uses explicit ASCII ranges, so lowercase and non-ASCII letters and digits are rejected.
     */
    protected boolean isUpperAlphanumeric(String data) {
        for (char ch : StringUtils.toCharArray(data)) {
            // simply check that we have A-Z or 0-9
            if (!(ch >= '0' && ch <= '9') &&
                    !(ch >= 'A' && ch <= 'Z')) {
                return false;
            }
        }

        return true;
    }

}
