/*
 * Holds mutable parameters: precision, predictor, block and tile sizes, MCU counts, stride,
 * spectral end, successive low bit, restart interval and a ByteTransform buffer. Two fields pack
 * pairs of 4-bit values. samplingFlags keeps the vertical sampling in its high nibble and the
 * horizontal sampling in its low nibble. samplingFactors keeps the quant selector high and the
 * table selector low. getSelector and setSelector are aliases for the table selector.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.engine.base.internal.transforms.ByteTransform;

public class FrameInfo  {

	public FrameInfo() {

	}

	/**
	 * precisionXor0xe0 is stored unchanged. samplingX goes to the vertical (high) nibble and
	 * samplingY to the horizontal (low) nibble. The setters OR into fields that start at zero, so
	 * a new instance needs no clearing first.
	 */
	public FrameInfo(final byte precisionXor0xe0, final byte srcQid0, final byte srcTid, final byte predictor, final byte samplingX, final byte samplingY) {

		precision = precisionXor0xe0;
		setQuantSelector(srcQid0);
		setTableSelector(srcTid);
		this.predictor = predictor;
		setVerticalSampling(samplingX);
		setHorizontalSampling(samplingY);
	}

	/// 4 bits
	public final byte getHorizontalSampling() {

		return (byte) (getSamplingFlags() & 0xf);
	}

	/// 4 bits
	public final void setHorizontalSampling(final byte value) {

		// Keeps the high nibble and ORs in value, so value must fit in 4 bits. For example, flags
		// 0x20 with value 3 give 0x23.
		setSamplingFlags((byte) (getSamplingFlags() & 0xf0 | (value & 0xff)) & 0xff);
	}

	/// 4 bits
	public final byte getVerticalSampling() {

		// Plain right shift of the int flags, so 0x23 gives 2.
		return (byte) (getSamplingFlags() >> 4);
	}

	/// 4 bits
	public final void setVerticalSampling(final byte value) {

		// ORs value << 4 into the flags without clearing the old high nibble, so a second call
		// merges bits. For example, 0x03 with value 2 gives 0x23.
		setSamplingFlags((byte) (getSamplingFlags() | ((value & 0xff) << 4)) & 0xff);
	}

	public int componentCount;
	public byte samplingFactors;

	private int samplingFlags;

	public final int getSamplingFlags() {

		return samplingFlags;
	}

	public final void setSamplingFlags(final int value) {

		samplingFlags = value;
	}

	public final byte getQuantSelector() {

		// Unsigned high nibble, so 0x31 gives 3.
		return (byte) ((samplingFactors & 0xff) >> 4);
	}

	public final void setQuantSelector(final byte value) {

		// ORs in the new high nibble without clearing the old one, as setVerticalSampling does.
		samplingFactors = (byte) (samplingFactors & 0xff | ((value & 0xff) << 4));
	}

	private int blockWidth;

	public final int getBlockWidth() {

		return blockWidth;
	}

	public final void setBlockWidth(final int value) {

		blockWidth = value;
	}

	private byte precision;

	public final byte getPrecision() {

		return precision;
	}

	public final void setPrecision(final byte value) {

		precision = value;
	}

	private int mcuCols;

	public final int getMcuCols() {

		return mcuCols;
	}

	public final void setMcuCols(final int value) {

		mcuCols = value;
	}

	private int mcuRows;

	public final int getMcuRows() {

		return mcuRows;
	}

	public final void setMcuRows(final int value) {

		mcuRows = value;
	}

	private int tileWidth;

	public final int getTileWidth() {

		return tileWidth;
	}

	public final void setTileWidth(final int value) {

		tileWidth = value;
	}

	private int tileHeight;

	public final int getTileHeight() {

		return tileHeight;
	}

	public final void setTileHeight(final int value) {

		tileHeight = value;
	}

	public final byte getSelector() {

		return getTableSelector();
	}

	public final void setSelector(final byte value) {

		setTableSelector(value);
	}

	private int stride;

	public final int getStride() {

		return stride;
	}

	public final void setStride(final int value) {

		stride = value;
	}

	private byte predictor;

	public final byte getPredictor() {

		return predictor;
	}

	public final void setPredictor(final byte value) {

		predictor = value;
	}

	/// 4 bits
	public final byte getTableSelector() {

		return (byte) (samplingFactors & 0xff & 0b1111);
	}

	/// 4 bits
	public final void setTableSelector(final byte value) {

		// Clears the low nibble and keeps the high one; value must fit in 4 bits.
		samplingFactors = (byte) (samplingFactors & 0xff & 0b11110000 | (value & 0xff));
	}

	private int spectralEnd;

	public final int getSpectralEnd() {

		return spectralEnd;
	}

	public final void setSpectralEnd(final int value) {

		spectralEnd = value;
	}

	private int successiveLow;

	public final int getSuccessiveLow() {

		return successiveLow;
	}

	public final void setSuccessiveLow(final int value) {

		successiveLow = value;
	}

	private int restartInterval;

	public final int getRestartInterval() {

		return restartInterval;
	}

	public final void setRestartInterval(final int value) {

		restartInterval = value;
	}

	private ByteTransform buffer;

	public final ByteTransform getBuffer() {

		return buffer;
	}

	public final void setBuffer(final ByteTransform value) {

		buffer = value;
	}
}
