/*
 * Decodes one field of a MacroPDF417 optional-field block per call and stores it in a MacroInfo
 * that lives as long as this step object. decode reads the field designator at the current
 * position and hands the codewords after it to a helper built on NumericGroupDecoder,
 * TextCompactionStep or ByteDecoder. It then asks Pdf417Decoder.readModeCode which state comes
 * next. Positions and counters are one-element arrays shared with the caller, so each helper must
 * leave idx where decode's readModeCode call should start.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.BarCodeRecognitionException;
import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.barcode.core.DateTime2;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.LongHelper;
import com.belvovio.parser.internal.thirdparty.vendor.barcode.internal.encoding.EciDecoder;

import java.math.BigInteger;
import java.util.Date;
import java.util.Iterator;

class MacroStep implements SegmentDecoder {
    /**
     * Shared across calls: each designator fills one property, and Pdf417Decoder publishes this
     * same object after every macro step, so later fields add to earlier ones.
     */
    public MacroInfo info = new MacroInfo();

    @Override
    public int decode(int[] bufferTextCompact, int[] idx, int[] remaining, IntList[] textOut, int endOfText) {
        // The designator codeword picks the field: 0 file name, 1 segment index, 2 timestamp, 3
        // sender, 4 owner, 5 block count, 6 checksum; each helper skips the designator itself.
        switch (bufferTextCompact[idx[0]]) {
            case 0:
                info.setFileName(readMacroText(bufferTextCompact, idx, remaining));
                break;
            case 1:
                info.setSegmentIndex(readMacroIndex(bufferTextCompact, idx, remaining));
                break;
            case 2:
                info.setTimestamp(readMacroTimestamp(bufferTextCompact, idx, remaining));
                break;
            case 3:
                info.setSender(readMacroText(bufferTextCompact, idx, remaining));
                break;
            case 4:
                info.setOwner(readMacroText(bufferTextCompact, idx, remaining));
                break;
            case 5:
                info.setBlockCount(readMacroNumber(bufferTextCompact, idx, remaining));
                break;
            case 6:
                info.setChecksum(readMacroNumber(bufferTextCompact, idx, remaining));
                break;
            default:
                // For any other designator, the designator and the data codewords after it (values
                // up to 899) are skipped up to the first codeword above 899.
                while (bufferTextCompact[idx[0]] <= 899) {
                    idx[0]++;
                    remaining[0]--;
                }
                break;
        }

        int[] modeSw = new int[1];
        // readModeCode returns true for a mode codeword or for exhausted input (next state -1);
        // returning false means a data codeword follows the field, and that is reported as an
        // unexpected state.
        if (Pdf417Decoder.readModeCode(bufferTextCompact, idx, remaining, endOfText, modeSw)) {
            endOfText = modeSw[0];
            return endOfText;
        } else {
            throw new BarCodeRecognitionException("MacroPDF417 recognition - unexpected state.");
        }
    }

    /**
     * Runs NumericGroupDecoder (state 4) over the codewords after the designator, joins its output
     * as characters and parses that text with IntFormatter.parse.
     */
    private int readMacroNumber(int[] bufferTextCompact, int[] idx, int[] remaining) {
        idx[0]++;
        remaining[0]--;

        IntList[] numericOut = new IntList[]{new IntList()};
        SegmentDecoder numericDecoder = new NumericGroupDecoder();
        numericDecoder.decode(bufferTextCompact, idx, remaining, numericOut, 4);
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> i = numericOut[0].iterate();
        while (i.hasNext()) {
            int next = i.next();
            sb.append((char) next);
        }

        // Steps back one codeword, so decode's readModeCode call starts one codeword before where
        // NumericGroupDecoder stopped; the timestamp and text readers do the same.
        idx[0]--;
        remaining[0]++;

        return IntFormatter.parse(sb.toString());
    }

    private Date readMacroTimestamp(int[] bufferTextCompact, int[] idx, int[] remaining) {
        idx[0]++;
        remaining[0]--;

        IntList[] numericOut = new IntList[]{new IntList()};
        SegmentDecoder numericDecoder = new NumericGroupDecoder();
        numericDecoder.decode(bufferTextCompact, idx, remaining, numericOut, 4);
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> i = numericOut[0].iterate();
        while (i.hasNext()) {
            int next = i.next();
            sb.append((char) next);
        }

        idx[0]--;
        remaining[0]++;

        // Adds the parsed number plus one as seconds to a DateTime2 built from 1970L; for the
        // digits "100" that is 101 seconds.
        DateTime2 time1970 = new DateTime2(1970L);
        time1970 = time1970.addSeconds((double) (1L + LongHelper.parse(sb.toString())));

        return DateTime2.toDate(time1970);
    }

    /**
     * If an ECI codeword follows the designator, readEci consumes it. The value is then decoded as
     * bytes after a byte latch, or through text compaction otherwise, and converted with
     * EciDecoder using that ECI number. Without an ECI, the text compaction output is returned as
     * one char per value.
     */
    private String readMacroText(int[] bufferTextCompact, int[] idx, int[] remaining) {
        idx[0]++;
        remaining[0]--;

        IntList[] textOut = new IntList[]{new IntList()};

        if (bufferTextCompact[idx[0]] == Pdf417Decoder.ECI_CHARSET ||
                bufferTextCompact[idx[0]] == Pdf417Decoder.ECI_GENERAL ||
                bufferTextCompact[idx[0]] == Pdf417Decoder.ECI_SINGLE) {

            int codecEci = Pdf417Decoder.readEci(bufferTextCompact, idx, remaining);
            if (bufferTextCompact[idx[0]] == Pdf417Decoder.LATCH_TO_BYTE) {
                idx[0]++;
                remaining[0]--;

                SegmentDecoder byteCompact = new ByteDecoder();
                byteCompact.decode(bufferTextCompact, idx, remaining, textOut, 2);
            } else {
                // Without a byte latch, the codeword after the ECI is skipped unread before text
                // compaction starts.
                idx[0]++;
                remaining[0]--;

                SegmentDecoder textCompact = new TextCompactionStep();
                textCompact.decode(bufferTextCompact, idx, remaining, textOut, 1);
            }

            idx[0]--;
            remaining[0]++;

            return EciDecoder.decode(codecEci, textOut[0].toByteArray());
        }

        SegmentDecoder textCompact = new TextCompactionStep();
        textCompact.decode(bufferTextCompact, idx, remaining, textOut, 1);

        idx[0]--;
        remaining[0]++;

        StringBuilder sbText = new StringBuilder();
        Iterator<Integer> itText = textOut[0].iterate();
        while (itText.hasNext()) {
            int next = itText.next();
            sbText.append((char) next);
        }

        return sbText.toString();
    }

    /**
     * Reads at most two base-900 codewords after the designator, stopping early at a codeword
     * above 899 or when remaining reaches 0. It leaves idx on the first unread codeword with no
     * step back. Example: codewords 1 and 234 give 1*900+234 = 1134. Its digits come out as
     * "4311", the loop keeps "431" read backwards as "134", and 134 is returned.
     */
    private int readMacroIndex(int[] bufferTextCompact, int[] idx, int[] remaining) {
        BigInteger accum = BigInteger.ZERO;
        idx[0]++;
        remaining[0]--;
        for (int i = 0; i < 2; i++) {
            final int cw = bufferTextCompact[idx[0]];
            if (cw > 899 || remaining[0] == 0) {
                break;
            }
            accum =
                    accum.multiply(BigInteger.valueOf(900L)).add(BigInteger.valueOf(bufferTextCompact[idx[0]++]));
            remaining[0]--;
        }

        StringBuilder fileId = new StringBuilder();
        IntList array = new IntList();
        while (accum.longValue() > 0) {
            fileId = fileId.append(accum.mod(BigInteger.valueOf(10)).intValue());
            accum = accum.divide(BigInteger.valueOf(10));
        }
        String fromBuilderBuffer = fileId.toString();
        // digits come out least significant first; the leading digit is skipped
        for (int i = fromBuilderBuffer.length() - 2; i > -1; i--) {
            array.add(Integer.valueOf(fromBuilderBuffer.charAt(i)));
        }
        fileId = new StringBuilder();
        for (int i = 0; i < array.size(); i++) {
            fileId.append((char) ((Integer) array.get(i)).intValue());
        }

        return IntFormatter.parse(fileId.toString());
    }

}
