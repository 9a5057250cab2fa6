/*
 * Parses TIFF and EXIF data. It checks the byte-order mark and version word, hands the stream to
 * ImageFileParser, then walks the chain of image file directories. readAllDirectories follows each
 * next-directory pointer and reads the entries through readIfd. It resolves Exif and GPS pointer
 * tags via readSubDirectories, fills in missing strip byte counts, and builds one TiffFrame2 per
 * directory with a decoder from ImageDataReader. readDirectory reads the entries for metadata
 * alone and returns an ExifDirectory. JPEG tables found in one directory carry over to later
 * frames, and a sorted list of compression codes decides which directories may be decoded.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.IntBytes;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ObjectUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ByteOrderReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.ImageStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.LoadOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.RasterImage3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffenums.CompressionType;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UShortTagValue;
import com.belvovio.parser.internal.imaging.internal.tagvalue.UIntTagValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.readers.ImageReader2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.StreamOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.ImageFileParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams.TiffStreamReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt.TiffRawStripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ccitt.TiffOffsetStripDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dataerrors.StreamDataException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dataerrors.TiffReadException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.optionerrors.TiffOptionsException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif.ExifTags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.exif.ExifDirectory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff.TiffOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.ImageUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.ImageDataReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffDataType2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffFrame2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiff3.TiffMultiFrameImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.lang.CloneableBase;
import com.belvovio.parser.internal.c.a.p.internal.enumeration.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import java.util.HashSet;

/**
* 
* An implementation of the ImageReader class for TIFF and EXIF file formats.
*/
public class TiffReader implements ImageReader2
{
	// TIFF compression codes this reader can decode
	private static final ObjectList<Integer> supportedCompressions = new ObjectList<Integer>();

	static 
	{
		supportedCompressions.addItem(5);
		supportedCompressions.addItem(3);
		supportedCompressions.addItem(2);
		supportedCompressions.addItem(4);
		supportedCompressions.addItem(7);
		supportedCompressions.addItem(1);
		supportedCompressions.addItem(32946);
		supportedCompressions.addItem(8);
		supportedCompressions.addItem(6);
		supportedCompressions.addItem(32773);
		// Sorted after filling because readAllDirectories looks codes up with binarySearch, which
		// needs ascending order; a code added above is picked up without further changes.
		supportedCompressions.sort();
	}

    /**
     * Reads the EXIF header from the stream.
     * 
     * @param stream the stream of raw EXIF data.
     * @return the reader over the EXIF data.
     */
    public static TiffStreamReader readExif(DataStream stream)
    {
        TiffStreamReader imageReader = null;
        byte[] headerBuffer = new byte[4];
        stream.read(headerBuffer, 0, headerBuffer.length);

        int byteOrderInt = IntBytes.readInt(headerBuffer, 0);
        short byteOrder = (short) byteOrderInt;
        int[] order = { 0 };
        // With checkEqualty set to true, an unknown mark throws StreamDataException, so when the
        // check passes the result is whatever ImageFileParser.parse returns.
        if(checkByteOrder(byteOrder, true, order))
        {
            int orderStored = order[0];
            // The version word after the mark must be 42. Big-endian data reads it with
            // ByteOrderReader, all other data through IntBytes.
            short headerId = 0;
            // 19789 is the "MM" (big-endian) byte order mark
            if(orderStored == 19789)
            {
                headerId = ByteOrderReader.readShort(headerBuffer, 2);
            }
            else
            {
                headerId = (short) IntBytes.readInt(headerBuffer, 2);
            }
            if(headerId != 42)
            {
                throw new StreamDataException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Steps back over the four header bytes from the current position rather than seeking
            // to 0, so the EXIF block may begin anywhere in the stream and the parser still sees
            // its header first.
            stream.setPosition(stream.getPosition() - 4);
            imageReader = ImageFileParser.parse(stream, orderStored);
        }
        return imageReader;
    }

    /**
     * Reports the recognized mark through order[0] as 18761, 19789 or 0, since Java has no out
     * parameters. Any other value returns false, or throws StreamDataException instead when
     * checkEqualty is true.
     */
    public static boolean checkByteOrder(short byteOrder, boolean checkEqualty, int[] order)
    {
        boolean result = true;
        // 18761 is "II" (little-endian), 19789 is "MM" (big-endian)
        if(byteOrder == 18761)
        {
            order[0] = 18761;
        }
        else if(byteOrder == 19789)
        {
            order[0] = 19789;
        }
        else
        {
            order[0] = 0;
            result = false;
            if(checkEqualty)
            {
                throw new StreamDataException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }

    /**
     * With checkEqualty false, an unrecognized mark or a version word other than 42 yields null
     * instead of an exception, so callers can probe a stream. With true, both cases throw.
     */
    public static TiffStreamReader readTiff(DataStream stream, boolean checkEqualty)
    {
        TiffStreamReader imageReader = null;
        byte[] headerBuffer = new byte[4];
        stream.read(headerBuffer, 0, headerBuffer.length);

        int byteOrderInt = IntBytes.readInt(headerBuffer, 0);
        int[] order = { 0 };
        short byteOrder = (short) byteOrderInt;
        if(checkByteOrder(byteOrder, checkEqualty, order))
        {
            int orderStored = order[0];
            short headerId = 0;
            if(orderStored == 19789)
            {
                headerId = ByteOrderReader.readShort(headerBuffer, 2);
            }
            else
            {
                headerId = (short) IntBytes.readInt(headerBuffer, 2);
            }
            boolean isHeaderIdValid = headerId == 42;
            if(!isHeaderIdValid && checkEqualty)
            {
                throw new StreamDataException("The tiff header is unknown. Probably it is not a tiff file format.");
            }
            if(isHeaderIdValid)
            {
                // Unlike readExif, this rewinds to absolute offset 0, so the TIFF header must sit
                // at the very start of the stream.
                stream.seek(0, 0);
                imageReader = ImageFileParser.parse(stream, orderStored);
            }
        }
        return imageReader;
    }

    @Override
    public RasterImage3 createImages(ImageStream imageStream, LoadOptions loadOptions)
    {
        // Passing true makes a non-TIFF stream throw here rather than produce an empty image. Each
        // directory read becomes one frame of the multi-frame result.
        TiffStreamReader tiffReader = readTiff(imageStream.getStream(), true);
        TiffFrame2[] morePages = readAllDirectories(tiffReader, loadOptions);
        TiffMultiFrameImage multiPageImage = new TiffMultiFrameImage(morePages);
        return multiPageImage;
    }

    /**
     * Reads the EXIF fields of a tiff file.
     * 
     * @param reader the reader over raw tiff file data.
     * @return the EXIF directory parsed from the data, or null if it has no entries.
     */
    static ExifDirectory readDirectory(TiffStreamReader reader)
    {
        // Offset 4 holds the 32-bit pointer to the first directory, right after the byte-order
        // mark and version word. It is masked so it reads as unsigned.
        reader.seek(4, 0);
        ExifDirectory result = null;
        RasterImage2 empty = null;
        long ifdOffset = reader.readUInt32();
        ifdOffset &= 4294967295L;
        if(ifdOffset > 0)
        {
            long pos = reader.seek(ifdOffset, 0);
            TiffDataType2[] entries = readEntries(reader);
            // A directory is a 2-byte entry count, then 12 bytes per entry, then a 4-byte
            // next-directory pointer. For example, 10 entries at offset 8 put the pointer at 8 + 2
            // + 120 = 130. The directory it names is treated as the thumbnail.
            reader.seek(pos + (long) (entries.length * 12 + 2), 0);
            long nextIfdOffset = reader.readUInt32();
            int thumbnailOffset = TypeUtils.castToInt(Long.valueOf(nextIfdOffset),10);
            if(thumbnailOffset != 0)
            {
                reader.seek((int) thumbnailOffset, 0);
                TiffDataType2[] thumbnailEntries = readEntries(reader);
                boolean hasJpeg = false;
                long jpegData = 0;
                long jpegSize = 0;
                // Scans the thumbnail directory for old-style JPEG compression and for the JPEG
                // offset and length tags. The casts require tag 259 to hold a UShortTagValue and
                // tags 513 and 514 to hold UIntTagValue.
                for(int i = 0; i < thumbnailEntries.length; i++)
                {
                    // tag 259: Compression, value 6: old-style JPEG
                    if(TypeUtils.toInt(Integer.valueOf(thumbnailEntries[i].getTag()),8) == 259 
                    	&& TypeUtils.toInt(Integer.valueOf(((UShortTagValue) thumbnailEntries[i]).getValues()[0]),8) == 6)
                    {
                        hasJpeg = true;
                    }

                    // tag 513: JPEGInterchangeFormat
                    if(TypeUtils.toInt(Integer.valueOf(thumbnailEntries[i].getTag()),8) == 513)
                    {
                        jpegData = ((UIntTagValue) thumbnailEntries[i]).getValues()[0];
                    }

                    // tag 514: JPEGInterchangeFormatLength
                    if(TypeUtils.toInt(Integer.valueOf(thumbnailEntries[i].getTag()),8) == 514)
                    {
                        jpegSize = ((UIntTagValue) thumbnailEntries[i]).getValues()[0];
                    }
                }

                // The thumbnail bytes are read only if all three tags were found non-zero and
                // offset plus length, both taken as unsigned, stays within the stream. For
                // example, offset 5000 and length 800 need a stream of at least 5800 bytes.
                if(hasJpeg && TypeUtils.toLong(Long.valueOf(jpegData),10) > 0 && TypeUtils.toLong(Long.valueOf(jpegSize),10) > 0
                    && (jpegData & 4294967295L) + (jpegSize & 4294967295L) <= reader.getLength())
                {
                    reader.seek(jpegData & 4294967295L, 0);
                    reader.read(new byte[(int) (jpegSize & 4294967295L)], 0, TypeUtils.castToInt(Long.valueOf(jpegSize),10));
                }
            }

            // No LoadOptions are passed here, so a damaged Exif or GPS directory throws instead of
            // being truncated.
            DirectoryGroups subdirectories = readSubDirectories(entries, reader, ifdOffset, null);
            // When an Exif or GPS pointer resolved, the main entries become the base set and the
            // sub-directories are attached separately. Without them, a directory with at least one
            // entry is still returned, and an empty one yields null.
            if(subdirectories.hasEntries())
            {
                ObjectList baseEntries = new ObjectList();
                baseEntries.addRange(ArrayHelper2.asList(entries));
                if(subdirectories.getPrimary() != null && subdirectories.getPrimary() != entries)
                {
                    baseEntries.addRange(ArrayHelper2.asList(subdirectories.getPrimary()));
                }
                result = new ExifDirectory();
                result.setEntries((TiffDataType2[]) baseEntries.toArray(new TiffDataType2[0]));
                result.setExifEntries(subdirectories.getExif());
                result.setGpsEntries(subdirectories.getGps());
                result.setOutput(empty);
            }
            else if(entries.length > 0)
            {
                result = new ExifDirectory();
                result.setEntries(entries);
                result.setOutput(empty);
            }
        }
        return result;
    }

    /**
     * Only the last entry carrying tiffTagId is examined, because the loop breaks after the first
     * match from the end whether or not it resolves. Returns null when the tag is missing, when
     * its count is not 1 and it is not a UIntTagValue, or when its unsigned pointer exceeds the
     * stream length.
     */
    private static TiffDataType2[] findEntriesByTag(TiffDataType2[] entries, TiffStreamReader reader, long ifdOffset, int tiffTagId, LoadOptions options)
    {
        TiffDataType2[] resultEntries = null;
        // only the last entry with the requested tag is considered
        for(int i = entries.length - 1; i >= 0; i--)
        {
            if(TypeUtils.toInt(Integer.valueOf(entries[i].getTag()),8) != TypeUtils.toInt(Integer.valueOf(tiffTagId),8))
            {
                continue;
            }
            TiffDataType2 entry = entries[i];
            if(TypeUtils.toLong(Long.valueOf(entry.getCount()),10) == 1 || ObjectUtils.getType(entry) == TypeUtils.getRawType(UIntTagValue.class))
            {
                long val = TypeUtils.castTo(entries[i].getValue(), long[].class)[0];
                val = val & 0xFFFFFFFFL;
                if(val <= reader.getLength())
                {
                    // A pointer back to the directory being read returns the caller's own array
                    // rather than reading it again. readSubDirectories compares against that array
                    // to recognize the self-reference.
                    if(val == ifdOffset)
                    {
                        resultEntries = entries;
                    }
                    else
                    {
                        // The position is saved and restored so that reading the sub-directory
                        // leaves the caller's reader where it was.
                        long current = reader.getPosition();
                        reader.seek(val, 0);
                        resultEntries = readIfd(reader, options).entries;
                        reader.seek(current, 0);
                    }
                }
            }
            break;
        }
        return resultEntries;
    }

    /**
     * Resolves the Exif and GPS pointer tags into entry arrays. A pointer naming the directory
     * itself is stored as primary rather than as exif or gps. Options are passed through, so
     * recovery mode also covers the sub-directories.
     */
    private static DirectoryGroups readSubDirectories(TiffDataType2[] entries, TiffStreamReader reader, long ifdOffset, LoadOptions options)
    {
        DirectoryGroups resultDirectories = new DirectoryGroups();
        // tag 34665: Exif IFD pointer
        TiffDataType2[] exifEntries = findEntriesByTag(entries, reader, ifdOffset, 34665, options);
        if(exifEntries != null)
        {
            if(exifEntries == entries)
            {
                resultDirectories.setPrimary(exifEntries);
            }
            else
            {
                resultDirectories.setExif(exifEntries);
            }
        }

        // tag 34853: GPS IFD pointer
        TiffDataType2[] gpsEntries = findEntriesByTag(entries, reader, ifdOffset, 34853, options);
        if(gpsEntries != null)
        {
            if(gpsEntries == entries)
            {
                resultDirectories.setPrimary(gpsEntries);
            }
            else
            {
                resultDirectories.setGps(gpsEntries);
            }
        }
        return resultDirectories;
    }

    /**
     * Reads a directory and its tags.
     * 
     * @param reader the reader over raw tiff file data.
     * @return the entries found in the directory.
     */
    public static TiffDataType2[] readEntries(TiffStreamReader reader)
    {
        // Reads without LoadOptions, so a bad entry always throws. copy() only wraps the same
        // entries array in a new TiffIfd.
        return readIfd(reader, null).copy().entries;
    }

    /**
     * Expects the reader at a directory's 16-bit entry count and decodes that many 12-byte
     * entries, which start right after the count.
     */
    private static TiffIfd readIfd(TiffStreamReader reader, LoadOptions options)
    {
        long count = TypeUtils.toLong(Integer.valueOf(reader.readUInt16()),8);
        long pos = reader.getPosition();
        TiffDataType2[] entries = new TiffDataType2[(int) TypeUtils.toLong(Long.valueOf(count),10)];
        for(int i = 0; i < TypeUtils.toLong(Long.valueOf(count),10); i++)
        {
            // Seeking back each time keeps every read aligned to its own 12-byte slot, no matter
            // where TiffDataType2.read left the reader.
            reader.seek(pos, 0);
            try
            {
                TiffDataType2 entry = TiffDataType2.read(reader);
                entries[i] = entry;
            }
            catch(TiffReadException exception)
            {
                // in recovery mode keep the entries read so far
                if(options != null && options.getRecoveryMode() != 0)
                {
                    TiffDataType2[] truncated = new TiffDataType2[i];
                    System.arraycopy(entries, 0, truncated, 0, i);
                    entries = truncated;
                }
                else
                {
                    throw exception;
                }
                break;
            }
            pos += 12;
        }
        TiffIfd ifd = new TiffIfd();
        // nextOffset receives the declared entry count, not an offset, and keeps it even after
        // truncation. readAllDirectories multiplies it by 12 to locate the directory's trailing
        // pointer.
        ifd.nextOffset = count & 0xFFFFFFFFL;
        ifd.entries = entries;
        return ifd;
    }

    /**
     * Replaces data[0] with the first tag 347 value. When the directory has no such tag, data[0]
     * keeps what it held, which lets tables from an earlier directory carry over.
     */
    private static void extractJpegTables(TiffDataType2[] entries, byte[][] data)
    {
        for(TiffDataType2 entry : entries)
        {
            // tag 347: JPEGTables
            if(TypeUtils.toInt(Integer.valueOf(entry.getTag()),8) == 347)
            {
                data[0] = TypeUtils.castTo(entry.getValue(), byte[].class);
                break;
            }
        }
    }

    /**
     * Fills in strip byte counts when the directory gives strip offsets but no byte counts, or a
     * zero first count; otherwise options stay unchanged. The reader must sit on the directory's
     * trailing next-directory pointer, which pos also names, and it is left there.
     */
    private static void computeStripOffsets(TiffOptions options, TiffStreamReader reader, long directoryOffset, long pos)
    {
        TiffDataType2[] entries = options.getTags();
        long count = TypeUtils.toLong(Integer.valueOf(entries.length),9);
        long[] byteCounts = options.getStripByteCounts();
        long[] offsets = options.getStripOffsets();
        if(offsets != null && offsets.length > 0 
            && TypeUtils.toLong(Long.valueOf(offsets[0]),10) != 0 &&
             (byteCounts == null || byteCounts.length > 0 && TypeUtils.toLong(Long.valueOf(byteCounts[0]),10) == 0))
        {
            if(byteCounts == null)
            {
                byteCounts = new long[offsets.length];
            }
            // The next directory marks where strip data must end. When its pointer is 0 or past
            // the stream end, the stream length is used instead.
            long nextDirectoryOffset = reader.readUInt32();
            reader.seek(pos, 0);
            if(TypeUtils.toLong(Long.valueOf(nextDirectoryOffset),10) == 0 || TypeUtils.toLong(Long.valueOf(nextDirectoryOffset),10) > reader.getLength())
            {
                nextDirectoryOffset = TypeUtils.toLong(Long.valueOf(reader.getLength()),11);
            }

            // compression 1: uncompressed
            if(options.getCompression() != 1)
            {
                // Assumes compressed strip data starts right after the directory: 2 count bytes,
                // 12 per entry, the 4-byte pointer, then each entry's getSize. For example, a
                // directory at 8 with 10 entries totalling 40 bytes gives 174. With the next
                // directory at 1174, every strip gets 1000 bytes.
                long dataStripsEnd = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(directoryOffset),11)),10) + TypeUtils.toLong(Long.valueOf(2L),10)),10) + TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(count),10) * TypeUtils.toLong(Integer.valueOf(12),9)),10)),10) + 4),10);
                for(TiffDataType2 entry : entries)
                {
                    dataStripsEnd = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(dataStripsEnd),10) + TypeUtils.toLong(Long.valueOf(entry.getSize()),10)),10);
                }

                long stripByteCounts = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(nextDirectoryOffset),10) - TypeUtils.toLong(Long.valueOf(dataStripsEnd),10)),10);
                // planar configuration 2: each sample stored in its own plane
                if(options.getPlanarConfiguration() == 2)
                {
                    stripByteCounts = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(stripByteCounts),10) / TypeUtils.toLong(Integer.valueOf(options.getSamplesPerPixel()),8)),10);
                }

                int i;
                for(i = 0; i < byteCounts.length; i++)
                {
                    byteCounts[i] = stripByteCounts;
                }

                // After the loop i equals the array length, so stepping back selects the last
                // strip, which is clipped to end at the bound. Offset 900 with 1000 bytes and
                // bound 1174 becomes 274.
                i = i - 1;
                if(TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(offsets[i]),10) + TypeUtils.toLong(Long.valueOf(byteCounts[i]),10)),10) > TypeUtils.toLong(Long.valueOf(nextDirectoryOffset),10))
                {
                    byteCounts[i] = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(nextDirectoryOffset),10) - TypeUtils.toLong(Long.valueOf(offsets[i]),10)),10);
                }
            }
            else
            {
                // Uncompressed strips each get the estimated scan line size multiplied by the
                // value from ImageUtils.getPixelStride.
                long scanLineSize = estimateScanLineSize(options);
                long stripByteCounts = TypeUtils.toLong(Integer.valueOf(ImageUtils.getPixelStride(options)),9);
                for(int i = 0; i < byteCounts.length; i++)
                {
                    byteCounts[i] = TypeUtils.toLong(Long.valueOf(TypeUtils.toLong(Long.valueOf(scanLineSize),10) * TypeUtils.toLong(Long.valueOf(stripByteCounts),10)),10);
                }
            }
            options.setStripByteCounts(byteCounts);
        }
    }

    /**
     * Returns the bytes per row, computed from the first bits-per-sample value. Throws
     * TiffOptionsException when bits per sample is absent or empty.
     */
    private static long estimateScanLineSize(TiffOptions options)
    {
        long result = 0;
        int[] bitsPerSamples = options.getBitsPerSample();
        if(bitsPerSamples == null || bitsPerSamples.length == 0)
        {
            throw new TiffOptionsException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        int bitsPerSample = bitsPerSamples[0];
        // planar configuration 1: samples interleaved per pixel
        if(options.getPlanarConfiguration() == 1)
        {
            // photometric interpretation 6: YCbCr
            if(options.getPhotometric() == 6)
            {
                // tag 530: YCbCrSubSampling
                TiffDataType2 tag = options.getTag(530);
                // A missing YCbCrSubSampling tag is treated as a subsampling value of 2.
                if(tag == null)
                {
                    tag = new UShortTagValue(530);
                    tag.setValue(new int[] { 2 });
                }

                if(!TypeUtils.isInstance(tag.getValue(), int[].class))
                {
                    throw new TiffOptionsException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] subsampling = TypeUtils.castTo(tag.getValue(), int[].class);
                if(subsampling.length == 0)
                {
                    throw new TiffOptionsException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }

                int ss = subsampling[0];
                if(TypeUtils.toInt(Integer.valueOf(ss),8) == 0)
                {
                    throw new TiffOptionsException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // The width is rounded up to whole blocks, and the luma bytes are followed by two
                // chroma samples per block. For example, width 101, subsampling 2 and 8 bits give
                // 51 blocks, 102 luma bytes and 102 + 2 * 51 = 204. A block count above the int
                // range becomes 0.
                long pixelsInBlock = ss & 65535L;
                long blocksAtWidth = ((options.getImageWidth() & 4294967295L) + pixelsInBlock - 1) / pixelsInBlock;
                if(blocksAtWidth > 2147483647L)
                {
                    blocksAtWidth = 0;
                }
                long bytesInY = (blocksAtWidth * ss * bitsPerSample + 7) / 8;
                result = bytesInY + 2 * (bytesInY / ss);
                // This branch already yields bytes, so it skips the bit-to-byte conversion at the
                // end.
                return result;
            }

            // Interleaved rows carry every sample of each pixel, while separate planes hold one
            // sample per pixel.
            result = options.getImageWidth() * options.getSamplesPerPixel();
        }
        else
        {
            result = options.getImageWidth();
        }

        // Rounds bits up to whole bytes. Width 100 with 3 samples of 8 bits gives 300, and width
        // 10 of 1-bit samples gives (10 + 7) / 8 = 2.
        return (result * bitsPerSample + 7) / 8;
    }

    /**
     * Builds one frame per directory in chain order. The walk stops when a pointer is 0, lies at
     * or past the stream end, repeats an earlier pointer, or leads to a directory with no entries.
     * Any RuntimeException raised during the walk is rethrown as StreamDataException carrying its
     * message.
     */
    private TiffFrame2[] readAllDirectories(TiffStreamReader reader, LoadOptions options)
    {
        ObjectList directories = new ObjectList();
        byte[] tablesData = null;
        try
        {
            // position of the next IFD pointer; the first one follows the 4-byte header
            long headerOffset = 4;
            // Records the pointers already followed; without it, a chain that loops back to an
            // earlier directory would never end.
            HashSet<Long> visited = new HashSet<Long>();
            while(true)
            {
                reader.seek(headerOffset, 0);
                long nextIfdOffset = reader.readUInt32();
                nextIfdOffset = nextIfdOffset & 4294967295L;
                if(nextIfdOffset >= reader.getLength())
                {
                    break;
                }

                if(nextIfdOffset > 0L)
                {
                    if(!visited.add(nextIfdOffset))
                    {
                        break;
                    }
                    reader.seek(nextIfdOffset, 0);
                    // Buffering is off only while the entries are read, and the finally block
                    // restores it even if readIfd throws.
                    reader.setBuffering(false);
                    TiffIfd tiffIfd = new TiffIfd();
                    try
                    {
                        TiffIfd imageFileDirectory = readIfd(reader, options);
                        imageFileDirectory.copyTo(tiffIfd);
                    }
                    finally
                    {
                        reader.setBuffering(true);
                    }

                    TiffOptions tiffOptions = new TiffOptions(tiffIfd.entries);
                    DirectoryGroups subdirectories = readSubDirectories(tiffIfd.entries, reader, nextIfdOffset, options);
                    long currentOffset = nextIfdOffset;
                    // From here on, nextIfdOffset is the position of this directory's trailing
                    // pointer, not a directory offset. A directory at 8 with 10 entries gives 130,
                    // which is also where the next pass reads its pointer.
                    nextIfdOffset = nextIfdOffset + 2 + 12L * tiffIfd.nextOffset;
                    headerOffset = nextIfdOffset;
                    reader.seek(nextIfdOffset, 0);
                    // Must run while the reader sits on that pointer, because computeStripOffsets
                    // reads it to bound the strip data.
                    computeStripOffsets(tiffOptions, reader, currentOffset, nextIfdOffset);
                    // An empty directory ends the walk without adding a frame, after strip sizes
                    // were already computed for it.
                    if(tiffIfd.entries.length <= 0)
                    {
                        break;
                    }
                    int height = TypeUtils.castToInt(Long.valueOf(tiffOptions.getImageLength()),10);
                    int width = TypeUtils.castToInt(Long.valueOf(tiffOptions.getImageWidth()),10);
                    byte[][] tables = { tablesData };
                    extractJpegTables(tiffIfd.entries, tables);
                    // tablesData persists across passes, so a frame without its own JPEG tables
                    // reuses the last ones found.
                    tablesData = tables[0];
                    // tag 259: Compression
                    if(tiffOptions.containsTag(259) && supportedCompressions.binarySearch(Integer.valueOf(tiffOptions.getCompression())) < 0)
                    {
                        throw new NotSupportedException("Unsupported compression type " + EnumBase.getName(CompressionType.class, tiffOptions.getCompression()));
                    }

                    // The decoder gets its own TiffOptions built from tiffOptions, while the frame
                    // keeps tiffOptions itself.
                    TiffOptions tif = new TiffOptions(tiffOptions);
                    ImageDataReader imgDataReader = new ImageDataReader(tif, width, height, reader.getStream(), options);
                    TiffRawStripDecoder rawDecoder = TypeUtils.tryCast(imgDataReader.getDecoder(), TiffRawStripDecoder.class);
                    // Raw strip decoders receive the shared JPEG tables, and offset strip decoders
                    // receive the directory's entries; other decoders get neither.
                    if(rawDecoder != null)
                    {
                        rawDecoder.setData(tablesData);
                    }

                    if(TypeUtils.isInstance(imgDataReader.getDecoder(), TiffOffsetStripDecoder.class))
                    {
                        TypeUtils.tryCast(imgDataReader.getDecoder(), TiffOffsetStripDecoder.class).setEntries(tiffIfd.entries);
                    }

                    TiffFrame2 frame = new TiffFrame2(tiffOptions, width, height, imgDataReader);
                    // Exif data is attached only when an Exif or GPS pointer resolved. primary is
                    // set only when a pointer referred back to this directory.
                    if(subdirectories.hasEntries())
                    {
                        ExifTags exif = new ExifTags();
                        exif.setRawValuesAt0(subdirectories.getPrimary());
                        exif.setRawValuesAt1(subdirectories.getExif());
                        exif.setRawValuesAt2(subdirectories.getGps());
                        exif.setByteSwapped(TypeUtils.isInstance(reader, StreamOptions.class));
                        frame.setExifTags(exif);
                    }

                    directories.addItem(frame);
                }

                // After a directory is read, nextIfdOffset is a positive pointer position, so this
                // exits only when the pointer read at the top of the loop was 0.
                if(nextIfdOffset <= 0)
                {
                    break;
                }
            }
        }
        catch(RuntimeException ex)
        {
            throw new StreamDataException(StringUtils.concat(new String[] { "Unable to read file. Exception: ", ex.getMessage() }));
        }
        TiffFrame2[] directoryArray = new TiffFrame2[directories.size()];
        directories.copyToTArray(directoryArray, 0);
        return directoryArray;
    }

    /**
     * Holds the entry arrays reached through Exif and GPS pointers. primary holds the directory's
     * own entries when a pointer referred back to it.
     */
    private static class DirectoryGroups
    {
        private TiffDataType2[] primary;
        private TiffDataType2[] exif;
        private TiffDataType2[] gps;

        public TiffDataType2[] getPrimary()
        {
            return primary;
        }

        public void setPrimary(TiffDataType2[] primary)
        {
            this.primary = primary;
        }

        public TiffDataType2[] getExif()
        {
            return exif;
        }

        public void setExif(TiffDataType2[] exif)
        {
            this.exif = exif;
        }

        public TiffDataType2[] getGps()
        {
            return gps;
        }

        public void setGps(TiffDataType2[] gps)
        {
            this.gps = gps;
        }

        /**
         * True when any of the three arrays was set, even if that array is empty.
         */
        public boolean hasEntries()
        {
            return getPrimary() != null || getExif() != null || getGps() != null;
        }
    }

    /**
     * Pairs a directory's entries with nextOffset, which readIfd fills with the declared entry
     * count.
     */
    private static class TiffIfd 
	extends CloneableBase
    {
        public TiffDataType2[] entries;
        public long nextOffset;

        public TiffIfd()
        {
        }

        /**
         * Copies references only, so the source and the target then share one entries array.
         */
        public void copyTo(TiffIfd targetIfd)
        {
            targetIfd.entries = this.entries;
            targetIfd.nextOffset = this.nextOffset;
        }

        public TiffIfd copy()
        {
            TiffIfd result = new TiffIfd();
            this.copyTo(result);
            return result;
        }

        /**
         * Both clone forms return the shallow copy made by copy().
         */
        @Override
        public Object clone()
        {
            return copy();
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object target)
        {
            copyTo((TiffIfd) target);
        }

        /**
         * Equal when the entry arrays compare equal through ObjectUtils.arraysEqual and the
         * nextOffset values match.
         */
        private boolean matches(TiffIfd another)
        {
            return ObjectUtils.arraysEqual(another.entries, this.entries) 
            		&& another.nextOffset == this.nextOffset;
        }

        @Override
        public boolean equals(Object objectToCompare)
        {
            if(ObjectUtils.referenceEquals(null, objectToCompare))
            {
                return false;
            }
            if(ObjectUtils.referenceEquals(this, objectToCompare))
            {
                return true;
            }
            if(!(objectToCompare instanceof TiffIfd))
            {
                return false;
            }
            return matches((TiffIfd)objectToCompare);
        }

        /**
         * Delegates to equals, so a null element throws NullPointerException while a null another
         * gives false.
         */
        public static boolean areEqual(TiffIfd element, TiffIfd another)
        {
            return element.equals(another);
        }
    }
}
