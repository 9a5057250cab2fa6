/*
 * Encodes text that contains any character above 255 as one byte per narrow character and two
 * bytes per wide one. Text made only of characters up to 255 goes to PatternTable instead.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import java.util.ArrayList;
import java.util.List;

/// The Encoder of 1-2 byte values.
class WideCharEncoder implements SegmentEncoder {
    private static boolean isLatin1(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (255 < (int) data.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    @Override
    public List<Byte> encode(String data) {
        List<Byte> result;

        if (!isLatin1(data)) {
            result = new ArrayList<Byte>();

            for (int k = 0; k < data.length(); k++) {
                char c = data.charAt(k);

                if (c <= 255) {
                    result.add((byte) c);
                } else {
                    // Low byte first: '€' (0x20AC) becomes 0xAC and then 0x20.
                    result.add((byte) c);
                    result.add((byte) (c >> 8));
                }
            }
        } else {
            result = new PatternTable().encode(data);
        }
        return result;
    }
}
