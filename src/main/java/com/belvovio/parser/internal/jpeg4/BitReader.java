/*
 * Supplies an entropy decoder with bits, most significant first, from a 32-bit window. The window
 * is refilled from a byte buffer, and the buffer is refilled from the input. A fast path loads
 * whole bytes while the next 0xFF is more than three bytes ahead. Otherwise bytes are loaded one
 * at a time, and an 0xFF followed by a byte with its top bit set is left unread as a marker.
 * readComponent passes blocks to the sink at the given index, so setSinks must be called first.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.core.media.support.internal.errors.DecodeException;
import com.belvovio.parser.internal.streams2.StreamContainer2;

/**
 * Reads bits from entropy-coded data; after every 0xFF byte one stuffed bit is skipped.
 */
public class BitReader implements BitSource {

    private final StreamContainer2 input;
    private ByteSink[] sinks;

    private byte[] buffer;
    private int position;
    private int limit;
    /**
     * Window held in the low 32 bits of the long, with the next bit at bit 31; validBits counts
     * how many leading bits are loaded.
     */
    private long bits;
    private int validBits;

    /**
     * Index of the next 0xFF at or after position, set only by a completed slow refill; it starts
     * at 0, so the first refill takes the slow path.
     */
    private int markerIndex;

    public BitReader(StreamContainer2 input){
        this.input = input;
        this.buffer = new byte[0x9C40];
        this.position = 0;
        this.limit = 0;
    }

    @Override
    public final void setSinks(ByteSink[] sinks) {
        this.sinks = sinks;
    }

    @Override
    public final void writeComponent(int index, byte[] buffer, int offset, int length, int value) {
    }

    @Override
    public final void readComponent(int index, byte[] buffer, int offset, int length, int value) {
        sinks[index].process(buffer, offset, length, value);
    }

    @Override
    public final void finishDecoding() {
        // If the next byte is not 0xFF, one more bit is read (which may refill and move position)
        // and the byte is checked again. Failing either check throws, and so does any set bit left
        // in the window.
        if ((this.buffer[this.position] & 255)!=255) {
            this.readBit();
            if ((this.buffer[this.position] & 255)!=255) {
                throw new DecodeException("TooMuchCompressedData");

            }
        }

        if ((this.bits & 0xffffffffL) !=0) {
            throw new DecodeException("TooMuchCompressedData");
        }
    }


    public final int bitsRemaining()  {
        // Counts whole bytes from the first fully unread byte to the buffer end, so the result is
        // a byte count.
        int aligned = this.alignedPosition();
        return this.limit - aligned;
    }


    public final int readBits(int length){
        if (this.validBits < length) {
            this.refillBits();
            if (this.validBits < length) {
                throw new DecodeException("InvalidCompressedData");
            }
        }

        Debug.assertTrueWithMessage(length != 0 && length <= this.validBits, "Invalid number of bits for reading.");
        Debug.assertTrueWithMessage(length < 32, "Invalid number of bits for reading.");
        // Takes the top length bits; for example, length 3 on a window starting 101 returns 5.
        int value = (int)(((this.bits & 0xffffffffL) >> (32 - length)));
        this.skipBits(length);
        return value;
    }

    public final boolean readBit() {
        if (this.validBits <= 0) {
            this.refillBits();
        }

        boolean bit = ((((this.bits & 0xffffffffL) & ~0x7FFFFFFF) & 0xffffffffL) != 0);
        this.skipBits(1);
        return bit;
    }


    public final int peekByte() {
        if (this.validBits < 8) {
            this.refillBits();
        }
        // Returns the top 8 bits without consuming them; after a refill that stopped at a marker,
        // not all 8 need be valid.
        int value = (int)((this.bits & 0xffffffffL) >> 24);
        return value;
    }

    public final int readUnary() {
        int count = this.countLeadingZeros();
        // Looks at 16 bits at most; a window starting 0001 gives 3 and skips four bits, including
        // the terminating one.
        if (count >= 0) {
            this.skipBits(count + 1);
            return count;
        } else {
            // All 16 bits examined were zero, so 15 are skipped and bits are read singly; the
            // first zero read brings the count to 16.
            this.skipBits(15);

            count = 15;
            while(true) {
                if (this.readBit()) {

                    return count;
                }

                ++count;
            }
        }
    }

    public final void skipBits(int count) {
        this.validBits -= count;
        this.bits = ((this.bits & 0xffffffffL) << (count & 31)) & 0xffffffffL;
    }

    // Moves the unread bytes to the front and fills the rest from the input.
    private void compactBuffer() {
        int remaining = this.limit - this.position;
        // Compacts only when 64 or fewer unread bytes remain; markerIndex moves with position, so
        // it still points at the same byte.
        if (remaining <= 64) {
            for(int i = 0; i < remaining; ++i) {
                this.buffer[i] = this.buffer[i + this.position];
            }
            this.limit -= this.position;
            this.markerIndex -= this.position;
            this.position = 0;
            int read = this.input.readInto(this.buffer, this.limit, this.buffer.length - remaining);
            this.limit += read;
        }
    }

    private void refillBits() {
        Debug.assertTrueWithMessage(this.validBits <= 24, "The number of valid bits should be less than or equal to 24.");

        if(this.refillFast()) return;
        this.compactBuffer();
        do {
            if(this.position >= this.limit) {
                if(this.validBits <= 0) throw new DecodeException("InvalidCompressedData");
                else return;
            }
            long value = this.buffer[this.position] & 255L;
            // The byte is left unread when it is an 0xFF that is either the last buffered byte or
            // followed by a byte with its top bit set.
            if(value != 255L || this.position != this.limit - 1 && (this.buffer[this.position + 1] & 255L & 128L) == 0) {
                // The byte is placed just below the loaded bits. For an 0xFF, validBits grows by
                // only 7, so the next byte overlaps its lowest bit and that byte's zero top bit is
                // dropped; bytes FF 7F yield eight ones, then seven ones.
                this.bits = (this.bits | (value & 4294967295L) << (24 - this.validBits & 31)) & 4294967295L;
                ++this.position;
                this.validBits += 8;
                if ((value & 4294967295L) == 255L) {
                    --this.validBits;
                }
            } else {
                // A marker follows; stop before it.
                if(this.validBits <= 0) throw new DecodeException("InvalidCompressedData");
                else return;
            }
        } while(this.validBits < 24);
        // Only a full slow refill reaches this point, which lets the fast path run again once the
        // next 0xFF is far enough ahead.
        this.markerIndex = this.findMarker();

    }

    private int findMarker() {
        int index;
        for(index = this.position; index < this.limit && (this.buffer[index] & 255) != 255; ++index) {
        }
        return index;
    }

    private int countLeadingZeros() {
        if (this.validBits < 16) {
            this.refillBits();
        }

        long shifted = this.bits;
        for(int i = 0; i < 16; ++i) {
            if (((shifted & 0xffffffffL) & ~0x7FFFFFFF & 0xffffffffL) != 0) {
                return i;
            }
            shifted = ((shifted & 0xffffffffL) << 1) & 0xffffffffL;
        }
        return -1;
    }

    // Position of the first byte whose bits are not yet consumed.
    private int alignedPosition() {
        int index = this.position;

        for(int remaining = this.validBits; index > 0; --index) {
            // Walks back over the loaded bytes, counting 7 bits for an 0xFF to match how it was
            // loaded; position 10 with 12 valid bits over plain bytes stops at 9.
            int byteBits = (this.buffer[index - 1] & 255) == 255 ? 7 : 8;
            if (remaining < byteBits) {
                break;
            }
            remaining -= byteBits;
        }
        return index;
    }

    // Loads whole bytes at once while no marker is near.
    private boolean refillFast() {
        // When the next 0xFF is more than 3 bytes ahead, the four bytes at position contain none,
        // so no stuffing check is needed.
        if (this.position < this.markerIndex - 3) {

            long word = this.readWord(this.position);
            this.bits |= (int)(word >> this.validBits) & 0xffffffffL;
            // This parses as (32 - validBits) >> 3 whole bytes, so 5 valid bits add 3 bytes, for
            // 29. The shifted word can also set bits past the counted ones, and the next load ORs
            // in those same bits again.
            int byteCount = 32 - this.validBits >> 3;
            this.position += byteCount;
            this.validBits += byteCount * 8;
            Debug.assertTrueWithMessage(this.validBits >= 24, "Condition validBits >= 24 is violated.");
            return true;
        } else {
            return false;
        }
    }

    private long readWord(int index){
        long word = (
                ((this.buffer[index + 0 ] & 255)<<24) |
                        ((
                                ((this.buffer[index + 1 ] & 255) <<16) | ((this.buffer[index + 2] & 255) <<8) |
                                        (this.buffer[index + 3] & 255)
                        )));
        return ((word) & 0xffffffffL);
    }
}
