package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

// Encoder for pixel data with Cb and Cr subsampling and extra samples.
class SubsampledAlphaEncoder extends SubsampledImage implements ImageEncoder {

	/**
	 * Initialize subsampling for specified image.
	 * @param options Tiff encoding options.
	 */
	public SubsampledAlphaEncoder(TiffOptions2 options) {
        super(options);
	}

    public SubsampledAlphaEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

	/**
	 * Downsampling image data. Each pixel could have one or more extra samples or none.
	 * The four source pixels {Y0Cb0Cr0T0, Y1Cb1Cr1T1, Y2Cb2Cr2T2, Y3Cb3Cr3T3} could be encoded to {Y0Y1Y2Y3CbCrT0T1T2T3}.
	 * The first four bytes are the original Y components.
	 * The next two bytes are the average values of Cb and Cr channels for the 4 pixels.
	 * The next extraSamples blocks are the original T samples.
	 * @param data Original image data.
	 * @return Encoded image data.
	 */
	public final byte[] encode(byte[] data) {
        int channels = 3;
        int dataChannels = channels + this.extraSamples;
        // Each input pixel is 3 color bytes followed by extraSamples bytes.
        int samples = width * height * dataChannels;
		int blockSize = subsampleX * subsampleY;

		if (data == null) {
            throw new ArgumentNullException2("data");
		}

		if (data.length < samples) {
			throw new ErrorCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[] { data.length, samples }));
		}

		int p = 0;

		// Blocks
		byte[] encoded = new byte[encodedSize() * blocksWide * blocksHigh];

		for (int by = 0; by < blocksHigh; by++) {
			for (int bx = 0; bx < blocksWide; bx++) {
				// The sums are shorts, so they wrap when a block total passes 32767.
				short cb = 0;
				short cr = 0;
				short total = 0;

				// Calculate CbCr
				for (int y = 0; y < subsampleY; y++) {
					for (int x = 0; x < subsampleX; x++) {
						int ax = subsampleX * bx + x;
						int ay = subsampleY * by + y;

						// This check is not repeated in the copy loop below, which relies on the
						// dimensions being exact multiples.
						if (ay >= height || ax >= width) continue;

						total++;

						int idx = dataChannels * (ax + width * ay);

						cb += data[idx + 1] & 0xff;
						cr += data[idx + 2] & 0xff;
					}
				}

				// Combine CbCr components
				byte CbAvg = (byte) (cb / total);
				byte CrAvg = (byte) (cr / total);

				// Every pixel in the block
				for (int y = 0; y < subsampleY; y++) {
					for (int x = 0; x < subsampleX; x++) {
						int ax = subsampleX * bx + x;
						int ay = subsampleY * by + y;

						int idx = dataChannels * (ax + width * ay);

						// Copy original Y component
						encoded[p] = data[idx + 0];

						// Copy extra samples after the Y components and the CbCr pair
						for (int i = 0; i < this.extraSamples; i++) {
							// Extra sample i of a pixel sits after the Y values and the Cb and Cr
							// pair, in its own blockSize-long plane. For 2x2 with 1 extra sample,
							// pixel k goes to offset 6 + k.
							encoded[p + (i + 1) * blockSize + 2] = data[idx + 3 + i];
						}

						p++;
					}
				}

				encoded[p++] = CbAvg;
				encoded[p++] = CrAvg;

				// Skips the extra-sample planes already written, so each block takes encodedSize
				// bytes.
				p += this.extraSamples * blockSize;
			}
		}

		return encoded;
	}

	/**
	 * Gets a size in bytes of each encoded block.
	 * @return Block size.
	 */
	public final int encodedSize() {
		return subsampleX * subsampleY * (1 + this.extraSamples) + headerSize;
	}

	/**
	 * Gets a size of the encoded image data.
	 * @return Image data size.
	 */
	public final long encodedLength() {
		return blocksWide * blocksHigh * encodedSize();
	}
}
