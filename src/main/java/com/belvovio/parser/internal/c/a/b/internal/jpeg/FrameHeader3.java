/*
 * Holds a frame header: a marker byte, a precision, three 16-bit values and an array of three-byte
 * component records. read consumes the segment from a BufferedByteReader and write emits it to a
 * ScanBitWriter in the same field order, recomputing the length instead of keeping the one read.
 * read fills precision, restartInterval, verticalSampling and the components. width, height and
 * horizontalSampling stay 0 unless set through their setters.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

public class FrameHeader3 {
	/**
	 * Stays 8 until read or setPrecision replaces it.
	 */
	private byte precision = 8;
	private FrameInfo[] components;
	private byte frameMarker;
	private int height;
	private int width;
	private int horizontalSampling;
	private int verticalSampling;
	private int restartInterval;

	public FrameHeader3(byte frameMarker, FrameInfo[] components) {
		this.frameMarker = frameMarker;
		this.components = components;
	}

	public final byte getPrecision() {
		return precision;
	}

	public final void setPrecision(byte value) {
		precision = value;
	}

	public final FrameInfo[] getComponents() {
		return components;
	}

	final void setComponents(FrameInfo[] value) {
		components = value;
	}

	public final byte getFrameMarker() {
		return frameMarker;
	}

	public final void setFrameMarker(byte value) {
		frameMarker = value;
	}

	public final int getHeight() {
		return height;
	}

	public final void setHeight(int value) {
		height = value;
	}

	// SOF2, SOF6, SOF10 and SOF14 markers
	public final boolean isProgressive() {
		return frameMarker == (byte) 0xC2
				|| frameMarker == (byte) 0xC6
				|| frameMarker == (byte) 0xCA
				|| frameMarker == (byte) 0xCE;
	}

	public final int getWidth() {
		return width;
	}

	public final void setWidth(int value) {
		width = value;
	}

	public final int getHorizontalSampling() {
		return horizontalSampling;
	}

	public final void setHorizontalSampling(int value) {
		horizontalSampling = value;
	}

	public final int getVerticalSampling() {
		return verticalSampling;
	}

	public final void setVerticalSampling(int value) {
		verticalSampling = value;
	}

	public final int getRestartInterval() {
		return restartInterval;
	}

	public final void setRestartInterval(int value) {
		restartInterval = value;
	}

	public static FrameHeader3 read(BufferedByteReader reader, byte frameMarker) {
		// Skips the segment length, which write recomputes from the component count.
		reader.skip(2);

		int tempRef_precision = 0;
		int[] tempRef_precision2 = new int[1];
		tempRef_precision2[0] = tempRef_precision;
		reader.readUnsignedByte(tempRef_precision2);
		tempRef_precision = tempRef_precision2[0];
		int tempRef_restartInterval = 0;
		int[] tempRef_restartInterval2 = new int[1];
		tempRef_restartInterval2[0] = tempRef_restartInterval;
		// The first 16-bit field after precision goes to restartInterval and the second to
		// verticalSampling. write emits them in the same order.
		reader.readUnsignedShort(tempRef_restartInterval2);
		tempRef_restartInterval = tempRef_restartInterval2[0];
		int tempRef_verticalSampling = 0;
		int[] tempRef_verticalSampling2 = new int[1];
		tempRef_verticalSampling2[0] = tempRef_verticalSampling;
		reader.readUnsignedShort(tempRef_verticalSampling2);
		tempRef_verticalSampling = tempRef_verticalSampling2[0];
		int tempRef_componentCount = 0;
		int[] tempRef_componentCount2 = new int[1];
		tempRef_componentCount2[0] = tempRef_componentCount;
		reader.readUnsignedByte(tempRef_componentCount2);
		tempRef_componentCount = tempRef_componentCount2[0];
		// A count of 0 gives an empty array, and no component bytes are read.
		FrameInfo[] components = new FrameInfo[tempRef_componentCount];

		for (int i = 0; i < components.length; i++) {
			FrameInfo c = new FrameInfo();
			int tempRef_id = 0;
			int[] tempRef_id2 = new int[1];
			tempRef_id2[0] = tempRef_id;
			reader.readUnsignedByte(tempRef_id2);
			tempRef_id = tempRef_id2[0];
			int tempRef__samplingFactors = 0;
			int[] tempRef__samplingFactors2 = new int[1];
			tempRef__samplingFactors2[0] = tempRef__samplingFactors;
			reader.readUnsignedByte(tempRef__samplingFactors2);
			tempRef__samplingFactors = tempRef__samplingFactors2[0];
			int tempRef_predictor = 0;
			int[] tempRef_predictor2 = new int[1];
			tempRef_predictor2[0] = tempRef_predictor;
			reader.readUnsignedByte(tempRef_predictor2);
			tempRef_predictor = tempRef_predictor2[0];

			// The three component bytes are stored in read order through setPrecision,
			// samplingFactors and setPredictor, the order write uses.
			c.setPrecision((byte) tempRef_id);
			c.samplingFactors = (byte) tempRef__samplingFactors;
			c.setPredictor((byte) tempRef_predictor);
			components[i] = c;
		}

		FrameHeader3 info = new FrameHeader3(frameMarker, components);
		info.setPrecision((byte) tempRef_precision);
		info.setVerticalSampling(tempRef_verticalSampling & 0xFFFF);
		info.setRestartInterval(tempRef_restartInterval & 0xFFFF);
		info.setComponents(components);

		return info;
	}

	static void write(ScanBitWriter output, FrameHeader3 frameHeader) {
		output.writeByte((byte) 0xFF);
		output.writeByte(frameHeader.getFrameMarker());
		// Length = 8 fixed bytes (length field, precision, two 16-bit values, count) plus 3 per
		// component, so three components give 17. Only the low 16 bits are written.
		output.writeShort(frameHeader.components.length * 3 + 8 & 0xFFFF);
		output.writeByte(frameHeader.precision);
		output.writeShort(frameHeader.getRestartInterval());
		output.writeShort(frameHeader.getVerticalSampling());
		// The count is written as one byte, so only its low 8 bits survive.
		output.writeByte((byte) frameHeader.getComponents().length);

		for (FrameInfo comp : frameHeader.getComponents()) {
			output.writeByte(comp.getPrecision());
			output.writeByte(comp.samplingFactors);
			output.writeByte(comp.getPredictor());
		}
	}
}
