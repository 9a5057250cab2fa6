/*
 * Decodes a sampled DataMatrix module grid into a text result and then works out which symbology
 * variant the text belongs to. decodeMatrix calls extractText, which picks a decoder from the
 * grid's size: Ecc200Decoder for even widths, and SquareMatrixDecoder for odd squares. The decoded
 * text then passes through an optional GS1 parse and two HIBC check-character tests. Each of these
 * steps can overwrite the type set before it. The result carries the quadrangle, its line angle
 * and a fixed confidence.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodes;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BaseDecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.barcode.datamatrix2.DataMatrixCandidateFinder;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeGeometry;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BaseLinearBarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.decoderesults.BarcodeResult;
import com.belvovio.parser.internal.c.a.b.internal.util.Pair;
import com.belvovio.parser.internal.c.a.b.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.checksum.HibcLicGenerator;
import com.belvovio.parser.internal.barcode.core.StringUtils;

class DataMatrixDecoder {
    /**
     * Returns null when the matrix is null or no text can be extracted. If both HIBC tests pass,
     * the PAS test runs last, so its type wins.
     */
    public static BarcodeResult decodeMatrix(Quadrangle quad, BitMatrix matrix2D, boolean trimResult, BaseDecodeType decodeTypes, boolean expectHIBC, boolean disableAutoCorrection) {
        if (null == matrix2D)
            return null;
        // This is the default type; the GS1 and HIBC steps below may replace it.
        SingleDecodeType type = DecodeType.DATA_MATRIX;
        String data = extractText(matrix2D, disableAutoCorrection);
        if (null == data)
            return null;
        if (expectHIBC) {
            Pair pair = DataMatrixCandidateFinder.parseGs1(data);
            // When the parse reports GS1 content, both the text and the type are replaced, and the
            // HIBC tests below see the parsed text.
            if ((Boolean) pair.isGs1) {
                data = (String) pair.value;
                type = DecodeType.GS_1_DATA_MATRIX;
            }
        }

        // HIBC LIC
        if (decodeTypes.containsAny(DecodeType.HIBC_DATA_MATRIX_LIC) && !StringUtils.isNullOrEmpty(data)) {
            // The last character is treated as a check character. For "ABC1", the generator gets
            // "ABC" and its first output character is compared with '1'.
            String data1 = StringUtils.substring(data, 0, data.length() - 1);
            HibcLicGenerator lic = new HibcLicGenerator(data1);
            String chekSum = lic.generate();
            char checkChar = data.charAt(data.length() - 1);
            if (chekSum != null && chekSum.charAt(0) == checkChar && StringUtils.startsWith(data, "")) {
                type = DecodeType.HIBC_DATA_MATRIX_LIC;
            }
        }

        // HIBC PAS
        if (decodeTypes.containsAny(DecodeType.HIBC_DATA_MATRIX_PAS) && !StringUtils.isNullOrEmpty(data)) {
            int startIndex = 0;
            int dataLen = data.length();
            if (StringUtils.startsWith(data, "") && StringUtils.endsWith(data, "")) {
                // For a 20-character string, startIndex becomes 7 and dataLen becomes 11, so
                // checkChar is read at index 7 + 11 - 1 = 17.
                startIndex += 7;
                dataLen -= 9;
            }

            String data1 = StringUtils.substring(data, startIndex, dataLen - 1);
            HibcLicGenerator pas = new HibcLicGenerator(data1);
            String chekSum = pas.generate();
            char checkChar = data.charAt(startIndex + dataLen - 1);
            if (dataLen >= 4 && chekSum != null && chekSum.charAt(0) == checkChar && "".equals(StringUtils.substring(data, startIndex, 2))) {
                type = DecodeType.HIBC_DATA_MATRIX_PAS;
            }
        }
        if (trimResult) {
            data = StringUtils.replace(
                    data,
                    "",
                    "");
        }

        BaseLinearBarcodeResult result = new BaseLinearBarcodeResult(type, data);
        result.bounds = new Quadrangle(quad);
        result.angle = BarcodeGeometry.lineAngle(quad);
        // Confidence is always 100 here; it is not derived from the decoding.
        result.confidence = 100.0f;
        return result;
    }


    /**
     * Extracts encoded text from DataMatrix symbol.
     *
     * @param bitMatrix      Module matrix of the symbol.
     * @param forceQuickMode When true, the odd-sized square fallback is skipped.
     * @return Encoded string, or null if decoding failed.
     */
    protected static String extractText(BitMatrix bitMatrix, boolean forceQuickMode) {
        // Any RuntimeException from either decoder turns into a null result instead of
        // propagating.
        try {
            // Only the width is tested here. A 12x26 grid takes this branch, while a 21x21 grid
            // skips it.
            if (isEvenSizedInRange(bitMatrix)) {
                // The one-element array acts as an out-parameter for the decoder's region list.
                java.util.List[] regionsHolder = new java.util.List[]{null};
                BitStringBuilder encodedData = com.belvovio.parser.internal.c.a.b.internal.ecc200.Ecc200Decoder.decode(bitMatrix, regionsHolder);
                java.util.List regions = regionsHolder[0];

                if (encodedData != null)
                    return encodedData.toString();
            }

            // Fallback for odd-sized square symbols
            if (isOddSquareSize(bitMatrix) && !forceQuickMode && com.belvovio.parser.internal.c.a.b.internal.ecc200.Ecc200Decoder.isDecodable(bitMatrix, false)) {
                String s = com.belvovio.parser.internal.c.a.b.internal.datamatrix.SquareMatrixDecoder.decode(bitMatrix);
                if (null == s)
                    return null;
                else
                    return s;

            }

            return null;
        } catch (RuntimeException swallow) {
            // Any decoding failure means no text
            return null;
        }
    }

    /// <summary>
    /// Returns true if matrix is even and within valid size for DataMatrix
    /// </summary>
    protected static boolean isEvenSizedInRange(BitMatrix bitMatrix) {
        // Widths from 10 to 144 pass; for example, 144 is accepted and 146 is rejected.
        return bitMatrix.getWidth() > 9 && bitMatrix.getWidth() < 145 && bitMatrix.getWidth() % 2 == 0;
    }

    /// <summary>
    /// Returns true if matrix is an odd-sized square.
    /// </summary>
    private static boolean isOddSquareSize(BitMatrix bitMatrix) {
        // Bounds are inclusive, so the allowed sizes run 9x9, 11x11, up to 49x49.
        return bitMatrix.getWidth() == bitMatrix.getHeight()
                && bitMatrix.getWidth() % 2 == 1
                && bitMatrix.getWidth() >= 9
                && bitMatrix.getWidth() <= 49;
    }
}
