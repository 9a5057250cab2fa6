package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.c.a.i.DisposableObject;
import com.belvovio.parser.internal.buffer.internal.window.BufferCollection;
import com.belvovio.parser.internal.buffer.internal.window.ByteBuffer2;
import com.belvovio.parser.internal.c.a.i.internal.memory.MemoryScope;
import com.belvovio.parser.internal.vendor.graphics.imaging.internal.pixels.PixelOps;
import com.belvovio.parser.internal.vendor.graphics.imaging.system.io.Stream;

/**
 * Bit-level buffer writer.
 */
public class BitWriter extends DisposableObject {
    /**
     * Number of bytes appended to the underlying buffer whenever a capacity
     * adjustment is required.
     */
    private static final int GROW_STEP = 1024;

    /**
     * Accumulated bit buffer.
     */
    private long bitBuffer;

    /**
     * Number of currently buffered bits.
     */
    private int bitCount;

    /**
     * Backing buffer used to accept written bits.
     */
    private ByteBuffer2 buffer;

    /**
     * Controls how many bytes from the buffer are already filled.
     */
    private int byteCount;

    /**
     * Number of bits in a single flush word.
     */
    private static final int WORD_BITS = 4 * 8;

    /**
     * Number of bytes written per flush.
     */
    private static final int BYTES_PER_WORD = WORD_BITS / 8;

    /**
     * @return Buffer collection representing written bits.
     */
    public final BufferCollection getBuffer() {
        // Only bytes already flushed are in the buffer. Bits still in bitBuffer are not visible
        // here.
        return this.buffer;
    }

    /**
     * Flushes bits stored in the bit buffer.
     */
    public final void flushBits() {
        // Writes one byte per 8 buffered bits, rounding up. The top byte is zero-padded, and the
        // buffer is enlarged when it is full.
        while (this.bitCount > 0) {
            if (this.byteCount >= this.buffer.getLength()) {
                this.growBuffer();
            }
            this.buffer.setByte(this.byteCount++, (byte) this.bitBuffer);
            this.bitBuffer >>>= 8;
            this.bitCount -= 8;
        }
        // bitCount goes negative on a partial byte, so it is reset. For example, 12 bits write two
        // bytes, leaving -4, which becomes 0.
        this.bitCount = 0;
    }

    /**
     * Writes the filled bytes of the buffer to the specified stream.
     */
    public final void writeTo(Stream stream) {
        // Passes only the first byteCount bytes, so flushBits must run first or the trailing bits
        // are lost.
        this.buffer.readFrom(stream, 0L, this.byteCount);
    }

    public int getLength() {
        // Rounds buffered bits up to whole bytes. For example, 10 bytes plus 13 bits gives 12.
        return this.byteCount + (this.bitCount + 7 >>> 3);
    }

    /**
     * @param size Original (estimated) buffer size.
     * @param scope Memory scope.
     */
    public BitWriter(int size, MemoryScope scope) {
        // size is only the starting capacity. flushWord grows the buffer by GROW_STEP bytes as
        // needed.
        this.buffer = scope.allocateByteCollection((long) size);
        this.byteCount = 0;
    }

    /**
     * New bits go above those already buffered, least significant first. bits is ORed in unmasked,
     * so it must have no set bits at or above bitCount. A negative value sign-extends across the
     * whole buffer.
     */
    void writeBits(int bits, int bitCount) {
        if (bitCount > 0) {
            // Flushing first leaves fewer than 32 bits buffered, so up to 32 new bits fit in the
            // 64-bit accumulator.
            if (this.bitCount >= WORD_BITS) {
                this.flushWord();
            }
            this.bitBuffer |= (long) bits << this.bitCount;
            this.bitCount += bitCount;
        }
    }

    /**
     * Releases managed resources
     */
    @Override
    protected void releaseManagedResources() {
        if (buffer != null) {
            buffer.dispose();
            // Nulling buffer makes a second release skip disposal.
            buffer = null;
        }
        super.releaseManagedResources();
    }

    /**
     * Writes the word stored in the bit buffer to a physical buffer. Automatically enlarges it if needed.
     */
    private void flushWord() {
        // Grows by 1024 bytes whenever fewer than 4 free bytes remain.
        if (this.byteCount + BYTES_PER_WORD > this.buffer.getLength()) {
            this.growBuffer();
        }

        PixelOps.writeInt(this.buffer, (int) this.bitBuffer, this.byteCount);
        this.byteCount += BYTES_PER_WORD;
        this.bitBuffer >>= WORD_BITS;
        this.bitCount -= WORD_BITS;
    }

    private void growBuffer() {
        this.buffer.createStorage(this.buffer.getLongLength() + GROW_STEP);
    }
}
