/*
 * Decodes pairs of 8-bit codewords, each split into three values, into carriage returns,
 * asterisks, '>', spaces, digits and uppercase letters appended to results[0]. Values of 40 or
 * more match no case and add nothing. It returns mode 0 on codeword 254, when getBitPosition is 8
 * before a pair, or once the loop condition fails.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class SpecialCharDecoder
        implements Decoder {

    @Override
    public int decode(MemoryStream2 stream, int[] usedBits, BitStringBuilder[] results, int cedsFlag) {
        int[] triple = new int[3];
        do {
            // Checked before each pair, so a two-codeword read never starts when getBitPosition is
            // 8.
            if (stream.getBitPosition() == 8) {
                return 0;
            }

            int cw = stream.readBits(8);

            // Codeword 254 is consumed without reading its partner.
            if (cw == 254) // switch to binary mode
            {
                return 0;
            }

            // e.g. codewords 1 and 2 give 0, 6 and 17, which append a carriage return, '2' and
            // then 'D'.
            MultiModeDecoder.splitTriplet(cw, stream.readBits(8), triple);

            // Inspect each value in turn and append the appropriate code to data string.
            for (int i = 0; i < 3; i++) {
                switch (triple[i]) {
                    case 0:
                        results[0].append('\r');
                        break; // CR
                    case 1:
                        results[0].append('*');
                        break; // Asterisk
                    case 2:
                        results[0].append('>');
                        break; // greater-than
                    case 3:
                        results[0].append(' ');
                        break; // space

                    // digits 0-9
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                        // Value 4 gives char code 48 ('0') and value 13 gives 57 ('9').
                        results[0].append((char) (triple[i] + 44));
                        break;

                    // uppercase letters A-Z
                    case 14:
                    case 15:
                    case 16:
                    case 17:
                    case 18:
                    case 19:
                    case 20:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 26:
                    case 27:
                    case 28:
                    case 29:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                    case 34:
                    case 35:
                    case 36:
                    case 37:
                    case 38:
                    case 39:
                        // Value 14 gives char code 65 ('A') and value 39 gives 90 ('Z').
                        results[0].append((char) (triple[i] + 51));
                        break;
                }
            }
        } while (stream.getBitPosition() > 0);

        return 0;
    }

}
