/*
 * Builds results from a coordinate by chaining calls to FormatTable.addFormulaOperation on a
 * shared formula list. Each call takes an op code and three operands, and its returned value feeds
 * later calls. The low and high paths mirror each other: one uses initialLow and its constants,
 * the other initialHigh and its own. decodeLow and decodeHigh first let applyBlock rewrite the
 * coordinate from flag bits in the description array, then issue an op 0 and an op 1 call; peekLow
 * and peekHigh issue only the op 0 call on the unadjusted coordinate.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

class CoordinateTransformer {

    /**
     * Set by the constructor. It is the third operand of the low path's op 0 call and takes part
     * in the low wrap arithmetic of applyBlock; initialHigh plays the same role on the high path.
     */
    private long initialLow = 0L;
    private long initialHigh = 0L;

    public CoordinateTransformer(long initialLow, long initialHigh) {
        this.initialLow = initialLow;
        this.initialHigh = initialHigh;
    }

    public long decodeLow(List<FormatRule> formula, long coordinate, byte description[]) {
        // The one-element array lets applyBlock replace the coordinate in place, since Java passes
        // the long by value.
        long tempCoordinate[] = {coordinate};
        applyBlock(formula, tempCoordinate, description);
        // The possibly adjusted coordinate goes into op 0, and that result becomes the middle
        // operand of the op 1 call whose value is returned.
        long offset = FormatTable.addFormulaOperation(formula, (byte) 0,
                tempCoordinate[0], -27273042329602L, initialLow);
        long fence = FormatTable.addFormulaOperation(formula, (byte) 1,
                -27273042329608L, offset, 0L);
        return fence;
    }

    /**
     * Same steps as decodeLow, but with initialHigh and the high-path constants.
     */
    public long decodeHigh(List<FormatRule> formula, long coordinate, byte description[]) {
        long tempCoordinate[] = {coordinate};
        applyBlock(formula, tempCoordinate, description);
        long offset = FormatTable.addFormulaOperation(formula, (byte) 0,
                tempCoordinate[0], -27273042329603L, initialHigh);
        long fence = FormatTable.addFormulaOperation(formula, (byte) 1,
                -27273042329609L, offset, 0L);
        return fence;
    }

    /**
     * Skips applyBlock and the op 1 step, giving only the op 0 value that decodeLow would compute
     * for an unadjusted coordinate; peekHigh does the same for the high path.
     */
    public long peekLow(List<FormatRule> formula, long coordinate, byte description[]) {
        return FormatTable.addFormulaOperation(formula, (byte) 0, coordinate,
                -27273042329602L, initialLow);
    }

    public long peekHigh(List<FormatRule> formula, long coordinate, byte description[]) {
        return FormatTable.addFormulaOperation(formula, (byte) 0, coordinate,
                -27273042329603L, initialHigh);
    }

    // Adjusts the coordinate by the low (bits 0-1) and high (bits 2-3) flags of its description byte.
    private void applyBlock(List<FormatRule> formula, long coordinate[], byte description[]) {
        // Only coordinates below -27273042329600 are looked up in description; anything at or
        // above it is left unchanged.
        if (coordinate[0] >= -27273042329600L) {
            return;
        }

        int low = 3, high = 12, mask = 15;

        // Counts down from that threshold: -27273042329601 gives index 0 and -27273042329605 gives
        // index 4.
        int index = (int) (-27273042329600L - coordinate[0] - 1L);

        // A coordinate whose index lies past the end of description is left unchanged rather than
        // failing.
        if (index >= description.length) {
            return;
        }

        // Only the low four bits of the byte matter. For example, 0x36 gives flags 6, which splits
        // into a low value of 2 and a high value of 4, so both blocks run.
        byte flags = (byte) (description[index] & mask);

        if (flags == 0) {
            return;
        }

        byte tempFlag_low = (byte) (flags & low);
        byte tempFlag_high = (byte) (flags & high);

        // The low block runs first, so a high adjustment works on the coordinate the low block
        // already changed. Its direction value is op 3 applied to an op 1 result and an op 0
        // result, both built from the two low-path constants.
        if (tempFlag_low != 0) {
            long dir = FormatTable.addFormulaOperation(formula, (byte) 1,
                    -27273042329602L, 0L, -27273042329603L);
            long dir2 = FormatTable.addFormulaOperation(formula, (byte) 0,
                    -27273042329603L, 1L, -27273042329602L);
            dir = FormatTable.addFormulaOperation(formula, (byte) 3,
                    dir, dir2, 1L);

            // Low value 1 passes the coordinate and dir straight into one op 0 call.
            if (tempFlag_low == 1) {
                long tempDoCoordinateAdjust1 = FormatTable.addFormulaOperation(formula,
                        (byte) 0, coordinate[0], dir, 1L);
                coordinate[0] = tempDoCoordinateAdjust1;
            } else if (tempFlag_low == 2) {
                long span = FormatTable.addFormulaOperation(formula, (byte) 1,
                        initialLow, 0L, coordinate[0]);
                long wraparound = FormatTable.addFormulaOperation(formula,
                        (byte) 0, span, dir, 1L);
                long coordinateWrapped = FormatTable.addFormulaOperation(formula,
                        (byte) 1, initialLow, 0L, wraparound);
                coordinate[0] = coordinateWrapped;
            } else {
                long two = FormatTable.addFormulaOperation(formula, (byte) 0,
                        initialLow, 1L, 2L);
                long span = FormatTable.addFormulaOperation(formula, (byte) 1,
                        coordinate[0], 0L, two);
                long wraparound = FormatTable.addFormulaOperation(formula,
                        (byte) 0, span, dir, 1L);
                long coordinateWrapped = FormatTable.addFormulaOperation(formula,
                        (byte) 1, wraparound, two, 0L);
                coordinate[0] = coordinateWrapped;
            }
        }

        // Repeats the low block with the two constants swapped in the direction value and
        // initialHigh in place of initialLow. Its cases are 4, 8 and the remaining 12.
        if (tempFlag_high != 0) {
            long dir = FormatTable.addFormulaOperation(formula, (byte) 1,
                    -27273042329603L, 0L, -27273042329602L);
            long dir2 = FormatTable.addFormulaOperation(formula, (byte) 0,
                    -27273042329602L, 1L, -27273042329603L);
            dir = FormatTable.addFormulaOperation(formula, (byte) 3,
                    dir, dir2, 1L);

            if (tempFlag_high == 4) {
                long tempDoCoordinateAdjust1 = FormatTable.addFormulaOperation(formula,
                        (byte) 0, coordinate[0], dir, 1L);
                coordinate[0] = tempDoCoordinateAdjust1;
            } else if (tempFlag_high == 8) {
                long span = FormatTable.addFormulaOperation(formula, (byte) 1,
                        initialHigh, 0L, coordinate[0]);
                long wraparound = FormatTable.addFormulaOperation(formula,
                        (byte) 0, span, dir, 1L);
                long coordinateWrapped = FormatTable.addFormulaOperation(formula,
                        (byte) 1, initialHigh, 0L, wraparound);
                coordinate[0] = coordinateWrapped;
            } else {
                long two = FormatTable.addFormulaOperation(formula, (byte) 0,
                        initialHigh, 1L, 2L);
                long span = FormatTable.addFormulaOperation(formula, (byte) 1,
                        coordinate[0], 0L, two);
                long wraparound = FormatTable.addFormulaOperation(formula,
                        (byte) 0, span, dir, 1L);
                long coordinateWrapped = FormatTable.addFormulaOperation(formula,
                        (byte) 1, wraparound, two, 0L);
                coordinate[0] = coordinateWrapped;
            }
        }
    }
}
