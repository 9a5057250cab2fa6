package com.belvovio.parser.internal.c.a.s.internal.bitmap;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ShortHexFormatter;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;

/// <summary>
/// Represents the header of BMP file
/// </summary>
public class BitmapFileHeader {
    /**
     * Signature, size, two reserved fields and the offset are written in this order, making the
     * 14-byte BMP file header.
     */
    private short type;
    private int size;
    private short reserved1;
    private short reserved2;
    private int offBits;

    /// <summary>
    /// Initializes a new instance.
    /// </summary>
    public BitmapFileHeader() {
		// 0x4d42 written little-endian gives the bytes 'B' 'M' that start a BMP file.
		setType((short) 0x4d42);
	}

    /// <summary>
    /// Gets the type.
    /// </summary>
    public final short getType() {
        return type;
    }

    /// <summary>
    /// Sets the type.
    /// </summary>
    public final void setType(short value) {
        this.type = value;
    }

    /// <summary>
    /// Gets the size.
    /// </summary>
    public final int getSize() {
        return size;
    }

    /// <summary>
    /// Sets the size.
    /// </summary>
    public final void setSize(int value) {
        this.size = value;
    }

    /// <summary>
    /// Gets the reserved1.
    /// </summary>
    public final short getReserved1() {
        // The reserved fields have no setters and so always remain zero.
        return reserved1;
    }

    /// <summary>
    /// Gets the reserved2.
    /// </summary>
    public final short getReserved2() {
        return reserved2;
    }

    /// <summary>
    /// Gets the off bits.
    /// </summary>
    public final int getOffBits() {
        return offBits;
    }

    /// <summary>
    /// Sets the off bits.
    /// </summary>
    public final void setOffBits(int value) {
        this.offBits = value;
    }

    /// <summary>
    /// Writes the specified writer.
    /// </summary>
    /// <param name="writer">The writer.</param>
    public final void write(StreamWriter2 writer) {
        // 2 + 4 + 2 + 2 + 4 = 14 bytes, the same count that DibImage.save reserves.
        writer.writeInt16(getType());
        writer.writeInt32(getSize());
        writer.writeInt16(getReserved1());
        writer.writeInt16(getReserved2());
        writer.writeInt32(getOffBits());
    }

    protected final boolean equalsHeader(BitmapFileHeader other) {
        return getType() == other.getType() && getSize() == other.getSize() && getReserved1() == other.getReserved1()
				&& getReserved2() == other.getReserved2() && getOffBits() == other.getOffBits();
    }

    /// <inheritdoc />
    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // Only an object of exactly the same runtime type can be equal.
        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this)) {
            return false;
        }
        return equalsHeader((BitmapFileHeader) obj);
    }

    /// <inheritdoc />
    @Override
    public int hashCode() {
        int hashCode = ShortHexFormatter.getHashCode(getType());
        hashCode = (hashCode * 397) ^ getSize();
        hashCode = (hashCode * 397) ^ ShortHexFormatter.getHashCode(getReserved1());
        hashCode = (hashCode * 397) ^ ShortHexFormatter.getHashCode(getReserved2());
        hashCode = (hashCode * 397) ^ getOffBits();
        return hashCode;
    }
}
