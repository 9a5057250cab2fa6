/*
 * Reads a 32-bit little-endian integer at an absolute offset of a MemoryStream after checking that
 * four bytes exist there.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

class StreamReader2 {
    public static int readInt32At(MemoryStream stream, long offset) {
        if (stream == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        // An offset whose four bytes would run past the stream's end is rejected before the
        // position is moved.
        if (offset + 4L > stream.getLength()) {
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}),
                    StringDecoder.decode(new byte[]{}));
        }

        // Leaves the stream positioned at offset + 4; the first byte read is the least
        // significant, so bytes 01 02 03 04 give 0x04030201.
        stream.setPosition(offset);
        int result = stream.readByte();
        result |= stream.readByte() << 8;
        result |= stream.readByte() << 0x10;
        result |= stream.readByte() << 0x18;

        return result;
    }
}
