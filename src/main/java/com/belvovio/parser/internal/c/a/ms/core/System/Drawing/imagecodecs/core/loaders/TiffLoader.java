/*
 * Turns a TIFF byte stream into frames: readFileHeader checks the byte-order marker and the
 * identifier 42 and wraps the stream in a TiffStream for that order, then loadFrames follows the
 * chain of image directories that starts at the pointer stored at byte 4. Each directory is read
 * into tags by readDirectoryEntry. loadExifInfo resolves its EXIF and GPS pointers into tag
 * arrays, strip byte counts are estimated when absent, and a TiffDataReader is built for each
 * frame. getJpegExifDataOnly reuses the same directory readers to collect only EXIF data from the
 * first directory.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.loaders;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.BitConverter;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.ByteConverter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.Image;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.LoadOptions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.RasterImage;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.ImageLoadException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.StreamReadException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.ExifData;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exif.JpegExifData;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffCodec;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffDataType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffFrame;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.TiffImage;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.TiffJpegReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.codecs.readers.TiffOJpegReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.enums.TiffCompressions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffBigEndianStream;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStream;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.filemanagement.TiffStreamFactory;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffLongType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.fileformats.tiff.tifftagtypes.TiffShortType;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.imageoptions.TiffOptions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.interfaces.IImageLoader;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.c.a.ms.lang.Struct;
import java.util.HashSet;

/**
 * Implements methods to load *.tiff/*.tif file formats.
 * 
 */
public class TiffLoader implements IImageLoader
{
	/**
	 * Compression codes that loadFrames accepts; a directory whose compression tag holds any other
	 * code makes the load fail.
	 */
	private static final List<Integer> SupportedCompressions = new List<Integer>();
	static
	{
		SupportedCompressions.addItem(5);
		SupportedCompressions.addItem(3);
		SupportedCompressions.addItem(2);
		SupportedCompressions.addItem(4);
		SupportedCompressions.addItem(7);
		SupportedCompressions.addItem(1);
		SupportedCompressions.addItem(32946);
		SupportedCompressions.addItem(8);
		SupportedCompressions.addItem(6);
		SupportedCompressions.addItem(32773);
		// loadFrames looks codes up with binarySearch, which needs ascending order, so any code
		// added above must come before this sort.
		SupportedCompressions.sort();
	}
	
	/** Reads exif header information from the stream at it's current position.
	*/
	public static TiffStream readExifHeader(Stream stream)
	{
		// Consumes four bytes: two that pick the byte order and two that must decode, in that
		// order, to 42. Because getLittleBigEndian is asked to throw, an unknown marker raises an
		// exception rather than producing the null result.
		TiffStream returnValue = null;
		byte[] buffer = new byte[4];
		stream.read(buffer, 0, 4);
		short byteOrder = (short)BitConverter.toInt16(buffer, 0);
		int[] orderRef = new int[]{0};
		boolean knownOrder = getLittleBigEndian(byteOrder, true, orderRef);
		int order = orderRef[0];
		if (knownOrder)
		{
			short exifFormatId;
			if (order == 19789)
			{
				exifFormatId = ByteConverter.fromBigEndianToInt16(buffer, 2);
			}
			else
			{
				exifFormatId = (short)BitConverter.toInt16(buffer, 2);
			}
	
			if (exifFormatId != 42)
			{
				throw new ImageLoadException("The EXIF header is unknown. Probably it is not a EXIF data format.");
			}
	
			// Step back over the four header bytes so the returned stream begins at the header
			// instead of after it.
			stream.setPosition(stream.getPosition() - 4L);
			returnValue = TiffStreamFactory.getTiffStream(stream, order);
		}
	
		return returnValue;
	}
	
	/**
	 * The one-element array acts as an out parameter: a recognised marker is copied into
	 * byteOrder[0] and true is returned. Any other value stores 0 and then either throws or
	 * returns false, as throwExceptions selects.
	 */
	public static boolean getLittleBigEndian(short headerEndian, boolean throwExceptions, int[] byteOrder)
	{
		boolean endianFlag;
		if (headerEndian == 18761)
		{
			byteOrder[0] = 18761;
			endianFlag = true;
		}
		else if (headerEndian == 19789)
		{
			byteOrder[0] = 19789;
			endianFlag = true;
		}
		else
		{
			byteOrder[0] = 0;
			endianFlag = false;
	
			if (throwExceptions)
			{
				throw new ImageLoadException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
			}
		}
		return endianFlag;
	}
	
	
	
	/** Reads file header information from the stream at it's current position.
	*
	* @param stream
	* @return A tiff stream positioned at the start of the data, or null if the header is not valid.
	*/
	public static TiffStream readFileHeader(Stream stream, boolean throwExceptions)
	{
		TiffStream returnValue = null;
		byte[] buffer = new byte[4];
		stream.read(buffer, 0, 4);
		short byteOrder = (short)BitConverter.toInt16(buffer, 0);
		int[] orderRef = new int[]{0};
		boolean knownOrder = getLittleBigEndian(byteOrder, throwExceptions, orderRef);
		int order = orderRef[0];
		if (knownOrder)
		{
			short tiffFormatId;
			if (order == 19789)
			{
				tiffFormatId = ByteConverter.fromBigEndianToInt16(buffer, 2);
			}
			else
			{
				tiffFormatId = (short)BitConverter.toInt16(buffer, 2);
			}
	
			boolean result = tiffFormatId == 42;
	
			if (!result && throwExceptions)
			{
				throw new ImageLoadException("The tiff header is unknown. Probably it is not a tiff file format.");
			}
	
			if (result)
			{
				// Return to absolute position 0, so directory offsets read later through the
				// TiffStream count from the start of the file.
				stream.seek(0L, 0);
				returnValue = TiffStreamFactory.getTiffStream(stream, order);
			}
		}
		return returnValue;
	}
	
	
	/** Loads an image (or images) from specified image stream.
	*
	* @param streamContainer The image stream.
	* @param loadOptions The load options.
	* @return The loaded image.
	*/
	@Override
	public Image load(StreamContainer streamContainer, LoadOptions loadOptions)
	{
		// Throws on a non-TIFF header before any directory is read.
		TiffStream tiffStream = readFileHeader(streamContainer.getStream(), true);
		TiffFrame[] frames = loadFrames(tiffStream, loadOptions);
		return new TiffImage(frames);
	}
	
	
	/**
	 * Reads the first directory pointer at byte 4 and then that directory's tags. The four bytes
	 * that follow the entries hold the next-directory pointer, which is taken as the thumbnail
	 * directory. Returns null when the first pointer is 0.
	 */
	static JpegExifData getJpegExifDataOnly(TiffStream stream)
	{
		stream.seek(4L, 0);
	
		RasterImage thumb = null;
	
		long firstIfdOffset = Operators.castToInt64(stream.readULong(), 10);
		JpegExifData returnValue = null;
		if (firstIfdOffset > 0)
		{
			long ifdOffset = stream.seek(firstIfdOffset, 0);
			TiffDataType[] tags = readDirectoryEntry(stream);
			// Entries start after the 2-byte count and are 12 bytes each; a directory at 8 with 10
			// tags puts the pointer at 8 + 120 + 2 = 130.
			stream.seek(ifdOffset + (tags.length * 12) + 2, 0);
	
			int thumbOffset = Operators.castToInt32(stream.readULong(), 10);
			if (thumbOffset != 0)
			{
				stream.seek(thumbOffset, 0);
				TiffDataType[] thumbTags = readDirectoryEntry(stream);
	
				boolean isJpegCompression = false;
				long offset = 0;
				long count = 0;
				for (int i = 0; i < thumbTags.length; i++)
				{
					// A tag 259 whose first short value is 6 marks the thumbnail as JPEG; tags 513
					// and 514 give its data offset and byte count.
					if (Operators.castToUInt16(thumbTags[i].getId(), 8) == 259 && Operators.castToUInt16(((TiffShortType)thumbTags[i]).getValues()[0], 8) == 6)
					{
						isJpegCompression = true;
					}
	
					if (Operators.castToUInt16(thumbTags[i].getId(), 8) == 513)
					{
						offset = ((TiffLongType)thumbTags[i]).getValues()[0];
					}
					if (Operators.castToUInt16(thumbTags[i].getId(), 8) == 514)
					{
						count = ((TiffLongType)thumbTags[i]).getValues()[0];
					}
				}
	
				long streamLength = stream.getLength();
				// Both values must be positive and lie inside the stream. Testing count against
				// length minus offset avoids overflowing offset plus count before the buffer is
				// allocated.
				if (isJpegCompression && Operators.castToUInt32(offset, 10) > 0 && Operators.castToUInt32(count, 10) > 0
						&& Operators.castToUInt32(offset, 10) <= streamLength
						&& Operators.castToUInt32(count, 10) <= streamLength - Operators.castToUInt32(offset, 10))
				{
					stream.seek(Operators.castToInt64(offset, 10), 0);
					byte[] thumbBuff = new byte[(int)Operators.castToUInt32(count, 10)];
					stream.read(thumbBuff, 0, Operators.castToInt32(count, 10));
				}
			}

            // Passing null load options means a read error in an EXIF or GPS sub-directory
            // propagates instead of being recovered.
            ExifTagsInfo info = loadExifInfo(tags, stream, firstIfdOffset, null);
			if (info.hasExifData())
			{
				List<TiffDataType> common = new List<TiffDataType>();
				common.addRange(com.belvovio.parser.internal.c.a.ms.System.Array.toGenericList(tags));
				// When a pointer leads back to this same directory, getCommonTags is the tags
				// array itself, and adding it again would duplicate every tag.
				if (info.getCommonTags() != null && info.getCommonTags() != tags)
				{
					common.addRange(com.belvovio.parser.internal.c.a.ms.System.Array.toGenericList(info.getCommonTags()));
				}
                returnValue = new JpegExifData();
				returnValue.setCommonTags((TiffDataType[])common.toArray(new TiffDataType[0]));
				returnValue.setExifTags(info.getExifTags());
				returnValue.setGPSTags(info.getGpsTags());
				returnValue.setThumbnail(thumb);
			}
			else if (tags.length > 0)
			{
                returnValue = new JpegExifData();
				returnValue.setCommonTags(tags);
				returnValue.setThumbnail(thumb);
			}
		}
	
		return returnValue;
	}
	
	/**
	 * Holds the tag arrays found through the EXIF and GPS pointers; hasExifData is true as soon as
	 * any of the three arrays is set.
	 */
	private static class ExifTagsInfo
	{
		private TiffDataType[] auto_CommonTags;
		public TiffDataType[] getCommonTags()
		{
			return auto_CommonTags;
		}
		public void setCommonTags(TiffDataType[] value)
		{
			auto_CommonTags = value;
		}
		private TiffDataType[] auto_ExifTags;
		public TiffDataType[] getExifTags()
		{
			return auto_ExifTags;
		}
		public void setExifTags(TiffDataType[] value)
		{
			auto_ExifTags = value;
		}
		private TiffDataType[] auto_GpsTags;
		public TiffDataType[] getGpsTags()
		{
			return auto_GpsTags;
		}
		public void setGpsTags(TiffDataType[] value)
		{
			auto_GpsTags = value;
		}
	
		public boolean hasExifData()
		{
			return getCommonTags() != null || getExifTags() != null || getGpsTags() != null;
		}
	
	
	}
	/**
	 * Scans from the last tag backward and handles only the first match, so a later duplicate
	 * pointer wins. The pointer is used when its count is 1 or it is a long tag, and it must not
	 * exceed the stream length. A pointer equal to the current directory's offset returns the same
	 * array rather than rereading it. Otherwise the sub-directory is read and the position is
	 * restored, so the caller's stream position is unchanged. Returns null when no usable pointer
	 * exists.
	 */
	private static TiffDataType[] getExifTags(TiffDataType[] tags, TiffStream stream, long offset, int tagId, LoadOptions loadOptions)
	{
		TiffDataType[] result = null;
	
		for (int i = tags.length - 1; i >= 0 ; i--)
		{
			if (Operators.castToUInt16(tags[i].getId(), 8) == Operators.castToUInt16(tagId, 8))
			{
				TiffDataType exifOffsetTag = tags[i];
	
				if (Operators.castToUInt32(exifOffsetTag.getCount(), 10) == 1 || ObjectExtensions.getType(exifOffsetTag) == Operators.typeOf(TiffLongType.class))
				{
					long exifOffset = Operators.castToInt64(((long[])Operators.cast(tags[i].getValue(), long[].class))[0], 10);
					if (exifOffset <= stream.getLength())
					{
						if (exifOffset == offset)
						{
							result = tags;
						}
						else
						{
							long pos = stream.getPosition();
							stream.seek(exifOffset, 0);
                            result = readDirectoryEntry(stream, loadOptions).Tags;
							stream.seek(pos, 0);
						}
					}
				}
	
				break;
			}
		}
	
		return result;
	}
	
	
	private static ExifTagsInfo loadExifInfo(TiffDataType[] tags, TiffStream stream, long offset, LoadOptions loadOptions)
	{
		ExifTagsInfo info = new ExifTagsInfo();
        TiffDataType[] exifTags = getExifTags(tags, stream, offset, 0x8769, loadOptions);
		if (exifTags != null)
		{
			// Identity with the input array means the pointer led back to the current directory,
			// so the tags are stored as common tags.
			if (exifTags == tags)
			{
				info.setCommonTags(exifTags);
			}
			else
			{
				info.setExifTags(exifTags);
			}
		}
        // The GPS pointer is resolved the same way; if it also leads back, it sets the same common
        // array again.
        TiffDataType[] gpsTags = getExifTags(tags, stream, offset, 0x8825, loadOptions);
		if (gpsTags != null)
		{
			if (gpsTags == tags)
			{
				info.setCommonTags(gpsTags);
			}
			else
			{
				info.setGpsTags(gpsTags);
			}
		}
	
		return info;
	}
	
	
	
	/**
	 * Without load options any failure throws; Clone copies only the array reference, not the
	 * tags.
	 */
	public static TiffDataType[] readDirectoryEntry(TiffStream stream)
	{
		return readDirectoryEntry(stream, null).Clone().Tags;
	}
	
	/**
	 * Reads a 2-byte entry count followed by 12-byte entries. Seeking before each entry keeps the
	 * entries at fixed spacing, whatever position readTag leaves the stream in: a count of 3 read
	 * at 100 gives entries at 102, 114 and 126.
	 */
	private static TagInfo readDirectoryEntry(TiffStream stream, LoadOptions loadOptions)
	{
		long tagsCount = Operators.castToUInt32(stream.readUShort(), 8);
	
		long offset = stream.getPosition();
		TiffDataType[] tags = new TiffDataType[(int)Operators.castToUInt32(tagsCount, 10)];
		for (int i = 0; i < Operators.castToUInt32(tagsCount, 10); i = i + 1)
		{
			stream.seek(offset, 0);

            try
			{
			    tags[i] = TiffDataType.readTag(stream);
            }
			catch (StreamReadException e)
			{
				// With no options or recovery mode 0 the error propagates; any other mode keeps
				// what was read and stops.
				if ((loadOptions == null) || (loadOptions.getDataRecoveryMode() == 0))
					throw e;
				else
				{
                    // keep only the tags read before the failure
                    TiffDataType[] correctedTagsArray = new TiffDataType[i];
                    System.arraycopy(tags, 0, correctedTagsArray, 0, i);
                    tags = correctedTagsArray;
					break;
				}
			}

			offset += 12;
		}
	
		TagInfo tagsInfo = new TagInfo();
		// TagsCount keeps the declared count even after truncation; loadFrames relies on it to
		// skip the whole directory.
		tagsInfo.TagsCount = Operators.castToInt64(tagsCount, 10);
		tagsInfo.Tags = tags;
	
		return tagsInfo;
	}
	
	/**
	 * Value-style pair of the declared count and the tags read. Cloning shares the Tags array, and
	 * equality compares the arrays through ObjectExtensions.equals along with the counts.
	 */
	private static class TagInfo extends Struct<TagInfo>
	{
		public long TagsCount;
		public TiffDataType[] Tags;
	
		@Override
		public void CloneTo(final TagInfo target)
		{
			target.Tags = Tags;
			target.TagsCount = TagsCount;
		}
	
		@Override
		public TagInfo Clone()
		{
			TagInfo clone = new TagInfo();
			CloneTo(clone);
	
			return clone;
		}
		@Override
		public java.lang.Object clone()
		{
			return Clone();
		}
	
		private boolean EqualsByValue(final TagInfo that)
		{
			return ObjectExtensions.equals(that.Tags, Tags) && that.TagsCount == TagsCount;
	
		}
		@Override
		public boolean equals(java.lang.Object obj)
		{
			if (ObjectExtensions.referenceEquals(null, obj))
			{
				return false;
			}
			if (ObjectExtensions.referenceEquals(this, obj))
			{
				return true;
			}
			if ((obj instanceof TagInfo) == false)
			{
				return false;
			}
			return EqualsByValue((TagInfo)obj);
		}
	
		/**
		 * obj1 must be non-null because its instance equals is called.
		 */
		public static boolean equals(TagInfo obj1, TagInfo obj2) 
		{
			return obj1.equals(obj2);
		}
	
	}
	/**
	 * Stores the value of the first tag 0x015b into tablesData[0]. When no such tag exists the
	 * slot is left as is, so loadFrames carries tables from an earlier directory forward.
	 */
	private static void lookForJpegTables(TiffDataType[] tags, byte[][] tablesData)
	{
		for (TiffDataType tag : tags)
		{
			if (Operators.castToUInt16(tag.getId(), 8) == 0x015b)
			{
				tablesData[0] = (byte[])Operators.cast(tag.getValue(), byte[].class);
				return;
			}
		}
	}
	
	/**
	 * Acts only when the first strip offset is nonzero and the byte counts are missing or start
	 * with 0. The stream must sit at the next-directory pointer, which is where loadFrames seeks
	 * before calling this.
	 */
	private static void correctStripByteCounts(TiffOptions options, TiffStream stream, long offset, long nextOffset)
	{
		TiffDataType[] tags = options.getTags();
		long tagsCount = Operators.castToUInt32(tags.length, 9);
		long[] stripByteCounts = options.getStripByteCounts();
		long[] stripOffset = options.getStripOffsets();		
	
		if (stripOffset != null &&
			stripOffset.length > 0 &&
			Operators.castToUInt32(stripOffset[0], 10) != 0 &&
			(stripByteCounts == null || stripByteCounts.length > 0 &&
			Operators.castToUInt32(stripByteCounts[0], 10) == 0))
		{
			if (stripByteCounts == null)
			{
				stripByteCounts = new long[stripOffset.length];
			}	
			// read the offset of the next directory
			long startOffset = stream.readULong();
			// Seek back over the pointer just read, so the stream is again at nextOffset for the
			// caller.
			stream.seek(nextOffset, 0);
			long fileLength = stream.getLength();
	
			// A zero or out-of-range pointer means no next directory, so the data is taken to run
			// to the end of the file.
			if (Operators.castToUInt32(startOffset, 10) == 0 || Operators.castToUInt32(startOffset, 10) > fileLength)
			{
				startOffset = Operators.castToUInt32(fileLength, 11);
			}	
	
			if (options.getCompression() != 1)
			{
				// Assumes the strip data follows the directory, its next pointer and its
				// out-of-line tag data. Directory at 8 with 10 tags and 40 aligned data bytes: 8 +
				// 2 + 120 + 4 + 40 = 174; a next directory at 1174 gives a size of 1000 per strip.
				long current = Operators.castToUInt32(offset, 11) + 2 + tagsCount * 12 + 4;
	
				for (TiffDataType tag : tags)
				{
					current += Operators.castToUInt32(tag.getAlignedDataSize(), 10);
				}
	
				long size = Operators.castToUInt32((Operators.castToUInt32(startOffset, 10) - current), 10);
	
				// Planar configuration 2 splits that gap across the separate sample planes.
				if (options.getPlanarConfiguration() == 2)
				{
					size = Operators.castToUInt32(size, 10) / Operators.castToUInt32(options.getSamplesPerPixel(), 8);
				}	
	
				for (int i = 0; i < stripByteCounts.length; i++)
				{
					stripByteCounts[i] = size;
				}
	
				// Clip the last strip so it ends at startOffset: a last strip at 1100 with 1000
				// bytes is cut to 1174 - 1100 = 74.
				int last = stripByteCounts.length - 1;
				if (Operators.castToUInt32((stripOffset[last] + stripByteCounts[last]), 10) > Operators.castToUInt32(startOffset, 10))
				{
					stripByteCounts[last] = Operators.castToUInt32((Operators.castToUInt32(startOffset, 10) - stripOffset[last]), 10);
				}
			}
			else
			{
				// With compression 1 the strip size follows directly from the row size times the
				// rows per strip.
				long scanlineSize = getScanlineSize(options);
				long rowsInStrip = Operators.castToUInt32(TiffCodec.getRowsPerStrip(options), 9);
	
				for (int i = 0; i < stripByteCounts.length; i++)
				{
					stripByteCounts[i] = Operators.castToUInt32((Operators.castToUInt32(scanlineSize, 10) * Operators.castToUInt32(rowsInStrip, 10)), 10);
				}
			}
	
			options.setStripByteCounts(stripByteCounts);
		}
	}
	
	/**
	 * Bytes in one row. Planar 1 with photometric 6 uses the horizontal subsampling from tag 530,
	 * defaulting to 2. Width 100, factor 2 and 8 bits give 50 groups, (50 * 2 * 8 + 7) / 8 = 100,
	 * plus 2 * (100 / 2) = 200. Other chunky data gives width 10, 3 samples and 8 bits as (240 +
	 * 7) / 8 = 30.
	 */
	private static long getScanlineSize(TiffOptions options)
	{
		long width;
	
		int[] bitsPerSample = options.getBitsPerSample();
		if (bitsPerSample == null || bitsPerSample.length == 0)
		{
			throw new com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
		}
	
		if (options.getPlanarConfiguration() == 1)
		{
			if (options.getPhotometric() == 6)
			{
				TiffDataType subSamplingrangeTag = options.getTagByType(530);
	
				if (subSamplingrangeTag == null)
				{
					subSamplingrangeTag = new TiffShortType(530);
					subSamplingrangeTag.setValue(new int[]{2});
				}
	
				if (Operators.is(subSamplingrangeTag.getValue(), int[].class))
				{
					int[] subSamplings = (int[])Operators.cast(subSamplingrangeTag.getValue(), int[].class);
	
					if (subSamplings.length != 0)
					{
						int horSubSampling = subSamplings[0];
	
						if (Operators.castToUInt16(horSubSampling, 8) != 0)
						{
							long pixelsInGroup = (Operators.castToInt64(options.getImageWidth(), 10) + Operators.castToInt64(horSubSampling, 8) - 1) / Operators.castToInt64(horSubSampling, 8);
	
							// A group count above the int range collapses to 0, which makes the
							// size 0.
							if (pixelsInGroup > 0x7fffffff) pixelsInGroup = 0;
	
							long size = Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(pixelsInGroup, 11) * Operators.castToUInt32(horSubSampling, 8), 10) *
											Operators.castToUInt32(bitsPerSample[0], 8) +
											7L, 10);
	
							size = size / 8L;
	
							size = Operators.castToUInt32(Operators.castToUInt32(size, 10) + (2L * (Operators.castToUInt32(size, 10) / Operators.castToUInt32(horSubSampling, 8))), 10);
	
							return size;
						}
						else
						{
							throw new com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
						}
					}
					else
					{
						throw new com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
					}
				}
				else
				{
					throw new com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.core.exceptions.imageformats.TiffImageException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
				}
			}
			else
			{
				width = Operators.castToUInt32(Operators.castToUInt32(options.getImageWidth(), 10) * Operators.castToUInt32(options.getSamplesPerPixel(), 8), 10);
			}
		}
		else
		{
			// Planar configuration other than 1 stores one sample per pixel in each plane, so only
			// the width counts.
			width = options.getImageWidth();
		}
	
		return Operators.castToUInt32(Operators.castToUInt32(Operators.castToUInt32(width, 10) * Operators.castToUInt32(bitsPerSample[0], 8) + 7L, 10) / 8L, 10);
	}
	
	/**
	 * Walks the directory chain from the pointer at byte 4, turning each non-empty directory into
	 * a frame until a pointer is 0. The walk also ends when a pointer is at or beyond the stream
	 * length, is already visited, or leads to an empty directory. JPEG tables found in one
	 * directory stay in use for later frames that carry none.
	 */
	private TiffFrame[] loadFrames(TiffStream tiffStream, LoadOptions loadOptions)
	{
		List<TiffFrame> frames = new List<TiffFrame>();
		long offset = 0;
	
		byte[] jpegTableData = null;
	
		try
		{
			offset = 4;
			HashSet<Long> visited = new HashSet<Long>();
			do
			{
				tiffStream.seek(offset, 0);
				offset = Operators.castToInt64(tiffStream.readULong(), 10);
	
				if (offset >= tiffStream.getLength())
				{
					break;
				}

				if (offset > 0)
				{
					// The visited set ends the walk when a pointer loops back to a directory
					// already read.
					if (!visited.add(offset))
					{
						break;
					}
					tiffStream.seek(offset, 0);
	
					// try read tag directory allowing errors
					tiffStream.setThrowExceptions(false);
	
					TagInfo tagsInfo = new TagInfo();
	
					try
					{
						readDirectoryEntry(tiffStream, loadOptions).CloneTo(tagsInfo);
					}
					finally
					{
						tiffStream.setThrowExceptions(true);
					}
	
					TiffOptions options = new TiffOptions(tagsInfo.Tags);
	
					ExifTagsInfo exifInfo = loadExifInfo(tagsInfo.Tags, tiffStream, offset, loadOptions);						
	
					long currentOffset = offset;
					// Move to the next-directory pointer using the declared count; both
					// correctStripByteCounts and the next iteration read from here.
					offset += (12 * tagsInfo.TagsCount) + 2;
					tiffStream.seek(offset, 0);
	
					correctStripByteCounts(options, tiffStream, currentOffset, offset);

					// Checked after strip correction, so an empty directory still ends the walk
					// without producing a frame.
					if (tagsInfo.Tags.length <= 0)
					{
						break;
					}

					int height = Operators.castToInt32(options.getImageLength(), 10);
					int width = Operators.castToInt32(options.getImageWidth(), 10);

					byte[][] jpegTableDataRef = new byte[][]{jpegTableData};
					lookForJpegTables(tagsInfo.Tags, jpegTableDataRef);
					jpegTableData = jpegTableDataRef[0];

					// A directory without a compression tag skips the check and is accepted.
					if (options.isTagPresent(259))
					{
						if (SupportedCompressions.binarySearch(options.getCompression()) < 0)
						{
							throw new NotSupportedException("Unsupported compression type " + com.belvovio.parser.internal.c.a.ms.System.Enum.getName(TiffCompressions.class, options.getCompression()));
						}
					}
					// The reader works on its own copy of the options, while the frame keeps the
					// original object.
					TiffOptions newOptions = new TiffOptions(options);

                    TiffDataReader tiffDataReader = new TiffDataReader(newOptions, width, height, tiffStream.getStream(), loadOptions);
					if (tiffDataReader.getCodec() instanceof TiffJpegReader)
					{
						((TiffJpegReader)tiffDataReader.getCodec()).setTablesData(jpegTableData);
					}
					if (tiffDataReader.getCodec() instanceof TiffOJpegReader)
					{
						((TiffOJpegReader)tiffDataReader.getCodec()).setFrameTags(tagsInfo.Tags);
					}
	
					TiffFrame frame = new TiffFrame(options, width, height, tiffDataReader);
	                if (exifInfo.hasExifData())
					{
						ExifData exifData = new ExifData();
						exifData.setCommonTags(exifInfo.getCommonTags());
						exifData.setExifTags(exifInfo.getExifTags());
						exifData.setGPSTags(exifInfo.getGpsTags());
						// The byte order is taken from the stream's concrete class, not from the
						// stored marker.
						exifData.setBigEndian(Operators.is(tiffStream, TiffBigEndianStream.class));
	
						frame.setExifData(exifData);
					}
					frames.addItem(frame);
				}
			}
			while (offset > 0);
	
			TiffFrame[] result = new TiffFrame[frames.size()];
			frames.copyToTArray(result, 0);
			return result;
		}
		catch (RuntimeException rtex)
		{
			throw new ImageLoadException(StringExtensions.concat(new String[]{"Unable to read file. Exception: ", rtex.getMessage()}));
		}
	}
}
