package com.belvovio.parser.internal.c.a.ms.System.Security.Cryptography;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;

/**
 * System.Security.Cryptography.CryptoStream in write mode (CryptoStreamMode.Write = 1, the mode
 * the callers use): bytes written go through the transform into the inner stream. Closing it
 * writes the final block and closes the inner stream.
 */
public class CryptoStream extends Stream {
    private final Stream stream;
    private final ICryptoTransform transform;
    private boolean finalBlockTransformed;

    public CryptoStream(Stream stream, ICryptoTransform transform, int mode) {
        // Any other mode fails at construction, before the stream is stored.
        if (mode != 1) {
            throw new NotSupportedException("Only CryptoStreamMode.Write is supported.");
        }
        this.stream = stream;
        this.transform = transform;
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // Sized for the input plus one block, which covers a block released from earlier writes; 5
        // bytes with a 16-byte block gives 21.
        byte[] output = new byte[count + transform.getOutputBlockSize()];
        int written = transform.transformBlock(buffer, offset, count, output, 0);
        // Only the bytes the transform releases are written. Held-back bytes wait for the final
        // block.
        stream.write(output, 0, written);
    }

    private void flushFinalBlock() {
        // Set before transforming, so a final block that fails is not tried again on a second
        // dispose.
        finalBlockTransformed = true;
        // All data has already gone through transformBlock, so the empty input only releases the
        // buffered remainder and padding.
        byte[] last = transform.transformFinalBlock(new byte[0], 0, 0);
        stream.write(last, 0, last.length);
        stream.flush();
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            try {
                if (!finalBlockTransformed) {
                    flushFinalBlock();
                }
            } finally {
                // The inner stream is closed even when the final block throws, for example on bad
                // padding, and the exception still propagates.
                stream.close();
            }
        }
    }

    @Override
    public boolean canRead() {
        return false;
    }

    @Override
    public boolean canSeek() {
        return false;
    }

    @Override
    public boolean canWrite() {
        return true;
    }

    @Override
    public long getLength() {
        throw new NotSupportedException("Stream does not support seeking.");
    }

    @Override
    public long getPosition() {
        throw new NotSupportedException("Stream does not support seeking.");
    }

    @Override
    public void setPosition(long value) {
        throw new NotSupportedException("Stream does not support seeking.");
    }

    @Override
    public void flush() {
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotSupportedException("Stream does not support reading.");
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotSupportedException("Stream does not support seeking.");
    }

    @Override
    public void setLength(long value) {
        throw new NotSupportedException("Stream does not support seeking.");
    }
}
