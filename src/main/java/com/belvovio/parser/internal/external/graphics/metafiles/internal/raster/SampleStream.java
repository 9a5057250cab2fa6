/*
 * Reads or writes one byte per sample at a shared position; BitStream and NibbleStream override
 * this for packed samples.
 */
package com.belvovio.parser.internal.external.graphics.metafiles.internal.raster;

public class SampleStream {
	public SampleStream(int width, int stride, byte[] data) {
		this.width = width;
		this.stride = stride;
		this.data = data;
	}
	
	public void writeByte(byte value) {
		data[position++] = value;
	}
	
	public byte readByte() {
		return data[position++];
	}
	
	public void skip() {
		// Adds stride after a row's samples were already consumed, so stride counts only the bytes
		// skipped between rows.
		position += stride;
	}
	
	protected int width, stride;
	protected byte[] data;
	protected int position;
}
