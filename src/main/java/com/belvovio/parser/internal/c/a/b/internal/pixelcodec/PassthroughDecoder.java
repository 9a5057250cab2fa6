package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

/**
 * Returns the data unchanged, for images where the factories choose no subsampling.
 */
class PassthroughDecoder extends SubsampledImage implements ImageDecoder {

	public PassthroughDecoder(TiffOptions2 options) {
        super(options);
	}
	
	public final byte[] decode(byte[] data) {
		return data;
	}

	/**
	 * Gets a size in bytes of each decoded block.
	 * @return Block size.
	 */
	public final int decodedSize() {
		// The Cb and Cr header is counted per pixel even though decode adds no such bytes.
		return 1 + this.extraSamples + headerSize;
	}

	/**
	 * Gets a size of the decoded image data.
	 * @return Image data size.
	 */
	public final long decodedLength() {
		return width * height * decodedSize();
	}
}
