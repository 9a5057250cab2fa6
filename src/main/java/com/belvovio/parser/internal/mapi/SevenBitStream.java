/*
 * Wraps a stream and refuses to write any byte above 127. Both write paths validate the buffer
 * range and scan the bytes before forwarding to the wrapped stream, so a rejected buffer writes
 * nothing. isSevenBit answers the same question for a whole stream's contents.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.mapi.system.exceptions.FormatException;
import com.belvovio.parser.internal.mapi.system.io.Stream;

class SevenBitStream extends StreamWrapper {
    SevenBitStream(Stream stream) {
        super(stream);
    }

    @Override
    public IAsyncResult beginWrite(byte[] buffer, int offset, int count, AsyncCallback callback, Object state) {
        if (buffer == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // Here offset must point inside the buffer, so an empty buffer is always rejected.
        if (offset < 0 || offset >= buffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        if (offset + count > buffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        SevenBitStream.checkSevenBit(buffer, offset, count);

        return super.beginWrite(buffer, offset, count, callback, state);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (buffer == null)
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));

        // Unlike beginWrite, offset may equal buffer.length here, which allows a zero-count write
        // at the end.
        if (offset < 0 || offset > buffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        if (offset + count > buffer.length)
            throw new ArgumentOutOfRangeException(StringDecoder.decode(new byte[]{}));

        SevenBitStream.checkSevenBit(buffer, offset, count);

        super.write(buffer, offset, count);
    }

    private static void checkSevenBit(byte[] buffer, int offset, int count) {
        for (int i = offset; i < offset + count; i++) {
            // Masking with 0xff matters because Java bytes are signed: 0xC3 reads as -61 and would
            // pass a plain > 127 test, but masked it is 195 and is rejected.
            if ((buffer[i] & 0xff) > 127)
                throw new FormatException("An invalid character was found in the 7-bit stream.");
        }
    }

    static boolean isSevenBit(Stream stream) {

        // Scans from position 0 regardless of the current position, which is restored in finally
        // even if reading throws; the stream must support setting its position.
        long pos = stream.getPosition();
        try {
            stream.setPosition(0);
            int b;
            // A negative value from readByte ends the scan at the end of the stream.
            while ((b = stream.readByte()) >= 0) {
                if (b > 127)
                    return false;
            }
        } finally {
            stream.setPosition(pos);
        }

        return true;
    }
}
