/*
 * Holds the fields of a fixed-size header record with value semantics. copyTo overwrites all six
 * fields of another instance, and duplicate and Clone build a new instance through it. equals and
 * hashCode read the same six fields, so a duplicate equals its source. The offset is kept in a
 * long but masked to its low 32 bits when set or read.
 */
package com.belvovio.parser.internal.imaging.bmp.decoding;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.lang.TiffBaseObject;

public class BmpFileHeader extends TiffBaseObject {
    public static final int SIZE = 14;

    int type; // 0x4D42 - Win; 0x4142 - OS/2
    long size;
    int reserved1;
    int reserved2;
	long offset; // offset to bits (DIB without the file header)

	// The offset is handled as an unsigned 32-bit value.
	public long getOffset() {
		// Masking keeps offsets above 2^31-1 positive; setOffset(-1) stores 0xFFFFFFFF, and this
		// returns 4294967295 rather than -1.
		return this.offset & 0xffff_ffffL;
	}

	public void setOffset(long offset) {
		this.offset = offset & 0xffff_ffffL;
	}

	private int headerFlags;

	public int getHeaderFlags() {
		return headerFlags;
	}

	public void setHeaderFlags(int value) {
		headerFlags = value;
	}

	/**
	 * Copies the raw offset field and headerFlags along with the rest, so every field compared in
	 * isSameAs matches afterwards; a null target throws NullPointerException.
	 */
	public void copyTo(BmpFileHeader obj) {
		obj.type = this.type;
		obj.size = this.size;
		obj.reserved1 = this.reserved1;
		obj.reserved2 = this.reserved2;
		obj.offset = this.offset;
		obj.headerFlags = this.headerFlags;
	}

	public BmpFileHeader duplicate() {
		BmpFileHeader copy = new BmpFileHeader();
		this.copyTo(copy);
		return copy;
	}

	private boolean isSameAs(BmpFileHeader other) {
		// Compares the same six fields that copyTo copies, so a field added to one of these
		// methods needs adding to both.
		return other.type == this.type
				&& other.size == this.size
				&& other.reserved1 == this.reserved1
				&& other.reserved2 == this.reserved2
				&& other.offset == this.offset
				&& other.headerFlags == this.headerFlags;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof BmpFileHeader))
			return false;
		return isSameAs((BmpFileHeader)obj);
	}

	@Override
	public int hashCode() {
		// Built only from fields that equals compares, so equal headers get equal hash codes.
		return (int)(this.offset ^
			this.type ^
			this.size |
			this.reserved1 |
			this.reserved2 & this.offset ^
			this.headerFlags);
	}

	@Override
	public Object Clone() {
		return this.duplicate();
	}

	@Override
	public void CloneTo(Object obj) {
		// The cast means a target that is not a BmpFileHeader throws ClassCastException before any
		// field is written.
		this.copyTo((BmpFileHeader)obj);
	}
}
