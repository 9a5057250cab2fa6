/*
 * Reads a length-prefixed run of bytes, unscrambles each byte by its codeword position, decodes
 * the bytes as ISO-8859-1, appends the text and returns mode 0.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public class Latin1StringDecoder
        implements Decoder {

    @Override
    public int decode(MemoryStream2 stream, int[] rows, BitStringBuilder[] results, int cedsFlag) {
        byte count;

        int i = (int) (1L + stream.getPosition()); // codeword position used for unscrambling
        count = MultiModeDecoder.scramble(stream.readBits(8), i++);
        // A zero count means the rest of the stream. A count of 250 or more takes a second byte,
        // e.g. 251 then 10 gives 250*2+10 = 510 bytes.
        int cnt = count & 0xFF;
        if (cnt == 0) {
            // read till end of stream
            cnt = (int) (stream.getLength() - stream.getPosition());
        } else if (cnt >= 250) {
            // read next byte for total number of bytes to read
            cnt = 250 * (cnt - 249) + (MultiModeDecoder.scramble(stream.readBits(8), i++) & 0xFF);
        }

        byte[] bytes = new byte[cnt];
        for (int byteCount = 0; byteCount < cnt; byteCount++) {
            // Each byte uses the next position, so skipping or reordering a read would unscramble
            // every later byte with the wrong key.
            bytes[byteCount] = MultiModeDecoder.scramble(stream.readBits(8), i++);
        }

        Encoding2 decoder = Encoding2.getEncoding("ISO8859-1"); // Latin-1 decoder

        results[0].append(decoder.getString(bytes, 0, bytes.length));

        return 0;
    }
}
