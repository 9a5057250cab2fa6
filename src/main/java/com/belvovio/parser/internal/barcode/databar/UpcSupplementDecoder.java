/*
 * Decodes a two- or five-digit supplement from symbol values. Each value is first reduced modulo
 * 100; values below 10 count as L parity and others as G, and value % 10 gives the digit. The
 * parity string is looked up in parityPatterns, and the check value it implies is compared with
 * the digits unless validation is OFF. Any other length returns null, as does a failed check or an
 * unknown parity, though for five digits an unknown parity is rejected only when validation is on.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.ChecksumValidation;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.barcode.core.Convert2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.codec.barcode.reader.internal.ms.System.Text.BitStringBuilder;

class UpcSupplementDecoder extends BarcodeDecoder {
    @Override
    public BarcodeDecoder createDecoder() {
        return new UpcSupplementDecoder();
    }


    /**
     * Indices 0 to 3 are the two-digit patterns and 4 to 13 the five-digit ones. Both switches
     * depend on this order, so reordering these strings changes the check values they assign.
     */
    private static final StringIndexMap parityPatterns = new StringIndexMap(
            "LL", "LG", "GL", "GG",
            "GGLLL", "GLGLL", "GLLGL", "GLLLG", "LGGLL", "LLGGL", "LLLGG", "LGLGL", "LGLLG", "LLGLG"
    );

    @Override
    public DecodeResult decode(Integer[] values, BaseDecodeType decodeType, DecodeOptions2 options) {
        // A new array is made, so the caller's values stay unchanged. For example, 113 becomes 13,
        // which is later read as G parity with digit 3.
        values = modulo100(values);

        ChecksumResult decoded;
        DecodeResult decodeResult = new DecodeResult(DecodeType.SUPPLEMENT, values);

        switch (values.length) {
            case 2: //A2
                decoded = decodeTwoDigit(values, options.validation);
                break;
            case 5: //A5
                decoded = decodeFiveDigit(values, options.validation);
                break;
            default: //unsupported supplement code length
                return null;
        }
        if (null == decoded) {
            return null;
        }
        decodeResult.extraData = "";
        decodeResult.text = decoded.value;
        // checksumMode is set to 2 only when the check was applied. With validation OFF it keeps
        // whatever DecodeResult gives it.
        if (ChecksumValidation.OFF != options.validation)
            decodeResult.checksumMode = 2;
        return decodeResult;
    }

    /**
     * Example: values {1, 13} give parity LG (index 1) and digits "13". Since 13 % 4 = 1, the pair
     * passes, while {1, 12} fails because 12 % 4 = 0.
     */
    protected ChecksumResult decodeTwoDigit(Integer[] values, ChecksumValidation validation) {
        if (values.length != 2) return null;
        ChecksumResult result = new ChecksumResult();
        BitStringBuilder symbols = new BitStringBuilder();
        BitStringBuilder checksum = new BitStringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] < 10) checksum.append('L');
            else checksum.append('G');
            symbols.append(IntFormatter.format(values[i] % 10));
        }

        String checksumValue = checksum.toString();
        int parityIndex;
        switch (parityPatterns.indexOf(checksumValue)) {
            case 0:    //LL
                parityIndex = 0;
                break;//supplement value % 4 == 0

            case 1:    //LG
                parityIndex = 1;
                break;//supplement value % 4 == 1

            case 2:    //GL
                parityIndex = 2;
                break;//supplement value % 4 == 2

            case 3:    //GG
                parityIndex = 3;
                break;//supplement value % 4 == 3

            // Unlike the five-digit path, an unknown pattern is rejected here even when validation
            // is OFF.
            default:
                return null; //invalid check digit character
        }

        String symbolsValue = symbols.toString();
        int symbolsInt = 0;
        // A digit string that Convert2 cannot parse returns null instead of propagating the
        // exception.
        try {
            symbolsInt = Convert2.toInt32(symbolsValue);
        } catch (RuntimeException e) {
            return null;
        }
        if (ChecksumValidation.OFF != validation && symbolsInt % 4 != parityIndex)
            return null;

        result.value = symbolsValue;
        result.checksum = IntFormatter.format(parityIndex);
        return result;
    }

    /**
     * Example: digits 5,2,4,9,5 give 5*3+2*9+4*3+9*9+5*3 = 141. The parity pattern must therefore
     * map to 1, which is GLGLL.
     */
    protected ChecksumResult decodeFiveDigit(Integer[] values, ChecksumValidation validation) {
        if (values.length != 5) return null;
        ChecksumResult result = new ChecksumResult();
        BitStringBuilder symbolicsBuilder = new BitStringBuilder();
        BitStringBuilder checksumBuilder = new BitStringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (values[i] < 10) checksumBuilder.append('L');
            else checksumBuilder.append('G');
            symbolicsBuilder.append(IntFormatter.format(values[i] % 10));
        }
        String checksum = checksumBuilder.toString();
        int checksumValue = 0;

        switch (parityPatterns.indexOf(checksum)) {
            case 4:    //GGLLL
                checksumValue = 0;
                break;
            case 5:    //GLGLL
                checksumValue = 1;
                break;
            case 6:    //GLLGL
                checksumValue = 2;
                break;
            case 7:    //GLLLG
                checksumValue = 3;
                break;
            case 8:    //LGGLL
                checksumValue = 4;
                break;
            case 9:    //LLGGL
                checksumValue = 5;
                break;
            case 10:   //LLLGG
                checksumValue = 6;
                break;
            case 11:   //LGLGL
                checksumValue = 7;
                break;
            case 12:   //LGLLG
                checksumValue = 8;
                break;
            case 13:   //LLGLG
                checksumValue = 9;
                break;
            default:   //invalid check digit character
                // With validation OFF an unknown pattern is accepted and checksumValue stays 0, so
                // the returned checksum reads "0".
                if (ChecksumValidation.OFF != validation) {
                    return null;
                }
                break;
        }

        if (ChecksumValidation.OFF != validation) {
            int sum = 0;
            String symbols = symbolicsBuilder.toString();
            // digits are weighted alternately by 3 and 9
            for (int i = 0; i < symbols.length(); i++)
                sum += ((symbols.charAt(i) - '0') * ((i % 2 * 6) + 3));    //A5
            // Only the last digit of the weighted sum is compared with the value taken from the
            // parity pattern.
            if (sum % 10 != checksumValue) {
                return null;
            }
        }
        result.value = symbolicsBuilder.toString();
        result.checksum = IntFormatter.format(checksumValue);
        return result;
    }

    protected Integer[] modulo100(Integer[] values) {
        Integer[] replace = new Integer[values.length];
        for (int i = 0; i < values.length; i++) replace[i] = values[i] % 100;
        return replace;
    }
}
