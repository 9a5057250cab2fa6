package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

/**
 * Returns its input as it is, so the caller gets the same array back.
 */
class PassthroughEncoder extends SubsampledImage implements ImageEncoder {
	
	public PassthroughEncoder(TiffOptions2 options) {
        super(options);
	}

	public final byte[] encode(byte[] data) {
		return data;
	}

	/**
	 * Gets a size in bytes of each encoded block.
	 * @return Block size.
	 */
	public final int encodedSize() {
		// The size includes headerSize, although encode writes no header.
		return 1 + this.extraSamples + headerSize;
	}

	/**
	 * Gets a size of the encoded image data.
	 * @return Image data size.
	 */
	public final long encodedLength() {
		return width * height * encodedSize();
	}
}
