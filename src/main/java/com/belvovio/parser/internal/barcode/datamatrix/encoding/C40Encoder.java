/*
 * Encodes text in C40 mode. Each character becomes one to four small values: the upper-shift pair
 * for characters above 127, a shift value naming its table (none for the basic table), then its
 * index in that table. Values are taken in threes, and packTriplet packs each group into two
 * codewords. The result starts with latchCode, and a single leftover value ends the run with
 * unlatchCode and one character in ASCII. encode(String) ignores symbol size, while the
 * three-argument encode follows SymbolCapacities.DATA_CAPACITIES so that it finishes exactly at a
 * symbol's capacity; TextEncoder reuses all of this by replacing the code fields and tables.
 */
package com.belvovio.parser.internal.barcode.datamatrix.encoding;

import com.belvovio.parser.internal.lib.engine.barcode.internal.exceptions.InvalidValueException;
import com.belvovio.parser.internal.lib.engine.barcode.internal.core.StringHelper;
import com.belvovio.parser.internal.lib.engine.barcode.internal.collections.ObjectList;
import com.belvovio.parser.internal.lib.engine.barcode.internal.charsets.CharSetConstants;
import com.belvovio.parser.internal.lib.engine.barcode.internal.symbols.SymbolCapacities;

public class C40Encoder
    extends SymbolEncoder {
    /**
     * First codeword of every result; subclasses overwrite it with their own mode's value.
     */
    protected char latchCode = (char)230;
    protected char unlatchCode = (char)254;

    /**
     * Values 0..2 choose the control, shift-2 and shift-3 tables in encodeChar; 0 also pads a
     * final group that has only two values.
     */
    protected byte shift1Code = 0;
    protected byte shift2Code = 1;
    protected byte shift3Code = 2;
    /**
     * Written after shift2Code for characters above 127, which are then looked up as c - 128.
     */
    protected byte upperShiftCode = 30;

    /**
     * Positions 0..2 are placeholders that never match, because indexInSet scans from 3, so space
     * is position 3, '0' is 4 and 'A' is 14.
     */
    protected String basicSet = "*** 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    protected String shift2Set = CharSetConstants.SHIFT2_SET;

    /**
     * A character's value is its position here, so '`' is 0 and 'a' is 1.
     */
    protected String shift3Set = "`abcdefghijklmnopqrstuvwxyz{|}~\u007f";

    @Override
    public byte[] encode(String codeText) {
        ObjectList < Byte > outputBuffer = new ObjectList < Byte >();
        // Values produced but not yet packed; anything past the first three carries over into the
        // next round.
        ObjectList < Byte > pendingSymbols = new ObjectList < Byte >();

        int charCount = 0;
        // Set by the one-value tail path so that unlatchCode is not written a second time after
        // the loop.
        boolean unlatchWritten = false;

        while (charCount < codeText.length() || pendingSymbols.size() > 0) {
            ObjectList < Byte > packBuffer = new ObjectList < Byte >();
            packBuffer.addRange((Iterable < ? extends Byte >) pendingSymbols);

            for (int i = charCount; i < codeText.length(); i++) {
                packBuffer.addRange((Iterable < ? extends Byte >) encodeChar(codeText.charAt(i)));
                if (packBuffer.size() > 3) {
                    break;
                }
            }

            // Tops up the pending values to at least three while text remains; one character can
            // add up to four values, so the list may pass three.
            while (pendingSymbols.size() < 3 && charCount < codeText.length()) {
                pendingSymbols.addRange((Iterable < ? extends Byte >) encodeChar(codeText.charAt(charCount++)));
            }

            // Two values left at the end are padded to a group, so 14, 15 becomes 14, 15, 0 and
            // packs as 89, 217.
            if (pendingSymbols.size() == 2) {
                pendingSymbols.add((byte) 0);
            }

            // With three or more values, the first three become two codewords and the rest carry
            // over; an empty list packs to nothing.
            if (pendingSymbols.size() != 1) {
                outputBuffer.addRange((Iterable < ? extends Byte >) packTriplet(pendingSymbols));
                ObjectList < Byte > tmp = new ObjectList < Byte >();
                for (int i = 3; i < pendingSymbols.size(); i++) {
                    tmp.add(pendingSymbols.get(i));
                }
                pendingSymbols = tmp;
            } else {
                // Exactly one value is left, which happens only once the text is used up: C40 is
                // closed and one character is written in ASCII instead.
                outputBuffer.add((byte) unlatchCode);
                unlatchWritten = true;
                AsciiEncoder asciiEncoder = new AsciiEncoder();
                if (pendingSymbols.size() > 0) {
                    // Steps back so that the last consumed character is read again and encoded on
                    // its own in ASCII.
                    charCount--;
                }
                byte[] output = asciiEncoder.encode(Character.toString(codeText.charAt(charCount++)));
                for (int x = 0; x < output.length; x++) {
                    outputBuffer.add((byte) output[x]);
                }

                pendingSymbols.clear();
                break;
            }
        }

        // The latch goes in front of every packed pair and any ASCII tail.
        outputBuffer.insertAt(0, (byte) this.latchCode);

        // Check if the unlatch codeword was already written before the ASCII tail.
        if (!unlatchWritten) {
            outputBuffer.add((byte) unlatchCode);
        }

        byte[] outArr = new byte[outputBuffer.size()];
        for (int i = 0; i < outArr.length; i++) {
            outArr[i] = (byte)(outputBuffer.get(i));
        }

        return outArr;
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC) {
        // Same as the three-argument form with no extra codewords counted.
        return encode(codeText, numberOfEC, 0);
    }

    @Override
    public byte[] encode(String codeText, int numberOfEC, int differDueOversize) {
        ObjectList < Byte > outputBuffer = new ObjectList < Byte >();
        ObjectList < Byte > pendingSymbols = new ObjectList < Byte >();

        int charCount = 0;
        // Index into SymbolCapacities.DATA_CAPACITIES for the symbol size being filled; it only
        // grows.
        int symbolSizeIndex = 0;

        while (charCount < codeText.length() || pendingSymbols.size() > 0) {
            // Lookahead of the pending values plus the following characters' values until more
            // than three are seen; it is used only to decide how to finish at the capacity.
            ObjectList < Byte > packBuffer = new ObjectList < Byte >();
            packBuffer.addRange((Iterable < ? extends Byte >) pendingSymbols);

            for (int i = charCount; i < codeText.length(); i++) {
                packBuffer.addRange((Iterable < ? extends Byte >) encodeChar(codeText.charAt(i)));
                if (packBuffer.size() > 3) {
                    break;
                }
            }

            // The final +1 counts the latch added after the loop. With exactly two codewords of
            // room, encoding stops here: three values are packed, two are padded with 0 and
            // packed, or one value gets unlatchCode plus its character in ASCII. For example, with
            // capacity 10, offset 0 and 7 codewords written, 0 + 7 + 2 + 1 equals 10.
            if (differDueOversize + outputBuffer.size() + 2 + 1 == SymbolCapacities.DATA_CAPACITIES[symbolSizeIndex]) {
                if (packBuffer.size() == 3) {
                    outputBuffer.addRange((Iterable < ? extends Byte >) packTriplet(packBuffer));
                    break;
                } else if (packBuffer.size() == 2) {
                    packBuffer.add((byte) 0); //Pad with Shift 1
                    outputBuffer.addRange((Iterable < ? extends Byte >) packTriplet(packBuffer));
                    break;
                } else if (packBuffer.size() == 1) {
                    outputBuffer.add((byte) unlatchCode);
                    AsciiEncoder asciiEncoder = new AsciiEncoder();
                    if (pendingSymbols.size() > 0) {
                        charCount--;
                    }

                    byte[] output = asciiEncoder.encode(Character.toString(codeText.charAt(charCount++)));
                    for (int x = 0; x < output.length; x++) {
                        outputBuffer.add((byte) output[x]);
                    }

                    pendingSymbols.clear();
                    break;
                }
            } else if (differDueOversize + outputBuffer.size() + 1 + 1 == SymbolCapacities.DATA_CAPACITIES[symbolSizeIndex]) {
                if (packBuffer.size() == 1) {
                    AsciiEncoder asciiEncoder = new AsciiEncoder();
                    if (pendingSymbols.size() > 0) {
                        charCount--;
                    }

                    byte[] output = asciiEncoder.encode(Character.toString(codeText.charAt(charCount++)));
                    for (int x = 0; x < output.length; x++) {
                        outputBuffer.add((byte) output[x]);
                    }

                    pendingSymbols.clear();
                    break;
                }
            }
            // Moves to the next capacity once another pair plus the latch would overflow; it
            // advances at most one size per round.
            if (differDueOversize + outputBuffer.size() + 2 + 1 > SymbolCapacities.DATA_CAPACITIES[symbolSizeIndex]) {
                symbolSizeIndex++;
            }

            // From here each round works as in encode(String), except that no closing unlatchCode
            // is added after the loop.
            while (pendingSymbols.size() < 3 && charCount < codeText.length()) {
                pendingSymbols.addRange((Iterable < ? extends Byte >) encodeChar(codeText.charAt(charCount++)));
            }

            if (pendingSymbols.size() == 2) {
                pendingSymbols.add((byte) 0);
            }

            if (pendingSymbols.size() != 1) {
                outputBuffer.addRange((Iterable < ? extends Byte >) packTriplet(pendingSymbols));
                ObjectList < Byte > tmp = new ObjectList < Byte >();
                for (int i = 3; i < pendingSymbols.size(); i++) {
                    tmp.add(pendingSymbols.get(i));
                }
                pendingSymbols = tmp;
            } else {
                outputBuffer.add((byte) unlatchCode);
                AsciiEncoder asciiEncoder = new AsciiEncoder();
                if (pendingSymbols.size() > 0) {
                    charCount--;
                }

                byte[] output = asciiEncoder.encode(Character.toString(codeText.charAt(charCount++)));
                for (int x = 0; x < output.length; x++) {
                    outputBuffer.add((byte) output[x]);
                }

                pendingSymbols.clear();
                break;
            }
        }

        // One slot more than the collected codewords, so the latch can sit at index 0.
        byte[] outArr = new byte[outputBuffer.size() + 1];

        outArr[0] = (byte) latchCode;
        for (int i = 0; i < outputBuffer.size(); i++) {
            outArr[i + 1] = (byte)(outputBuffer.get(i));
        }

        return outArr;
    }

    /**
     * Computes 1600*a + 40*b + c + 1 from the first three values and splits it into high and low
     * bytes, so 14, 15, 16 gives 23017, written as 89 and 233. With values up to 39 the sum stays
     * at most 64000, which fits in two bytes, and fewer than three values give an empty list.
     */
    ObjectList < Byte > packTriplet(ObjectList < Byte > triplet) {
        if (triplet.size() < 3) {
            return new ObjectList < Byte >();
        }

        int dw = 1600 * triplet.get(0) +
            40 * triplet.get(1) +
            triplet.get(2) + 1;

        int hi_byte = dw / 256;
        int lo_byte = dw % 256;

        ObjectList < Byte > curOut = new ObjectList < Byte >();
        curOut.add((byte) hi_byte);
        curOut.add((byte) lo_byte);
        return curOut;
    }

    /**
     * A shift-3 character at position 1 gives 2, 1; a character above 127 first gets 1, 30 and is
     * then looked up as c - 128. InvalidValueException is thrown when the chosen table has no
     * match.
     */
    ObjectList < Byte > encodeChar(int c) {
        ObjectList < Byte > curOut = new ObjectList < Byte >();
        if (c > 127) {
            curOut.add((byte) this.shift2Code);
            curOut.add((byte) this.upperShiftCode);
            c -= 128;
        }

        int set = charSet(c);
        switch (set) {
            case 1:
                curOut.add(this.shift1Code);
                break;
            case 2:
                curOut.add(this.shift2Code);
                break;
            case 3:
                curOut.add(this.shift3Code);
                break;
        }

        byte value = (byte) indexInSet(c, set);
        // indexInSet signals a missing character with -1.
        if (value < 0) {
            throw new InvalidValueException(StringHelper.format("Incorrect value {0} for C40 Shift {1} set.", new Object[]{c, set}));
        }
        curOut.add(value);
        return curOut;
    }

    /**
     * Returns the position of c in the chosen table, or c itself for set 1 when it lies in 0..31,
     * or -1 when nothing matches.
     */
    private int indexInSet(int c, int set) {
        switch (set) {
            case 0:
                for (int i = 3; i < this.basicSet.length(); i++) {
                    if (c == this.basicSet.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
            case 1:
                if (c >= 0 && c <= 31) {
                    return (byte) c;
                }
                break;
            case 2:
                for (int i = 0; i < this.shift2Set.length(); i++) {
                    if (c == this.shift2Set.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
            case 3:
                for (int i = 0; i < this.shift3Set.length(); i++) {
                    if (c == this.shift3Set.charAt(i)) {
                        return (byte) i;
                    }
                }
                break;
        }

        return -1;
    }

    /**
     * Returns 1 for values up to 31, then 2 or 3 if a shift table holds c, and otherwise 0 for the
     * basic table; shift-2 is checked first, so a character in both shift tables gets 2.
     */
    private int charSet(int c) {
        if (c <= 31) {
            return 1;
        }
        for (int i = 0; i < this.shift2Set.length(); i++) {
            if (c == this.shift2Set.charAt(i)) {
                return 2;
            }
        }
        for (int i = 0; i < this.shift3Set.length(); i++) {
            if (c == this.shift3Set.charAt(i)) {
                return 3;
            }
        }

        return 0;
    }

    /**
     * Adds unlatchCode to the given list and returns that same list, unless the list has more than
     * two entries and the one before last already equals unlatchCode.
     */
    public ObjectList < Byte > appendUnlatch(ObjectList < Byte > outputBuffer) {
        if (outputBuffer.size() > 2 && outputBuffer.get(outputBuffer.size() - 2) == (byte) this.unlatchCode) {
            return outputBuffer;
        }
        outputBuffer.add((byte) this.unlatchCode);
        return outputBuffer;
    }
}
