/*
 * Converts a rectangular region of pixel rows from one pixel format into another, leaving the
 * per-pixel work to subclasses through convertLine. initialize must run first: it stores sizes,
 * formats, palettes and converters, checks both line sizes against the region, works out byte
 * boundaries, then calls the onInitialize hook. convert and convertPlanar clip the configured
 * region to the rectangle the caller's data covers, find where that clipped region starts in the
 * source buffer, size each output row with getPackedByteCount and hand the work on. convertPlanar
 * first interleaves separate channel planes into one buffer. Helpers widen palettes and build
 * validated index-to-index maps for subclasses.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p485.ImageHeaderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.LicenseState;
import com.belvovio.parser.internal.c.a.p.internal.image.ArgbColorPalette;
import com.belvovio.parser.internal.c.a.p.internal.image.CustomColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.IndexedColorConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.Palette;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.errors.ColorConverterException;

/**
 * Subclasses supply convertLine and may override onInitialize; every conversion call reads the
 * state that initialize stored, so an instance holds one configuration at a time.
 */
public abstract class PixelDataConverter
{
	private int height;
	private int width;
	/**
	 * Bit positions of the region's first and last pixel in a destination row, and the bytes that
	 * hold them; only initialize uses these, to check the destination line size.
	 */
	private int leftByteIndex;
	private int rightByteIndex;
	private int leftBitIndex;
	private int rightBitIndex;
	/**
	 * Region set by initialize; each conversion is clipped to it, and getRectangle hands out this
	 * same instance.
	 */
	protected final Rectangle2 rectangle = new Rectangle2();
	protected int destinationLineSize;
	PixelDataFormat2 destinationFormat;
	int destinationBitsPerPixel;
	/**
	 * Byte index of the last bit of a full-width destination row; getPackedByteCount compares
	 * against it to spot rows that cover a whole line.
	 */
	protected int lastDestinationByte;
	/**
	 * Integer division, so this is 0 when a destination pixel is wider than 8 bits.
	 */
	protected int destinationPixelsPerByte;
	Palette destinationPalette;
	IndexedColorConverter indexedConverter;
	CustomColorConverter paletteMapper;
	protected int sourceLineSize;
	PixelDataFormat2 sourceFormat;
	protected int sourceBitsPerPixel;
	Palette sourcePalette;
	protected int fillIndex;
	protected Object context;
	int mappingMode;
	/**
	 * Byte index, from the start of a source row, of the last bit of the region's right edge.
	 */
	private int lastSourceByte;
	/**
	 * Set only at the end of initialize, so a failing first call leaves both conversion methods
	 * throwing.
	 */
	private boolean initialized;

	public Rectangle2 getRectangle()
	{
		return rectangle;
	}

	public PixelDataFormat2 getDestinationFormat()
	{
		return destinationFormat;
	}

	public int getDestinationLineSize()
	{
		return destinationLineSize;
	}

	public int getHeight()
	{
		return height;
	}

	public int getSourceLineSize()
	{
		return sourceLineSize;
	}

	public PixelDataFormat2 getSourceFormat()
	{
		return sourceFormat;
	}

	public int getSourceBitsPerPixel()
	{
		return sourceBitsPerPixel;
	}

	public int getWidth()
	{
		return width;
	}

	public void initialize(
			int width,
			int height,
			int sourceLineSize,
			Palette sourcePalette,
			PixelDataFormat2 sourceFormat,
			Rectangle2 sourceRectangle,
			Palette destinationPalette,
			PixelDataFormat2 destinationFormat,
			int destinationLineSize,
			int fillIndex,
			IndexedColorConverter indexedConverter,
			CustomColorConverter paletteMapper,
			int mappingMode,
			Object context)
	{
		this.width = width;
		this.height = height;
		this.sourceLineSize = sourceLineSize;
		this.sourceFormat = sourceFormat;
		// Copied into the converter's own rectangle rather than keeping the caller's object.
		sourceRectangle.CloneTo(rectangle);
		this.destinationLineSize = destinationLineSize;
		this.destinationFormat = destinationFormat;
		this.destinationBitsPerPixel = destinationFormat.getBitsPerPixel();
		// Example: left 3, right 10, 4 destination bits per pixel gives bits 12 to 39, bytes 1 to
		// 4, so desLineSize is 4.
		this.leftBitIndex = rectangle.getLeft() * destinationBitsPerPixel;
		this.rightBitIndex = rectangle.getRight() * destinationBitsPerPixel - 1;
		this.leftByteIndex = leftBitIndex / 8;
		this.rightByteIndex = rightBitIndex / 8;
		int desLineSize = rightByteIndex - leftByteIndex + 1;
		this.context = context;

		if (destinationLineSize < desLineSize)
		{
			throw new ArgumentOutOfRangeException(
					"destinationLineSize",
					StringUtils.concat(new String[]{"Expected at least ",
							GroupCodeFactory.toString(desLineSize), " bytes for the line size, otherwise the destination data does not fit."}));
		}

		this.sourceBitsPerPixel = sourceFormat.getBitsPerPixel();
		// Rounds up to whole bytes: width 10 at 4 bits per pixel needs (40 + 7) / 8 = 5 bytes.
		int srcLineSize = (sourceBitsPerPixel * this.width + 7) / 8;

		if (sourceLineSize < srcLineSize)
		{
			throw new ArgumentOutOfRangeException(
					"lineSize",
					StringUtils.concat(new String[]{"Expected at least ",
							GroupCodeFactory.toString(srcLineSize), " bytes for the line size, otherwise the source data does not fit."}));
		}

		this.lastDestinationByte = (width * destinationBitsPerPixel - 1) / 8;
		this.lastSourceByte = (rectangle.getRight() * sourceBitsPerPixel - 1) / 8;
		this.destinationPixelsPerByte = 8 / destinationBitsPerPixel;
		this.sourcePalette = sourcePalette;
		this.destinationPalette = destinationPalette;
		this.fillIndex = fillIndex;
		this.indexedConverter = indexedConverter;
		this.mappingMode = mappingMode;
		this.paletteMapper = paletteMapper;
		// Runs after every field is set, so the hook can read them.
		onInitialize();
		this.initialized = true;
	}

	protected void onInitialize()
	{
	}

	public int convert(Rectangle2 dataRectangle, byte[] data, int dataOffset, byte[] outputData, int outputDataOffset)
	{
		if (!initialized)
		{
			throw new ColorConverterException("The color converter is not initialized.");
		}

		if (data == null)
			throw new ArgumentNullException("data");

		// The first test rejects an offset at or past the end, the second a negative offset.
		if ((data.length - dataOffset <= 0) || (data.length - dataOffset) > data.length)
			throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");

		if (outputData == null)
			throw new ArgumentNullException("outputData");

		// Unlike the source, an offset equal to the length passes here.
		if ((outputData.length - outputDataOffset < 0) || (outputData.length - outputDataOffset > outputData.length))
			throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");

		int packedByteCount = 0;
		Rectangle2 intersectedRect = Rectangle2.intersect(rectangle, dataRectangle);
		int width = intersectedRect.getWidth();
		int height = intersectedRect.getHeight();
		int left = intersectedRect.getLeft();
		int startOffsetX = dataRectangle.getLeft();

		// An empty intersection skips conversion, and the method returns 0 because packedByteCount
		// stays 0.
		if ((width > 0) && (height > 0))
		{
			int sourceLineOffset;
			int sourceOffsetBits = left * sourceBitsPerPixel;
			// Example: 4 bits per pixel, data left 3, clipped left 5, 2 rows skipped, line size 10
			// gives 20 + (20 / 8 - 12 / 8) = 21 bytes before dataOffset is added.
			sourceLineOffset = (intersectedRect.getTop() - dataRectangle.getTop()) * sourceLineSize;
			sourceOffsetBits = sourceOffsetBits / 8 - (startOffsetX * sourceBitsPerPixel) / 8;
			sourceLineOffset += sourceOffsetBits + dataOffset;
			// Bit position of the clipped left edge counted from the start of a full row, not from
			// the data buffer.
			int lineOffset = left * sourceBitsPerPixel;
			packedByteCount = getPackedByteCount(lineOffset, width, height);
			// Each of the height rows takes packedByteCount bytes of output.
			int neededBytes = packedByteCount * height;

			if ((outputData.length - outputDataOffset) < neededBytes)
			{
				String message = StringUtils.format("Not enough data to convert to, expected {0} bytes but got only {1} free bytes",
						new Object[]{neededBytes,
								(outputData.length - outputDataOffset)});
				throw new ArgumentOutOfRangeException("outputData", message);
			}

			convertLine(
					data,
					sourceLineOffset,
					lineOffset,
					width,
					height,
					outputData,
					outputDataOffset,
					packedByteCount);
		}

		// Number of output bytes the call accounts for.
		return packedByteCount * height;
	}

	public int convertPlanar(
			Rectangle2 dataRectangle,
			byte[][] data,
			int dataOffset,
			byte[] outputData,
			int outputDataOffset,
			int channelLineSize)
	{
		if (!initialized)
		{
			throw new ColorConverterException("The color converter is not initialized.");
		}

		if (data == null)
			throw new ArgumentNullException("data");

		// Only the first plane's length is checked against dataOffset.
		if ((data[0].length - dataOffset <= 0) || (data[0].length - dataOffset) > data[0].length)
			throw new ArgumentOutOfRangeException("dataOffset", "Incorrect data offset.");

		if (outputData == null)
			throw new ArgumentNullException("outputData");

		if ((outputData.length - outputDataOffset < 0) || (outputData.length - outputDataOffset > outputData.length))
			throw new ArgumentOutOfRangeException("outputDataOffset", "Incorrect output data offset.");

		int packedByteCount = 0;
		Rectangle2 intersectedRect = Rectangle2.intersect(rectangle, dataRectangle);

		int width = intersectedRect.getWidth();
		int height = intersectedRect.getHeight();
		int left = intersectedRect.getLeft();
		int startOffsetX = dataRectangle.getLeft();

		if ((width > 0) && (height > 0))
		{
			int sourceLineOffset;
			int sourceOffsetBits = left * sourceBitsPerPixel;
			sourceLineOffset = (intersectedRect.getTop() - dataRectangle.getTop()) * sourceLineSize;
			sourceOffsetBits = sourceOffsetBits / 8 - (startOffsetX * sourceBitsPerPixel) / 8;
			sourceLineOffset += sourceOffsetBits + dataOffset;
			int lineOffset = left * sourceBitsPerPixel;
			packedByteCount = getPackedByteCount(lineOffset, width, height);

			// Same start-offset arithmetic as convert, but the channels are interleaved before
			// convertLine runs.
			packChannels(
					intersectedRect,
					data,
					sourceLineOffset,
					lineOffset,
					width,
					height,
					outputData,
					outputDataOffset,
					packedByteCount,
					channelLineSize);
		}
		return packedByteCount * height;
	}

	protected static Palette expandPalette(Palette palette, int bitsPerPixel)
	{
		// A palette for n bits per pixel can be indexed up to 2^n entries.
		double maxPixelValuesCount = MathUtils.pow(2.0, bitsPerPixel);
		int maxEntriesCount = TypeUtils.toInt(maxPixelValuesCount);

		Palette result = palette;

		// Example: 4 bits per pixel with a 10-entry palette yields a 16-entry palette whose last 6
		// entries keep the int default.
		if (palette.getEntriesCount() < maxEntriesCount)
		{
			int[] argb32Entries = palette.getArgb32Entries();
			int[] expArgb32Entries = new int[maxEntriesCount];
			System.arraycopy(argb32Entries, 0, expArgb32Entries, 0, argb32Entries.length);
			result = new ArgbColorPalette(expArgb32Entries);
		}

		return result;
	}

	protected byte[] buildIndexedMap(IndexedColorConverter indexedConverter, PixelDataFormat2 sourceFormat, PixelDataFormat2 destinationFormat, int srcEntriesCount, int destEntriesCount)
	{
		byte[] indexedMap = new byte[srcEntriesCount];

		if (indexedConverter == null)
		{
			throw new ArgumentNullException("indexedConverter");
		}

		int allowInvalidData = 0;
		if (this.context != null)
			allowInvalidData = ImageHeaderReader.readFlagValue(this.context);

		// A nonzero flag read from the context skips the license check; with no context the check
		// always applies.
		if (allowInvalidData == 0)
		{
			if (LicenseManager.getLicenseState() != LicenseState.Licensed)
			{
				throw new ArgumentNullException(
						"indexedConverter",
						"The custom converter cannot be used in non-licensed mode.");
			}
		}

		indexedConverter.fillIndexedtoIndexedMap(indexedMap, sourceFormat, destinationFormat);

		// Entries are read as unsigned bytes, so each mapped index must be below destEntriesCount.
		for (int i = 0; i < srcEntriesCount; ++i)
		{
			if ((indexedMap[i] & 0xFF) >= destEntriesCount)
			{
				throw new ArgumentOutOfRangeException(
						"indexedConverter",
						StringUtils.concat(new String[]{"The converted value at map index ",
								GroupCodeFactory.toString(i), " is not valid since it goes out of destination entries range."}));
			}
		}

		return indexedMap;
	}

	/**
	 * Converts height rows starting at byte srcOffset, with bitOffset the clipped left edge in
	 * bits from the row start; output must fit in packedByteCount * height bytes from dstOffset,
	 * the amount convert checks for.
	 */
	protected abstract void convertLine(
			byte[] data,
			int srcOffset,
			int bitOffset,
			int width,
			int height,
			byte[] outputData,
			int dstOffset,
			int packedByteCount);

	/**
	 * Interleaves one byte per channel per pixel from the planes into rows sourceLineSize bytes
	 * apart, then converts that buffer like packed data.
	 */
	protected void packChannels(
			Rectangle2 rectangle,
			byte[][] data,
			int srcOffset,
			int bitOffset,
			int width,
			int height,
			byte[] outputData,
			int dstOffset,
			int packedByteCount,
			int channelLineSize)
	{
		int channelsCount = sourceFormat.getChannelsCount();
		byte[] packedData = new byte[sourceLineSize * height];
		// This rectangle is the clipped region passed in, which hides the field of the same name.
		int srcChannelLineOffset = srcOffset + rectangle.getTop() * channelLineSize;
		int dstLineOffset = 0;

		for (int lineNo = 0; lineNo < height; ++lineNo)
		{
			int dstChannelOffset = dstLineOffset;

			for (int x = 0; x < width; ++x)
			{
				for (int channelNo = 0; channelNo < channelsCount; ++channelNo)
				{
					// Channel bytes for each pixel are written in channel order.
					packedData[dstChannelOffset++] = data[channelNo][srcChannelLineOffset + x];
				}
			}

			srcChannelLineOffset += channelLineSize;
			dstLineOffset += sourceLineSize;
		}

		// The packed buffer begins at the first needed row, so the source offset is 0.
		convertLine(
				packedData,
				0,
				bitOffset,
				width,
				height,
				outputData,
				dstOffset,
				packedByteCount);
	}

	/**
	 * Works out how many output bytes one converted row occupies.
	 */
	protected int getPackedByteCount(int lineOffset, int width, int height)
	{
		// Turns the source bit offset back into a pixel index, then into destination bits: source
		// 4 bits at offset 12 is pixel 3, so 3 at 1 bit per pixel; width 10 then spans bytes 0 to
		// 1, giving 2.
		int dstBitOffset = (lineOffset / sourceBitsPerPixel) * destinationBitsPerPixel;
		int leftMargin = dstBitOffset / 8;
		int rightMargin = ((dstBitOffset + (width * destinationBitsPerPixel - 1)) / 8);
		int packedByteCount = rightMargin - leftMargin + 1;

		// A run covering a whole destination row over several rows uses the full line size, so row
		// padding is included.
		if ((leftMargin == 0) && (rightMargin == lastDestinationByte) && (height > 1))
		{
			packedByteCount = destinationLineSize;
		}
		else
		{
			// When each source pixel is a whole multiple of the destination size, the count drops
			// by one unless the last source byte falls on the last position of its k-byte group or
			// is the region's last source byte.
			int k = sourceBitsPerPixel / destinationBitsPerPixel;
			if (k > 1)
			{
				int rightMarginSrcPixels = ((lineOffset + (width * sourceBitsPerPixel - 1)) / 8);
				if ((rightMarginSrcPixels % k) < (k - 1) && rightMarginSrcPixels != lastSourceByte)
				{
					--packedByteCount;
				}
			}
		}

		return packedByteCount;
	}
}
