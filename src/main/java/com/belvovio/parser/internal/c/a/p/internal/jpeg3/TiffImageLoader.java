/*
 * Decodes TIFF streams into multi-frame raster images and pulls EXIF-style metadata out of the
 * same structure. The header readers check the byte-order mark and the magic number 42, then hand
 * the stream to DataStreamReader with the detected order. readImages follows the chain of image
 * file directories from the header pointer and builds one frame per non-empty directory. On the
 * way it repairs missing strip offsets, checks the compression code, and attaches Exif/GPS
 * sub-directory tags. readMetadata walks the same chain for the first directory, the thumbnail
 * directory and the sub-directories, and gathers their tags into one ExifData2.
 */
package com.belvovio.parser.internal.c.a.p.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.ccitt.JpegDecoder;
import com.belvovio.parser.internal.c.a.p.internal.ccitt.JpegStripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteOrderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.ByteWriter2;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.LoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging2.RasterImageBase;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifContext;
import com.belvovio.parser.internal.c.a.p.internal.exif2.ExifData2;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.streams.DataStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.enums.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.loaders.ImageLoader;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.chunks.LongValue;
import com.belvovio.parser.internal.c.a.p.internal.chunks.TiffUShortArrayValue;
import com.belvovio.parser.internal.c.a.p.internal.options.TiffDirectory;
import com.belvovio.parser.internal.c.a.p.internal.tiff.CodecImageSource;
import com.belvovio.parser.internal.c.a.p.internal.tiff.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffSampleHelper;
import com.belvovio.parser.internal.c.a.p.internal.tiff.TiffValue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

import java.util.HashSet;
import java.util.Set;

/**
 * Stateless apart from the shared compression list, so every entry point works on the stream it is
 * given and moves its position freely.
 */
public class TiffImageLoader implements ImageLoader {

	/**
	 * Compression codes accepted by readImages; a directory with any other code in tag 259 aborts
	 * loading.
	 */
	private static final GenericList<Integer> supportedCompressions = new GenericList<Integer>();

	static {
		supportedCompressions.addItem(5); // LZW
		supportedCompressions.addItem(3); // CCITT group 3
		supportedCompressions.addItem(2); // CCITT RLE
		supportedCompressions.addItem(4); // CCITT group 4
		supportedCompressions.addItem(7); // JPEG
		supportedCompressions.addItem(1); // uncompressed
		supportedCompressions.addItem(32946); // Deflate
		supportedCompressions.addItem(8); // Adobe Deflate
		supportedCompressions.addItem(6); // old-style JPEG
		supportedCompressions.addItem(32773); // PackBits
		// binarySearch in readImages only works on a sorted list, so the codes are sorted once
		// here after being added in arbitrary order.
		supportedCompressions.sort();
	}

	/**
	 * Unlike readTiff, this rewinds relative to the current position, so it can read an EXIF block
	 * that starts partway into a larger stream.
	 */
	public static DataStream readExif(Stream dataStream)
	{
		DataStream reader = null;

		int order;
		short byteOrder;

		byte[] b = new byte[4];
		dataStream.read(b, 0, 4);

		// Both marks are a repeated byte ("II" or "MM"), so reading them with either endianness
		// gives 0x4949 or 0x4d4d.
		byteOrder = (short)ByteConverter2.readUInt16(b, 0);
		order = 0;
		int[] inOrder = { order };
		// Passing true makes an unknown mark throw, so ret is true whenever execution continues.
		boolean ret = checkByteOrder(byteOrder, true, inOrder);
		order = inOrder[0];
		if (ret)
		{
			short exifHeader;
			// The magic 42 is stored as 00 2A in big-endian (MM) data and 2A 00 in little-endian
			// (II) data, so it must be read with the order just detected.
			if (order == 0x4d4d) /*MM*/
			{
				exifHeader = ByteOrderReader.readShort(b, 2);
			}
			else
			{
				exifHeader = (short)ByteConverter2.readUInt16(b, 2);
			}

			if (exifHeader != (short)0x2A)
			{
				throw new ArgumentException2("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
			}

			// Steps back over the four header bytes so DataStreamReader sees the block from its
			// first byte.
			dataStream.setPosition(dataStream.getPosition() - 4);
			reader = DataStreamReader.read(dataStream, order);
		}

		return reader;
	}

	/**
	 * The order array is an out-parameter that receives 0x4949, 0x4d4d, or 0 when the mark is
	 * unknown. outSuccess chooses between throwing and returning false.
	 */
	public static boolean checkByteOrder(short byteOrder, boolean outSuccess, int[] order)
	{
		boolean success = true;
		if (byteOrder == 0x4949) //II
		{
			order[0] = 0x4949;
		}
		else if (byteOrder == 0x4d4d) //MM
		{
			order[0] = 0x4d4d;
		}
		else
		{
			order[0] = 0;
			success = false;
			if (outSuccess)
			{
				throw new ArgumentException2("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
			}
		}

		return success;
	}

	/**
	 * With outSuccess false, a bad mark or magic gives null instead of an exception, so callers
	 * can use this as a format probe. With true, it throws.
	 */
	public static DataStream readTiff(Stream dataStream, boolean outSuccess)
	{
		DataStream reader = null;

		byte[] b = new byte[4];
		dataStream.read(b, 0, 4);
		int order = 0;
		short byteOrder = (short)ByteConverter2.readUInt16(b, 0);

		int[] inOrder = { order };
		boolean ret = checkByteOrder(byteOrder, outSuccess, inOrder);
		order = inOrder[0];
		if (ret)
		{
			short tiffHeader;
			if (order == 0x4d4d) /*MM*/
			{
				tiffHeader = ByteOrderReader.readShort(b, 2);
			}
			else
			{
				tiffHeader = (short)ByteConverter2.readUInt16(b, 2);
			}

			boolean success = true;
			if (tiffHeader != (short)0x2A)
			{
				success = false;
				if (outSuccess)
				{
					throw new ArgumentException2("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
				}
			}

			if (success)
			{
				// Rewinds to absolute offset 0 because the reader expects the whole file, header
				// included.
				dataStream.seek(0L, 0);
				reader = DataStreamReader.read(dataStream, order);
			}
		}

		return reader;
	}

	@Override
	public RasterImageBase load(ByteWriter2 dataSource, LoadOptions loadOptions)
	{
		// Passes true so a non-TIFF source fails here rather than deep inside frame parsing.
		DataStream dataStream = readTiff(dataSource.getStream(), true);
		TiffFrame2[] frames = readImages(dataStream, loadOptions);
		return new DxfValueList(frames);
	}

	/**
	 * read meta data from tiff stream
	 */
	static ExifData2 readMetadata(DataStream dataStream)
	{
		// Offset 4 holds the pointer to the first directory; a value of 0 means there are no
		// directories and the method returns null.
		dataStream.seek(4L, 0);
		RasterImage3 thumbnail = null;
		long ifdOffset = TypeHelper.asLong(dataStream.readUInt32(), 10);

		if (ifdOffset > 0)
		{
			GenericList<TiffValue> list = new GenericList<TiffValue>();
			long position = dataStream.seek(ifdOffset, 0);
			TiffValue[] directory = readDirectoryEntries(dataStream);
			// A directory is a 2-byte count, 12 bytes per entry, then a 4-byte pointer to the next
			// directory. For example, 10 entries at offset 8 put the next-directory pointer at 8 +
			// 2 + 120 = 130.
			position += directory.length * 12 + 2;
			dataStream.seek(position, 0);
			int ifdNext = TypeHelper.asInt(dataStream.readUInt32(), 10);

			list.addRange(SystemArray.asGenericList(directory));
			// The second directory in the chain is scanned for a JPEG thumbnail: compression 6
			// together with tags 513 (offset) and 514 (length).
			if (ifdNext != 0)
			{
				ifdOffset = (long)ifdNext;
				dataStream.seek(ifdOffset, 0);
				TiffValue[] thumbnailEntries = readDirectoryEntries(dataStream);
				boolean isYcbCr = false;
				long jpegOffset = 0L;
				long jpegLength = 0L;

				for (int i = 0; i < thumbnailEntries.length; i++)
				{
					// compression tag (259) with old-style JPEG (6)
					if (TypeHelper.asInteger(Integer.valueOf(thumbnailEntries[i].getTag()), 8) == 259 && TypeHelper.asInteger(Integer.valueOf(((TiffUShortArrayValue)thumbnailEntries[i]).getValues()[0]), 8) == 6)
					{
						isYcbCr = true;
					}
					else
					{
						// JPEG interchange format offset
						if (TypeHelper.asInteger(Integer.valueOf(thumbnailEntries[i].getTag()), 8) == 513)
						{
							jpegOffset = ((LongValue)thumbnailEntries[i]).getValues()[0];
						}
						// JPEG interchange format length
						if (TypeHelper.asInteger(Integer.valueOf(thumbnailEntries[i].getTag()), 8) == 514)
						{
							jpegLength = ((LongValue)thumbnailEntries[i]).getValues()[0];
						}
					}
				}

				if (isYcbCr)
				{
					// The last test compares the length against the bytes left after the offset,
					// not offset + length against the stream length, so two large values cannot
					// overflow the sum. For example, offset 900 and length 200 in a 1000-byte
					// stream fail because 200 > 100.
					if (TypeHelper.asUnsigned(jpegOffset, 10) > 0 && TypeHelper.asUnsigned(jpegLength, 10) > 0
							&& TypeHelper.asUnsigned(jpegOffset, 10) <= dataStream.getLength()
							&& TypeHelper.asUnsigned(jpegLength, 10) <= dataStream.getLength() - TypeHelper.asUnsigned(jpegOffset, 10))
					{
						dataStream.seek(TypeHelper.asLong(Long.valueOf(jpegOffset), 10), 0);
						dataStream.writeBytes(new byte[(int)TypeHelper.asUnsigned(Long.valueOf(jpegLength), 10)], 0, TypeHelper.asInt(Long.valueOf(jpegLength), 10));
					}
				}
			}

			TiffValue[] subdir = readSubDirectories(directory, dataStream);
			if (subdir != null)
			{
				list.addRange(SystemArray.asGenericList(subdir));
			}

			// Tags from the first directory and any Exif/GPS sub-directories are merged; tags from
			// the thumbnail directory are not added.
			if (list.size() > 0)
			{
				ExifData2 exifData = new ExifData2();
				exifData.setTags(list.toArray(new TiffValue[0]));
				exifData.setThumbnail(thumbnail);
				return exifData;
			}
		}

		return null;
	}

	/**
	 * read exif sub directories
	 */
	static TiffValue[] readSubDirectories(TiffValue[] directory, DataStream dataStream)
	{
		GenericList<TiffValue> list = new GenericList<TiffValue>();
		for (int i = directory.length - 1; i >= 0; i--)
		{
			// Exif IFD pointer
			if (TypeHelper.asInteger(Integer.valueOf(directory[i].getTag()), 8) == 34665)
			{
				TiffValue value = directory[i];
				// Only a pointer with a count of 1 or stored as LongValue is followed. Otherwise
				// the search for that tag still stops at the break below.
				if (TypeHelper.asUnsigned(Long.valueOf(value.getCount()), 10) == 1 || (ObjectHelper.getTypeOf(value) == TypeHelper.typeCodeOf(LongValue.class)))
				{
					// Saves the caller's position and restores it after the sub-directory read, so
					// readImages can go on reading from where it was.
					long position = dataStream.getPosition();
					long ifdOffset = TypeHelper.castTo(directory[i].getValue(), long[].class)[0];
					// A pointer past the end of the stream is skipped without error, leaving the
					// list empty for that tag.
					if (ifdOffset > dataStream.getLength())
					{
						break;
					}
					else
					{
						dataStream.seek(ifdOffset, 0);
						TiffValue[] exifEntries = readDirectoryEntries(dataStream);
						list.addRange(SystemArray.asGenericList(exifEntries));
						dataStream.seek(position, 0);
					}
				}
				break;
			}
		}

		for (int i = directory.length - 1; i >= 0; i--)
		{
			// GPS IFD pointer
			if (TypeHelper.asInteger(Integer.valueOf(directory[i].getTag()), 8) == 34853)
			{
				TiffValue value = directory[i];
				if (TypeHelper.asUnsigned(Long.valueOf(value.getCount()), 10) == 1 || (ObjectHelper.getTypeOf(value) == TypeHelper.typeCodeOf(LongValue.class)))
				{
					long position = dataStream.getPosition();
					long ifdOffset = TypeHelper.castTo(directory[i].getValue(), long[].class)[0];
					if (ifdOffset > dataStream.getLength())
					{
						break;
					}
					else
					{
						dataStream.seek(ifdOffset, 0);
						TiffValue[] exifEntries = readDirectoryEntries(dataStream);
						list.addRange(SystemArray.asGenericList(exifEntries));
						dataStream.seek(position, 0);
					}
				}
				break;
			}
		}

		return (list.size() > 0) ? list.toArray(new TiffValue[0]) : null;
	}

	/**
	 * Reads the 2-byte entry count at the current position and one TiffValue per 12-byte slot
	 * after it. The stream is left wherever the last entry read leaves it, so callers seek to the
	 * next-directory pointer themselves.
	 */
	public static TiffValue[] readDirectoryEntries(DataStream dataStream)
	{
		long directoryLength = TypeHelper.asUnsigned(dataStream.readUInt16(), 8);
		long start = dataStream.getPosition();
		TiffValue[] directory = new TiffValue[(int)TypeHelper.asUnsigned(directoryLength, 10)];
		// A count of 0 gives an empty array, which readImages treats as the end of the chain.
		for (int i = 0; i < TypeHelper.asUnsigned(directoryLength, 10); i++)
		{
			// Seeking to the slot start before every entry keeps each read aligned to its 12-byte
			// slot, whatever position the previous read left behind.
			dataStream.seek(start, 0);
			directory[i] = TiffValue.read(dataStream);
			// each directory entry is 12 bytes long
			start += 12;
		}

		return directory;
	}

	/**
	 * Stores the value of the first tag 347 in jpegTables[0]. Without that tag the holder is left
	 * unchanged, so readImages keeps tables from an earlier directory for later frames.
	 */
	private static void readJpegTables(TiffValue[] entries, byte[][] jpegTables)
	{
		for (TiffValue entry : entries)
		{
			// JPEG tables tag
			if (TypeHelper.asInteger(Integer.valueOf(entry.getTag()), 8) == 347)
			{
				jpegTables[0] = TypeHelper.castTo(entry.getValue(), byte[].class);
				return;
			}
		}
	}

	/**
	 * The method fixes wrong strips written by bad tiff creators.
	 */
	private static void fixStripOffsets(TiffDirectory directory, DataStream dataStream, long startIfd, long startData)
	{
		TiffValue[] entries = directory.getTags();
		// stripCounts is set to the number of tags, not strips, and is used below as the entry
		// count of the directory.
		long stripCounts = TypeHelper.asUnsigned(entries.length, 9);
		long[] offsets = directory.getStripOffsets();
		long[] byteCounts = directory.getStripByteCounts();

		if (byteCounts != null && byteCounts.length > 0 && TypeHelper.asUnsigned(Long.valueOf(byteCounts[0]), 10) != 0 && (offsets == null || (offsets.length > 0 && TypeHelper.asUnsigned(Long.valueOf(offsets[0]), 10) == 0)))
		{
			if (offsets == null)
			{
				offsets = new long[byteCounts.length];
			}

			// readImages seeks to the next-directory pointer before calling, so this reads that
			// pointer. It is used as the end of image data, falling back to the stream length when
			// it is 0 or past the end.
			long imageEnd = dataStream.readUInt32();
			dataStream.seek(startData, 0);
			if (TypeHelper.asUnsigned(Long.valueOf(imageEnd), 10) == 0 || TypeHelper.asUnsigned(imageEnd, 10) > dataStream.getLength())
			{
				imageEnd = TypeHelper.asUnsigned(dataStream.getLength(), 11);
			}

			// compressed data
			if (directory.getCompression() != 1)
			{
				// Places the first compressed strip after the directory and the out-of-line tag
				// data. For example, startIfd 8 with 10 entries gives 8 + 2 + 120 + 4 = 134, plus
				// each entry's data size.
				long stripPos = TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(startIfd, 11), 10) + TypeHelper.asUnsigned(2L, 10), 10) + TypeHelper.asUnsigned(TypeHelper.asUnsigned(stripCounts, 10) * TypeHelper.asUnsigned(12, 9), 10), 10) + 4L, 10);
				for (TiffValue entry : entries)
				{
					stripPos = TypeHelper.asUnsigned(TypeHelper.asUnsigned(stripPos, 10) + TypeHelper.asUnsigned(entry.getDataSize(), 10), 10);
				}
				for (int i = 0; i < offsets.length; i++)
				{
					offsets[i] = stripPos;
					stripPos = TypeHelper.asUnsigned(TypeHelper.asUnsigned(stripPos, 10) + TypeHelper.asUnsigned(byteCounts[i], 10), 10);
				}

				// If the last strip would run past imageEnd, it is moved back so it ends exactly
				// at imageEnd. For example, imageEnd 5000 with a last count of 300 puts it at
				// 4700.
				if (TypeHelper.asUnsigned(TypeHelper.asUnsigned(byteCounts[offsets.length - 1], 10) + TypeHelper.asUnsigned(offsets[offsets.length - 1], 10), 10) > TypeHelper.asUnsigned(imageEnd, 10))
				{
					offsets[offsets.length - 1] = TypeHelper.asUnsigned(TypeHelper.asUnsigned(imageEnd, 10) - TypeHelper.asUnsigned(byteCounts[offsets.length - 1], 10), 10);
				}
			}
			else
			{
				// For uncompressed data every strip has the same size, so offset i is startData +
				// i × rowBytes × rowsPerStrip. For example, 30-byte rows, 16 rows per strip and
				// startData 200 give offsets 200, 680, 1160.
				long rowBytes = computeRowBytes(directory);
				long rowPerStrip = TypeHelper.asUnsigned(TiffSampleHelper.getRowsPerStrip(directory), 9);
				for (int i = 0; i < offsets.length; i++)
				{
					// Uncompressed strips follow the data start, each row bytes times rows per strip long.
					offsets[i] = TypeHelper.asUnsigned(TypeHelper.asUnsigned(startData, 10) + (long)i * TypeHelper.asUnsigned(TypeHelper.asUnsigned(rowBytes, 10) * TypeHelper.asUnsigned(rowPerStrip, 10), 10), 10);
				}
			}

			directory.setStripOffsets(offsets);
		}
	}

	/**
	 * The method computes row bytes.
	 */
	private static long computeRowBytes(TiffDirectory directory)
	{
		long rowBytes;

		int[] bits = directory.getBitsPerSample();
		if (bits == null || bits.length == 0)
		{
			throw new ArgumentException2("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}

		long width;
		// chunky planar configuration
		if (directory.getPlanarConfiguration() == 1)
		{
			// YCbCr photometric interpretation
			if (directory.getPhotometricInterpretation() == 6)
			{
				// YCbCr subsampling tag
				TiffValue subsampling = directory.getTag(530);
				if (subsampling == null)
				{
					// A missing subsampling tag defaults to a horizontal factor of 2.
					subsampling = new TiffUShortArrayValue(530);
					subsampling.setValues(new int[] { 2 });
				}

				if (!TypeHelper.isInstance(subsampling.getValue(), int[].class))
				{
					throw new ArgumentException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}

				int[] subs = TypeHelper.castTo(subsampling.getValue(), int[].class);
				if (subs.length == 0)
				{
					throw new ArgumentException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
				}

				int h = subs[0];
				if (TypeHelper.asInteger(Integer.valueOf(h), 8) == 0)
				{
					throw new ArgumentException2("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
				}

				// Rounds the width up to whole subsampling blocks. For example, width 101 with h =
				// 2 gives 51 blocks, and a result above Integer.MAX_VALUE is replaced by 0.
				width = (TypeHelper.asLong(directory.getImageWidth(), 10) + (TypeHelper.asLong(h, 8) - 1L)) / TypeHelper.asLong(h, 8);
				if (width > Integer.MAX_VALUE)
				{
					width = 0;
				}

				rowBytes = TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(width, 11), 10) * TypeHelper.asUnsigned(h, 8), 10), 10) * TypeHelper.asUnsigned(bits[0], 8), 10) + 7L, 10) / 8L, 10);

				// Adds two chroma samples per h luma bytes to the luma bytes. For example, width
				// 100, h = 2 and 8 bits give 100 luma bytes plus 2 × 50 = 200 bytes in total.
				return TypeHelper.asUnsigned(TypeHelper.asUnsigned(rowBytes, 10) + TypeHelper.asUnsigned(2L * TypeHelper.asUnsigned(TypeHelper.asUnsigned(rowBytes, 10) / TypeHelper.asUnsigned(h, 8), 10), 10), 10);
			}

			// For example, 10 pixels × 3 samples at 8 bits give (30 × 8 + 7) / 8 = 30 bytes.
			width = TypeHelper.asUnsigned(TypeHelper.asUnsigned(directory.getImageWidth(), 10) * TypeHelper.asUnsigned(directory.getSamplesPerPixel(), 8), 10);
		}
		else
		{
			width = directory.getImageWidth();
		}

		rowBytes = TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(TypeHelper.asUnsigned(width, 10) * TypeHelper.asUnsigned(bits[0], 8), 10) + 7L, 10) / 8L, 10);

		return rowBytes;
	}

	/**
	 * The method reads Tiff frames.
	 */
	private TiffFrame2[] readImages(DataStream dataStream, LoadOptions loadOptions)
	{
		GenericList<TiffFrame2> list = new GenericList<TiffFrame2>();
		byte[] jpegTables = null;
		// Remembers every directory offset already visited, so a chain that points back to an
		// earlier directory ends the loop instead of repeating forever.
		Set<Long> visitedOffsets = new HashSet<Long>();
		try
		{
			// Position 4 holds the header's first-directory pointer. After each directory,
			// ifdOffset is moved to that directory's own next pointer, so the same seek-and-read
			// step serves both.
			long ifdOffset = 4;
			do
			{
				dataStream.seek(ifdOffset, 0);
				ifdOffset = TypeHelper.asLong(dataStream.readUInt32(), 10);
				// A pointer at or beyond the stream end stops reading quietly, keeping the frames
				// already collected.
				if (ifdOffset >= dataStream.getLength())
				{
					break;
				}
				if (ifdOffset > 0 && !visitedOffsets.add(Long.valueOf(ifdOffset)))
				{
					break;
				}
				if (ifdOffset > 0)
				{
					dataStream.seek(ifdOffset, 0);

					// avoid buffering when reading tags
					dataStream.setBuffered(false);
					TiffValue[] directory;
					try
					{
						directory = readDirectoryEntries(dataStream);
					}
					finally
					{
						// Buffering is switched back on in finally so that a failed tag read does
						// not leave the stream unbuffered.
						dataStream.setBuffered(true);
					}

					TiffDirectory ifd = new TiffDirectory(directory);
					TiffValue[] exifEntries = readSubDirectories(directory, dataStream);
					long initialOffset = ifdOffset;
					// ifdOffset now points at the next-directory pointer, which is where the loop
					// reads next and where fixStripOffsets finds its image end.
					ifdOffset += (long)(12 * directory.length + 2);
					dataStream.seek(ifdOffset, 0);
					fixStripOffsets(ifd, dataStream, initialOffset, ifdOffset);

					if (directory.length > 0)
					{
						int imageHeight = TypeHelper.asInt(ifd.getImageHeight(), 10);
						int imageWidth = TypeHelper.asInt(ifd.getImageWidth(), 10);
						// The single-element array lets readJpegTables replace the tables while
						// leaving the previous value in place when tag 347 is absent.
						byte[][] jpegTablesHolder = { jpegTables };
						readJpegTables(directory, jpegTablesHolder);
						jpegTables = jpegTablesHolder[0];

						// compression tag
						if (ifd.hasTag(259))
						{
							int compression = ifd.getCompression();

							int index = supportedCompressions.binarySearch(Integer.valueOf(compression));
							if (index < 0)
							{
								throw new ObjectDisposedException2("Unsupported compression type " + EnumBase.getName(GlyphInfo.class, ifd.getCompression()));
							}
						}

						TiffDirectory clonedIfd = new TiffDirectory(ifd);
						CodecImageSource imageSource = new CodecImageSource(clonedIfd, imageWidth, imageHeight, dataStream.getByteOrder(), loadOptions);
						// When the decoder is a JpegDecoder, it receives the shared tables, which
						// may be null if no directory so far had tag 347.
						final JpegDecoder decoder = TypeHelper.tryCast(imageSource.getDecoder(), JpegDecoder.class);
						if (decoder != null)
						{
							decoder.setData(jpegTables);
						}

						if (TypeHelper.isInstance(imageSource.getDecoder(), JpegStripDecoder.class))
						{
							final JpegStripDecoder jpegStripDecoder = TypeHelper.tryCast(imageSource.getDecoder(), JpegStripDecoder.class);
							jpegStripDecoder.setTags(directory);
						}

						TiffFrame2 frame = new TiffFrame2(ifd, imageWidth, imageHeight, imageSource);
						// When sub-directory tags exist, they replace the tags of the frame's
						// directory after the image source has been built from its copy.
						if (exifEntries != null)
						{
							frame.setCacheImage(new ExifContext());
							frame.getIfd().setTags(exifEntries);
						}

						list.addItem(frame);
					}
					else
					{
						// A directory with no entries ends the chain even if a next pointer
						// follows it.
						break;
					}
				}
			} while (ifdOffset > 0);

			TiffFrame2[] frames = new TiffFrame2[list.size()];
			list.copyToTArray(frames, 0);
			return frames;
		}
		catch (RuntimeException e)
		{
			throw new ArgumentException2(StringHelper.concat(new String[] { "ImageLoadException: Unable to read file. Exception: ", e.getMessage() }), e);
		}
	}

	/**
	 * Loads with null options, then calls loadFrom on the same source. The cast holds because load
	 * always returns a DxfValueList.
	 */
	public static DxfValueList loadImage(Stream source)
	{
		ByteWriter2 dataSource = new ByteWriter2(source);
		RasterImageBase image = new TiffImageLoader().load(dataSource, null);
		image.loadFrom(dataSource);
		return (DxfValueList)image;
	}
}
