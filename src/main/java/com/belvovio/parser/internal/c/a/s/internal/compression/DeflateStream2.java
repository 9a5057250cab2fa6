/*
 * Write-only stream that compresses what is written to it and passes the compressed bytes to a
 * wrapped SeekableStream, optionally followed by a checksum and length trailer. Writes go through
 * a lazily created DeflateStream that fills one reused output buffer, and each filled part goes
 * straight to the base stream. Closing finishes the compressed data, writes the trailer, ends the
 * deflater and closes the base stream unless leaveOpen was set. Reading, seeking and position
 * access throw, while length, flush and capability queries go to the base stream.
 */
package com.belvovio.parser.internal.c.a.s.internal.compression;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.errors.DataException;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class DeflateStream2 extends SeekableStream {
    protected SeekableStream baseStream;
    private DeflateStream deflater;
    private final boolean leaveOpen;
    private final int compressionLevel;
    private final boolean writeChecksum;
    protected int bufferSize = 8192;
    protected byte[] buffer;
    /**
     * Created only when writeChecksum is set; it covers the uncompressed bytes passed to write.
     */
    private Crc32 crc;

    private boolean isDisposed;

    public DeflateStream2(SeekableStream baseStream, int compressionLevel, boolean writeChecksum, boolean leaveOpen) {
        this.baseStream = baseStream;
        this.leaveOpen = leaveOpen;
        this.compressionLevel = compressionLevel;
        this.writeChecksum = writeChecksum;

        if (this.writeChecksum)
            this.crc = new Crc32();
    }

    @Override
    public boolean canRead() {
        return baseStream.canRead();
    }

    @Override
    public boolean canSeek() {
        return baseStream.canSeek();
    }

    @Override
    public boolean canWrite() {
        return baseStream.canWrite();
    }

    @Override
    public long getLength() {
        return baseStream.getLength();
    }

    @Override
    public long getPosition() {
        throw new NotImplementedException();
    }

    @Override
    public void setPosition(long value) {
        throw new NotImplementedException();
    }

    /**
     * Created on first use, so when the field is still null, finish knows that nothing was
     * deflated and writes nothing, trailer included.
     */
    private DeflateStream getDeflater() {
        if (deflater == null) {
            deflater = new DeflateStream();
            deflater.strategy = 0;
            deflater.setLevelAndInit(compressionLevel, writeChecksum);
        }
        return deflater;
    }

    private byte[] getBuffer() {
        if (buffer == null) {
            buffer = new byte[bufferSize];
        }
        return buffer;
    }

    @Override
    public void close() {
        // A null base stream means close already ran, so repeated closes do nothing.
        if (baseStream == null)
            return;

        try {
            finish();
        } finally {
            // Runs even when finish throws, so the deflater is ended and the base stream released
            // either way.
            if (getDeflater() != null)
                deflater.endDeflate();

            if (!leaveOpen)
                baseStream.close();

            baseStream = null;
        }
    }

    @Override
    public void flush() {
        baseStream.flush();
    }

    @Override
    public int read(byte[] buffer, int offset, int count) {
        throw new NotImplementedException();
    }

    @Override
    public long seek(long offset, int origin) {
        throw new NotImplementedException();
    }

    @Override
    public void setLength(long value) {
        baseStream.setLength(value);
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        // The checksum is updated before the empty-write check, so a null buffer is rejected here
        // even when count is zero.
        if (crc != null) {
            crc.update(buffer, offset, count);
        }

        if (count == 0) {
            return;
        }

        getDeflater().sourceBuffer = buffer;
        deflater.pos = offset;
        deflater.remaining = count;

        // Deflate until all input is consumed and the output buffer was not filled up.
        do {
            deflater.outBuffer = getBuffer();
            deflater.outPos = 0;
            deflater.outRemaining = this.buffer.length;

            int result = deflater.deflate(false);

            // Results 0 and 1 count as progress; any other code aborts with DataException.
            if (result != 0 && result != 1) {
                throw new DataException("deflating error ");
            }

            // Writes only the part of the buffer that the deflater filled; a full buffer means
            // more output may be waiting, so the loop runs again.
            baseStream.write(this.buffer, 0, this.buffer.length - deflater.outRemaining);

        } while (!(deflater.remaining == 0 && deflater.outRemaining != 0));
    }

    @Override
    protected void dispose(boolean disposing) {
        if (!isDisposed) {
            if (disposing && baseStream != null)
                this.close();

            isDisposed = true;
        }
    }

    private void finish() {
        if (deflater == null)
            return;

        // Same loop as in write, but it passes true to deflate and skips empty writes to the base
        // stream.
        do {
            deflater.outBuffer = getBuffer();
            deflater.outPos = 0;
            deflater.outRemaining = buffer.length;

            int result = deflater.deflate(true);

            if (!(result == 1 || result == 0)) {
                throw new DataException(StringHelper.format("deflating error.", new Object[0]));
            }

            if (buffer.length - deflater.outRemaining > 0) {
                baseStream.write(buffer, 0, buffer.length - deflater.outRemaining);
            }

        } while (!(deflater.remaining == 0 && deflater.outRemaining != 0));

        this.flush();

        // Trailer: CRC32 of the uncompressed data followed by its length.
        if (writeChecksum) {
            int checksum = crc.getValue();
            baseStream.write(BitConverter2.GetBytes(checksum), 0, 4);

            // Example: after 5,000,000,000 input bytes the count is taken modulo 2^32, giving
            // 705,032,704.
            int length = (int) (crc.getTotalLength() & 0xFFFFFFFFL);
            baseStream.write(BitConverter2.GetBytes(length), 0, 4);
        }
    }
}
