/*
 * Turns one frame's TIFF options into an ImageTypeSpecifier. The constructor snapshots
 * photometric, band, bit-depth, sample-format, extra-sample and colour-map values and sums the
 * bits per pixel. toImageTypeSpecifier tries a fixed sequence of layout predicates, and the first
 * match picks a dedicated builder. After that it tries a generic byte-aligned component model. If
 * that fails too, it falls back to a band-count-driven choice, which returns null for palette or
 * floating-point samples. Only the first sample format and a single extra-sample value ever
 * influence the result.
 */
package com.belvovio.parser.internal.c.a.p.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging2.DefaultStreamFactory;
import com.belvovio.parser.internal.c.a.p.internal.streams.FeatureGate;
import com.belvovio.parser.internal.c.a.p.internal.options.TiffFrameOptions;
import com.belvovio.parser.internal.imaging.colormodel.ImageTypeFactory;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.PixelInterleavedSampleModel;
import java.awt.image.SampleModel;

import javax.imageio.ImageTypeSpecifier;

// Sample format 2 is signed integer, 3 is floating point; extra sample 1 is associated alpha.
public class TiffImageTypeFactory {
	private final int photometric;
	private final int samplesPerPixel;
	private final int bandCount;
	private final int[] bitsPerSample;
	private final int[] sampleFormat;
	private final int[] extraSamples;
	private final int[] colorMap;

	//in case of packed type
	private int totalBitsPerPixel;

	public TiffImageTypeFactory(TiffFrameOptions options) {
		this.photometric = options.getPhotometric();
		this.samplesPerPixel = options.getSamplesPerPixel();
		this.bandCount = options.getBandCount();
		this.bitsPerSample = options.getBitsPerSample();
		this.sampleFormat = options.getSampleFormat();
		// Only one extra-sample value is wrapped, so this array is never null and only index 0 is
		// read.
		this.extraSamples = new int[] { options.getExtraSample() };
		this.colorMap = options.getColorMap();

		// For example, depths 5,6,5 sum to 16, which makes isPackedRgb match.
		this.totalBitsPerPixel = 0;
		for (int i = 0; i < bitsPerSample.length; i++) {
			this.totalBitsPerPixel += bitsPerSample[i];
		}
	}

	/**
	 * Order decides overlapping cases. Four 8-bit bands match isRgba8 before isPackedRgb or the
	 * component path is reached. One 8-bit band without a colour map becomes grayscale, and the
	 * same band with a colour map becomes indexed.
	 */
	public ImageTypeSpecifier toImageTypeSpecifier() {
		if (isGrayscale()) {
			return createGrayscaleType();
		}
		if (isIndexed()) {
			return createIndexedType();
		}
		if (isGrayAlpha8()) {
			return createGray8Type();
		}
		if (isGrayAlpha16()) {
			return createGray16Type();
		}
		if (isRgb8()) {
			return createBgrType();
		}
		if (isRgba8()) {
			return createArgbType();
		}
		if (isRgb16()) {
			return createCmykType();
		}
		if (isRgba16()) {
			return createRgbaAlphaType();
		}
		if (isPackedRgb()) {
			return createPackedType();
		}
		// A null from createComponentType means unequal depths, an unsupported depth or float
		// samples at 8 or 16 bits, and the checks below then take over.
		if (isByteAligned()) {
			ImageTypeSpecifier type = createComponentType();
			if (type != null) {
				return type;
			}
		}
		// Palette and floating-point samples are not handled here
		if (this.colorMap != null || this.sampleFormat[0] == 3) {
			return null;
		}

		// The widest band decides the data type. For example, a single 12-bit band reaches the
		// one-band branch with 12 and gets TYPE_USHORT.
		int maxBitsPerSample = 0;
		for (int i = 0; i < this.bitsPerSample.length; i++) {
			if (this.bitsPerSample[i] > maxBitsPerSample) {
				maxBitsPerSample = this.bitsPerSample[i];
			}
		}

		// Only the first band's sample format is consulted, even when bands differ.
		boolean isSigned = sampleFormat[0] == 2;
		if (this.bandCount == 1) {

			return ImageTypeSpecifier.createGrayscale(maxBitsPerSample, getDataTypeCode(maxBitsPerSample, isSigned), isSigned);

		} // Check for gray with possible alpha
		else if (this.bandCount == 2) {
			boolean hasAlpha = false;
			if (this.extraSamples != null && this.extraSamples[0] == 1) {
				hasAlpha = true;
			}

			return ImageTypeSpecifier.createGrayscale(maxBitsPerSample, getDataTypeCode(maxBitsPerSample, isSigned), false, hasAlpha);
		} // Check for 3-4 bands and assign either a packed or interleaved type
		else if (this.bandCount == 3 || this.bandCount == 4) {
			// Samples that are too wide to pack into an int, or that are signed, use interleaved
			// components. Everything else is packed with bit masks.
			if (totalBitsPerPixel > 32 || isSigned) {
				if (this.bandCount == 3) {
					// Component interleaved
					int[] bandOffsets = { 0, 1, 2 };
					int dataType = getDataTypeCode(maxBitsPerSample, isSigned);

					return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets,
							dataType, false, false);
				} else { // this.BandCount == 4
					// Component interleaved
					int[] bandOffsets = { 0, 1, 2, 3 };
					int dataType = getDataTypeCode(maxBitsPerSample, isSigned);
					boolean hasAlpha = false;
					if (extraSamples != null && extraSamples[0] == 1) {
						hasAlpha = true;
					}

					return ImageTypeSpecifier.createInterleaved(ColorSpace.getInstance(ColorSpace.CS_sRGB), bandOffsets,
							dataType, true, hasAlpha);
				}
			}

			// With depths 10,10,10 (30 bits), red is 0x3FF00000, green 0xFFC00 and blue 0x3FF, and
			// the 30-bit total selects TYPE_INT.
			int redMask = computeBitMask(bitsPerSample, 0);
			int greenMask = computeBitMask(bitsPerSample, 1);
			int blueMask = computeBitMask(bitsPerSample, 2);
			int alphaMask = 0;
			if (this.bandCount == 4) {
				alphaMask = computeBitMask(bitsPerSample, 3);
			}

			int dataType = getDataTypeCode(this.totalBitsPerPixel, false);

			boolean hasAlpha = false;
			if (extraSamples != null && extraSamples[0] == 1) {
				hasAlpha = true;
			}

			return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask,
					alphaMask, dataType, hasAlpha);
		} else {
			// Reached for band counts other than 1 to 4. It builds a plain component model over
			// ComponentColorSpace with no alpha.
			int dataType = getDataTypeCode(maxBitsPerSample, isSigned);
			SampleModel sampleModel = createSampleModel(dataType, bandCount);

			ComponentColorSpace colorSpace = new ComponentColorSpace(bandCount);
			ColorModel colorModel = createColorModel(colorSpace, bandCount, dataType, false, false);

			return new ImageTypeSpecifier(colorModel, sampleModel);
		}
	}

	/**
	 * The supported one-band depths are 1, 2, 4, 8 and 16. Whether a colour map is present
	 * separates this case from isIndexed.
	 */
	private boolean isGrayscale() {
		return this.bandCount == 1
				&& ((this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2 || this.bitsPerSample[0] == 4
						|| this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16)) && this.colorMap == null;
	}

	private boolean isIndexed() {
		return this.bandCount == 1
				&& ((this.bitsPerSample[0] == 1 || this.bitsPerSample[0] == 2 || this.bitsPerSample[0] == 4
						|| this.bitsPerSample[0] == 8 || this.bitsPerSample[0] == 16)) && this.colorMap != null;
	}

	private boolean isGrayAlpha8() {
		return this.bandCount == 2 && this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8;
	}

	private boolean isGrayAlpha16() {
		return this.bandCount == 2 && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16;
	}

	private boolean isRgb8() {
		return this.bandCount == 3 && this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8
				&& this.bitsPerSample[2] == 8;
	}

	/**
	 * Five bands also qualify, and only the first four depths are checked.
	 */
	private boolean isRgba8() {
		return (this.bandCount == 4 || this.bandCount == 5)
				&& this.bitsPerSample[0] == 8 && this.bitsPerSample[1] == 8 && this.bitsPerSample[2] == 8
				&& this.bitsPerSample[3] == 8;
	}

	private boolean isRgb16() {
		return this.bandCount == 3 && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16
				&& this.bitsPerSample[2] == 16;
	}

	private boolean isRgba16() {
		return this.bandCount == 4 && this.bitsPerSample[0] == 16 && this.bitsPerSample[1] == 16
				&& this.bitsPerSample[2] == 16 && this.bitsPerSample[3] == 16;
	}

	private boolean isPackedRgb() {
		return (this.bandCount == 3 || this.bandCount == 4)
				&& (this.totalBitsPerPixel == 8 || this.totalBitsPerPixel == 16);
	}

	/**
	 * Only the first band is checked. createComponentType then requires every band to share that
	 * depth.
	 */
	private boolean isByteAligned() {
		return this.bitsPerSample[0] % 8 == 0;
	}

	private ImageTypeSpecifier createGrayscaleType() {
		if (this.bitsPerSample[0] == 16) {
			return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
		}

		// Sample format 2 marks the samples as signed for createGrayscale.
		boolean isIndex = sampleFormat[0] == 2;
		int type;
		if (this.bitsPerSample[0] <= 8) {
			type = DataBuffer.TYPE_BYTE;
		} else {
			type = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
		}
		return ImageTypeSpecifier.createGrayscale(this.bitsPerSample[0], type, isIndex);
	}

	private ImageTypeSpecifier createIndexedType() {
		// The colour map is stored as three blocks of size entries: red, then green, then blue.
		// With 4 bits there are 16 entries, so blue occupies indices 32 to 47.
		int size = 1 << this.bitsPerSample[0];
		final byte[] redLut = new byte[size];
		final byte[] greenLut = new byte[size];
		final byte[] blueLut = new byte[size];
		final byte[] alphaLut = null;

		// check if bit depth 8 ou 16
		boolean depth16 = false;
		// If any entry exceeds 0xff, the whole map is treated as 16-bit and the high byte is kept,
		// so 0xABCD becomes 0xAB. Otherwise the low byte is used directly.
		for (int i = 0; i < this.colorMap.length; i++) {
			if ((this.colorMap[i] & 0xffff) > 0xff) {
				depth16 = true;
				break;
			}
		}

		for (int i = 0; i < size; i++) {
			if (depth16) {
				redLut[i] = (byte) (((this.colorMap[i] & 0xffff) >> 8) & 0xff);
				greenLut[i] = (byte) (((this.colorMap[size + i] & 0xffff) >> 8) & 0xff);
				blueLut[i] = (byte) (((this.colorMap[2 * size + i] & 0xffff) >> 8) & 0xff);
			} else {
				redLut[i] = (byte) (this.colorMap[i]);
				greenLut[i] = (byte) (this.colorMap[size + i]);
				blueLut[i] = (byte) (this.colorMap[2 * size + i]);
			}
		}

		int dataType;
		if (this.bitsPerSample[0] <= 8) {
			dataType = DataBuffer.TYPE_BYTE;
		} else {
			dataType = DataBuffer.TYPE_USHORT;
		}

		return ImageTypeSpecifier.createIndexed(redLut, greenLut, blueLut, alphaLut, this.bitsPerSample[0], dataType);
	}

	private ImageTypeSpecifier createGray8Type() {
		int dataType = DataBuffer.TYPE_BYTE;

		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}

		return ImageTypeSpecifier.createGrayscale(8, dataType, false, hasAlpha);
	}

	private ImageTypeSpecifier createGray16Type() {
		int dataType = sampleFormat[0] == 2 ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;

		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}

		return ImageTypeSpecifier.createGrayscale(16, dataType, dataType == DataBuffer.TYPE_SHORT, hasAlpha);
	}

	private ImageTypeSpecifier createBgrType() {
		return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_3BYTE_BGR);
	}

	private ImageTypeSpecifier createArgbType() {
		// photometric interpretation 5 is separated (CMYK)
		if (!FeatureGate.isEnabled() || photometric != 5) {
			return ImageTypeSpecifier.createFromBufferedImageType(BufferedImage.TYPE_4BYTE_ABGR);
		}
		return ImageTypeFactory.createCustomComponent( DefaultStreamFactory.getComponentSpace(),
				DefaultStreamFactory.getComponentLayout());
	}

	private ImageTypeSpecifier createCmykType() {
		return ImageTypeFactory.createPackedRgb16();
	}

	private ImageTypeSpecifier createRgbaAlphaType() {
		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}

		// Extra sample 1 selects the coerced variant, and any other value selects the plain one.
		return hasAlpha ? ImageTypeFactory.createRgba16Coerced() : ImageTypeFactory.createRgba16();
	}

	private ImageTypeSpecifier createPackedType() {
		int redMask = computeBitMask(bitsPerSample, 0);
		int greenMask = computeBitMask(bitsPerSample, 1);
		int blueMask = computeBitMask(bitsPerSample, 2);
		int alphaMask = 0;
		if (this.bandCount == 4) {
			alphaMask = computeBitMask(bitsPerSample, 3);
		}

		// isPackedRgb admits only 8 or 16 total bits, so these two types cover every case that
		// reaches here.
		int dataType = totalBitsPerPixel == 8 ? DataBuffer.TYPE_BYTE : DataBuffer.TYPE_USHORT;

		boolean hasAlpha = false;
		if (this.extraSamples != null && this.extraSamples[0] == 1) {
			hasAlpha = true;
		}

		return ImageTypeSpecifier.createPacked(ColorSpace.getInstance(ColorSpace.CS_sRGB), redMask, greenMask, blueMask,
				alphaMask, dataType, hasAlpha);
	}

	/**
	 * Returns null for unequal band depths, depths other than 8, 16 or 32, and float samples at 8
	 * or 16 bits. The fallback in toImageTypeSpecifier then decides.
	 */
	private ImageTypeSpecifier createComponentType() {
		boolean allSampleSizesEqual = true;
		for (int i = 1; i < this.bitsPerSample.length; i++) {
			if (this.bitsPerSample[i] != this.bitsPerSample[i - 1]) {
				allSampleSizesEqual = false;
				break;
			}
		}

		if (!allSampleSizesEqual) {
			return null;
		}

		int dataType = -1;

		boolean notCompatible = false;
		switch (bitsPerSample[0]) {
		case 8:
            if (this.sampleFormat[0] != 3)
            {
                dataType = DataBuffer.TYPE_BYTE;
            }
            else
            {
            	notCompatible = true;
            }

			break;
		case 16:
            if (this.sampleFormat[0] != 3)
            {
            	if (this.sampleFormat[0] == 2)
            	{
            		dataType = DataBuffer.TYPE_SHORT;
            	} 
            	else
            	{
            		dataType = DataBuffer.TYPE_USHORT;
            	}
            }
            else
            {
            	notCompatible = true;
            }
			break;
		case 32:
            if (this.sampleFormat[0] == 3)
            {
            	dataType = DataBuffer.TYPE_FLOAT;
            }
            else
            {
            	dataType = DataBuffer.TYPE_INT;
            }
			break;
		default:
			notCompatible = true;
			break;
		}

		if (notCompatible)
		{
         	return null;
		}
		
		SampleModel sampleModel = createSampleModel(dataType, this.bandCount);

		ColorModel colorModel;

		// Int and float data with one or two bands use gray, and with three or four bands use
		// sRGB. An even band count means an alpha band, which is premultiplied when the extra
		// sample is 1. For example, four 32-bit int bands give sRGB with alpha.
		if (this.bandCount >= 1 && this.bandCount <= 4 && (dataType == DataBuffer.TYPE_INT || dataType == DataBuffer.TYPE_FLOAT)) 
		{
			ColorSpace colorSpace = this.bandCount <= 2 ? ColorSpace
					.getInstance(ColorSpace.CS_GRAY) : ColorSpace
					.getInstance(ColorSpace.CS_sRGB);

			boolean hasAlpha = this.bandCount % 2 == 0;

			boolean isAlphaPreMultiplied = false;
			if (hasAlpha) {
				if (this.extraSamples != null
						&& this.extraSamples[0] == 1) {
					isAlphaPreMultiplied = true;
				}
			}

			colorModel = createColorModel(colorSpace, this.bandCount, dataType,
					hasAlpha, isAlphaPreMultiplied);
		} else {
			// Other depths and band counts get a component model over ComponentColorSpace without
			// alpha.
			colorModel = createColorModel(new ComponentColorSpace(
					this.bandCount), this.bandCount, dataType, false, false);
		}

		return new ImageTypeSpecifier(colorModel, sampleModel);
	}

	/**
	 * The band's mask is shifted left past the bits of every later band. With depths 5,6,5, band 0
	 * gives 0xF800, band 1 gives 0x7E0 and band 2 gives 0x1F.
	 */
	private int computeBitMask(int[] bitsPerSample, int band) {
		int mask = (1 << bitsPerSample[band]) - 1; // XXX it is not complete
													// mask for 32 bit
		for (int i = band + 1; i < bitsPerSample.length; i++) {
			mask = mask << bitsPerSample[i];
		}

		return mask;
	}

	private SampleModel createSampleModel(int dataType, int bandCount) {
		int[] bandOffsets = new int[bandCount];

		for (int i = 0; i < bandCount; i++) {
			bandOffsets[i] = i;
		}

		// A 1x1 pixel-interleaved model with pixel and scanline stride equal to the band count,
		// and band i at offset i.
		return new PixelInterleavedSampleModel(dataType, 1, 1, bandCount,
				bandCount, bandOffsets);
	}

	private ColorModel createColorModel(ColorSpace colorSpace,
			int numBands, int dataType,
			boolean hasAlpha, boolean isAlphaPreMultiplied) {
		// Float and double models take no per-band bit sizes. Byte, short and int models get 8, 16
		// or 32 bits for every band. Any other data type throws IllegalArgumentException.
		int transparency = hasAlpha ? Transparency.TRANSLUCENT
				: Transparency.OPAQUE;

		// Deal with 32 bit float and double separately
		if (dataType == DataBuffer.TYPE_FLOAT
				|| dataType == DataBuffer.TYPE_DOUBLE) {

			return new ComponentColorModel(colorSpace, hasAlpha,
					isAlphaPreMultiplied, transparency, dataType);
		} else {
			int[] bits = new int[numBands];

			int bitSize;
			if (dataType == DataBuffer.TYPE_BYTE) {
				bitSize = 8;
			} else if (dataType == DataBuffer.TYPE_SHORT
					|| dataType == DataBuffer.TYPE_USHORT) {
				bitSize = 16;
			} else if (dataType == DataBuffer.TYPE_INT) {
				bitSize = 32;
			} else {
				throw new IllegalArgumentException("dataType = " + dataType);
			}

			for (int i = 0; i < numBands; i++) {
				bits[i] = bitSize;
			}

			return new ComponentColorModel(colorSpace, bits, hasAlpha,
					isAlphaPreMultiplied, transparency, dataType);
		}
	}

	/**
	 * Up to 8 bits maps to byte, up to 16 to short or ushort depending on sign, and anything wider
	 * to int. For example, 12 unsigned bits gives TYPE_USHORT.
	 */
	private int getDataTypeCode(int numBits, boolean isSigned) {
		if (numBits <= 8) {
			return DataBuffer.TYPE_BYTE;
		} else if (numBits <= 16) {
			return isSigned ? DataBuffer.TYPE_SHORT : DataBuffer.TYPE_USHORT;
		} else {
			return DataBuffer.TYPE_INT; // XXX it is not true for float and
										// double
		}
	}

}
