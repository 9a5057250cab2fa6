package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.base.runtime.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/// <summary>
/// Reads bits from byte array.
/// </summary>
class BitReader {
    /**
     * Position indexes the next byte to load, not the byte whose bits are being returned.
     */
    private byte[] data;
    private int position;
    private int currentByte;
    /**
     * Starts one step outside 0..7 (0 for descending, 7 for ascending) so the first read loads
     * data[position].
     */
    private int bitIndex;
    private boolean reverseBits;

    /// <summary>
    /// Gets current position from which next bit will be read.
    /// </summary>
    public final int getPosition() {
        return position;
    }

    /// <summary>
    /// Sets current position from which next bit will be read.
    /// </summary>
    public final void setPosition(int value) {
        // Accepts 0 through data.length inclusive.
        if (value < 0) {
            throw new ArgumentException("Position cannot be less than zero");
        } else if (value > this.data.length) {
            throw new ArgumentException("Position is out of data bounds");
        } else {
            this.position = value;
            // Resetting the bit index makes the next read load data[value] instead of continuing
            // in the current byte.
            this.bitIndex = reverseBits ? 7 : 0;
        }
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BitReader"/> class.
    /// </summary>
    /// <param name="data">The data.</param>
    /// <param name="reverseBits">if set to {@code true} [reverse bits].</param>
    public BitReader(byte[] data, boolean reverseBits) {
        this.data = data;
        this.reverseBits = reverseBits;
        // With reverseBits each byte is read from bit 0 upward; otherwise from bit 7 down.
        this.bitIndex = reverseBits ? 7 : 0;
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="BitReader"/> class.
    /// </summary>
    /// <param name="data">The data.</param>
    public BitReader(byte[] data) {
        this(data, false);
    }

    /// <summary>
    /// Reads next bit, shifting read position.
    /// </summary>
    public final boolean readBit() {
        return this.reverseBits ? readBitAscending() : readBitDescending();
    }

    /// <summary>
    /// Reads the specified bits count.
    /// </summary>
    /// <param name="count">The count.</param>
    public final int readBits(int count) {
        // Bits are packed most significant first: reading 1, 0, 1 with count 3 gives 5. A count of
        // 0 or less reads nothing and returns 0.
        int result = 0;

        for (int i = count - 1; i >= 0; i--) {
            result <<= 1;
            if (readBit()) {
                result |= 1;
            }
        }

        return result;
    }

    private boolean readBitDescending() {
        this.bitIndex--;
        if (this.bitIndex < 0) {
            this.currentByte = ObjectCasts.toInt32(this.data[this.position], 6);
            this.position++;
            this.bitIndex = 7;
        }

        byte mask = (byte) (1 << this.bitIndex);
        return (this.currentByte & ObjectCasts.toInt32(mask, 6)) == ObjectCasts.toInt32(mask, 6);
    }

    private boolean readBitAscending() {
        this.bitIndex++;
        if (this.bitIndex > 7) {
            this.currentByte = ObjectCasts.toInt32(this.data[this.position], 6);
            this.position++;
            this.bitIndex = 0;
        }

        byte mask = (byte) (1 << this.bitIndex);
        return (this.currentByte & ObjectCasts.toInt32(mask, 6)) == ObjectCasts.toInt32(mask, 6);
    }
}
