/*
 * Turns segment text into bytes with the Encoding2 given at construction. When that encoding is
 * null, it hands the text to a new PatternTable instead.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.System.Text.Encoding2;

import java.util.ArrayList;
import java.util.List;

/// Encoder which uses explicitly set Encoding.
class ExplicitEncodingEncoder implements SegmentEncoder {
    /**
     * The encoding used by this instance only.
     */
    private Encoding2 encoding = null;

    private static boolean isLatin1(String data) {
        for (int i = 0; i < data.length(); i++) {
            if (255 < (int) data.charAt(i)) {
                return false;
            }
        }
        return true;
    }


    /// Initializes a new instance of the ExplicitEncodingEncoder class.
    public ExplicitEncodingEncoder(Encoding2 encoding) {
        this.encoding = encoding;
    }


    @Override
    public List<Byte> encode(String data) {
        // The constructor accepts null, and a null encoding selects the PatternTable path on every
        // call.
        if (encoding == null) {
            return new PatternTable().encode(data);
        } else {
            List<Byte> result = new ArrayList<Byte>();

            // The whole string is converted in one call, and the bytes are boxed into an ArrayList
            // in their original order.
            byte[] bytes = encoding.getBytes(data);

            for (byte b : bytes) {
                result.add(b);
            }

            return result;
        }
    }


}
