/*
 * Treats each byte as two 4-bit samples, high nibble first, and moves to the next byte after the
 * low nibble.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

public class NibbleStream extends SampleStream {
	public NibbleStream(int width, int stride, byte[] data) {
		super(width, stride, data);
	}
	
	@Override
	public void writeByte(byte value) {
		if (highNibble) {
			// Writing the high nibble replaces the whole byte, which clears the low nibble for the
			// OR that follows.
			data[position] = (byte)((value & 0xF) << 4);
		} else {
			data[position] |= value & 0xF;
			position++;
		}
		highNibble = !highNibble;
	}
	
	@Override
	public byte readByte() {
		byte value = data[position];
		if (highNibble) {
			value = (byte)((value >> 4) & 0xF);
		} else {
			value = (byte)(value & 0xF);
			position++;
		}
		highNibble = !highNibble;
		return value;
	}
	
	@Override
	public void skip() {
		// After an odd count such as width 3, the low nibble of the current byte is unused, so
		// that byte is passed before the stride. The next row starts at a high nibble.
		if (!highNibble) position += stride + 1;
		else position += stride;
		highNibble = true;
	}
	
	private boolean highNibble = true;
}
