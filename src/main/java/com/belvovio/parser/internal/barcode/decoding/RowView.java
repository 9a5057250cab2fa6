package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

/**
 * Presents one bitmap row as a byte source. The size is the value given by the caller, not read
 * from the bitmap.
 */
class RowView implements ByteSource {
	private final ByteBitmap2 bitmap;
	private final int row;
	private final int size;

	public RowView(ByteBitmap2 bitmap, int row, int size) {
		this.bitmap = bitmap;
		this.row = row;
		this.size = size;
	}

	@Override
	public byte byteAt(int index) {
		// The index is the x coordinate and the row the y coordinate.
		return this.bitmap.getPixelSafe(index, this.row);
	}

	@Override
	public int size() {
		return this.size;
	}
}
