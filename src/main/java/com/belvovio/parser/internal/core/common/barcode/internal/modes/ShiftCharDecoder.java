/*
 * Decodes pairs of 8-bit codewords, each split into three values, into text from an uppercase
 * subset plus three shifted subsets, appending it to results[0]. In the base subset, a value below
 * 3 selects another subset for exactly one following value, which may be the first value of the
 * next pair. Subset B value 30 marks the next emitted character to get 128 added. It returns mode
 * 0 on codeword 254 or once getBitPosition reaches 0.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.charsets.CharSetConstants;
import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class ShiftCharDecoder
        implements Decoder {

    @Override
    public int decode(MemoryStream2 stream, int[] rows, BitStringBuilder[] results, int cedsFlag) {

        boolean shifted = false;
        int carriedSet = 0; // shift that carries over to the next codeword pair
        int[] triple = new int[3];

        do {
            long bitPosition = stream.getBitPosition();
            if (bitPosition == 0) {
                return 0;
            }

            int cw = stream.readBits(8);

            if (cw == 254) // switch to binary mode
            {
                return 0;
            }

            MultiModeDecoder.splitTriplet(cw, stream.readBits(8), triple);

            // If getBitPosition was 8 before the reads, the triple is unused and the first
            // codeword minus 1 is emitted, e.g. 66 gives 'A'.
            if (bitPosition == 8) {
                // only a single codeword remains
                results[0].append((char) (cw - 1));
            } else {
                int previousSet = 3;
                // Starts from any shift carried over from the previous pair, then clears it so the
                // shift applies only once.
                int currentSet = carriedSet;
                carriedSet = 0;

                // Inspect each value in turn and append the appropriate code to final result
                for (int i = 0; i < 3; i++) {
                    switch (currentSet) {
                        case 0: // Subset A
                            // e.g. values 0, 3, 14 select set 1, emit char code 3, then give 'A'
                            // back in subset A.
                            if (triple[i] < 3) {
                                currentSet = triple[i] + 1; // Shift(S1 S2 S3) to subset 1, 2 or 3
                                if (i == 2) // the shift applies to the first value of the next codeword pair
                                {
                                    carriedSet = currentSet;
                                }
                                // Breaking here skips the reset below, so the next value is read
                                // in the chosen subset.
                                break;
                            } else {
                                if (shifted) {
                                    results[0].append((char) ("*** 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(triple[i]) + 128));
                                    shifted = false;
                                } else {
                                    // Value 3 gives a space, 4 to 13 give '0' to '9', and 14 to 39
                                    // give 'A' to 'Z'.
                                    results[0].append("*** 0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ".charAt(triple[i]));
                                }
                            }
                            currentSet = 0;
                            break;

                        case 1: // Shift to S1 (single byte)
                            if (shifted) {
                                results[0].append((char) (triple[i] + 128));
                                shifted = false;
                            } else {
                                results[0].append((char) triple[i]);
                            }
                            currentSet = 0;
                            break;

                        case 2: // Subset B
                            // Values 0 to 26 index CHAR_SET_B; values 28, 29 and anything above 30
                            // add nothing.
                            if (triple[i] < 27) {
                                if (shifted) {
                                    results[0].append((char) (CharSetConstants.CHAR_SET_B.charAt(triple[i]) + 128));
                                    shifted = false;
                                } else {
                                    results[0].append(CharSetConstants.CHAR_SET_B.charAt(triple[i]));
                                }
                            } else if (triple[i] == 27) // change subset
                            {
                                // ignored
                            } else if (triple[i] == 30) {
                                // The flag persists until the next character is appended, even
                                // across pairs.
                                shifted = true;
                            }
                            currentSet = 0;
                            break;

                        case 3: // Subset C
                            if (shifted) {
                                // e.g. value 1 gives 'a' (97), or char code 225 when shifted.
                                results[0].append((char) (triple[i] + 224));
                                shifted = false;
                            } else {
                                results[0].append((char) (triple[i] + 96));
                            }
                            currentSet = 0;
                            break;
                    }
                }
            }

        } while (stream.getBitPosition() > 0);

        return 0;
    }
}
