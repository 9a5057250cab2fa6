/*
 * Decodes TIFF-structured byte streams into frames and extracts EXIF tag directories. readTiff and
 * readExif check the byte-order marker and the magic value 42, then wrap the input in a
 * byte-order-aware DataStream. load runs readTiff and then readImages, which follows the chain of
 * image file directories (IFDs) from the pointer at offset 4. For each IFD it parses the entries,
 * follows Exif and GPS pointers, fills in missing strip byte counts and builds a frame with its
 * own decoder. readFileDirectory reads only the first IFD and its sub-directories into an
 * ExifDirectory. Every helper moves the one shared DataStream position, so the callers re-seek
 * before each read.
 */
package com.belvovio.parser.internal.jpeg2;

import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.cast;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.convertToInt;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.convertToLong;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.isInstance;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.narrowToInt;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.tryCast;
import static com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TypeUtils.typeOf;

import com.belvovio.parser.internal.codecs.imaging.core.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.codecs.imaging.core.internal.util.ArrayUtils;
import com.belvovio.parser.internal.codecs.imaging.core.internal.util.BitConverter2;
import com.belvovio.parser.internal.codecs.imaging.core.internal.util.ObjectsHelper;
import com.belvovio.parser.internal.codecs.imaging.core.internal.util.StringUtils;
import com.belvovio.parser.internal.c.a.i.internal.geometry.ByteOrderConverter;
import com.belvovio.parser.internal.c.a.i.internal.geometry.GifBlockOwner;
import com.belvovio.parser.internal.c.a.i.internal.geometry.LoadOptions2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.RasterImage3;
import com.belvovio.parser.internal.c.a.i.internal.geometry.StreamSegment;
import com.belvovio.parser.internal.codecs.imaging.core.internal.loadexceptions.ImageLoadException;
import com.belvovio.parser.internal.codecs.imaging.core.internal.loadexceptions.StreamReadException;
import com.belvovio.parser.internal.codecs.imaging.core.internal.formatexceptions.ImageFormatException;
import com.belvovio.parser.internal.tiff2.DirectoryEntry;
import com.belvovio.parser.internal.tiff2.TiffDocument;
import com.belvovio.parser.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.codecs.imaging.core.internal.tiffimage.TiffFrameReader;
import com.belvovio.parser.internal.tiff2.TiffScanLineHelper;
import com.belvovio.parser.internal.codecs.imaging.core.internal.tiffenums.TiffCompression;
import com.belvovio.parser.internal.codecs.imaging.core.internal.decoders.ImageDecoder;
import com.belvovio.parser.internal.codecs.imaging.core.internal.tiffstreams.DataStream;
import com.belvovio.parser.internal.codecs.imaging.core.internal.tiffstreams.TiffStreamFactory2;
import com.belvovio.parser.internal.codecs.imaging.core.internal.tiffstreams.TiffStreamOptions;
import com.belvovio.parser.internal.codecs.imaging.core.internal.interop.TiffBaseObject;
import com.belvovio.parser.internal.c.a.i.internal.fax.TiffEncodedImage;
import com.belvovio.parser.internal.c.a.i.internal.fax.TiffUncompressedImage;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.tags.ExifDirectory;
import com.belvovio.parser.internal.imaging.tiff.exif.internal.tags.ExifDirectoryBase;
import com.belvovio.parser.internal.tiff.options.TiffOptions2;
import com.belvovio.parser.internal.tiff.values2.UnsignedLongArrayValue;
import com.belvovio.parser.internal.tiff.values2.UnsignedShortArrayValue;
import com.belvovio.parser.internal.codecs.imaging.core.system.collections.Generic.List;
import com.belvovio.parser.internal.codecs.imaging.core.system.io.Stream;
import java.util.HashSet;
import java.util.Set;

public class TiffExifReader implements ImageDecoder {

    /**
     * Compression codes that readImages accepts when an IFD carries the Compression tag (259); it
     * looks them up with binarySearch.
     */
    private static final List<Integer> SUPPORTED_COMPRESSIONS = new List<>();

    static {
        SUPPORTED_COMPRESSIONS.addItem(5);  // LZW
        SUPPORTED_COMPRESSIONS.addItem(3);  // CCITT Group 3
        SUPPORTED_COMPRESSIONS.addItem(2);  // CCITT modified Huffman RLE
        SUPPORTED_COMPRESSIONS.addItem(4);  // CCITT Group 4
        SUPPORTED_COMPRESSIONS.addItem(7);  // JPEG
        SUPPORTED_COMPRESSIONS.addItem(1);  // none
        SUPPORTED_COMPRESSIONS.addItem(32946);  // Deflate
        SUPPORTED_COMPRESSIONS.addItem(8);  // Adobe Deflate
        SUPPORTED_COMPRESSIONS.addItem(6);  // old-style JPEG
        SUPPORTED_COMPRESSIONS.addItem(32773);  // PackBits
        // Sorting is required because readImages looks codes up with binarySearch, which gives
        // wrong answers on an unsorted list.
        SUPPORTED_COMPRESSIONS.sort();
    }

    /**
     * Reads an EXIF block that begins with a TIFF header at the current position, not at the start
     * of the stream. An unknown byte-order marker or a magic value other than 42 throws
     * ImageLoadException. The returned stream is positioned at the header's first byte.
     */
    public static DataStream readExif(Stream stream) {
        DataStream dataStream = null;
        byte[] headerBytes = new byte[4];
        stream.read(headerBytes, 0, 4);
        // Reading the marker in a fixed order works because each accepted marker is made of two
        // equal bytes, so it gives the same value either way.
        short header = (short) BitConverter2.toUInt16(headerBytes, 0);
        boolean littleEndian = false;
        int[] byteOrderOut = new int[]{0};
        // Passing true makes an unknown marker throw here, so the branch below is reached only
        // with 18761 or 19789.
        boolean byteOrderResult = checkByteOrder(header, true, byteOrderOut);
        int byteOrder = (int)byteOrderOut[0];
        if (byteOrderResult) {
            short extendedHeader;
            // The magic value is stored in the file's own byte order, so big-endian files need the
            // big-endian converter.
            if (byteOrder == 19789)//BigEndian
            {
                extendedHeader = ByteOrderConverter.toInt16(headerBytes, 2);
            } else {
                extendedHeader = (short) BitConverter2.toUInt16(headerBytes, 2);
            }
            if (extendedHeader != 42)  //TIFF magic number
            {
                throw new ImageLoadException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
            // Steps back over the 4 header bytes so the DataStream starts at the header and IFD
            // offsets are relative to it.
            stream.setPosition(stream.getPosition() - 4);
            dataStream = TiffStreamFactory2.create(stream, byteOrder);
        }
        return dataStream;
    }

    /**
     * Maps the first two header bytes to a byte-order code through the one-element out array:
     * 18761 or 19789 for the two known markers, otherwise 0. The return value reports whether the
     * marker was recognised. With throwException false, an unknown marker gives false and 0
     * instead of throwing.
     */
    public static boolean checkByteOrder(short header, boolean throwException, int[] byteOrderResult) {
        boolean result = true;
        if (header == 18761) //LittleEndian
        {
            byteOrderResult[0] = (int)18761;
        } else if (header == 19789)//BigEndian
        {
            byteOrderResult[0] = (int)19789;
        } else {
            byteOrderResult[0] = (int)0;
            result = false;
            if (throwException) {
                throw new ImageLoadException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }

    /**
     * Like readExif, but the header must sit at the start of the stream. With throwException
     * false, an unknown marker or a magic value other than 42 returns null instead of throwing.
     */
    public static DataStream readTiff(Stream stream, boolean throwException) {
        DataStream dataStream = null;
        byte[] headerBytes = new byte[4];
        stream.read(headerBytes, 0, 4);
        short header = (short) BitConverter2.toUInt16(headerBytes, 0);
        boolean littleEndian = false;
        int[] byteOrderOut = new int[]{0};
        boolean byteOrderResult = checkByteOrder(header, throwException, byteOrderOut);
        int byteOrder = (int)byteOrderOut[0];
        if (byteOrderResult) {
            short extendedHeader;
            if (byteOrder == 19789)//BigEndian
            {
                extendedHeader = ByteOrderConverter.toInt16(headerBytes, 2);
            } else {
                extendedHeader = (short) BitConverter2.toUInt16(headerBytes, 2);
            }
            boolean extendedHeaderOk = true;
            if (extendedHeader != 42) {
                extendedHeaderOk = false;
                if (throwException) {
                    throw new ImageLoadException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }
            if (extendedHeaderOk) {
                // Rewinds to absolute offset 0 rather than stepping back 4 bytes, because TIFF
                // offsets count from the start of the file.
                stream.seek(0, 0);
                dataStream = TiffStreamFactory2.create(stream, byteOrder);
            }
        }
        return dataStream;
    }

    /**
     * Decodes a whole TIFF file: any header problem throws, and each IFD in the chain becomes one
     * frame of the returned TiffDocument.
     */
    @Override
    public GifBlockOwner load(StreamSegment streamSegment, LoadOptions2 loadOptions) {
        DataStream stream = TiffExifReader.readTiff(streamSegment.getStream(), true);
        TiffFrame2[] frames = this.readImages(stream, loadOptions);
        return new TiffDocument(frames);
    }

    /**
     * Returns the first IFD's entries, merged with its Exif and GPS sub-directories, or null when
     * the first-IFD pointer is 0 or the IFD is empty and has no sub-directories. Because
     * loadOptions is null here, any entry read failure throws instead of being recovered.
     */
    static ExifDirectory readFileDirectory(DataStream dataStream) {
        // skip the 4-byte header
        dataStream.seek(4, 0);
        RasterImage3 encryptor = (RasterImage3) null;
        //read Ifd offset first
        long address = dataStream.readUInt32() & 4294967295L;
        ExifDirectory exif = null;
        if (address > 0) {
            long position = dataStream.seek(address, 0);
            DirectoryEntry[] result = readEntries(dataStream);
            // Skips the 2-byte entry count and the 12-byte entries to reach the next-IFD pointer.
            // For example, an IFD at 8 with 10 entries gives 8 + 2 + 120 = 130.
            long shift = position + (2 + result.length * 12);
            dataStream.seek(shift, 0);
            //Offset of the next IFD
            int offset = narrowToInt(Long.valueOf(dataStream.readUInt32()), 10);
            if (offset != 0) {
                dataStream.seek(offset, 0);
                DirectoryEntry[] entries = readEntries(dataStream);
                boolean isJpeg = false;
                long jpegDataOffset = 0;
                long jpegDataSize = 0;
                for (int index = 0; index < entries.length; index++) {
                    // The UnsignedShortArrayValue cast runs only after the tag check matches,
                    // because && short-circuits. A Compression value of 6 marks old-style JPEG
                    // data.
                    if (convertToInt(Integer.valueOf(entries[index].getTag()), 8) == 259
                            && convertToInt(Integer.valueOf(((UnsignedShortArrayValue) entries[index]).getValues()[0]), 8) == 6) {
                        //JPEG compression
                        isJpeg = true;
                    }
                    // Tags 513 and 514 give the start and byte length of the embedded JPEG stream.
                    if (convertToInt(Integer.valueOf(entries[index].getTag()), 8) == 513) {
                        jpegDataOffset = ((UnsignedLongArrayValue) entries[index]).getValues()[0];
                    }
                    if (convertToInt(Integer.valueOf(entries[index].getTag()), 8) == 514) {
                        jpegDataSize = ((UnsignedLongArrayValue) entries[index]).getValues()[0];
                    }
                }
                long jpegStart = jpegDataOffset & 4294967295L;
                long jpegLength = jpegDataSize & 4294967295L;
                // Reads only when both values are positive and the whole range lies inside the
                // stream. Comparing the length against the bytes left after the start, rather than
                // summing the two, avoids overflow. The int limit keeps the array allocation
                // valid.
                if (isJpeg && convertToLong(Long.valueOf(jpegDataOffset), 10) > 0 && convertToLong(Long.valueOf(jpegDataSize), 10) > 0
                        && jpegLength <= Integer.MAX_VALUE
                        && jpegStart <= dataStream.getLength()
                        && jpegLength <= dataStream.getLength() - jpegStart) {
                    dataStream.seek(jpegDataOffset & 4294967295L, 0);
                    byte[] jpegData = new byte[(int) (jpegDataSize & 4294967295L)];
                    dataStream.read(jpegData, 0, narrowToInt(Long.valueOf(jpegDataSize), 10));
                }
            }
            // Sub-directories are looked up on the first IFD's entries, not the second's.
            IfdGroups subIfds = readSubIfds(result, dataStream, address, null);
            if (subIfds.hasEntries()) {
                List<DirectoryEntry> dirEntries = new List<>();
                dirEntries.addRange(ArrayUtils.toEnumerable(result));
                // Primary entries are added a second time only when they are a different array
                // from the first IFD's own entries.
                if (subIfds.getPrimaryEntries() != null && subIfds.getPrimaryEntries() != result) {
                    dirEntries.addRange(ArrayUtils.toEnumerable(subIfds.getPrimaryEntries()));
                }
                exif = new ExifDirectory();
                exif.setEntries(dirEntries.toArray(new DirectoryEntry[0]));
                exif.setExifEntries(subIfds.getExifEntries());
                exif.setGpsEntries(subIfds.getGpsEntries());
                exif.setEncryptor(encryptor);
            } else if (result.length > 0) {
                exif = new ExifDirectory();
                exif.setEntries(result);
                exif.setEncryptor(encryptor);
            }
        }
        return exif;
    }

    /**
     * Follows the pointer tag from one IFD to a sub-IFD and returns that sub-IFD's entries. If the
     * pointer targets the IFD at address, it returns result itself. It returns null when the tag
     * is absent, the pointer lies past the end of the stream, or the entry fails the shape check.
     */
    static private DirectoryEntry[] readSubIfdEntries(DirectoryEntry[] result, DataStream dataStream, long address, int tag, LoadOptions2 loadOptions) {
        DirectoryEntry[] entries = null;
        // Scans backwards so the last entry with the tag wins, and only that one entry is
        // examined, because of the break below.
        for (int index = result.length - 1; index >= 0; index--) {
            if (convertToInt(Integer.valueOf(result[index].getTag()), 8) != convertToInt(Integer.valueOf(tag), 8)) {
                continue;
            }
            DirectoryEntry entry = result[index];
            // Gives up only when the count is not 1 and the type is not an unsigned-long array;
            // passing either condition is enough to go on.
            if (convertToLong(Long.valueOf(entry.getCount()), 10) != 1
                    && ObjectsHelper.getType(entry) != typeOf(UnsignedLongArrayValue.class)) {
                break;
            }
            long subIfdOffset = cast(result[index].getValue(), long[].class)[0] & 4294967295L;
            if (subIfdOffset <= dataStream.getLength()) {
                // A pointer back to the current IFD is not read again: the caller can spot it by
                // reference equality with result.
                if (subIfdOffset != address) {
                    // Saves and restores the position so the caller can go on reading where it
                    // was.
                    long pos = dataStream.getPosition();
                    dataStream.seek(subIfdOffset, 0);
                    IfdDirectory subIfd = readIfd(dataStream, loadOptions);
                    entries = subIfd.entries;
                    dataStream.seek(pos, 0);
                } else {
                    entries = result;
                }
            }
            break;
        }
        return entries;
    }

    /**
     * Resolves the Exif (34665) and GPS (34853) pointers of one IFD. A pointer that leads back to
     * the IFD itself is stored as the primary entries instead of in its own group.
     */
    static private IfdGroups readSubIfds(DirectoryEntry[] result, DataStream dataStream, long address, LoadOptions2 loadOptions) {
        IfdGroups groups = new IfdGroups();
        // Exif IFD pointer
        DirectoryEntry[] entries = readSubIfdEntries(result, dataStream, address, 34665, loadOptions);
        if (entries != null) {
            if (entries == result) {
                groups.setPrimaryEntries(entries);
            } else {
                groups.setExifEntries(entries);
            }
        }

        // GPS IFD pointer
        entries = readSubIfdEntries(result, dataStream, address, 34853, loadOptions);
        if (entries != null) {
            if (entries == result) {
                groups.setPrimaryEntries(entries);
            } else {
                groups.setGpsEntries(entries);
            }
        }

        return groups;
    }

    /**
     * Reads one IFD at the current position with no recovery options, so a damaged entry always
     * throws.
     */
    public static DirectoryEntry[] readEntries(DataStream dataStream) {
        return readIfd(dataStream, null).copy().entries;
    }

    /**
     * Reads an IFD from the current position: a 16-bit entry count followed by 12-byte entries.
     * The count is stored in the returned object's offset field. With a data-recovery mode other
     * than 0, a failing entry cuts the array at that point instead of throwing. The stream
     * position afterwards depends on where the last entry read left it.
     */
    private static IfdDirectory readIfd(DataStream dataStream, LoadOptions2 loadOptions) {
        long offset = convertToLong(Integer.valueOf(dataStream.readUInt16()), 8);
        long p = dataStream.getPosition();
        DirectoryEntry[] result = new DirectoryEntry[(int) convertToLong(Long.valueOf(offset), 10)];
        for (int index = 0; index < convertToLong(Long.valueOf(offset), 10); index++) {
            // Re-seeks every time so each entry is read from its own 12-byte slot, wherever the
            // previous read left the stream.
            dataStream.seek(p, 0);
            try {
                result[index] = DirectoryEntry.read(dataStream);
                p = p + 12;
            } catch (StreamReadException ex) {
                // Without load options or with recovery mode 0, read errors propagate unchanged.
                if (loadOptions == null || loadOptions.getDataRecoveryMode() == 0) {
                    throw ex;
                }

                // Keeps only the entries read so far. For example, a failure at index 3 gives a
                // 3-element array.
                DirectoryEntry[] newResult = new DirectoryEntry[index];
                System.arraycopy(result, 0, newResult, 0, index);
                result = newResult;
                break;
            }
        }
        IfdDirectory pair = new IfdDirectory();
        // Holds the declared count even when recovery cut the array, so callers still find the
        // next-IFD pointer at the right place.
        pair.offset = offset & 4294967295L;
        pair.entries = result;
        return pair;
    }

    /**
     * Stores the JPEGTables (347) value of the first matching entry in tables[0]. When no entry
     * matches, tables[0] is left as it was, so a value from an earlier IFD stays in place.
     */
    private static void readJpegTables(DirectoryEntry[] result, byte[][] tables) {
        for (DirectoryEntry entry : result) {
            if (convertToInt(Integer.valueOf(entry.getTag()), 8) != 347) {
                continue;
            }
            byte[] arr = cast(entry.getValue(), byte[].class);
            tables[0] = arr;
            break;
        }
    }

    /**
     * Fills in strip byte counts when strips have offsets but no counts, or a first count of 0.
     * The stream must be positioned at the IFD's next-IFD pointer, and readerOffset must be that
     * same position; the stream is back there on return. Compressed data shares the space up to
     * the next IFD; uncompressed data uses the scan-line size times rows per strip.
     */
    private static void adjustStripOffsets(TiffOptions2 options, DataStream dataStream, long offset, long readerOffset) {
        DirectoryEntry[] entries = options.getEntries();
        long entryCount = convertToLong(Integer.valueOf(entries.length), 9);
        long[] stripByteCounts = options.getStripByteCounts();
        long[] offsets = options.getStripOffsets();

        // The test looks only at the first offset and first count. An empty count array counts as
        // present, so nothing is done for it.
        boolean adjustValues = offsets != null && offsets.length > 0 && (convertToLong(Long.valueOf(offsets[0]), 10) != 0
                && (stripByteCounts == null || stripByteCounts.length > 0 && convertToLong(Long.valueOf(stripByteCounts[0]), 10) == 0));
        if (adjustValues) {
            if (stripByteCounts == null) {
                stripByteCounts = new long[offsets.length];
            }
            // strip byte counts are missing, so estimate them from the space up to the next IFD
            long nextIfdOffset = dataStream.readUInt32();
            // Seeks back so the caller's loop can read the same pointer again.
            dataStream.seek(readerOffset, 0);
            // The last IFD, or one whose pointer lies past the end, is bounded by the stream
            // length instead.
            if (convertToLong(Long.valueOf(nextIfdOffset), 10) == 0
                    || convertToLong(Long.valueOf(nextIfdOffset), 10) > dataStream.getLength()) {
                nextIfdOffset = convertToLong(Long.valueOf(dataStream.getLength()), 11);
            }

            // Subtracts the IFD's start, its 2-byte count, 12 bytes per entry, the 4-byte pointer
            // and each entry's out-of-line data. For example, an IFD at 8 with 10 entries and 100
            // data bytes uses 234, so a next IFD at 10234 leaves 10000 bytes per strip.
            if (options.getCompression() != 1) {
                long usedSpace = convertToLong(Long.valueOf(convertToLong(Long.valueOf(convertToLong(Long.valueOf(
                        convertToLong(Long.valueOf(convertToLong(Long.valueOf(offset), 11)), 10)
                        + convertToLong(Long.valueOf(2L), 10)), 10)
                        + convertToLong(Long.valueOf(convertToLong(Long.valueOf(entryCount), 10) * convertToLong(Integer.valueOf(12), 9)), 10)), 10)
                        + 4L), 10);
                for (DirectoryEntry entry : entries) {
                    usedSpace = convertToLong(Long.valueOf(convertToLong(Long.valueOf(usedSpace), 10)
                            + convertToLong(Long.valueOf(entry.getDataSize()), 10)), 10);
                }

                long bytesPerStrip = convertToLong(Long.valueOf(convertToLong(Long.valueOf(nextIfdOffset), 10)
                        - convertToLong(Long.valueOf(usedSpace), 10)), 10);
                // In planar mode 2 each sample plane has its own strips, so the space is divided
                // by samples per pixel.
                if (options.getPlanarConfiguration() == 2) {
                    bytesPerStrip = convertToLong(Long.valueOf(convertToLong(Long.valueOf(bytesPerStrip), 10)
                            / convertToLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
                }

                int index = 0;
                while (index < stripByteCounts.length) {
                    stripByteCounts[index] = bytesPerStrip;
                    index++;
                }
                // Moves back to the last strip so it can be cut short where it would pass the next
                // IFD's offset.
                index--;
                if (convertToLong(Long.valueOf(convertToLong(Long.valueOf(offsets[index]), 10)
                        + convertToLong(Long.valueOf(stripByteCounts[index]), 10)), 10)
                        > convertToLong(Long.valueOf(nextIfdOffset), 10)) {
                    stripByteCounts[index] = convertToLong(Long.valueOf(convertToLong(Long.valueOf(nextIfdOffset), 10)
                            - convertToLong(Long.valueOf(offsets[index]), 10)), 10);
                }
            } else {
                // Uncompressed strips have a fixed size, so the count is one row's bytes times the
                // rows per strip.
                long scanLineSize = estimateScanLineSize(options);
                long linesPerStrip = convertToLong(Integer.valueOf(TiffScanLineHelper.getRowsPerStrip(options)), 9);
                for (int index = 0; index < stripByteCounts.length; index++) {
                    stripByteCounts[index] = convertToLong(Long.valueOf(convertToLong(Long.valueOf(scanLineSize), 10)
                            * convertToLong(Long.valueOf(linesPerStrip), 10)), 10);
                }
            }
            options.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns the bytes in one uncompressed row, rounded up to whole bytes and based only on the
     * first BitsPerSample value. For example, width 100, 3 samples and 8 bits give (2400 + 7) / 8
     * = 300. A missing BitsPerSample, or a bad YCbCr subsampling entry, throws
     * ImageFormatException.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        int[] valuesToCheck = options.getBitsPerSample();
        if (valuesToCheck == null || valuesToCheck.length == 0) {
            throw new ImageFormatException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }
        long sampleCount;
        if (options.getPlanarConfiguration() == 1) {
            if (options.getPhotometric() == 6) {
                // A missing YCbCrSubSampling tag defaults to a factor of 2.
                DirectoryEntry entry = options.getEntry(530);
                if (entry == null) {
                    entry = new UnsignedShortArrayValue(530);
                    entry.setValue(new int[]{2});
                }

                if (!isInstance(entry.getValue(), int[].class)) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] subSampleData = cast(entry.getValue(), int[].class);
                if (subSampleData.length == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }

                int ycbcrSubsampling = subSampleData[0];
                if (convertToInt(Integer.valueOf(ycbcrSubsampling), 8) == 0) {
                    throw new ImageFormatException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // Rounds width divided by the subsampling factor upward, so a row with a partial
                // last block still counts that block. A result that does not fit an int becomes 0.
                long totalSampleCount = ((options.getImageWidth() & 4294967295L) + (((long) ycbcrSubsampling & 65535) - 1))
                        / ((long) ycbcrSubsampling & 65535);
                if (totalSampleCount > 2147483647) {
                    totalSampleCount = 0;
                }

                long bytesPerCb = convertToLong(Long.valueOf(convertToLong(Long.valueOf(convertToLong(Long.valueOf(totalSampleCount), 11)), 10)
                        * convertToLong(Integer.valueOf(ycbcrSubsampling), 8)), 10);
                bytesPerCb = convertToLong(Long.valueOf(convertToLong(Long.valueOf(bytesPerCb), 10)
                        * convertToLong(Integer.valueOf(valuesToCheck[0]), 8)), 10);
                // Rounds the luma bits up to whole bytes, then adds two chroma parts of luma /
                // factor each. For example, width 101, factor 2 and 8 bits give 51 blocks, 102
                // luma bytes and 102 + 2 × 51 = 204.
                bytesPerCb = convertToLong(Long.valueOf(bytesPerCb + 7L), 10);
                bytesPerCb = convertToLong(Long.valueOf(bytesPerCb / 8L), 10);
                return convertToLong(Long.valueOf(convertToLong(Long.valueOf(bytesPerCb), 10)
                        + convertToLong(Long.valueOf(2L * convertToLong(Long.valueOf(convertToLong(Long.valueOf(bytesPerCb), 10)
                        / convertToLong(Integer.valueOf(ycbcrSubsampling), 8)), 10)), 10)), 10);
            }

            // Chunky layout packs every sample of a pixel into the row, while planar mode 2 rows
            // hold one sample per pixel.
            sampleCount = convertToLong(Long.valueOf(convertToLong(Long.valueOf(options.getImageWidth()), 10)
                    * convertToLong(Integer.valueOf(options.getSamplesPerPixel()), 8)), 10);
        } else {
            sampleCount = options.getImageWidth();
        }

        long bpp = convertToLong(Long.valueOf(convertToLong(Long.valueOf(sampleCount), 10)
                * convertToLong(Integer.valueOf(valuesToCheck[0]), 8)), 10) + 7L;
        return convertToLong(Long.valueOf(convertToLong(Long.valueOf(bpp), 10) / 8L), 10);
    }

    /**
     * Walks the IFD chain and returns one frame per IFD in file order. Every RuntimeException from
     * the walk is rethrown as ImageLoadException carrying the original message.
     */
    private TiffFrame2[] readImages(DataStream stream, LoadOptions2 loadOptions) {
        List<TiffFrame2> frames = new List<>();

        byte[] tables = null;

        try {
            // Offset 4 holds the pointer to the first IFD. Each later pass reads the pointer that
            // ends the previous IFD.
            long address = 4;
            Set<Long> visitedIfds = new HashSet<>();
            do {
                stream.seek(address, 0);
                // A pointer of 0 reaches the continue below, and the loop condition then ends the
                // walk.
                address = stream.readUInt32() & 4294967295L;
                if (address >= stream.getLength()) {
                    break;
                }

                if (address <= 0) {
                    continue;
                }

                // Ends the walk when an IFD is reached a second time, so a chain that loops back
                // does not run forever.
                if (!visitedIfds.add(address)) {
                    break;
                }

                stream.seek(address, 0);
                // The IFD is read unbuffered, and finally turns buffering back on even if the read
                // throws.
                stream.setBuffered(false);
                IfdDirectory pair = new IfdDirectory();
                try {
                    readIfd(stream, loadOptions).copyTo(pair);
                } finally {
                    stream.setBuffered(true);
                }

                TiffOptions2 options = new TiffOptions2(pair.entries);
                IfdGroups subIfds = readSubIfds(pair.entries, stream, address, loadOptions);

                long offset = address;
                // Moves to the next-IFD pointer just after this IFD's entries, using the declared
                // entry count. For example, an IFD at 8 with 10 entries puts it at 130.
                address += 12 * pair.offset + 2;

                stream.seek(address, 0);
                // Strip counts are filled in before the frame is built, and the stream is left on
                // the pointer for the next pass.
                adjustStripOffsets(options, stream, offset, address);
                // An IFD with no entries ends the walk, and no frame is made for it.
                if (pair.entries.length <= 0) {
                    break;
                }

                int height = narrowToInt(Long.valueOf(options.getImageLength()), 10);
                int width = narrowToInt(Long.valueOf(options.getImageWidth()), 10);

                // The one-element array lets the helper replace tables, which is kept from earlier
                // IFDs when this one has no JPEGTables entry.
                byte[][] tablesArr = {tables};
                readJpegTables(pair.entries, tablesArr);
                tables = tablesArr[0];

                // IFDs without a Compression tag skip this check.
                if (options.hasTag(259)) {
                    // check supported compression
                    if (SUPPORTED_COMPRESSIONS.binarySearch(Integer.valueOf(options.getCompression())) < 0) {
                        throw new NotSupportedException("Unsupported compression type " +
                                com.belvovio.parser.internal.codecs.imaging.core.system.Enum.getName(TiffCompression.class, options.getCompression()));
                    }
                }

                // The decoder gets its own copy of the options, while the frame keeps the
                // original.
                TiffOptions2 options2 = new TiffOptions2(options);
                TiffFrameReader decoder = new TiffFrameReader(options2, width, height, stream.getBaseStream(), loadOptions);
                TiffEncodedImage imageEnc = tryCast(decoder.getCodec(), TiffEncodedImage.class);
                if (imageEnc != null) {
                    // Encoded codecs get the JPEG tables, which may be null or may come from an
                    // earlier IFD.
                    imageEnc.setData(tables);
                }

                if (isInstance(decoder.getCodec(), TiffUncompressedImage.class)) {
                    tryCast(decoder.getCodec(), TiffUncompressedImage.class).setEntries(pair.entries);
                }
                TiffFrame2 frame = new TiffFrame2(options, width, height, decoder);

                // Exif data is attached only when an Exif or GPS pointer led somewhere. The
                // primary entries may be null.
                if (subIfds.hasEntries()) {
                    ExifDirectoryBase exif = new ExifDirectoryBase();
                    exif.setEntries(subIfds.getPrimaryEntries());
                    exif.setExifEntries(subIfds.getExifEntries());
                    exif.setGpsEntries(subIfds.getGpsEntries());
                    // The directory is flagged as encrypted when the stream is a TiffStreamOptions
                    // instance.
                    exif.setEncrypted(isInstance(stream, TiffStreamOptions.class));
                    frame.setExifData(exif);
                }
                frames.addItem(frame);
            }
            while (address > 0);

            TiffFrame2[] result = new TiffFrame2[frames.size()];
            frames.copyToTArray(result, 0);
            return result;
        } catch (RuntimeException ex) {
            throw new ImageLoadException(StringUtils.concat(new String[]{"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

    /**
     * Holds the results of one IFD's Exif and GPS pointers. Primary entries are set only when a
     * pointer leads back to that same IFD.
     */
    private static class IfdGroups {
        private DirectoryEntry[] primaryEntries;
        private DirectoryEntry[] exifEntries;
        private DirectoryEntry[] gpsEntries;

        public DirectoryEntry[] getPrimaryEntries() {
            return primaryEntries;
        }

        public void setPrimaryEntries(DirectoryEntry[] entries) {
            this.primaryEntries = entries;
        }

        public DirectoryEntry[] getExifEntries() {
            return exifEntries;
        }

        public void setExifEntries(DirectoryEntry[] entries) {
            this.exifEntries = entries;
        }

        public DirectoryEntry[] getGpsEntries() {
            return gpsEntries;
        }

        public void setGpsEntries(DirectoryEntry[] entries) {
            this.gpsEntries = entries;
        }

        public boolean hasEntries() {
            return getPrimaryEntries() != null
                    || getExifEntries() != null
                    || getGpsEntries() != null;
        }
    }

    /**
     * Pairs the entries read by readIfd with their declared count, held in offset. copyTo and copy
     * share the same entries array rather than duplicating it.
     */
    private static class IfdDirectory extends TiffBaseObject {

        public IfdDirectory() {

        }

        public void copyTo(IfdDirectory destObject) {
            // memberwise
            destObject.entries = this.entries;
            destObject.offset = this.offset;
        }

        public IfdDirectory copy() {
            IfdDirectory ret = new IfdDirectory();
            copyTo(ret);
            return ret;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equal when the entry arrays compare equal under ObjectsHelper.areEqual and the counts
         * match.
         */
        private boolean isEqualTo(IfdDirectory other) {
            return ObjectsHelper.areEqual(other.entries, this.entries)
                    && other.offset == this.offset;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectsHelper.referenceEquals(null, obj)) {
                return false;
            } else if (ObjectsHelper.referenceEquals(this, obj)) {
                return true;
            } else if (((Object) obj instanceof IfdDirectory) == false) {
                return false;
            }
            return isEqualTo((IfdDirectory) obj);
        }

        /**
         * Throws if pair1 is null, because it calls equals on it.
         */
        public static boolean equal(IfdDirectory pair1, IfdDirectory pair2) {
            return pair1.equals(pair2);
        }

        /**
         * The offset field holds the entry count read from the IFD, which callers use to step past
         * 12-byte entries.
         */
        public DirectoryEntry[] entries;
        public long offset;

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object objTo) {
            copyTo((IfdDirectory) objTo);
        }

    }
}
