/*
 * Decodes a rectangle of a planar TIFF image, whose colour planes are stored as separate runs of
 * strips, into ARGB pixels (an int per pixel, or a long in 16-bit mode) and passes them to the
 * pixel processor. The constructor splits the strip offset and length tags evenly into one
 * StripDecoder per plane and checks the row and strip sizes. decodeRegion picks a plain path or an
 * upsampling path that runs a predictor over planes 1 and 2. Both paths loop: the sample reader
 * drains its buffered data into the pixel array, then the next block of every plane is read,
 * interleaved into one buffer and fed back to the reader. The reader, row spacing, reset flag, row
 * limit and predictor live in fields, so that state carries over from one decodeRegion call to the
 * next.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p61;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffSampleReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffstrips.StripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.PlaneDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ColorArrayConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.imaging.internal.tiff.AbstractTiffImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.ColorMapBuilder;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor64;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.errors.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.arrays.IntArrays;
import com.belvovio.parser.internal.c.a.p.internal.tiffformat.RasterImageBase;

public class TiffStripLoader extends com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterloaders.ImageRaster
{
	/**
	 * One decoder per colour plane, indexed by plane number; the array length is the
	 * samples-per-pixel count used as the divider in the constructor.
	 */
	private final StripDecoder[] strips;
	/**
	 * Layout built from the descriptor; it is handed to every sample reader that is created.
	 */
	private final int[][] stripLayout;
	// Holds the region being decoded.
	private final Rectangle2 rectangle = new Rectangle2();
	/**
	 * Receives the finished pixels. It is also tried as a MemoryEstimator, and it is cast to
	 * PixelProcessor64 when pixels are 16-bit.
	 */
	private final PixelProcessor2 loader;
	private final int rowsPerStrip;
	// Holds the image object from which the region is being decoded.
	private final AbstractTiffImage image;
	/**
	 * Bytes in one full image row. The constructor ensures that this value times rowsPerStrip fits
	 * in an int, because that product sizes the block buffers.
	 */
	private final int bytesPerRow;
	/**
	 * Null only when options exist and ICC conversion is switched off. It is disposed in
	 * releaseManagedResources.
	 */
	private final com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffcodec.TiffDecompressor colorConverter;
	private final ImageSource options;
	/**
	 * Rows above this value are filled with the background colour instead of being decoded. It
	 * starts at 0, so no row is below it until a plane fails in recovery mode.
	 */
	private int decodedRowLimit;
	/**
	 * Null until the first pass sets it up. It is replaced each time a pass is set up again.
	 */
	private TiffSampleReader partialDecoder;
	/**
	 * Selects long[] pixels and 8 bytes per pixel; otherwise int[] and 4 bytes.
	 */
	private final boolean is16Bit;
	/**
	 * Byte count per plane in the strip section being decoded. It caps each block read and tells
	 * when the reader has used up that section.
	 */
	private int partialRowSpacing;
	/**
	 * When true, the next loop turn builds a new reader and seeks every plane's strip decoder
	 * again.
	 */
	private boolean partialDecodingReset;	
	/**
	 * Used only by the upsampling path. It is rebuilt on each new pass with that pass's row count.
	 */
	private com.belvovio.parser.internal.c.a.p.internal.imaging.internal.predictors.PredictorDecoderFactory predictor;
	
	public TiffStripLoader(AbstractTiffImage image, BinaryReader reader, PixelProcessor2 loader, Rectangle2 region,
			MemoryManager memoryManager)
	{
		super(image.getRasterImage(), memoryManager);
		region.CloneTo(this.rectangle);

		this.loader = loader;
		this.image = image;

		// Tag 273 holds the strip offsets, tag 279 the strip byte counts.
		RasterImageBase rasterImage = image.getRasterImage();
		long[] stripOffsets = rasterImage.getTagLongArray(273);
		long[] stripLengths = rasterImage.getTagLongArray(279);		
		this.rowsPerStrip = image.getRowsPerStrip();
		
		// Bits per sample of each colour component.
		int bits = this.getDescriptor().bitsPerSample;		
		// Rounds the row up to whole bytes. For example, a width of 100 with 12 bits gives (1200 +
		// 7) / 8 = 150 bytes.
		long rowBytes = ((long)this.image.getWidth() * bits + 7) / 8;
		// Rejecting rowBytes above Integer.MAX_VALUE / rowsPerStrip keeps bytesPerRow *
		// rowsPerStrip from overflowing later. The rowsPerStrip <= 0 test runs first, so the
		// division never sees zero.
		if (this.rowsPerStrip <= 0 || rowBytes < 0 || rowBytes > Integer.MAX_VALUE / this.rowsPerStrip)
		{
			throw new DecodeException(StringUtils.format("Invalid strip size of {0} rows of {1} bytes",
				new Object[] { this.rowsPerStrip, rowBytes }));
		}

		this.bytesPerRow = (int)rowBytes;		

		// The count is read as an unsigned 16-bit value, and it sets how many planes the strip
		// tags are split into.
		int divider = this.getDescriptor().samplesPerPixel & 0xFFFF;

		int samplesPerPixel = rasterImage.getSamplesPerPixel();

		// Guards the division and the modulo below.
		if (divider == 0)
		{
			throw new DecodeException(StringUtils.format("Invalid samples count {0}",
				new Object[] { samplesPerPixel }));
		}

		// Each plane takes an equal, contiguous share of the strips. For example, 12 offsets and 3
		// samples give 4 per plane, and plane 1 takes entries 4 to 7. The remainder checks that
		// follow reject any uneven split.
		int planeSize = stripOffsets.length / divider;

		if (stripOffsets.length % divider != 0)
		{
			throw new DecodeException(StringUtils.format("Invalid strip offsets value {0} for samples count {1}",
				new Object[] { stripOffsets.length, samplesPerPixel }));
		}

		if (stripLengths.length % divider != 0)
		{
			throw new DecodeException(StringUtils.format("Invalid strip bytes count {0} for samples count {1}",
				new Object[] { stripLengths.length, samplesPerPixel }));
		}

		this.strips = new StripDecoder[divider];
		// The offset and length arrays are copied into per-plane slices that start at plane *
		// planeSize. Each plane's StripDecoder then works only with its own strips.
		for (int plane = 0; plane < divider; plane++)
		{
			long[] decoderStripOffsets = new long[planeSize];
			long[] decoderStripLengths = new long[planeSize];
			System.arraycopy(rasterImage.getTagLongArray(273), plane * planeSize,
				decoderStripOffsets, 0, planeSize);
			System.arraycopy(rasterImage.getTagLongArray(279), plane * planeSize,
				decoderStripLengths, 0, planeSize);
			this.strips[plane] = new StripDecoder(reader, rasterImage, image.getHeight(), decoderStripOffsets,
				decoderStripLengths, this.rowsPerStrip);
		}

		this.stripLayout = ColorMapBuilder.build(this.getDescriptor());

		this.options = image.getOptions();
		this.is16Bit = com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterloaders.ImageRaster.uses16Bit(
			this.loader, this.image);

		// The converter is created when there are no options, or when the options ask for ICC
		// conversion. The decode paths check the same condition again before they convert.
		if (this.options == null || this.options.getUseIccProfileConversion())
		{
			this.colorConverter = this.createColorConverter(this.getDescriptor(), region, this.options);
		}
		else
		{
			this.colorConverter = null;
		}
	}
	
	/**
	 * The descriptor's photometric value and the image's own value are both checked. Only the
	 * first combination goes to the upsampling path.
	 */
	@Override
	public void decodeRegion(Rectangle2 rectangle)
	{
		// Photometric value 6 is decoded with upsampling unless the image reports 6 or 7.
		if (this.getDescriptor().photometric == 6 && 
			image.getPhotometric() != 7 &&
			image.getPhotometric() != 6)
		{
			this.decodeUpsampledArgb(rectangle);
		}
		else
		{
			this.decodeArgb(rectangle);
		}
	}
	
	@Override
	public long getBytesPerPixel()
	{
		// Matches the pixel arrays allocated in decodeArgb: a long per pixel in 16-bit mode, an
		// int otherwise.
		return this.is16Bit ? 8 : 4;
	}
	
	@Override
	protected void releaseManagedResources()
	{
		// Disposes the converter before the base class releases its own resources.
		if (this.colorConverter != null)
		{
			this.colorConverter.dispose();
		}

		super.releaseManagedResources();
	}
	
	/**
	 * Decodes the whole rectangle into one contiguous array, then converts colour (32-bit only),
	 * unpremultiplies and hands the pixels to the loader. Any plane that reads short either throws
	 * or, in recovery mode, limits the rows that are decoded.
	 */
	private void decodeArgb(Rectangle2 rectangle)
	{
		boolean is16Bit = this.is16Bit;

		int pixelCount = rectangle.getWidth() * rectangle.getHeight();

		// A 100 x 50 region gives 40000 bytes in 16-bit mode and 20000 otherwise. A loader that
		// implements MemoryEstimator adds its own share on top.
		long estimatedMemory = is16Bit ? pixelCount * 8L : pixelCount * 4L;
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator estimator = 
			TypeUtils.<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator>tryCast(this.loader, 
				com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator.class);

		if (estimator != null)
		{
			estimatedMemory += estimator.estimate(estimatedMemory);
		}

		// Memory is reserved before the pixel and block arrays are allocated.
		this.image.reserveMemory(estimatedMemory);

		Object pixels = is16Bit ? new long[pixelCount] : new int[pixelCount];
		int index = 0;
		int totalSamples = this.getDescriptor().samplesPerPixel & 0xFFFF;

		int decoderIndex = 0;
		// One strip's worth of bytes. Each plane buffer gets an equal share: bytesPerRow 300,
		// rowsPerStrip 8 and 3 samples give a 2400-byte interleaved buffer and three 800-byte
		// plane buffers.
		int bufferSize = this.bytesPerRow * this.rowsPerStrip;
		byte[] interleaved = (byte[])ArrayFactory.getInstance(0).createArray(byte.class, bufferSize);
		byte[][] samples = new byte[totalSamples][];
		for (int i = 0; i < totalSamples; ++i)
		{
			samples[i] = (byte[])ArrayFactory.getInstance(0).createArray(byte.class, bufferSize / totalSamples);
		}

		// Colour used for the rows that could not be decoded.
		int fillValue = this.options != null ? this.options.getDataBackgroundColor().toArgb() : Color2.getBlack().toArgb();
		// The same background colour is packed into the long form used by 16-bit pixels.
		long fillValueLong = ColorArrayConverter.packArgb(fillValue);

		while (index < pixelCount)
		{
			// index counts pixels row by row within the region, so with width 100 and top 20,
			// index 250 maps to image row 22.
			int row = index / rectangle.getWidth() + rectangle.getTop();
			// This branch is taken only after a failure in recovery mode. Whatever the old reader
			// still holds is used first, then the rest up to the limit is filled.
			if (row < this.decodedRowLimit)
			{
				if (this.partialDecoder != null)
				{
					// Decode any remaining data to reconstruct the next row.
					int[] startIndex = new int[] { index };
					// The reader takes its start position in a one-element array and writes back
					// the position after the last pixel it produced.
					this.partialDecoder.read(pixels, pixelCount, startIndex);
					index = startIndex[0];
					if (index == pixelCount)
					{
						continue;
					}
				}

				// Fill the rows up to the row limit of the failed strip with the background colour.
				int limit = MathUtils.min(
					(this.strips[decoderIndex].getRowLimit(row) - rectangle.getTop()) * rectangle.getWidth() - index, 
					pixelCount - index);

				if (is16Bit)
				{
					long[] a16Bpp = TypeUtils.<long[]>cast(pixels, long[].class);
					for (int i = 0; i < limit; ++i)
					{
						a16Bpp[index++] = fillValueLong;
					}
				}
				else
				{
					int[] a8Bpp = TypeUtils.<int[]>cast(pixels, int[].class);
					for (int i = 0; i < limit; ++i)
					{
						a8Bpp[index++] = fillValue;
					}
				}

				// Once the fill is done, the next normal row starts a fresh pass.
				this.partialDecodingReset = true;
				continue;
			}

			// With no reader yet, both values stay zero. On the first turn, partialRowSpacing is
			// also zero, so the setup condition below holds and the first reader is created.
			int partialDataSize = 0;
			boolean partialEnd = false;
			if (this.partialDecoder != null)
			{
				partialDataSize = this.partialDecoder.available();
				partialEnd = this.partialDecoder.atEnd();
			}

			boolean resetChannelDecoder = false;

			// If the decoder has been reset or has decoded all the information for the row then setup another pass.
			if (this.partialDecodingReset || partialDataSize == this.partialRowSpacing * totalSamples && !partialEnd)
			{
				resetChannelDecoder = true;

				int startRow = row;
				// seek returns the row that plane 0 can actually start from, and the pass begins
				// there. The reader is built on the constructor's region copy, not on the method's
				// argument.
				startRow = this.strips[0].seek(startRow);
				this.partialDecoder = this.image.createSampleReader(this.getDescriptor(), this.stripLayout, this.rectangle, is16Bit);

				// Determine the spacing between rows from the image height, not from the region being drawn.
				this.partialRowSpacing = MathUtils.min(this.image.getHeight() - startRow, 
					this.rowsPerStrip) * this.bytesPerRow / totalSamples;
				this.partialDecoder.skip(startRow);

				this.partialDecodingReset = false;
			}

			int[] startIndex2 = new int[] { index };
			// Pixels the reader can already produce are drained before any new block is read.
			this.partialDecoder.read(pixels, pixelCount, startIndex2);
			index = startIndex2[0];
			if (index < pixelCount)
			{
				// Read the next block of every plane and decode as much data as possible.
				int[] dataAvailable = new int[totalSamples];

				// Counts and decoders are indexed by plane. The one-element arrays let the
				// anonymous predicate classes below read these values.
				PlaneDecoder[] planeDecoders = (PlaneDecoder[])ArrayHelper2.wrap(ArrayHelper2.newArray(
					TypeUtils.typeOf(PlaneDecoder.class), totalSamples));

				// Limit the read to the remaining bytes of the current row spacing.
				int[] expectedDataAvailable = new int[] { 
					MathUtils.min(
						this.partialDecoder.available() / totalSamples + samples[0].length, 
						this.partialRowSpacing) - this.partialDecoder.available() / totalSamples
				};

				for (int plane = 0; plane < totalSamples; ++plane)
				{
					// Strip decoders are repositioned only when a new pass starts. Otherwise each
					// one continues where its last block ended.
					if (resetChannelDecoder)
					{
						this.strips[plane].seek(row);
					}

					// setup must come before readBlock so that the block is read from this plane's
					// strips.
					this.image.setup(this.strips[plane]);
					// The read result is chained into the plane's decoder, and the number of bytes
					// produced is then taken from that decoder.
					this.image.readBlock(samples[plane], expectedDataAvailable[0]).chain(planeDecoders[plane]);
					dataAvailable[plane] = planeDecoders[plane].getCount();
				}

				// Interleave no more bytes than the shortest plane holds so the planes stay aligned.
				boolean allPlanesEqual = IntArrays.allMatch(dataAvailable, new IntArrays.IndexPredicate() {
					@Override
					public boolean matches(int value) { return value == expectedDataAvailable[0]; }
				});
					
				int[] bytesToInterleave = new int[] { expectedDataAvailable[0] };
				if (!allPlanesEqual)
				{
					// The combiner keeps the running value whenever a count equals the expected
					// size, and otherwise takes the smaller of the two. The result is the short
					// count of the planes that fell behind.
					bytesToInterleave[0] = IntArrays.reduce(dataAvailable, new IntArrays.IntCombiner() {
						@Override
						public int combine(int a, int b) { return b != expectedDataAvailable[0] ? Math.min(a, b) : a; }
					});
				}

				// Two-byte interleaving is used only when every channel in the descriptor has
				// exactly 16 bits (read as unsigned).
				boolean is16BitSamples = true;
				int[] sampleBitsPerChannel = this.getDescriptor().sampleBitsPerChannel;
				for (int channel : sampleBitsPerChannel)
				{
					if ((channel & 0xFFFF) != 16)
					{
						is16BitSamples = false;
						break;
					}
				}

				if (is16BitSamples)
				{
					// Interleave the planes into one buffer, two bytes per sample.
					int ptr = 0;
					// With 3 planes, the output runs p0[0], p0[1], p1[0], p1[1], p2[0], p2[1],
					// then the next pair of each plane.
					for (int i = 0; i < bytesToInterleave[0]; i += 2)
					{
						for (int plane = 0; plane < totalSamples; ++plane)
						{
							interleaved[ptr++] = samples[plane][i];
							interleaved[ptr++] = samples[plane][i + 1];
						}
					}
				}
				else
				{
					// Interleave the planes into one buffer, one byte per sample.
					int ptr = 0;
					// With 3 planes, the output runs p0[0], p1[0], p2[0], p0[1], and so on.
					for (int i = 0; i < bytesToInterleave[0]; i++)
					{
						for (int plane = 0; plane < totalSamples; ++plane)
						{
							interleaved[ptr++] = samples[plane][i];
						}
					}
				}

				// Read data, assume the data is in the correct buffer.
				startIndex2[0] = index;
				// The reader receives the interleaved buffer with a length of totalSamples times
				// the expected per-plane size. It writes pixels from index onward and returns the
				// new position.
				this.partialDecoder.read(interleaved, totalSamples * expectedDataAvailable[0], pixels, pixelCount, startIndex2);
				index = startIndex2[0];

				if (!allPlanesEqual)
				{
					// Find the plane that failed to decode.
					decoderIndex = IntArrays.indexOfMatch(dataAvailable, new IntArrays.IndexPredicate() {
						@Override
						public boolean matches(int value) { return value == bytesToInterleave[0]; }
					});

					// A nonzero recovery mode keeps the pixels decoded so far and fills the rest.
					// Mode zero, or no options, throws.
					if (this.options != null && this.options.getDataRecoveryMode() != 0)
					{
						// Set the decoded area limit. This ensures that the data which fails to
						// decompress is never returned - only the underflow is returned.
						this.decodedRowLimit = this.strips[decoderIndex].getRowLimit(row);

						// This forces the decoder to be set up again on the next pass.
						this.partialDecodingReset = true;
					}
					else
					{
						throw new DecodeException(StringUtils.format("The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
							new Object[] { this.strips[decoderIndex].getIndex(), decoderIndex, 
							planeDecoders[decoderIndex].getErrorMessage() }));
					}
				}
			}
		}

		if (is16Bit)
		{
			// In 16-bit mode, pixels are unpremultiplied and go to process64 with no ICC
			// conversion.
			long[] a16Bpp = TypeUtils.<long[]>cast(pixels, long[].class);

			if (this.image.isPremultiplied())
			{
				this.image.unpremultiply(a16Bpp, 0, a16Bpp.length);
			}

			((PixelProcessor64)this.loader).process64(rectangle,
				a16Bpp, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
		}
		else
		{
			int[] a8Bpp = TypeUtils.<int[]>cast(pixels, int[].class);

			// Colour conversion runs before unpremultiplying, on the int pixels only.
			if ((this.options == null || this.options.getUseIccProfileConversion()) && 
				this.colorConverter != null && this.colorConverter.needsConversion())
			{
				this.colorConverter.convert(a8Bpp, rectangle);
			}

			if (this.image.isPremultiplied())
			{
				this.image.unpremultiply(a8Bpp, 0, a8Bpp.length);
			}

			// Data is already contiguous, just pass to the loader.
			this.loader.process(rectangle, a8Bpp, rectangle.getLocation(), 
				new Point2(rectangle.getRight(), rectangle.getBottom()));
		}
	}

	/**
	 * Works like decodeArgb, but supports only 32-bit output. Planes 1 and 2 are read at the
	 * predictor's row size and passed through the predictor before interleaving. A failure is
	 * judged per plane, against that plane's own expected count.
	 */
	private void decodeUpsampledArgb(Rectangle2 rectangle)
	{
		boolean is16Bit = this.is16Bit;
		if (is16Bit)
		{
			throw new NotImplementedException(
				"Upsampling 16-bit TIFF data is not supported at the moment. Please use IPartialArgb32PixelLoader instead.");
		}

		int pixelCount = rectangle.getWidth() * rectangle.getHeight();

		long estimatedMemory = pixelCount * 4L;
		com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator estimator = 
			TypeUtils.<com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator>tryCast(this.loader, 
				com.belvovio.parser.internal.c.a.p.internal.imaging.internal.estimation.MemoryEstimator.class);

		if (estimator != null)
		{
			estimatedMemory += estimator.estimate(estimatedMemory);
		}

		this.image.reserveMemory(estimatedMemory);

		int[] pixels = new int[pixelCount];
		int index = 0;
		int totalSamples = this.getDescriptor().samplesPerPixel & 0xFFFF;

		int decoderIndex = 0;
		int bufferSize = this.bytesPerRow * this.rowsPerStrip;
		byte[] interleaved = (byte[])ArrayFactory.getInstance(0).createArray(byte.class, bufferSize);
		byte[][] samples = new byte[totalSamples][];
		for (int i = 0; i < totalSamples; ++i)
		{
			samples[i] = (byte[])ArrayFactory.getInstance(0).createArray(byte.class, bufferSize / totalSamples);
		}

		while (index < pixelCount)
		{
			int row = index / rectangle.getWidth() + rectangle.getTop();
			if (row < this.decodedRowLimit)
			{
				if (this.partialDecoder != null)
				{
					// Decode any remaining data to reconstruct the next row.
					int[] startIndex = new int[] { index };
					this.partialDecoder.read(pixels, pixelCount, startIndex);
					index = startIndex[0];
					if (index == pixelCount)
					{
						continue;
					}
				}

				// The background colour is taken from options directly here, with no black
				// default.
				int fillValue = this.options.getDataBackgroundColor().toArgb();

				// Fill the rows up to the row limit of the failed strip with the background colour.
				int limit = MathUtils.min(
					(this.strips[decoderIndex].getRowLimit(row) - rectangle.getTop()) * rectangle.getWidth() - index, 
					pixelCount - index);

				for (int i = 0; i < limit; ++i)
				{
					pixels[index++] = fillValue;
				}

				this.partialDecodingReset = true;
				continue;
			}

			int partialDataSize = 0;
			boolean partialEnd = false;
			if (this.partialDecoder != null)
			{
				partialDataSize = this.partialDecoder.available();
				partialEnd = this.partialDecoder.atEnd();
			}

			boolean resetChannelDecoder = false;

			// If the decoder has been reset or has decoded all the information for the row then setup another pass.
			if (this.partialDecodingReset || partialDataSize == this.partialRowSpacing * totalSamples && !partialEnd)
			{
				resetChannelDecoder = true;

				int startRow = row;
				startRow = this.strips[0].seek(startRow);
				this.partialDecoder = this.image.createSampleReader(this.getDescriptor(), this.stripLayout, this.rectangle, is16Bit);

				// Determine the spacing between rows from the image height, not from the region being drawn.
				int rowSpacing = MathUtils.min(this.image.getHeight() - startRow, this.rowsPerStrip);
				this.partialRowSpacing = rowSpacing * this.bytesPerRow / totalSamples;
				this.partialDecoder.skip(startRow);

				this.partialDecodingReset = false;

				// A new predictor is made for each pass, sized by the image width and that pass's
				// row count.
				this.predictor = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.predictors.PredictorDecoderFactory(
					this.image.getRasterImage(), this.image.getWidth(), rowSpacing);
			}

			int[] startIndex2 = new int[] { index };
			this.partialDecoder.read(pixels, pixelCount, startIndex2);
			index = startIndex2[0];
			if (index < pixelCount)
			{
				// Read the next block of every plane and decode as much data as possible.
				int[] planeBytesRead = new int[totalSamples];
				int[] planeBytesExpected = new int[totalSamples];

				PlaneDecoder[] planeDecoders = new PlaneDecoder[totalSamples];

				// Limit the read to the remaining bytes of the current row spacing.
				int expectedDataAvailable = MathUtils.min(
					this.partialDecoder.available() / totalSamples + samples[0].length, this.partialRowSpacing)
					- this.partialDecoder.available() / totalSamples;

				for (int plane = 0; plane < totalSamples; ++plane)
				{
					if (resetChannelDecoder)
					{
						this.strips[plane].seek(row);
					}

					this.image.setup(this.strips[plane]);

					// Planes 1 and 2 are read with the row size of the predictor.
					planeBytesExpected[plane] = plane != 1 && plane != 2 ? expectedDataAvailable : this.predictor.getRowBytes();

					planeDecoders[plane] = this.image.readBlock(samples[plane], planeBytesExpected[plane]);
					planeBytesRead[plane] = planeDecoders[plane].getCount();					
				}

				boolean allPlanesEqual = true;
				int errorPlane = 0;
				// Stops at the first plane whose read count differs from its own expected count.
				for (int plane = 0; plane < totalSamples; ++plane)
				{
					if (planeBytesRead[plane] != planeBytesExpected[plane])
					{
						allPlanesEqual = false;
						errorPlane = plane;
						break;
					}
				}

				// With no mismatch, the capped block size is interleaved; otherwise only as many
				// bytes as the first failing plane read.
				int bytesToInterleave = allPlanesEqual ? expectedDataAvailable : planeBytesRead[errorPlane];

				byte[][] predictedSamples = new byte[totalSamples][];

				for (int plane = 0; plane < totalSamples; ++plane)
				{
					// Planes 1 and 2 are replaced by the predictor's output; the other planes use
					// their raw buffers.
					predictedSamples[plane] =  plane == 1 || plane == 2 ? 
						this.predictor.apply(samples[plane]) : samples[plane];
				}

				// Interleave the planes into one buffer.
				for (int row2 = 0; row2 < bytesToInterleave; ++row2)
				{
					for (int plane = 0; plane < totalSamples; ++plane)
					{
						// Byte b of a plane lands at b * totalSamples + plane, so with 3 planes,
						// byte 5 of plane 2 goes to index 17.
						interleaved[row2 * totalSamples + plane] = predictedSamples[plane][row2];
					}
				}

				// Read data, assume the data is in the correct buffer.
				startIndex2[0] = index;
				this.partialDecoder.read(interleaved, totalSamples * expectedDataAvailable, pixels, pixelCount, startIndex2);
				index = startIndex2[0];

				if (!allPlanesEqual)
				{
					// Here, the failing plane is the first mismatch found above, not a search over
					// counts as in decodeArgb.
					decoderIndex = errorPlane;

					if (this.options != null && this.options.getDataRecoveryMode() != 0)
					{
						// Set the decoded area limit. This ensures that the data which fails to
						// decompress is never returned - only the underflow is returned.
						this.decodedRowLimit = this.strips[decoderIndex].getRowLimit(row);

						// This forces the decoder to be set up again on the next pass.
						this.partialDecodingReset = true;
					}
					else
					{
						throw new DecodeException(StringUtils.format(
							"The strip {0} in {1} colour plane has corrupt data and cannot be decoded. Error: {2}",
							new Object[] { this.strips[errorPlane].getIndex(), errorPlane, 
							planeDecoders[decoderIndex].getErrorMessage() }));
					}
				}
			}
		}

		if ((this.options == null || this.options.getUseIccProfileConversion()) && 
			this.colorConverter != null && this.colorConverter.needsConversion())
		{
			// The converter is given a copy of the rectangle, not the caller's object.
			this.colorConverter.convert(pixels, rectangle.Clone());
		}

		// Unpremultiplying comes after colour conversion, just before the pixels go to the loader.
		if (this.image.isPremultiplied())
		{
			this.image.unpremultiply(pixels, 0, pixels.length);
		}

		// Data is already contiguous, just pass to the loader.
		this.loader.process(rectangle, pixels, rectangle.getLocation(), 
			new Point2(rectangle.getRight(), rectangle.getBottom()));
	}
}
