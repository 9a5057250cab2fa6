/*
 * Backs a DataBuffer2 with a byte array that starts at 256 bytes, is reallocated on demand and
 * reports Integer.MAX_VALUE as its capacity. Both write hooks grow the array before storing. The
 * read hooks index the array as it stands, without growing it.
 */
package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.c.a.s.internal.streams.OutputStreamHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class GrowableByteStorage extends DataBuffer2 {
	private byte[] data;

	public GrowableByteStorage() {
		super(0, Integer.MAX_VALUE, true);
		this.data = new byte[256];
	}

	@Override
	protected void setByteAt(int position, byte value) {
		// Grows the array so that index position is valid before the store.
		this.ensureCapacity(position + 1);
		this.data[position] = value;
	}

	@Override
	protected int writeRaw(int toIndex, byte[] source, int srcIndex, int bytesWriten) {
		this.ensureCapacity(toIndex + bytesWriten);
		ArrayHelper2.copy(ArrayHelper2.wrap(source), srcIndex, ArrayHelper2.wrap(data), toIndex, bytesWriten);
		return bytesWriten;
	}

	@Override
	protected int readRaw(int position) {
		return (this.data[position] & 255);
	}

	@Override
	protected int readRawBytes(int index, byte[] buffer, int offset, int count) {
		ArrayHelper2.copy(ArrayHelper2.wrap(this.data), index, ArrayHelper2.wrap(buffer), offset, count);
		return count;
	}

	@Override
	public int writeToStream(OutputStreamHolder destinationStream, int startPos, int count) {
		destinationStream.getStream().write(data, startPos, count);
		return count;
	}

	/**
	 * Allocates the larger of the requested size and twice the current size, then copies the old
	 * contents. For a 256-byte array, a request of 310 gives a new array of 512 bytes, and a
	 * request of 600 gives 600.
	 */
	private void ensureCapacity(int newCapacity) {
		if (newCapacity > this.data.length) {
			byte[] newData = new byte[MathHelper.max(newCapacity, this.data.length * 2)];
			ArrayHelper2.copy(ArrayHelper2.wrap(data), 0, ArrayHelper2.wrap(newData), 0, data.length);
			this.data = newData;
		}
	}
}
