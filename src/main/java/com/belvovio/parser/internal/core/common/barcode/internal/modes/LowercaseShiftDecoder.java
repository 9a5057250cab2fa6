/*
 * Decodes pairs of 8-bit codewords, each split into three values, into text from a lowercase
 * subset plus three shifted subsets, appending it to results[0]. In the base subset, a value below
 * 3 selects another subset for the next value only. Punctuation value 30 marks the next emitted
 * character to get 128 added. It returns mode 0 on codeword 254, when getBitPosition is 8 before a
 * pair, or once the loop condition fails.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class LowercaseShiftDecoder
        implements Decoder {

    @Override
    public int decode(MemoryStream2 stream, int[] usedBits, BitStringBuilder[] results, int cedsFlag) {

        boolean shifted = false;
        String subset = "*** 0123456789abcdefghijklmnopqrstuvwxyz"; // default to set L unless SS encountered
        int currentSet = 0; // kept across codeword pairs
        int[] triple = new int[3];

        do {
            // Checked before each pair, since a pair needs two 8-bit reads.
            if (stream.getBitPosition() == 8) {
                return 0;
            }

            int cw = stream.readBits(8);

            // Codeword 254 is consumed without reading or splitting a second codeword.
            if (cw == 254) // switch to binary mode
            {
                return 0;
            }

            MultiModeDecoder.splitTriplet(cw, stream.readBits(8), triple);

            // Inspect each value in turn and append the appropriate code to final result
            for (int i = 0; i < 3; i++) {
                switch (currentSet) {
                    case 0: // Subset L
                        // Value 0 selects set 1 and value 2 selects set 3. Otherwise value 3 gives
                        // a space, 4 gives '0' and 14 gives 'a'.
                        if (triple[i] < 3) {
                            currentSet = triple[i] + 1; // Shift(S1 S2 S3) to subset 1, 2 or 3
                        } else {
                            if (shifted) {
                                // e.g. value 14 while shifted gives 'a'+128, char code 225.
                                results[0].append((char) (subset.charAt(triple[i]) + 128));
                                shifted = false;
                            } else {
                                results[0].append(subset.charAt(triple[i]));
                            }
                        }
                        break;

                    case 1: // Shift to S1 (single byte)
                        if (shifted) {
                            results[0].append((char) (triple[i] + 128));
                            shifted = false;
                        } else {
                            // The value itself becomes the char code, e.g. 10 is emitted as a line
                            // feed.
                            results[0].append((char) triple[i]);
                        }
                        currentSet = 0;
                        break;

                    case 2: // Subset P - Punctuation
                        // Values 0 to 26 index the punctuation string, so 0 gives '!' and 26 gives
                        // '_'. Values 28, 29 and anything above 30 add nothing.
                        if (triple[i] < 27) {
                            if (shifted) {
                                results[0].append((char) ("!\"#$%&'()*+,-./:;<=>?@[\\]^_".charAt(triple[i]) + 128));
                                shifted = false;
                            } else {
                                results[0].append("!\"#$%&'()*+,-./:;<=>?@[\\]^_".charAt(triple[i]));
                            }
                        } else if (triple[i] == 27) // change subset
                        {
                            // ignored
                        } else if (triple[i] == 30) // shift to L
                        {
                            // The flag stays set until the next character is appended, even across
                            // later codeword pairs.
                            shifted = true;
                        }
                        // Each shifted subset covers exactly one value, then decoding returns to
                        // subset L.
                        currentSet = 0;
                        break;

                    case 3: // Subset C
                        if (shifted) {
                            results[0].append((char) ("" .charAt(triple[i]) + 128));
                            shifted = false;
                        } else {
                            results[0].append("" .charAt(triple[i]));
                        }
                        currentSet = 0;
                        break;
                }
            }

        } while (stream.getBitPosition() > 0);

        return 0;
    }
}
