/*
 * Turns a list of codewords into decoded text plus metadata. decode gets an error-correction count
 * from column and row, runs Reed-Solomon correction and cuts off the check tail. A leading 921
 * yields empty text, and a leading ECI or sub-900 prefix is stripped into an encoding value.
 * decodeWords then walks the rest: createDecoder picks a decoder for each latch codeword, and
 * ControlDecoder handles 928 and 923. If an encoding value was found, the final text is converted
 * with EncodingConverter.
 */
package com.belvovio.parser.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.factories.FieldFactory;
import com.belvovio.parser.internal.barcode.decoding.BarcodeDecoders;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.reedsolomon.GaloisField;
import com.belvovio.parser.internal.imaging.barcode.recognition.internal.reedsolomon.ReedSolomonDecoder;
import com.belvovio.parser.internal.ext.engine.core.internal.encoding.EncodingConverter;

public class WorkerRange {

    private enum Mode {
        Text,
        Numeric,
        BinaryNotMulty6,
        BinaryMulty6,

        Code128Emulation904,
        Code128Emulation905,

        MarcoTerminator,
        MacroStart,
        MacroSeparator;

        public static Mode[] getValues() {
            return (Mode[]) values().clone();
        }

        public static Mode fromName(String name) {
            return Enum.valueOf(Mode.class, name);
        }
    }

    /**
     * The position is used only to derive the error-correction count in decode; the list is kept
     * as given and read during decoding.
     */
    public WorkerRange(int startColumn, int startRow, IntList intList) {
        this.row = startRow;
        this.column = startColumn;
        this.codewords = intList;
    }

    private final IntList codewords;
    private final int row;
    private final int column;

    public TextState2 decode() {
        // The count must leave at least one codeword, so a negative value or one reaching the list
        // size gives null.
        int length = BarcodeDecoders.findEncodingValue(this.column, this.row);
        if (length < 0 || length >= this.codewords.size()) {
            return null;
        } else {
            // Correction runs on the full list including check codewords; sublist2 then keeps the
            // front part bounded by size - length - 1.
            IntList intList = correctCodewords(this.codewords, length);
            intList = intList.sublist2(0, intList.size() - length - 1);
            if (intList != null && intList.size() != 0) {
                // A leading 921 returns empty text with no metadata and skips all further
                // decoding.
                if ((Integer) intList.get(0) == WorkerRange.TEXT_MODE_921) {
                    return new TextState2("", null);
                } else {
                    // One-element array so trimPrefix can return the encoding value; -1 means no
                    // prefix was read and the decoded text is returned unconverted.
                    int[] offsetRef = {-1};
                    // A first codeword below 900, or 925, 926 or 927, is a prefix that is consumed
                    // before word decoding.
                    if (intList.get(0) < 900 || intList.get(0) == WorkerRange.ECI_USER_DEFINED || intList.get(0) == WorkerRange.ECI_GENERAL_PURPOSE || intList.get(0) == WorkerRange.ECI_CHARACTER_SET) {
                        intList = trimPrefix(intList, offsetRef);
                    }
                    TextState2 tupleState = decodeWords(intList);
                    // With an encoding value, the text is converted and the handler from
                    // decodeWords is kept.
                    return offsetRef[0] >= 0 ? new TextState2(EncodingConverter.decodeString(offsetRef[0], tupleState.getText()), tupleState.getHandler()) : tupleState;
                }
            } else {
                return null;
            }
        }
    }

    private static final int ECI_USER_DEFINED = 925;
    private static final int ECI_GENERAL_PURPOSE = 926;
    private static final int ECI_CHARACTER_SET = 927;
    private static final int TEXT_MODE_921 = 921;
    private static final int TEXT_LATCH = 900;
    private static final int BYTE_LATCH_902 = 902;
    private static final int BYTE_LATCH_903 = 903;
    private static final int BYTE_LATCH_904 = 904;
    private static final int BYTE_LATCH_905 = 905;
    private static final int BYTE_LATCH_901 = 901;
    private static final int BYTE_LATCH_924 = 924;
    private static final int SHIFT_913 = 913;
    private static final int MODE_922 = 922;
    private static final int MACRO_928 = 928;
    private static final int MACRO_923 = 923;


    /**
     * Maps the codeword at offsetRef[0] to a decoder without moving the offset: 901 gives a byte
     * decoder in latch mode, 924 the same with its flag set, and 913 one in shift mode. 902 gives
     * numeric, 900 and 903 text, and 905 GS1. 904 gives numeric only at position 0 and text
     * elsewhere. Any other value returns null, so the caller goes on to test for 928 and 923.
     */
    public static Decoder2 createDecoder(IntList intList, int[] offsetRef, Decoder2 decoder2) {
        switch (intList.getAt(offsetRef[0])) {
            case WorkerRange.BYTE_LATCH_901:
                return new ByteDecoder(LatchMode.Latch, decoder2, false);
            case WorkerRange.BYTE_LATCH_902:
                return new NumericDecoder(LatchMode.Latch, decoder2);
            case WorkerRange.TEXT_LATCH:
            case WorkerRange.BYTE_LATCH_903:
                return new TextDecoder(LatchMode.Latch, decoder2);
            case WorkerRange.SHIFT_913:
                return new ByteDecoder(LatchMode.Shift, decoder2, false);
            case WorkerRange.BYTE_LATCH_924:
                return new ByteDecoder(LatchMode.Latch, decoder2, true);
            case WorkerRange.BYTE_LATCH_904:
                if (offsetRef[0] == 0) {
                    return new NumericDecoder(LatchMode.Latch, decoder2);
                } else {
                    return new TextDecoder(LatchMode.Latch, decoder2);
                }
            case WorkerRange.BYTE_LATCH_905:
                return new Gs1Decoder(LatchMode.Latch, decoder2);
            default:
                return null;
        }
    }

    // Reads an ECI designator at the offset and advances past it; -1 if there is none.
    public static int readEciValue(IntList intList, int[] offsetRef) {
        int result = -1;
        // Any other codeword leaves both the offset and the -1 result unchanged.
        switch (intList.get(offsetRef[0])) {
            case WorkerRange.ECI_GENERAL_PURPOSE:
                // Two following codewords form the value: with 0 and 5 the result is (0+1)*900+5 =
                // 905, and the offset moves by 3.
                result = (intList.get(offsetRef[0] + 1) + 1) * 900 + intList.get(offsetRef[0] + 2);
                offsetRef[0] += 3;
                break;
            case WorkerRange.ECI_CHARACTER_SET:
                // The single next codeword is the value as is; the offset moves by 2.
                result = intList.get(offsetRef[0] + 1);
                offsetRef[0] += 2;
                break;
            case WorkerRange.ECI_USER_DEFINED:
                // Shifted by 810900, so a following 7 gives 810907.
                result = 810900 + intList.get(offsetRef[0] + 1);
                offsetRef[0] += 2;
                break;
        }
        return result;
    }


    /**
     * offsetRef receives the encoding value, and adjust counts the consumed codewords, which sets
     * where the returned sublist starts.
     */
    private IntList trimPrefix(IntList intList, int[] offsetRef) {
        int[] adjust = {0};
        if (intList.get(0) < 900) {
            // A bare codeword below 900 is read as 900 plus itself, so 3 becomes 903, and one
            // codeword is consumed.
            offsetRef[0] = 900 + intList.get(0);
            adjust[0]++;
        } else {
            // adjust starts at 0, so readEciValue reads from the front and leaves adjust at 2 or
            // 3.
            offsetRef[0] = readEciValue(intList, adjust);
        }
        return intList.sublist2(adjust[0], intList.size() - 1);
    }

    public TextState2 decodeWords(IntList wArray) {
        // Fewer than four codewords give null instead of text.
        if (wArray.size() < 4) return null;

        // The builder, metadata and index sit in one-element arrays so decoders and ControlDecoder
        // can append to, replace or advance them in place.
        StringBuilder[] sb = {new StringBuilder()};
        StringBuilder outDecoder6Buff = new StringBuilder();

        Decoder2 decoder2 = null;

        Metadata[] _metaData = {new Metadata()};

        int[] i = {0};
        while (i[0] < wArray.size()) {
            // A decoder returned by the previous step stays active; only when none is active does
            // the current codeword choose a new one.
            Decoder2 decoder2Tmp = decoder2 != null ? decoder2 : createDecoder(wArray, i, decoder2);
            if (decoder2Tmp != null) {
                // The current codeword is stepped past before decode continues from i; decode
                // returns the decoder for what follows, or null.
                i[0]++;
                decoder2 = decoder2Tmp.decode(wArray, i, sb);
            } else if ((wArray.get(i[0]) == WorkerRange.MACRO_928)) {
                i[0]++;

                ControlDecoder.decodePair(wArray, i, _metaData);
            } else if ((wArray.get(i[0]) == WorkerRange.MACRO_923)) {
                i[0]++;
                ControlDecoder.dispatch(wArray, i, _metaData);
            }
            // Every pass advances one more codeword, so a value that matches no branch is skipped.
            i[0]++;
        }

        return new TextState2(sb[0].toString(), _metaData[0]);
    }

    // Returns the corrected codewords, the input if correction fails, or null for an invalid count.
    private static IntList correctCodewords(IntList codewords, int errors) {
        // An errors count outside 0 to size gives null.
        if (errors >= 0 && errors <= codewords.size()) {
            GaloisField field = FieldFactory.getPdf417Field();
            ReedSolomonDecoder decoder = new ReedSolomonDecoder(field);
            int[] received = new int[codewords.size()];
            for (int i = 0; i < codewords.size(); i++) {
                received[i] = (int) codewords.get(i);
            }

            // The decoder receives the count of check codewords; when it returns null, the
            // uncorrected list is returned as is.
            int[] corrected = decoder.decode(received, errors);
            if (corrected != null) {
                IntList result = new IntList();
                // Only the first size entries of the corrected array are copied into the result.
                for (int i = 0; i < codewords.size(); i++) {
                    result.add(corrected[i]);
                }
                return result;
            }
            return codewords;
        } else {
            return null;
        }
    }
}
