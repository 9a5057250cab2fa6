package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/// <summary>
/// Represents the header of bitmap
/// </summary>
public abstract class BitmapHeader extends Item {
    /**
     * The size is stored as a long so that it can hold the full unsigned 32-bit range.
     */
    private long size;
    private int planes;
    private int bitCount;

    /// <summary>
    /// Gets the size.
    /// </summary>
    public final long getSize() {
        return size;
    }

    /// <summary>
    /// Sets the size.
    /// </summary>
    public final void setSize(long value) {
        this.size = value;
    }

    /// <summary>
    /// Gets the planes.
    /// </summary>
	public final int getPlanes() {
        return planes;
    }

    /// <summary>
    /// Sets the planes.
    /// </summary>
	public final void setPlanes(int value) {
		// Only the low 16 bits are checked, so 0x10001 passes and is stored as given.
		if ((value & 0xFFFF) != 0x0001) {
			throw new ArgumentOutOfRangeException("value", "This value MUST be 0x0001");
		}
		this.planes = value;
    }

    /// <summary>
    /// Gets the bit count.
    /// </summary>
    public final int getBitCount() {
        return bitCount;
    }

    /// <summary>
    /// Sets the bit count.
    /// </summary>
    public final void setBitCount(int value) {
        this.bitCount = value;
    }

    /// <summary>
    /// Writes the specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    public abstract void write(StreamWriter2 writer);
}
