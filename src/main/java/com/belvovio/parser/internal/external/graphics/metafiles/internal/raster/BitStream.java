/*
 * Treats each bit of a byte array as one sample, highest bit first, for rows of one-bit pixels.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

public class BitStream extends SampleStream {
	public BitStream(int width, int stride, byte[] data) {
		super(width, stride, data);
	}
	
	@Override
	public void writeByte(byte value) {
		// ORs the value into place, so the target bit must start clear and the value should be 0
		// or 1.
		data[position] |= value << bitIndex;
		bitIndex--;
		if (bitIndex == -1) {
			bitIndex = 7;
			position++;
		}
	}
	
	@Override
	public byte readByte() {
		byte value = (byte)((data[position] >> bitIndex) & 0x1);
		bitIndex--;
		if (bitIndex == -1) {
			bitIndex = 7;
			position++;
		}
		return value;
	}
	
	@Override
	public void skip() {
		bitIndex = 7;
		// Assumes exactly width bits were used on the row. With width 10, the position has moved 1
		// byte and sits in the middle of the next one, so that byte is passed before the stride.
		if (width % 8 == 0) 
			position += stride;
		else position += stride + 1;
	}
	
	private int bitIndex = 7;
}
