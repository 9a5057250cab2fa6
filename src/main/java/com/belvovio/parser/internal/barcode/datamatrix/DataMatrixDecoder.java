/*
 * Recovers a text message from a square symbol's bit matrix. The border is stripped, the modules
 * are read into a codeword buffer and unmasked, and an error-correction scheme is chosen by
 * matching the leading 19 codewords against codec prefixes; the matching decoder then corrects the
 * stream. The corrected stream starts with a 30-element header giving the encoding mode, a check
 * block and a count, and the rest is unpacked per mode into characters. The result is null when
 * the size is unsupported, no scheme matches, a runtime exception occurs, or the recomputed check
 * disagrees and checks are not ignored. All methods are static and share no state.
 */
package com.belvovio.parser.internal.barcode.datamatrix;

import com.belvovio.parser.internal.ext.lib.barcode.BarCodeException;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.DataMatrixEccType;
import com.belvovio.parser.internal.ext.lib.barcode.internal.buffers.CodewordBuffer;
import com.belvovio.parser.internal.ext.lib.barcode.internal.checks.FormatCheck;
import com.belvovio.parser.internal.ext.lib.barcode.internal.codecs.Codec000;
import com.belvovio.parser.internal.ext.lib.barcode.internal.codecs.Codec050;
import com.belvovio.parser.internal.ext.lib.barcode.internal.codecs.Codec080;
import com.belvovio.parser.internal.ext.lib.barcode.internal.codecs.Codec100;
import com.belvovio.parser.internal.ext.lib.barcode.internal.codecs.Codec140;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.ColumnScanner;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.decoding.Decoder2;
import com.belvovio.parser.internal.decoding.IdentityDecoder;
import com.belvovio.parser.internal.decoding.StackDecoder;
import com.belvovio.parser.internal.barcode.decoding.BitMatrix;
import com.belvovio.parser.internal.external.codecs.barcode.internal.barcode.BitMaskScrambler;
import com.belvovio.parser.internal.external.codecs.barcode.internal.barcode.CodewordTables;
import com.belvovio.parser.internal.ext.lib.barcode.internal.tables.DecodedRow;
import com.belvovio.parser.internal.ext.lib.barcode.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Decodes the message of a square symbol from its bit matrix.
 */
public class DataMatrixDecoder {
    /**
     * Decodes the matrix; returns null on failure or checksum mismatch.
     *
     * @param matrix BitMatrix
     * @return String
     */
    public static String decode(BitMatrix matrix) {
        // Checks are enforced here; decodeSafely with true returns the message even when the check
        // block disagrees.
        return decodeSafely(matrix, false);
    }

    /**
     * Decodes the matrix; returns null on failure.
     *
     * @param matrix        BitMatrix
     * @param ignoreChecksum boolean
     * @return String
     */
    public static String decodeSafely(BitMatrix matrix, boolean ignoreChecksum) {
        // Any RuntimeException raised while decoding, such as an index past the end of a too-short
        // buffer, is swallowed so the caller sees null, the same as an explicit rejection.
        try {
            return decodeMatrix(matrix, ignoreChecksum);
        } catch (RuntimeException ex) {
        }
        return null;
    }

    /**
     * Decode matrix.
     *
     * @param matrix         BitMatrix
     * @param ignoreChecksum boolean
     * @return String
     */
    private static String decodeMatrix(BitMatrix matrix, boolean ignoreChecksum) {
        // Only square matrices whose side is one of the odd sizes 7 through 47 pass; argument
        // order does not matter since both sides must be equal.
        if (null == MatrixSize.ofSize(matrix.getHeight(), matrix.getWidth()))
            return null;
        int n = 50000;
        // The one-module border is removed first, so a 9 by 9 matrix yields a 7 by 7 region before
        // being flattened into codewords.
        List<Byte> rows = DecodedRow.fromMatrix(extractDataRegion(matrix));
        BitMaskScrambler scrambler = new BitMaskScrambler();
        CodewordBuffer<Byte> codewords = new CodewordBuffer<Byte>(rows);
        // selectEccType compares prefixes against the buffer as left by this call, so the mask is
        // applied before detection.
        scrambler.reapplyMask(codewords);
        DataMatrixEccType eccType = selectEccType(codewords);
        // No prefix matched closely enough; returning here also keeps createEccDecoder from being
        // asked for ECC_AUTO, for which it returns null.
        if (eccType == DataMatrixEccType.ECC_AUTO) return null;
        // Removes the prefix just matched: 7 codewords for ECC_000, 19 for the other schemes.
        stripEccPadding(eccType, codewords);
        Decoder2 decoder = createEccDecoder(eccType);
        decoder.postProcess(codewords);
        // From here codewords refers to the decoder's output, and all header offsets below index
        // into that corrected stream.
        codewords = decoder.decode(codewords, n);
        // Header: bits 0..5 encoding mode, 5..21 checksum, 21..30 value count
        int checksum = bytesToValue((Byte[]) codewords.subList(21, 21 + 9)
                .toArray(new Byte[0]));
        // Elements 21 to 29 read just above hold the value count for modes 1 to 4 and the
        // character count for modes 5 and 6; elements 0 to 4 are copied into a primitive array
        // because selectEncodingMode takes byte[].
        List<Byte> checksumBuffer = codewords.subList(0, 5);
        byte[] checksumBufferArr = new byte[checksumBuffer.size()];
        for (int i = 0; i < checksumBufferArr.length; i++)
            checksumBufferArr[i] = (byte) checksumBuffer.get(i);
        int mode = selectEncodingMode(checksumBufferArr);
        CodewordBuffer<Byte> checksumCodewords = new CodewordBuffer<Byte>(
                codewords.subList(5, 21));
        // The header is read before this removal because afterwards the payload starts at index 0
        // and offsets 0 to 29 would point into it.
        codewords.removeRange(0, 30);
        String msg = "";
        // Modes 1 to 4 pack several small values per block; modes 5 and 6 store one character per
        // 7 or 8 bits; any other mode leaves msg empty, which still goes through the check below.
        if (mode >= 1 && mode <= 4) {
            List<Integer> values = decodeValues(mode, checksum, codewords);
            switch (mode) {
                case 1:
                    msg = decodeNumeric(values);
                    break;
                case 2:
                    msg = decodeUpperAlpha(values);
                    break;
                case 3:
                    msg = decodePunctuation(values);
                    break;
                case 4:
                    msg = decodeMixedAlpha(values);
                    break;
                default:
                    throw new BarCodeException(
                            "Unexpected format ID");
            }
        } else if (mode == 5) {
            msg = "";
            // Character i occupies elements 7i to 7i+6, least significant bit first; for i = 2
            // that is elements 14 to 20.
            for (int i = 0; i < checksum; i++) {
                msg = StringUtils.append(msg, (char) bytesToValue((Byte[]) codewords
                        .subList(i * 7, i * 7 + 7).toArray(new Byte[0])));
            }
        } else if (mode == 6) {
            msg = "";
            // Same as mode 5 with 8 bits per character, so values up to 255 are possible.
            for (int i = 0; i < checksum; i++) {
                msg = StringUtils.append(msg, (char) bytesToValue((Byte[]) codewords
                        .subList(i * 8, i * 8 + 8).toArray(new Byte[0])));
            }
        }
        // The check block from header elements 5 to 20 is compared with one recomputed from the
        // decoded text and mode; a single mismatched element rejects the result unless
        // ignoreChecksum is set.
        if (ColumnScanner.countMismatches(FormatCheck.computeChecksum(msg, mode),
                checksumCodewords, checksumCodewords.size()) > 0 && !ignoreChecksum)
            return null;
        return msg;
    }

    /**
     * Decode numeric.
     *
     * @param values List
     * @return String
     */
    private static String decodeNumeric(List<Integer> values) {
        // Value 0 is a space and 1 to 10 map to '0' to '9' by adding 47 (1 becomes 48, the code of
        // '0'); any other value is dropped silently.
        String ans = "";
        for (int i = 0; i < values.size(); i++) {
            char c = (char) (int) values.get(i);
            if (c == 0)
                ans = StringUtils.append(ans, ' ');
            else if (values.get(i) >= 1 && values.get(i) <= 10)
                ans = StringUtils.append(ans, (char) (c + 47));
        }
        return ans;
    }

    /**
     * Decode upper alpha.
     *
     * @param values List
     * @return String
     */
    private static String decodeUpperAlpha(List<Integer> values) {
        // Value 0 is a space and 1 to 26 map to 'A' to 'Z' by adding 64; other values are dropped.
        String ans = "";
        for (int i = 0; i < values.size(); i++) {
            char c = (char) (int) values.get(i);
            if (c == 0)
                ans = StringUtils.append(ans, ' ');
            else if (values.get(i) >= 1 && values.get(i) <= 26)
                ans = StringUtils.append(ans, (char) (c + 64));

        }
        return ans;
    }

    /**
     * Decode mixed alpha.
     *
     * @param values List
     * @return String
     */
    private static String decodeMixedAlpha(List<Integer> values) {
        // Extends the upper-case alphabet: 27 to 36 become '0' to '9' by adding 21 (27 becomes
        // 48), 0 is a space, anything else is dropped.
        String ans = "";
        for (int i = 0; i < values.size(); i++) {
            char c = (char) (int) values.get(i);
            if (c == 0)
                ans = StringUtils.append(ans, ' ');
            else if (values.get(i) >= 27 && values.get(i) <= 36)
                ans = StringUtils.append(ans, (char) (c + 21));
            else if (values.get(i) >= 1 && values.get(i) <= 26)
                ans = StringUtils.append(ans, (char) (c + 64));
        }
        return ans;
    }

    /**
     * Decode punctuation.
     *
     * @param values List
     * @return String
     */
    private static String decodePunctuation(List<Integer> values) {
        // Same alphabet as decodeMixedAlpha plus four punctuation values tested by their char
        // codes: 37 ('%') gives '.', 38 and 39 ('&' and the apostrophe) plus 6 give ',' and '-',
        // and 40 ('(') gives '/'.
        String ans = "";
        for (int i = 0; i < values.size(); i++) {
            char c = (char) (int) values.get(i);
            if (c == 0)
                ans = StringUtils.append(ans, ' ');
            else if (c == '&' || c == '\'') {
                ans = StringUtils.append(ans, (char) (c + 6));
            } else if (c == '%')
                ans = StringUtils.append(ans, '.');
            else if (c == '(')
                ans = StringUtils.append(ans, '/');
            else if (values.get(i) >= 27 && values.get(i) <= 36)
                ans = StringUtils.append(ans, (char) (c + 21));
            else if (values.get(i) >= 1 && values.get(i) <= 26)
                ans = StringUtils.append(ans, (char) (c + 64));
        }
        return ans;
    }

    /**
     * Unpacks values stored in the given base from the codeword bits.
     *
     * @param format    int
     * @param numvals   int
     * @param codewords List
     * @return List
     */
    private static List<Integer> decodeValues(int format, int numvals,
                                              List<Byte> codewords) {
        // The three tables are indexed by mode minus one, so format must be 1 to 4, as the caller
        // ensures.
        int bigbase = CodewordTables.bases[format - 1];
        int elems = CodewordTables.elementsPerBlock[format - 1];
        int bytesforelems = CodewordTables.bytesPerBlock[format - 1];
        List<Integer> ans = new ArrayList<Integer>();
        // Each full block of bytesforelems elements is one base-bigbase number holding elems
        // values; a block is unpacked only if it ends strictly before the buffer's last element.
        for (int i = 0; i < numvals / elems; i++) {
            if (i * bytesforelems + bytesforelems < codewords.size()) {
                int val = bytesToValue(codewords.subList(
                        i * bytesforelems, i * bytesforelems + bytesforelems)
                        .toArray(new Byte[0]));
                Integer[] newvals = new Integer[elems];
                // Values come out least significant first: with base 10 and val 352, j = 0 gives 2
                // and leaves 350, j = 1 gives 5 and leaves 300, j = 2 gives 3.
                for (int j = 0; j < elems; j++) {
                    int shv = TypeUtils.castToInt(MathUtil.pow((double) bigbase, (double) j), 14);
                    int mdv = val % (shv * bigbase);
                    newvals[j] = mdv / shv;
                    val -= mdv;
                }
                ans.addAll(Arrays.asList(newvals));
            }
        }
        // Leftover values that do not fill a block, for example 7 values with 3 per block leave 1.
        numvals = numvals % elems;
        // Offset of the first element after the unpacked blocks, derived from ans.size() so it
        // counts only blocks actually appended.
        int k = ans.size() * bytesforelems / elems;
        // rowOffsets gives how many elements the partial block uses for that many leftover values,
        // clipped to what remains in the buffer.
        int val = bytesToValue(codewords.subList(k, k + MathUtil.min(
                CodewordTables.rowOffsets[format - 1][numvals], codewords.size() - k))
                .toArray(new Byte[0]));
        // With no leftover values this loop adds nothing, though a value is still read above.
        for (int i = 0; i < numvals; i++) {
            int shv = TypeUtils.castToInt(MathUtil.pow((double) bigbase, (double) i), 14);
            int mdv = val % (shv * bigbase);
            ans.add(mdv / shv);
            val -= mdv;
        }
        return ans;
    }

    /**
     * Returns the matrix without its one-module border.
     *
     * @param matrix BitMatrix
     * @return byte[][]
     */
    private static byte[][] extractDataRegion(BitMatrix matrix) {
        // The outer index is bounded by the width and the inner by the height; both are equal for
        // any matrix accepted by decodeMatrix.
        byte[][] bytes = matrix.toByteArrays();
        byte[][] arr = new byte[matrix.getWidth() - 2][];
        for (int i = 0; i < arr.length; i++)
            arr[i] = new byte[matrix.getHeight() - 2];
        for (int i = 0; i < arr.length; i++)
            for (int j = 0; j < arr[0].length; j++)
                arr[i][j] = bytes[i + 1][j + 1];
        return arr;
    }

    /**
     * Strip ECC padding.
     *
     * @param format    DataMatrixEccType
     * @param codewords CodewordBuffer<Byte>
     */
    private static void stripEccPadding(DataMatrixEccType format,
                                        CodewordBuffer<Byte> codewords) {
        if (format != DataMatrixEccType.ECC_AUTO) {
            if (format == DataMatrixEccType.ECC_000)
                codewords.removeRange(0, 7);
            if (format == DataMatrixEccType.ECC_050
                    || format == DataMatrixEccType.ECC_080
                    || format == DataMatrixEccType.ECC_100
                    || format == DataMatrixEccType.ECC_140)
                codewords.removeRange(0, 19);
        }
    }

    /**
     * Converts little-endian bits to a value.
     *
     * @param bytes Byte[]
     * @return int
     */
    private static int bytesToValue(Byte[] bytes) {
        // Element i is weighted by 2 to the power i and masked with 255 so a negative byte counts
        // as 0 to 255; for 0 or 1 entries, [1, 0, 1] gives 1 + 4 = 5.
        int val = 0;
        for (int i = 0; i < bytes.length; i++) {
            val += TypeUtils.castToInt(MathUtil.pow(2.0, i), 14)
                    * ((int) bytes[i] & 255);
        }
        return val;
    }

    /**
     * Select encoding mode.
     *
     * @param checksum byte[]
     * @return int
     */
    private static int selectEncodingMode(byte[] checksum) {
        // Returns the 1-based index of the row pattern nearest to the five mode elements; an exact
        // match returns at once, and on equal distance the earlier pattern wins because only a
        // strictly smaller distance replaces the current choice.
        byte[][] poly = CodewordTables.rowPatterns;
        int format = 6;
        int minfit = Integer.MAX_VALUE;
        for (int i = 0; i < poly.length; i++) {
            int m = ColumnScanner.distance(checksum, poly[i]);
            if (m < minfit) {
                if (m == 0)
                    return i + 1;
                format = i;
                minfit = m;
            }
        }
        return format + 1;
    }

    /**
     * Select ECC type.
     *
     * @param codewords List
     * @return DataMatrixEccType
     */
    private static DataMatrixEccType selectEccType(List<Byte> codewords) {
        // Only the first 19 codewords are compared; a shorter buffer makes get throw, which
        // decodeSafely turns into null.
        List<Byte> data = new ArrayList<Byte>();
        for (int i = 0; i < 19; i++)
            data.add(codewords.get(i));
        List<Byte> prefix000 = new Codec000().createPrefix();
        List<Byte> prefix050 = new Codec050().createPrefix();
        List<Byte> prefix080 = new Codec080().createPrefix();
        List<Byte> prefix100 = new Codec100().createPrefix();
        List<Byte> prefix140 = new Codec140().createPrefix();
        // A non-zero scheme is accepted with up to 3 mismatching elements, ECC_000 with at most 1.
        int cutoff = 3;
        int zeroCutoff = 1;
        List<Pair<DataMatrixEccType, Integer>> cl = new ArrayList<Pair<DataMatrixEccType, Integer>>();
        cl.add(new Pair<DataMatrixEccType, Integer>(DataMatrixEccType.ECC_050,
                ColumnScanner.countMismatches(data, prefix050, prefix050.size())));
        cl.add(new Pair<DataMatrixEccType, Integer>(DataMatrixEccType.ECC_080,
                ColumnScanner.countMismatches(data, prefix080, prefix080.size())));
        cl.add(new Pair<DataMatrixEccType, Integer>(DataMatrixEccType.ECC_100,
                ColumnScanner.countMismatches(data, prefix100, prefix100.size())));
        cl.add(new Pair<DataMatrixEccType, Integer>(DataMatrixEccType.ECC_140,
                ColumnScanner.countMismatches(data, prefix140, prefix140.size())));
        // Ties keep the earlier entry, so the order 050, 080, 100, 140 decides between equally
        // good prefixes; ECC_000 is considered only when none of these is within the cutoff.
        Pair<DataMatrixEccType, Integer> val = cl.get(0);
        for (int i = 0; i < cl.size(); i++)
            if (cl.get(i).second < val.second)
                val = cl.get(i);
        if (val.second <= cutoff)
            return val.first;
        if (ColumnScanner.countMismatches(data, prefix000, prefix000.size()) <= zeroCutoff)
            return DataMatrixEccType.ECC_000;
        return DataMatrixEccType.ECC_AUTO;
    }

    /**
     * Create ECC decoder.
     *
     * @param format DataMatrixEccType
     * @return Decoder2
     */
    private static Decoder2 createEccDecoder(DataMatrixEccType format) {
        // ECC_000 data passes through unchanged, while the other schemes wrap their codec in a
        // StackDecoder; null is returned for ECC_AUTO, which decodeMatrix rules out before calling
        // here.
        switch (format) {
            case ECC_000:
                return new IdentityDecoder();
            case ECC_050:
                return new StackDecoder(new Codec050());
            case ECC_080:
                return new StackDecoder(new Codec080());
            case ECC_100:
                return new StackDecoder(new Codec100());
            case ECC_140:
                return new StackDecoder(new Codec140());
            case ECC_AUTO:
                return null;
        }
        return null;
    }

}
