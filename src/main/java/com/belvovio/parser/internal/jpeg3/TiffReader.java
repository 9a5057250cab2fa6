/*
 * Reads TIFF data from a stream. The 4-byte header gives the byte order and the value 42.
 * StreamFactory then wraps the stream as an ExifBlock, whose offsets the other methods follow.
 * readPages walks the chain of image file directories (IFDs) and builds one TiffFrame2 per
 * directory, carrying options, repaired strip byte counts, JPEG tables and Exif/GPS sub-directory
 * tags. createImage and read join the header check to that walk. Reads follow offsets and move the
 * shared ExifBlock position, so the methods seek to a known offset before reading rather than
 * trusting where an earlier call stopped.
 */
package com.belvovio.parser.internal.jpeg3;

import com.belvovio.parser.internal.c.a.n.internal.raster.RasterImage3;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.BigEndianConverter;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.ccittfax.TiffStripImage;
import com.belvovio.parser.internal.c.a.n.internal.ccittfax.TiffJpegInterchangeImage;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.tiffenums.NumberFormatInfo;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.exifstreams.ExifBlock;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.exifstreams.StreamFactory;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffLongArrayValue;
import com.belvovio.parser.internal.c.a.n.internal.tiff.TiffShortArrayValue;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.tiffoptions.TiffOptions2;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.parsers.ImageParser;
import com.belvovio.parser.internal.exif.ExifData2;
import com.belvovio.parser.internal.exif.ExifDirectoryBase;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffEntry;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.tiff.TiffFrame;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.n.internal.tiff2.TiffByteOrderTag;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.tiff.TiffStripInfo;
import com.belvovio.parser.internal.lib.imaging.dotnet.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.lib.imaging.dotnet.system.collections.Generic.List;
import com.belvovio.parser.internal.lib.imaging.dotnet.system.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.lib.imaging.dotnet.system.exceptions.NotSupportedException;
import java.util.HashSet;

/**
 Tiff file reader.
*/
public class TiffReader implements ImageParser
{
	// Compression schemes this reader accepts, sorted for binary search.
	private static final List<Integer> supportedCompressions;

	static
	{
		supportedCompressions = new List<Integer>();
		TiffReader.supportedCompressions.addItem(5);
		TiffReader.supportedCompressions.addItem(3);
		TiffReader.supportedCompressions.addItem(2);
		TiffReader.supportedCompressions.addItem(4);
		TiffReader.supportedCompressions.addItem(7);
		TiffReader.supportedCompressions.addItem(1);
		TiffReader.supportedCompressions.addItem(32946);
		TiffReader.supportedCompressions.addItem(8);
		TiffReader.supportedCompressions.addItem(6);
		TiffReader.supportedCompressions.addItem(32773);
		// readPages looks codes up with binarySearch, which only works on a sorted list, and the
		// codes above are added out of order.
		TiffReader.supportedCompressions.sort();
	}

	public TiffReader()
	{
	}

	/**
	 * Checks the TIFF header at the current stream position and returns an ExifBlock starting at
	 * that header. It throws on an unknown byte order or a magic value other than 42.
	 */
	public static ExifBlock readTiff(Stream2 stream)
	{
		ExifBlock blockBase = null;
		byte[] buffer = new byte[4];
		stream.readFully(buffer, 0, 4);
		// Both byte-order marks use two equal bytes, so reading them little-endian gives the same
		// value as the standard: 'II' gives 0x4949 (18761) and 'MM' gives 0x4d4d (19789).
		short num = (short) BitConverter2.readUShort(buffer, 0);
		int[] endian = new int[] { 0 };
		boolean result = TiffReader.parseByteOrder(num, true, endian);
		int endian2 = endian[0];
		if (result)
		{
			short num2;
			if (endian2 == 19789)
			{
				num2 = BigEndianConverter.readShort(buffer, 2);
			}
			else
			{
				num2 = (short) BitConverter2.readUShort(buffer, 2);
			}
			if (num2 == 42)
			{
				// Steps back over the 4 header bytes rather than seeking to 0, so a header
				// embedded partway into a stream still begins the block.
				stream.seek(stream.getPosition() - 4L);
				blockBase = StreamFactory.create(stream, endian2);
			}
			else
			{
				throw new InvalidOperationException("ImageLoadException: The EXIF header is unknown. Probably it is not a EXIF data format.");
			}
		}
		return blockBase;
	}

	/**
	 * Maps the raw byte-order mark to 0x4949 or 0x4d4d in endian[0], which acts as an out
	 * parameter. It returns false and stores 0 for any other mark, unless throwException makes it
	 * throw instead.
	 */
	public static boolean parseByteOrder(short byteOrder, boolean throwException, int[] endian) {
		boolean result = true;
		if (byteOrder == 18761) {
			endian[0] = 0x4949;
		} else if (byteOrder == 19789) {
			endian[0] = 0x4d4d;
		} else {
			endian[0] = 0;
			result = false;
			if (throwException) {
				throw new InvalidOperationException("ImageLoadException: The tiff header byte order is unknown. Probably it is not a tiff file format.");
			}
		}
		return result;
	}

	/**
	 * Same header check as readTiff. With throwException false, a bad byte order or magic value
	 * makes it return null instead of throwing.
	 */
	public static ExifBlock readTiffChecked(Stream2 stream, boolean throwException) {
		ExifBlock result = null;
		byte[] buffer = new byte[4];
		stream.readFully(buffer, 0, 4);
		short byteOrder = (short) BitConverter2.readUShort(buffer, 0);
		int[] endian = new int[] { 0 };
		boolean parsed = TiffReader.parseByteOrder(byteOrder, throwException, endian);
		int byteOrderType = endian[0];
		if (parsed) {
			short header;
			if (byteOrderType == 19789) {
				header = BigEndianConverter.readShort(buffer, 2);
			} else {
				header = (short) BitConverter2.readUShort(buffer, 2);
			}

			boolean isTiff = true;
			if (header != 42) {
				isTiff = false;
				if (throwException) {
					throw new InvalidOperationException("ImageLoadException: The tiff header is unknown. Probably it is not a tiff file format.");
				}
			}
			if (isTiff) {
				// Rewinds to offset 0, so IFD offsets, which count from the start of the header,
				// line up with block positions when the header sits at the file start.
				stream.seek(0, 0);
				result = StreamFactory.create(stream, byteOrderType);
			}
		}
		return result;
	}

	/**
	 * Checks the header with exceptions enabled, then walks all pages; the returned image holds
	 * the frames, and the caller still has to call load.
	 */
	@Override
    public ImageBase createImage(ImageStream imageStream, ParseContext parseContext) {
        TiffFrame2[] pages = readPages(TiffReader.readTiffChecked(imageStream.getStream(), true), parseContext);
        return new TiffByteOrderTag(pages);
    }

	/**
	 * Collects the entries of the first IFD and of its Exif and GPS sub-IFDs into one ExifData2.
	 * It returns null when the first IFD offset is 0 or nothing was found.
	 */
	static ExifData2 readDirectories(ExifBlock eb)
	{
		eb.seek(4, 0);
		RasterImage3 header = null;
		long pos = ElementCaster.toLongValue(eb.readOffset(), 10);
		if (pos > 0L)
		{
			List<TiffEntry> allEntries = new List<TiffEntry>();
			long position = eb.seek(pos, 0);
			TiffEntry[] array = TiffReader.readEntries(eb);
			// An IFD is a 2-byte entry count, 12 bytes per entry, then a 4-byte offset to the next
			// IFD. For example, 10 entries put the next-IFD offset at position + 122.
			eb.seek(position + (long)array.length * 12L + 2L, 0);
			int val = ElementCaster.toInt(eb.readOffset(), 10);
			allEntries.addRange(Buffers.toList(array));
			if (val != 0)
			{
				eb.seek(val, 0);
				TiffEntry[] array2 = TiffReader.readEntries(eb);
				boolean flag = false;
				long num = 0L;
				long num2 = 0L;
				// Scans the second IFD for compression 6 and the tags 513 and 514, which the code
				// reads as a data offset and a byte length.
				for (int i = 0; i < array2.length; i++)
				{
					if (ElementCaster.toIntValue(Integer.valueOf(array2[i].getTag()), 8) == 259 && ElementCaster.toIntValue(Integer.valueOf(((TiffShortArrayValue)array2[i]).getValues()[0]), 8) == 6)
					{
						flag = true;
					}
					if (ElementCaster.toIntValue(Integer.valueOf(array2[i].getTag()), 8) == 513)
					{
						num = ((TiffLongArrayValue)array2[i]).getValues()[0];
					}
					if (ElementCaster.toIntValue(Integer.valueOf(array2[i].getTag()), 8) == 514)
					{
						num2 = ((TiffLongArrayValue)array2[i]).getValues()[0];
					}
				}
				// The bytes are read only when offset and length are positive, the length fits an
				// int array, and offset + length does not pass the end of the block. For example,
				// in a 1000-byte block, offset 900 with length 200 is skipped.
				if (flag && ElementCaster.toLong(num, 10) > 0L && ElementCaster.toLong(num2, 10) > 0L
						&& ElementCaster.toLong(num2, 10) <= Integer.MAX_VALUE
						&& ElementCaster.toLong(num2, 10) <= eb.getLength() - ElementCaster.toLong(num, 10))
				{
					eb.seek(ElementCaster.toLongValue(Long.valueOf(num), 10), 0);
					byte[] array3 = new byte[(int)ElementCaster.toLong(Long.valueOf(num2), 10)];
					eb.readFully(array3, 0, ElementCaster.toInt(Long.valueOf(num2), 10));
				}
			}
			// Sub-IFDs are looked up only from the first IFD's entries.
			TiffEntry[] array4 = TiffReader.collectSubIfdEntries(array, eb);
			if (array4 != null)
			{
				allEntries.addRange(Buffers.toList(array4));
			}
			if (allEntries.size() > 0)
			{
				ExifData2 exifData = new ExifData2();
				exifData.setEntries(allEntries.toArray(new TiffEntry[0]));
				exifData.setHeader(header);
				return exifData;
			}
		}
		return null;
	}

	/**
	 * Reads the entries of the sub-IFDs named by tags 34665 and 34853 (Exif and GPS pointers). It
	 * returns null if neither yields any entries.
	 */
	static TiffEntry[] collectSubIfdEntries(TiffEntry[] entries, ExifBlock eb)
	{
		List<TiffEntry> subEntries = new List<TiffEntry>();
		// Scans from the end, so the last entry with this tag is used. The loop stops at that
		// first match even if its count or type rules it out.
		for (int i = entries.length - 1; i >= 0; --i)
		{
			if (ElementCaster.toIntValue(Integer.valueOf(entries[i].getTag()), 8) == 34665)
			{
				TiffEntry nativeLong = entries[i];
				// The pointer is followed when it has exactly one value or is stored as a long
				// array; its first value is taken as the offset.
				if (ElementCaster.toLong(Long.valueOf(nativeLong.getCount()), 10) == 1L || AnnotationTypes.typeOf(nativeLong) == ElementCaster.classIdOf(TiffLongArrayValue.class))
				{
					long position = eb.getPosition();
					long num = ElementCaster.castTo(entries[i].getValue(), long[].class)[0];
					// Offsets past the block length are skipped. The saved position is restored
					// after reading, so the caller's place in the block is not lost.
					if (num <= eb.getLength())
					{
						eb.seek(num, 0);
						subEntries.addRange(Buffers.toList(TiffReader.readEntries(eb)));
						eb.seek(position, 0);
					}
					break;
				}
				break;
			}
		}
		// Same lookup for tag 34853, with the same last-match and single-attempt rules.
		for (int j = entries.length - 1; j >= 0; --j)
		{
			if (ElementCaster.toIntValue(Integer.valueOf(entries[j].getTag()), 8) == 34853)
			{
				TiffEntry nativeLong2 = entries[j];
				if (ElementCaster.toLong(Long.valueOf(nativeLong2.getCount()), 10) == 1L || AnnotationTypes.typeOf(nativeLong2) == ElementCaster.classIdOf(TiffLongArrayValue.class))
				{
					long position2 = eb.getPosition();
					long num2 = ElementCaster.castTo(entries[j].getValue(), long[].class)[0];
					if (num2 <= eb.getLength())
					{
						eb.seek(num2, 0);
						subEntries.addRange(Buffers.toList(TiffReader.readEntries(eb)));
						eb.seek(position2, 0);
					}
					break;
				}
				break;
			}
		}
		if (subEntries.size() > 0)
		{
			return subEntries.toArray(new TiffEntry[0]);
		}
		return null;
	}

	/**
	 * Reads the 2-byte count, then one entry per 12-byte slot, starting from the position just
	 * after the count.
	 */
	public static TiffEntry[] readEntries(ExifBlock eb)
	{
		long val = ElementCaster.toLong(eb.readEntryCount(), 8);
		long position = eb.getPosition();
		TiffEntry[] array = new TiffEntry[(int)ElementCaster.toLong(val, 10)];
		for (int i = 0; i < ElementCaster.toLong(val, 10); i++)
		{
			// The code re-seeks before each entry because TiffEntry.read may leave the position
			// elsewhere. Slot i always starts at position + 12 * i, wherever the last read
			// stopped.
			eb.seek(position, 0);
			array[i] = TiffEntry.read(eb);
			position += 12L;
		}
		return array;
	}

	/**
	 * Stores the value of tag 347 in tables[0]. When the tag is absent, tables[0] keeps the value
	 * from an earlier call.
	 */
	private static void extractJpegTables(TiffEntry[] entries,byte[][] tables)
	{
		for (TiffEntry nativeLong : entries)
		{
			if (ElementCaster.toIntValue(Integer.valueOf(nativeLong.getTag()), 8) == 347)
			{
				tables[0] = ElementCaster.castTo(nativeLong.getValue(), byte[].class);
				break;
			}
		}
	}

    // Fills in missing strip byte counts, from the remaining file data or from the scan line size.
    private static void fixStripByteCounts(TiffOptions2 options, ExifBlock exf, long start, long ifdEnd) {
        // start is the IFD offset, and ifdEnd is the position just past its entries, where the
        // next-IFD offset is stored.
        TiffEntry[] entries = options.getEntries();
        long entryCount = ElementCaster.toLong(entries.length, 9);
        long[] stripByteCounts = options.getStripByteCounts();
        long[] stripOffsets = options.getStripOffsets();

        // The method continues only when strip offsets exist with a nonzero first offset and the
        // byte counts are null or start with 0. An empty byte-count array leaves the method at
        // once.
        if (stripOffsets == null || stripOffsets.length <= 0 || ElementCaster.toLong(Long.valueOf(stripOffsets[0]), 10) == 0L || !(stripByteCounts == null || stripByteCounts.length > 0L && ElementCaster.toLong(Long.valueOf(stripByteCounts[0]), 10) == 0L)) {
            return;
        }

        if (stripByteCounts == null) {
            stripByteCounts = new long[stripOffsets.length];
        }

        // Reads the next-IFD offset, which marks where this page's data is taken to end. The seek
        // that follows returns to ifdEnd, so readPages can read the same offset again when it
        // moves to the next page.
        long position = exf.readOffset();
        exf.seek(ifdEnd, 0);

        // With no next IFD, or an offset past the end, the data is taken to run to the end of the
        // block.
        if (ElementCaster.toLong(Long.valueOf(position), 10) == 0L || ElementCaster.toLong(position, 10) > exf.getLength()) {
            position = ElementCaster.toLong(exf.getLength(), 11);
        }

        if (options.getCompression() != 1) {
            // startOfData = start + 2 + 12 * entryCount + 4, the IFD's own size. For example,
            // start 8 with 10 entries gives 134.
            long startOfData = ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(start, 11), 10) + ElementCaster.toLong(2L, 10), 10) + ElementCaster.toLong(ElementCaster.toLong(entryCount, 10) * ElementCaster.toLong(12, 9), 10), 10) + 4L, 10);
            long sizeOfAllTagValues = startOfData;

            for (TiffEntry nativeLong : entries) {
                sizeOfAllTagValues = ElementCaster.toLong(ElementCaster.toLong(sizeOfAllTagValues, 10) + ElementCaster.toLong(nativeLong.getDataSize(), 10), 10);
            }

            // Data left after the IFD and all tag values is given to each strip. For example, 134
            // + 100 bytes of tag data with the next IFD at 10234 gives 10000 bytes per strip.
            long bytesPerStrip = ElementCaster.toLong(ElementCaster.toLong(position, 10) - ElementCaster.toLong(sizeOfAllTagValues, 10), 10);

            // With separate planes (planar configuration 2), the total is split evenly among the
            // samples per pixel.
            if (options.getPlanarConfiguration() == 2) {
                bytesPerStrip = ElementCaster.toLong(ElementCaster.toLong(bytesPerStrip, 10) / ElementCaster.toLong(options.getSamplesPerPixel(), 8), 10);
            }

            int i = 0;

            while (i < stripByteCounts.length) {
                stripByteCounts[i] = bytesPerStrip;
                ++i;
            }

            // i now indexes the last strip, whose count is cut so it ends at the data limit.
            i--;

            if (ElementCaster.toLong(ElementCaster.toLong(stripOffsets[i], 10) + ElementCaster.toLong(stripByteCounts[i], 10), 10) > ElementCaster.toLong(position, 10)) {
                stripByteCounts[i] = ElementCaster.toLong(ElementCaster.toLong(position, 10) - ElementCaster.toLong(stripOffsets[i], 10), 10);
            }
        } else {
            // Uncompressed strips are exact, so each count is scan line bytes times rows per
            // strip; for example, 300 * 16 = 4800.
            long _byte = estimateScanLineSize(options);
            long rowsPerStrip = ElementCaster.toLong(TiffStripInfo.getRowsPerStrip(options), 9);
            int i = 0;

            while (i < stripByteCounts.length) {
                stripByteCounts[i] = ElementCaster.toLong(ElementCaster.toLong(_byte, 10) * ElementCaster.toLong(rowsPerStrip, 10), 10);
                ++i;
            }
        }

        options.setStripByteCounts(stripByteCounts);
    }

	/**
	 * Returns the bytes in one row, using only the first bits-per-sample value. It throws when
	 * that value is missing or the YCbCr sub-sampling tag is unusable.
	 */
	private static long estimateScanLineSize(TiffOptions2 tiffOptions)
	{
		int[] bitsPerSample = tiffOptions.getBitsPerSample();
		long num;
		if (bitsPerSample == null || bitsPerSample.length == 0)
		{
			throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
		// When the planar configuration is not 1, each plane holds one sample per pixel, so the
		// row has width samples.
		if (tiffOptions.getPlanarConfiguration() != 1)
		{
			num = tiffOptions.getImageWidth();
		}
		else
		{
			// Photometric 6 is the YCbCr path. A missing sub-sampling tag is treated as a
			// horizontal factor of 2.
			if (tiffOptions.getPhotometric() == 6)
			{
				TiffEntry tiffEntry = tiffOptions.getTag(530);
				if (tiffEntry == null)
				{
					tiffEntry = new TiffShortArrayValue(530);
					tiffEntry.setValues(new int[]{2});
				}
				if (!ElementCaster.isInstance(tiffEntry.getValue(), int[].class))
				{
					throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}
				int[] array = ElementCaster.castTo(tiffEntry.getValue(), int[].class);
				if (array.length == 0)
				{
					throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
				}
				int val = array[0];
				if (ElementCaster.toIntValue(Integer.valueOf(val), 8) == 0)
				{
					throw new InvalidOperationException("TiffImageException: Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
				}
				// Rounds up to whole sub-sampling blocks, so width 101 with factor 2 gives 51
				// blocks; a result above the int range becomes 0.
				long num2 = (ElementCaster.toLongValue(tiffOptions.getImageWidth(), 10) + (ElementCaster.toLongValue(val, 8) - 1L)) / ElementCaster.toLongValue(val, 8);
				if (num2 > 2147483647L)
				{
					num2 = 0L;
				}
				long num3 = ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(num2, 11), 10) * ElementCaster.toLong(val, 8), 10), 10) * ElementCaster.toLong(bitsPerSample[0], 8);
				long num4 = ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(num3, 10) + 7L, 10) / 8L, 10);
				// Adds 2 bytes per block for the chroma samples. For example, width 100, factor 2
				// and 8 bits give 100 + 2 * 50 = 200.
				return ElementCaster.toLong(ElementCaster.toLong(num4, 10) + ElementCaster.toLong(2L * ElementCaster.toLong(ElementCaster.toLong(num4, 10) / ElementCaster.toLong(val, 8), 10), 10), 10);
			}
			num = ElementCaster.toLong(ElementCaster.toLong(tiffOptions.getImageWidth(), 10) * ElementCaster.toLong(tiffOptions.getSamplesPerPixel(), 8), 10);
		}
		// Bits are rounded up to whole bytes. For example, width 100, 3 samples and 8 bits give
		// 2400 bits, or 300 bytes.
		return ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(ElementCaster.toLong(num, 10) * ElementCaster.toLong(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
	}

    /**
     * Follows the IFD chain from the offset stored at position 4 and builds one frame per
     * directory. It stops at offset 0, at an offset at or past the end, at a repeated offset, or
     * at an empty directory.
     */
    private TiffFrame2[] readPages(ExifBlock exf, ParseContext parseContext) {
        List pages = new List<TiffFrame2>();

        byte[][] tables = { null };

        try {
            long pos = 4L;
            HashSet<Long> visited = new HashSet<Long>();

            do {
                exf.seek(pos, 0);
                pos = ElementCaster.toLongValue(exf.readOffset(), 10);

                if (pos >= exf.getLength()) {
                    break;
                }

                if (pos > 0L) {
                    // Remembering visited offsets keeps a chain that loops back on itself from
                    // repeating forever.
                    if (!visited.add(pos)) {
                        break;
                    }
                    exf.seek(pos, 0);

                    TiffEntry[] entries;
                    // Caching is turned off only while entries are read, and the finally block
                    // turns it back on even if reading fails.
                    exf.setCaching(false);

                    try {
                        entries = TiffReader.readEntries(exf);
                    } finally {
                        exf.setCaching(true);
                    }

                    TiffOptions2 options = new TiffOptions2(entries);
                    TiffEntry[] array2 = TiffReader.collectSubIfdEntries(entries, exf);
                    long ifdEnd = pos;
                    // pos now points at this IFD's next-IFD offset. The next loop pass seeks there
                    // and reads it.
                    pos += (long) (12 * entries.length + 2);
                    exf.seek(pos, 0);

                    fixStripByteCounts(options, exf, ifdEnd, pos);

                    if (entries.length <= 0) {
                        break;
                    }

                    int height = ElementCaster.toInt(options.getImageLength(), 10);
                    int width = ElementCaster.toInt(options.getImageWidth(), 10);

                    // Pages without their own tables reuse the tables found on an earlier page,
                    // since tables[0] is only replaced when the tag exists.
                    TiffReader.extractJpegTables(entries, tables);

                    // A page with no compression tag passes this check; only a code absent from
                    // the sorted list is rejected.
                    if (options.hasTag(259) && TiffReader.supportedCompressions.binarySearch(Integer.valueOf(options.getCompression())) < 0) {
                        throw new NotSupportedException("Unsupported compression type " + EnumHelper.getName(NumberFormatInfo.class, options.getCompression()));
                    }

                    // The frame is built from a copy of the options, while the TiffFrame2 wrapper
                    // keeps the original object.
                    TiffOptions2 tiffOptions = new TiffOptions2(options);

                    TiffFrame exponentialFrame = new TiffFrame(tiffOptions, width, height, exf.getByteOrder(), parseContext);

                    TiffStripImage tiffStripImage = ElementCaster.asType(exponentialFrame.getImage(), TiffStripImage.class);
                    if (tiffStripImage != null) {
                        tiffStripImage.setTables(tables[0]);
                    }

                    if (ElementCaster.isInstance(exponentialFrame.getImage(), TiffJpegInterchangeImage.class)) {
                        ElementCaster.asType(exponentialFrame.getImage(), TiffJpegInterchangeImage.class).setTags(entries);
                    }

                    TiffFrame2 frame = new TiffFrame2(options, width, height, exponentialFrame);

                    // When sub-IFD entries were found, they are attached as tags on the frame's
                    // source after a new ExifDirectoryBase is set.
                    if (array2 != null) {
                        frame.setColorPalette(new ExifDirectoryBase());
                        frame.getSource().setTags(array2);
                    }

                    pages.addItem(frame);
                }
            } while (pos > 0L);

            TiffFrame2[] array1 = new TiffFrame2[pages.size()];
            pages.copyToTArray(array1, 0);

            return array1;
        } catch (RuntimeException ex) {
            throw new InvalidOperationException(StringHelper.concat(new String[]{"ImageLoadException: Unable to read file. Exception: ", ex.getMessage()}), ex);
        }
    }

	/**
	 * Checks and parses the whole stream with no parse context, then loads the image data before
	 * returning it.
	 */
	public static TiffByteOrderTag read(Stream2 input)
	{
		ImageStream imageStream = new ImageStream(input);

		TiffReader tiffReader = new TiffReader();
		ImageBase imageBase = tiffReader.createImage(imageStream, null);

		imageBase.load(imageStream);

		return (TiffByteOrderTag) imageBase;
	}
}
