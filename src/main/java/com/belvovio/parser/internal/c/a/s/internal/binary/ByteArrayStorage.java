/*
 * Backs a DataBuffer2 with a fixed byte array held by reference. The capacity given to the base
 * class is the array length and never grows, and the read and write hooks index or copy that array
 * directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.binary;

import com.belvovio.parser.internal.c.a.s.internal.streams.OutputStreamHolder;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class ByteArrayStorage extends DataBuffer2 {
	private byte[] data;

	/**
	 * Starts empty, with length 0 and the given capacity.
	 */
	public ByteArrayStorage(int capacity) {
		this(new byte[capacity], 0);
	}

	/**
	 * Treats the whole array as already filled, so length equals capacity.
	 */
	public ByteArrayStorage(byte[] data) {
		this(data, data.length);
	}

	public ByteArrayStorage(byte[] buffer, int length) {
		super(length, buffer.length);
		this.data = buffer;
	}

	@Override
	protected void setByteAt(int position, byte value) {
		this.data[position] = value;
	}

	@Override
	protected int writeRaw(int toIndex, byte[] source, int srcIndex, int bytesWriten) {
		ArrayHelper2.copy(ArrayHelper2.wrap(source), srcIndex, ArrayHelper2.wrap(data), toIndex, bytesWriten);
		return bytesWriten;
	}

	@Override
	protected int readRaw(int position) {
		return (this.data[position] & 255);
	}

	@Override
	protected int readRawBytes(int index, byte[] buffer, int offset, int count) {
		ArrayHelper2.copy(ArrayHelper2.wrap(data), index, ArrayHelper2.wrap(buffer), offset, count);
		return count;
	}

	/**
	 * Writes straight from the backing array, using startPos as an array index.
	 */
	@Override
	public int writeToStream(OutputStreamHolder destinationStream, int startPos, int count) {
		destinationStream.getStream().write(data, startPos, count);
		return count;
	}
}
