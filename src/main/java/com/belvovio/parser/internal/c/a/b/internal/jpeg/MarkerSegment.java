/*
 * Builds marker segments and writes them out. The static factories serialize header fields into a
 * ByteArrayStream and wrap the bytes with a marker code. encode then emits 0xFF, the marker, a
 * big-endian length that counts its own two bytes, and the payload. writeUInt16 writes two-byte
 * fields high byte first.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.c.a.b.internal.logging.Debug;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

public class MarkerSegment extends IfdEntry {
	
	private final byte marker;
	private final byte[] payload;

	public MarkerSegment(final byte marker, final byte[] payload) {
		
		this.marker = marker;
		this.payload = payload;
	}

	/**
	 * Writes the component count, then each component's index (startComponent + i) with a zero
	 * table byte, then startSpectral, endSpectral and a zero byte, under marker 0xda, the JPEG
	 * start-of-scan code. Two components give an 8-byte payload.
	 */
	public static MarkerSegment createScanHeader(final int startComponent, final int componentCount, final int startSpectral, final int endSpectral) {

		Debug.assertTrueMessage(startComponent >= 0, "The component index must be a non-negative integer.");
		Debug.assertTrueMessage(componentCount > 0, "The component coutn must be a positive integer.");
		
		final ByteArrayStream header = new ByteArrayStream();
		
		header.writeByte((byte) componentCount);
		
		for (int i = 0; i < componentCount; i++) {
			
			header.writeByte((byte) (startComponent + i));
			header.writeByte((byte) 0x00);
		}
		
		header.writeByte((byte) startSpectral);
		header.writeByte((byte) endSpectral);
		header.writeByte((byte) 0x0);
		
		return new MarkerSegment((byte) 0xda, header.toByteArray());
	}
	
	public static MarkerSegment createFrameHeader(final int width, final int height, final int bitsPerSample, final int componentCount, final byte[] hFactors, final byte[] vFactors) {
		
		Debug.assertTrueMessage(width >= 0 && width <= 0xffff, "The image width is out of range.");
		Debug.assertTrueMessage(height >= 0 && height <= 0xffff, "The image height is out of range.");
		Debug.assertTrueMessage(bitsPerSample > 0 && bitsPerSample <= 0xff, "The bitsPerSample is out of range.");
		Debug.assertTrueMessage(componentCount > 0 && componentCount <= 0xfe, "The component count is out of range.");
		
		final ByteArrayStream header = new ByteArrayStream();

		header.writeByte((byte) bitsPerSample);
		writeUInt16(header, 0xffff & height);
		writeUInt16(header, 0xffff & width);
		
		header.writeByte((byte) componentCount);
		
		for (int i = 0; i < componentCount; i++) {
			
			// Packs the horizontal factor high and the vertical factor low. Null arrays default to
			// 1, giving 0x11, while h = 2 and v = 1 give 0x21. Non-null arrays need componentCount
			// entries.
			final int frequencies = (hFactors == null ? (byte) 1 : hFactors[i]) << 4 | (vFactors == null ? (byte) 1 : vFactors[i]);
			
			header.writeByte((byte) (1 + i));			// component ID
			header.writeByte((byte) frequencies);
			header.writeByte((byte) 0x00);
		}
		
		return new MarkerSegment((byte) 0xf7, header.toByteArray()); 
	}
	
	public static MarkerSegment createParameterHeader(final FrameHeader2 header) {
		
		final ByteArrayStream stream = new ByteArrayStream();
		
		// A leading 1 followed by five 16-bit fields makes an 11-byte payload. Values over 65535
		// keep only their low 16 bits.
		stream.writeByte((byte) 1);

		writeUInt16(stream, header.getWidth() & 0xffff);
		writeUInt16(stream, header.getHeight() & 0xffff);
		writeUInt16(stream, header.getComponentCount() & 0xffff);
		writeUInt16(stream, header.getPrecision() & 0xffff);
		writeUInt16(stream, header.getRestartInterval() & 0xffff);
		
		return new MarkerSegment((byte) 0xf8, stream.toByteArray());
	}

	@Override
	public void encode(final ScanBitWriter writer) {
		
		writer.writeByte((byte) 0xff);
		writer.writeByte(marker);
		// The length field covers itself plus the payload, so a 10-byte payload gives 12.
		writer.writeShort((2 + payload.length) & 0xffff);
		writer.writeBytes(payload, 0, payload.length);
	}

	private static void writeUInt16(final AbstractStream stream, final int value) {
		
		// Big-endian, so 640 gives 0x02 then 0x80.
		stream.writeByte((byte) ((value & 0xffff) / 256));		// hi
		stream.writeByte((byte) ((value & 0xffff) % 256));		// lo
	}
}
