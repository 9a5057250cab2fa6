package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

/**
 * Base implementation for encoding/decoding of sub-sampled pixel data.
 */
public class SubsampledImage {
	
	/**
	 * The sub-sampling factor over the X axis.
	 */
	protected final int subsampleX;

	/**
	 * The sub-sampling factor over the Y axis.
	 */
	protected final int subsampleY;

	/**
	 * Width of the image in pixels.
	 */
	protected final int width;

	/**
	 * Height of the image in pixels.
	 */
	protected final int height;

	/**
	 * Count of encoding blocks by X axis.
	 */
	protected final int blocksWide;

	/**
	 * Count of encoding blocks by Y axis.
	 */
	protected final int blocksHigh;
	
	/**
	 * Count of extra TIFF samples per pixel.
	 */
	protected final int extraSamples;

	/**
	 * Header size of the encoded image data: {Cb, Cr} values.
	 */
	protected final static int headerSize = 2;

	/**
	 * Initialize subsampling for specified image.
	 * @param options Tiff encoding options.
	 */
	public SubsampledImage(TiffOptions2 options) {
        // Image width and length are narrowed to int.
        this(options, (int) options.getImageWidth(), (int) options.getImageLength());
    }

    public SubsampledImage(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        }

        // Subsampling is not allowed for other photometric interpretations except Y'CbCr (6) and CIE L*a*b* (8)
        if (options.getPhotometricInterpretation() != 6 && options.getPhotometricInterpretation() != 8) {
            // Both factories only use the subsampled codecs for photometric 6, yet the passthrough
            // codecs also run this constructor. Any other interpretation therefore fails here,
            // even for passthrough.
            throw new ErrorCodeException("Invalid photometric. The subsampling are supported only for YCbCr and CEI L*a*b color spaces.");
        }

        this.width = width;
        this.height = height;

        // Sub-sampling factors
        this.subsampleX = options.getYCbCrSubsampling()[0] & 0xffff;
        this.subsampleY = options.getYCbCrSubsampling()[1] & 0xffff;

        if (this.subsampleX == 0 || this.subsampleY == 0) {
            throw new ErrorCodeException(StringUtils.format("Invalid subsampling factors YCbCrSubsampleHoriz={0}, YCbCrSubsampleVert={1}. The factors must be positive.", new Object[] { this.subsampleX, this.subsampleY }));
        }

        if (this.width % this.subsampleX != 0) {
            throw new ErrorCodeException(StringUtils.format("Invalid image width={0}. The image width must be integer multiples of YCbCrSubsampleHoriz={1} factor.", new Object[] { this.width, this.subsampleX }));
        }

        if (this.height % this.subsampleY != 0) {
            throw new ErrorCodeException(StringUtils.format("Invalid image height={0}. The image height must be integer multiples of YCbCrSubsampleVert={1} factor.", new Object[] { this.height, this.subsampleY }));
        }

        // Sample format
        this.extraSamples = countExtraSamples(options);

        // Encoding blocks
        this.blocksWide = (this.width + this.subsampleX - 1) / this.subsampleX;
        this.blocksHigh = (this.height + this.subsampleY - 1) / this.subsampleY;
    }

    /**
	 * Upsampling single-channel data: the value of each block is copied to every pixel of the block.
	 * @param data Subsampled data, one byte per block.
	 * @return Upsampled data, one byte per pixel.
	 */
	public final byte[] upsample(byte[] data) {
		// Expands one byte per block back to subsampleX x subsampleY pixels. A 4x2 image with 2x2
		// factors takes 2 bytes and returns 8.
		if (data == null) {
			throw new ArgumentNullException2("data");
		}

		long required = (long) blocksWide * blocksHigh;
		if (data.length < required) {
			throw new ErrorCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[] { data.length, required }));
		}

		// Blocks
		int p = 0;
		// The width times height product may overflow int for very large images.
		byte[] decoded = new byte[width * height];

		for (int by = 0; by < blocksHigh; by++) {
			for (int bx = 0; bx < blocksWide; bx++) {
				byte Y = data[p++];

				// Every pixel in the block
				for (int y = 0; y < subsampleY; y++) {
					for (int x = 0; x < subsampleX; x++) {
						int ax = subsampleX * bx + x;
						int ay= subsampleY * by + y;
						
						decoded[ax + width * ay] = Y;
					}
				}
			}
		}
		
		return decoded;
	}
	
	/**
	 * Downsampling single-channel data: each block is replaced by the average of its values.
	 * @param data Original data, one byte per pixel.
	 * @return Downsampled data, one byte per block.
	 */
	public final byte[] downsample(byte[] data) {
		int samples = width * height;
		if (data == null) {
			throw new ArgumentNullException2("data");
		}
		
		if (data.length < samples) {
			throw new ErrorCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[] { data.length, samples }));
		}

		int p = 0;
		
		// Blocks
		byte[] encoded = new byte[blocksWide * blocksHigh];

		for (int by = 0; by < blocksHigh; by++) {
			for (int bx = 0; bx < blocksWide; bx++) {
				// The sum is a short, so it wraps once the block total passes 32767. For example,
				// 129 pixels of 255 is already too many, so large factors give wrong averages.
				short avg = 0;
				short total = 0;
				
				// Each block
				for (int y = 0; y < subsampleY; y++) {
					for (int x = 0; x < subsampleX; x++) {
						int ax = subsampleX * bx + x;
						int ay = subsampleY * by + y;
						avg += data[ax + width * ay] & 0xff;
						total++;
					}
				}
				
				// Average value of the block
				encoded[p++] = (byte) (avg / total);
			}
		}
		
		return encoded;
	}

	/**
	 * Gets a block count for encoding routines.
	 * @return Block count.
	 */
	public final int blockCount() {
		return blocksWide * blocksHigh;
	}

	/**
	 * Creates an image encoder for specified image and Tiff options.
	 * @param options Tiff encoding options.
	 * @return Image encoder.
	 */
	public static ImageEncoder create(TiffOptions2 options) {
        return create(options, (int) options.getImageWidth(), (int) options.getImageLength());
    }

    /**
     * Compression 6 and 7 mean JPEG, where the JPEG stream already handles chroma subsampling.
     * Extra samples in tag 338 pick the alpha-aware layout.
     */
    public static ImageEncoder create(TiffOptions2 options, int width, int height) {
        ImageEncoder encoder = null;

        // Subsampling only for Y'CbCr (6) images that are not JPEG-compressed (7 and 6)
        if (options.getPhotometricInterpretation() != 6 ||
                options.getCompression() == 7 || options.getCompression() == 6) {
            encoder = new PassthroughEncoder(options);
        } else if (countExtraSamples(options) > 0) {
            encoder = new SubsampledAlphaEncoder(options, width, height);
        } else {
            encoder = new SubsampledEncoder(options, width, height);
        }

        return encoder;
    }

	/**
	 * Creates an image decoder for specified image and Tiff options.
	 * @param options Tiff options.
	 * @return Image decoder.
	 */
	public static ImageDecoder createDecoder(TiffOptions2 options) {
        return createDecoder(options, (int) options.getImageWidth(), (int) options.getImageLength());
    }

    public static ImageDecoder createDecoder(TiffOptions2 options, int width, int height) {
        ImageDecoder decoder = null;

        // Subsampling only for Y'CbCr (6) images that are not JPEG-compressed (7 and 6)
        if (options.getPhotometricInterpretation() != 6 ||
                options.getCompression() == 7 || options.getCompression() == 6) {
            decoder = new PassthroughDecoder(options);
        } else if (countExtraSamples(options) > 0) {
            decoder = new SubsampledAlphaDecoder(options, width, height);
        } else {
            decoder = new SubsampledDecoder(options, width, height);
        }

        return decoder;
    }

	/**
	 * Counts extra samples per pixel listed in the tag 338.
	 * @param options TIFF options.
	 * @return Count of extra samples.
	 */
	public static int countExtraSamples(TiffOptions2 options) {
        // tryCast gives null when tag 338 is absent or is not a short array, and both cases count
        // as no extra samples.
        ShortArrayValue extraSamplesTag = TypeUtils.tryCast(options.getTag(338), ShortArrayValue.class);
        if (extraSamplesTag == null || extraSamplesTag.getValues() == null || extraSamplesTag.getValues().length <= 0) {
            return 0;
        }

        return extraSamplesTag.getValues().length;
    }
}
