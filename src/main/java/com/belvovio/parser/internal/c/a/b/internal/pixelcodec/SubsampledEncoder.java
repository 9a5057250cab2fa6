package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

// Encoder for Y'CbCr pixel data with Cb and Cr subsampling.
class SubsampledEncoder extends SubsampledImage implements ImageEncoder {
	
	/**
	 * Initialize subsampling for specified image.
	 * @param options Tiff encoding options.
	 */
	public SubsampledEncoder(TiffOptions2 options) {
        // The size comes from the options' image width and length.
        super(options);
	}

	public SubsampledEncoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
	 * Downsampling image data. 
	 * The four source pixels [{Y0, Cb0, Cr0}, {Y1, Cb1, Cr1}, {Y2, Cb2, Cr2}, {Y3, Cb3, Cr3}] could be encoded to {Y0, Y1, Y2, Y3, Cb, Cr}.
	 * The first four bytes are the original Y components. 
	 * The next two bytes are the average values of Cb and Cr channels for the 4 pixels.
	 * @param data Original image data.
	 * @return Encoded image data.
	 */
	public final byte[] encode(byte[] data) {
        int channels = 3;
        // The input is 3 interleaved bytes per pixel. Any extra samples would break this stride,
        // so SubsampledImage.create uses SubsampledAlphaEncoder for those images.
        int samples = width * height * channels;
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
				int Cb = 0;
				int Cr = 0;
				int count = 0;
				
				// Each block
				for (int y = 0; y < subsampleY; y++) {
					int ay = subsampleY * by + y;
					// The base constructor requires the dimensions to be multiples of the factors,
					// so these edge breaks do not trigger. If they did, the output would be packed
					// short while count still stays at least 1.
					if (ay >= height) {
						break;
					}
					
					for (int x = 0; x < subsampleX; x++) {
						int ax = subsampleX * bx + x;
						if (ax >= width) {
							break;
						}
						
						// Every pixel in the block
						int idx = channels * (ax + width * ay);
						// The Y values of a block are written in row-major order within the block.
						encoded[p++] = data[idx + 0];

						Cb += data[idx + 1] & 0xff;
						Cr += data[idx + 2] & 0xff;
						
						count++;
					}
				}
				
				// Combine CbCr components
				byte CbAvg = (byte) (Cb / count);
				byte CrAvg = (byte) (Cr / count);
				encoded[p++] = CbAvg;
				encoded[p++] = CrAvg;
			}
		}
		
		return encoded;
	}

	/**
	 * Gets a size in bytes of each encoded block.
	 * @return Block size.
	 */
	public final int encodedSize() {
		// Each block holds its Y values plus the Cb and Cr pair. A 2x2 factor gives 6 bytes.
		return subsampleX * subsampleY + headerSize;
	}

	/**
	 * Gets a size of the encoded image data.
	 * @return Image data size.
	 */
	public final long encodedLength() {
		// The product is computed in int before it widens to long.
		return blocksWide * blocksHigh * encodedSize();
	}
}
