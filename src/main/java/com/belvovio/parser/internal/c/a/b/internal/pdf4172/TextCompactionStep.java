/*
 * Turns text-compaction codewords into characters, two per codeword, until readModeCode reports a
 * mode switch or the end of input, and returns the state it reports. Each call starts in the
 * upper-alpha sub-mode. Latch markers change the active CHAR_TABLES row, while shift markers push
 * the current sub-mode on a ModeStack so it is restored after one character.
 */
package com.belvovio.parser.internal.c.a.b.internal.pdf4172;

import com.belvovio.parser.internal.barcode.collections.IntList;
import com.belvovio.parser.internal.collections.ModeStack;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * Decodes text compaction codewords.
 */
public class TextCompactionStep implements SegmentDecoder {

    /**
     * {@inheritDoc}
     * Decode.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public int decode(int[] bufferPdf417, int[] idx, int[] remaining, IntList[] textOut, int endOfText) {
        char[] charBuffer;

        // either lower, mixed, punctuation or alpha sub-mode
        int subModeType = CharSetKind.UPPER_ALPHA;
        charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];

        boolean cutShort = false;

        // Created per call, so a shift still pending at the end of a call does not carry over.
        ModeStack modeStack = new ModeStack();
        while (remaining[0] >= 0 && !cutShort) {
            int[] modeSw = new int[1];
            // a mode switch codeword ends text decoding and yields the next state
            cutShort = Pdf417Decoder.readModeCode(bufferPdf417, idx, remaining, endOfText, modeSw);

            if (cutShort) {
                endOfText = modeSw[0];
                break;
            }

            // each codeword holds two characters
            int[] localChars;
            // The high part comes first: codeword 1 gives value2 0 and value1 1, so upper alpha
            // yields 'A' then 'B'.
            int value = bufferPdf417[idx[0]];
            int value1 = value % 30;
            int value2 = value / 30;

            localChars = new int[]{value2, value1};

            for (int i = 0; i < 2; i++) {
                char chr = charBuffer[localChars[i]];

                // readModeCode already moved past a TEXT_SHIFT, so when the previous codeword is
                // 913 the whole codeword value is emitted as one char and the second half is
                // skipped.
                if (idx[0] > 0 && bufferPdf417[idx[0] - 1] == Pdf417Decoder.TEXT_SHIFT) {
                    i += 1;
                    chr = (char) value;
                }

                // The character was already looked up in the shifted table, so popping here limits
                // a shift to one character. E.g. in lower alpha, codeword 810 (27, 0) is
                // UPPER_SHIFT then 'A', after which lower alpha is restored.
                if (modeStack.size() > 0) {
                    subModeType = TypeUtils.castTo(modeStack.pop(), int.class).intValue();
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                }

                if (chr == Pdf417Decoder.LOWER_LATCH_CHAR) {
                    subModeType = CharSetKind.LOWER_ALPHA;
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                } else if (chr == Pdf417Decoder.UPPER_LATCH_CHAR) {
                    subModeType = CharSetKind.UPPER_ALPHA;
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                } else if (chr == Pdf417Decoder.MIXED_LATCH_CHAR) {
                    subModeType = CharSetKind.MIXED;
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                } else if (chr == Pdf417Decoder.UPPER_SHIFT_CHAR) {
                    modeStack.push(TypeUtils.box(subModeType));
                    subModeType = CharSetKind.UPPER_ALPHA;
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                } else if (chr == Pdf417Decoder.PUNCT_LATCH_CHAR) {
                    subModeType = CharSetKind.PUNCTUATION;
                    charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                } else if (chr == Pdf417Decoder.PUNCT_SHIFT_CHAR) {
                    if (0 < remaining[0] && (bufferPdf417[idx[0] + 1] == Pdf417Decoder.TEXT_SHIFT && 1 == i)) {
                        // the next value is a text shift, so use punctuation only
                        // for this character and then return to the current sub-mode
                    }else {
                        modeStack.push(Integer.valueOf(subModeType));
                        subModeType = CharSetKind.PUNCTUATION;
                        charBuffer = Pdf417Decoder.CHAR_TABLES[subModeType];
                    }
                } else {
                    // append character
                    textOut[0].add(Integer.valueOf(chr));
                }
            }

            // Moves past the codeword only after both halves are handled, so readModeCode then
            // sees the next one.
            idx[0]++;
            remaining[0]--;
        }

        return endOfText;
    }
}
