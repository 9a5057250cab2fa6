/*
 * Unpacks 24-bit groups into four 6-bit characters appended to results[0]. It stops at value 31 or
 * when getBitPosition is below 24, and always returns mode 0.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class SixBitDecoder
        implements Decoder {

    @Override
    public int decode(MemoryStream2 stream, int[] rows, BitStringBuilder[] results, int cedsFlag) {
        long value, bitCount;

        while (stream.getBitPosition() > 0) {

            if (stream.getBitPosition() < 24) {
                return 0;
            }

            // Loop around 4 times to get four characters from 3 bytes - 4 x 6bits
            for (int i = 0; i < 4; i++) {
                value = stream.readBits(6);

                // Test for termination
                if (value == 31) {
                    if (i < 3) {
                        // Reads (i+1)*2 pad bits so the total read is a whole number of bytes: at
                        // i=0, 6+2 = 8; at i=1, 12+4 = 16; at i=2, 18+6 = 24.
                        bitCount = (i + 1) * 2;
                        stream.readBits((int) bitCount);
                    }
                    return 0;
                }

                int data;
                // Values 0 to 30 map to '@' to '^', e.g. 1 gives 'A'; values 32 to 63 stay as ' '
                // to '?'.
                if (value >= 0 && value <= 30) {
                    data = (int) value + 64;
                } else {
                    data = (int) value;
                }
                results[0].append((char) data);
            }

        }

        return 0;
    }
}
