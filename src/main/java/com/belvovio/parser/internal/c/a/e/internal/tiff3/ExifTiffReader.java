/*
 * Parses TIFF and EXIF byte streams into directory entries and image frames. readTiffFromStream
 * and readExifFromStream check the byte-order mark and the 0x2A word, then pass the stream to
 * TiffIfdLoader. readFrames walks the chain of IFDs through readAllImages, and readMetadata reads
 * the first IFD into a TableSerializer. Both use readIfd to read entry tables and collectSubIfds
 * to follow the EXIF (0x8769) and GPS (0x8825) pointer tags. Positions are absolute, so each step
 * seeks before it reads.
 */
package com.belvovio.parser.internal.c.a.e.internal.tiff3;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.tiff.codec.JpegTileDecoder;
import com.belvovio.parser.internal.tiff.codec.StripDecoder;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionConfigException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.c.a.e.internal.drawing.BigEndianConverter;
import com.belvovio.parser.internal.c.a.e.internal.drawing.CachedRasterSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.ColorSettings;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelSource;
import com.belvovio.parser.internal.c.a.e.internal.drawing.StreamSlice;
import com.belvovio.parser.internal.c.a.e.internal.inflateerrors.InflateDataException;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.PageItemsBase;
import com.belvovio.parser.internal.c.a.e.internal.pdfobjects.TableSerializer;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffFrameReader;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffImage2;
import com.belvovio.parser.internal.c.a.e.internal.tiff2.TiffStripInfo;
import com.belvovio.parser.internal.core.imaging.engine.internal.options.TiffDirectory;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffenums.TiffCompressionType;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffio.TiffDataStream;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffio.TiffDirectoryInfo;
import com.belvovio.parser.internal.core.imaging.engine.internal.tiffio.TiffIfdLoader;
import com.belvovio.parser.internal.tiff.values.TiffRationalTag;
import com.belvovio.parser.internal.tiff.values.TiffUnsignedShortValue;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.core.imaging.engine.system.Array;
import com.belvovio.parser.internal.core.imaging.engine.system.BitConverter;
import com.belvovio.parser.internal.core.imaging.engine.system.Enum;
import com.belvovio.parser.internal.core.imaging.engine.system.Struct;
import com.belvovio.parser.internal.core.imaging.engine.system.collections.generic.List;
import com.belvovio.parser.internal.core.imaging.engine.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.core.imaging.engine.system.io.Stream;
import java.util.HashSet;

/**
 * Static helpers do the header and IFD parsing; readFrames and readAllImages are the only instance
 * methods, and no instance state is held.
 */
public class ExifTiffReader {
    /**
     * Compression codes accepted by readAllImages; any IFD with a compression tag whose value is
     * not listed is rejected with NotSupportedException.
     */
    private static final List<Integer> supportedCompressions = new List<>();

    static {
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
        // Sorting is required because readAllImages looks values up with binarySearch, which gives
        // wrong answers on an unsorted list.
        supportedCompressions.sort();
    }

    /**
     * Reads a 4-byte header at the current position, validates it, then rewinds those 4 bytes so
     * TiffIfdLoader sees the block from its start. An unknown byte order or magic word throws,
     * because checkByteOrder is called with throwException set to true.
     */
    public static TiffDataStream readExifFromStream(Stream exifStream) {
        TiffDataStream exif = null;
        byte[] bytes = new byte[4];
        exifStream.read(bytes, 0, 4);
        // Both valid marks, 0x4949 and 0x4D4D, are made of two equal bytes, so reading them
        // little-endian before the order is known gives the same value.
        short exifHeader = (short) BitConverter.toInt16(bytes, 0);

        int byteOrder = 0;
        int[] tag2A_byteOrder = {0};

        if (ExifTiffReader.checkByteOrder(exifHeader, true, tag2A_byteOrder) == true) {
            byteOrder = tag2A_byteOrder[0];

            short tag2A;
            // The magic word after the mark must be decoded in the declared order; stored
            // big-endian as 00 2A, a little-endian read would give 0x2A00.
            if (byteOrder == 0x4D4D) {
                tag2A = BigEndianConverter.readShort(bytes, 2);
            } else {
                tag2A = (short) BitConverter.toInt16(bytes, 2);
            }

            if (tag2A == 0x2A) {
                // The rewind is relative, so an EXIF block embedded partway into a larger stream
                // still loads from its own start.
                exifStream.setPosition(exifStream.getPosition() - 4L);
                exif = TiffIfdLoader.load(exifStream, byteOrder);
            } else {
                throw new CompressionStateException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }
        }

        return exif;
    }

    /**
     * Reports the detected order through the single-slot tag2A_byteOrder array, because Java has
     * no out parameters. For an unknown value the slot is set to 0, and the method either throws
     * or returns false, depending on throwException.
     */
    public static boolean checkByteOrder(short byteOrder, boolean throwException, int[] tag2A_byteOrder) {
        boolean checkByteOrder = true;

        if (byteOrder == 0x4949) {
            tag2A_byteOrder[0] = 0x4949;// "4949H (Intel:little-endian)"
        } else if (byteOrder == 0x4D4D) {
            tag2A_byteOrder[0] = 0x4D4D;// "4D4DH (Motorola:big-endian)";
        } else {
            tag2A_byteOrder[0] = 0;
            checkByteOrder = false;
            if (throwException)
                throw new CompressionStateException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
        }

        return checkByteOrder;
    }

    /**
     * Like readExifFromStream, but lenient: with throwException false, a bad byte order or magic
     * word returns null instead of throwing.
     */
    public static TiffDataStream readTiffFromStream(Stream tiffStream, boolean throwException) {
        TiffDataStream tiff = null;
        byte[] bytes = new byte[4];
        tiffStream.read(bytes, 0, 4);
        short tiffHeader = (short) BitConverter.toInt16(bytes, 0);
        int byteOrder = 0;
        {
            int tag2A_byteOrder;
            int[] tmp = {0};
            // The one-element array receives the byte order; it holds 0 when the check fails.
            boolean check = ExifTiffReader.checkByteOrder(tiffHeader, throwException, tmp);
            tag2A_byteOrder = tmp[0];
            if (check) {
                byteOrder = tag2A_byteOrder;

                short word2A;
                if (byteOrder == 0x4D4D) {
                    word2A = BigEndianConverter.readShort(bytes, 2);
                } else {
                    word2A = (short) BitConverter.toInt16(bytes, 2);
                }

                boolean header = true;

                if (word2A != 0x2A) {
                    header = false;
                    if (throwException)
                        throw new CompressionStateException("The tiff header is unknown. Probably it is not a tiff file format.");
                }

                if (header) {
                    // Rewinds to absolute offset 0, which assumes the TIFF data starts at the
                    // beginning of the stream, unlike the relative rewind used for EXIF.
                    tiffStream.seek(0L, 0);
                    tiff = TiffIfdLoader.load(tiffStream, byteOrder);
                }
            }
        }
        return tiff;
    }

    /**
     * Parses the whole base stream strictly, so a non-TIFF stream throws here before any frame is
     * read.
     */
    public PixelSource readFrames(StreamSlice reader, ColorSettings settings) {
        TiffDataStream di = ExifTiffReader.readTiffFromStream(reader.getBaseStream(), true);

        TiffFrame2[] tiffFrames = readAllImages(di, settings);
        return new TiffImage2(tiffFrames);
    }

    /**
     * Returns null when the first-IFD pointer is 0, or when IFD0 has no entries and no EXIF/GPS
     * pointers; otherwise the table holds IFD0 entries plus any EXIF and GPS sub-IFD entries.
     */
    static TableSerializer readMetadata(TiffDataStream dataStream) {
        TableSerializer originalTable = null;
        // Bytes 4..7 of a TIFF header hold the offset of the first IFD.
        dataStream.seek(4L, 0);
        long offset = TypeHelper.toInt64(dataStream.readUInt32(), 10);
        CachedRasterSource pageSource = null;
        TiffDataType2[] entries = null;

        // An offset of 0 means no IFD exists, and the method falls through to return null.
        if (offset > 0) {
            long ifdPosition = dataStream.seek(offset, 0);

            entries = readIfdEntries(dataStream);

            // An IFD is a 2-byte count, 12 bytes per entry, then the 4-byte next-IFD pointer; with
            // 5 entries at offset 8, the pointer sits at 8 + 60 + 2 = 70. readIfdEntries passes
            // null settings, so no entries are dropped and entries.length equals the stored count.
            dataStream.seek(ifdPosition + (12 * entries.length + 2), 0);
            int nextOffsetIFD = TypeHelper.toInt32(Long.valueOf(dataStream.readUInt32()), 10);
            // A nonzero pointer means a second IFD (IFD1) exists; it is scanned for thumbnail
            // tags.
            if (nextOffsetIFD != 0) {
                dataStream.seek(nextOffsetIFD, 0);
                TiffDataType2[] IFD1Entries = readIfdEntries(dataStream);
                boolean isThumbnail = false;
                long offsetJpegImage = 0;
                long jpegKB = 0;

                // JPEG thumbnail: compression 6 with JPEGInterchangeFormat (513) and its length (514)
                for (int i = 0; i < IFD1Entries.length; i++) {
                    if ((TypeHelper.toUInt16(Integer.valueOf(IFD1Entries[i].getRawTag()), 8) == 259 &&
                            TypeHelper.toUInt16(Integer.valueOf(((TiffUnsignedShortValue) IFD1Entries[i]).getInts()[0]), 8) ==
                                    0x06))
                        isThumbnail = true;


                    if (TypeHelper.toUInt16(Integer.valueOf(IFD1Entries[i].getRawTag()), 8) == 0x0201)
                        offsetJpegImage = ((TiffRationalTag) IFD1Entries[i]).getLongs()[0];

                    if (TypeHelper.toUInt16(Integer.valueOf(IFD1Entries[i].getRawTag()), 8) == 0x0202)
                        jpegKB = ((TiffRationalTag) IFD1Entries[i]).getLongs()[0];
                }

                if (isThumbnail && TypeHelper.toUInt32(offsetJpegImage, 10) > 0 &&
                        TypeHelper.toUInt32(jpegKB, 10) > 0 &&
                        TypeHelper.toUInt32(offsetJpegImage, 10) + TypeHelper.toUInt32(jpegKB, 10) <= dataStream.getLength()) {
                    dataStream.seek(TypeHelper.toInt64(Long.valueOf(offsetJpegImage), 10), 0);
                    byte[] bufferJpeg = new byte[(int) TypeHelper.toUInt32(Long.valueOf(jpegKB), 10)];
                    dataStream.read(bufferJpeg, 0, TypeHelper.toInt32(Long.valueOf(jpegKB), 10));
                }
            }

            // settings is null here, so a malformed entry in an EXIF or GPS sub-IFD throws instead
            // of being truncated.
            IfdGroups groups = collectSubIfds(entries, dataStream, offset, null);
            if (groups.hasEntries()) {
                List<TiffDataType2> addedDirs = new List<TiffDataType2>();
                addedDirs.addRange(Array.toGenericList(entries));

                if (groups.getMainEntries() != null && groups.getMainEntries() != entries) {
                    addedDirs.addRange(Array.toGenericList(groups.getMainEntries()));
                }

                originalTable = new TableSerializer();
                originalTable.setEntries(addedDirs.toArray(new TiffDataType2[0]));
                originalTable.setExifEntries(groups.getExifEntries());
                originalTable.setGpsEntries(groups.getGpsEntries());
                originalTable.setSource(pageSource);

            } else if (entries.length > 0) {
                originalTable = new TableSerializer();
                originalTable.setEntries(entries);
                originalTable.setSource(pageSource);
            }
        }
        return originalTable;
    }

    /**
     * Scans backwards, so when a tag appears more than once the last occurrence wins, and the
     * search stops at the first match even if that entry is rejected. It returns null when the tag
     * is absent, the count is not 1 (unless the entry is a TiffRationalTag), or the pointer lies
     * past the stream end.
     */
    private static TiffDataType2[] findSubIfdTags(TiffDataType2[] mainDirs, TiffDataStream dataStream, long offset, int tag, ColorSettings settings) {
        TiffDataType2[] entries = null;
        for (int i = mainDirs.length - 1; i >= 0; i--) {
            if (TypeHelper.toUInt16(Integer.valueOf(mainDirs[i].getRawTag()), 8) == TypeHelper.toUInt16(Integer.valueOf(tag), 8)) {
                TiffDataType2 entry = mainDirs[i];
                // A sub-IFD pointer is a single value; a TiffRationalTag is accepted whatever its
                // count, and the pointer is taken from its first long.
                if (TypeHelper.toUInt32(Long.valueOf(entry.getCount()), 10) == 1 ||
                        ObjectHelper.getType(entry) == TypeHelper.typeOf(TiffRationalTag.class)) {
                    long offsetValue = TypeHelper.toInt64(TypeHelper.castTo(mainDirs[i].getValue(), long[].class)[0], 10);
                    if (offsetValue <= dataStream.getLength()) {
                        // A pointer back to the current IFD reuses mainDirs itself; collectSubIfds
                        // relies on that identity to tell this case apart.
                        if (offsetValue == offset) {
                            entries = mainDirs;
                        } else {
                            // The caller's position is saved and restored, because readIfd moves
                            // the stream and callers later read from a position they computed.
                            long tell = dataStream.getPosition();
                            dataStream.seek(offsetValue, 0);
                            entries = readIfd(dataStream, settings).entries;
                            dataStream.seek(tell, 0);
                        }
                    }
                }
                break;
            }
        }

        return entries;
    }

    /**
     * Looks up the EXIF pointer and then the GPS pointer. A pointer that leads back to the same
     * IFD is recorded as main entries rather than as EXIF or GPS entries.
     */
    private static IfdGroups collectSubIfds(TiffDataType2[] mainDirs, TiffDataStream dataStream, long offset, ColorSettings settings) {
        IfdGroups groups = new IfdGroups();

        TiffDataType2[] exifDirs = findSubIfdTags(mainDirs, dataStream, offset, 0x8769, settings);
        if (exifDirs != null) {
            // The reference comparison works because findSubIfdTags returns mainDirs itself when
            // the offsets match.
            if (exifDirs == mainDirs)
                groups.setMainEntries(exifDirs);
            else
                groups.setExifEntries(exifDirs);
        }

        TiffDataType2[] gpsDirs = findSubIfdTags(mainDirs, dataStream, offset, 0x8825, settings);
        if (gpsDirs != null) {
            if (gpsDirs == mainDirs)
                groups.setMainEntries(gpsDirs);
            else
                groups.setGpsEntries(gpsDirs);
        }

        return groups;
    }

    /**
     * Reads an IFD at the current position with null settings, so any entry error is rethrown, and
     * returns only its entry array.
     */
    public static TiffDataType2[] readIfdEntries(TiffDataStream dataStream) {
        return readIfd(dataStream, null).copy().entries;
    }

    /**
     * Expects the stream at an IFD's 2-byte count. entryCount keeps the declared count even if
     * entries is truncated, so callers can still find the next-IFD pointer.
     */
    private static IfdBlock readIfd(TiffDataStream dataStream, ColorSettings settings) {
        IfdBlock ifd = new IfdBlock();
        long entryCount = TypeHelper.toUInt32(dataStream.readEntryCount(), 8);
        long focusedPosition = dataStream.getPosition();
        TiffDataType2[] entries = new TiffDataType2[(int) TypeHelper.toUInt32(entryCount, 10)];

        int i = 0;

        while (i < TypeHelper.toUInt32(entryCount, 10)) {
            // TiffDataType2.readEntry may jump to an entry's out-of-line value, so each entry is
            // read after an explicit seek back to its own 12-byte slot.
            dataStream.seek(focusedPosition, 0);
            try {
                entries[i] = TiffDataType2.readEntry(dataStream);
            } catch (CompressionConfigException ex) {
                // With settings and a nonzero transparent color, a bad entry ends the table and
                // keeps the entries read so far; 3 good entries followed by a failure yield a
                // 3-element array. Otherwise the exception propagates.
                if (settings != null && settings.getTransparentColor() != 0) {
                    TiffDataType2[] actualDirs = new TiffDataType2[i];
                    System.arraycopy(entries, 0, actualDirs, 0, i);
                    entries = actualDirs;
                    break;
                } else {
                    throw ex;
                }
            }

            // each IFD entry takes 12 bytes
            focusedPosition += 12L;
            i++;
        }

        // The declared count is stored, not entries.length, so a truncated table still advances
        // callers by its full on-disk size.
        ifd.entryCount = TypeHelper.toInt64(entryCount, 10);
        ifd.entries = entries;
        return ifd;
    }

    /**
     * Writes the value of tag 347 into jpegTables[0] only when the tag is present, so a value from
     * an earlier IFD is left in place otherwise.
     */
    private static void readJpegTables(TiffDataType2[] mainDirs, byte[][] jpegTables) {
        for (TiffDataType2 entry : mainDirs) {
            if (TypeHelper.toUInt16(Integer.valueOf(entry.getRawTag()), 8) == 347) {
                jpegTables[0] = TypeHelper.castTo(entry.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Fills in strip offsets when byte counts exist (the first nonzero) but offsets are missing or
     * start at 0. On entry the stream must sit at the next-IFD pointer, and rawIfdOffsetEnd must
     * be that same position, because the method reads the pointer and seeks back to it.
     */
    private static void updateStripOffsets(TiffDirectory tiff, TiffDataStream dataStream, long rawIfdOffset,
                                           long rawIfdOffsetEnd) {
        TiffDataType2[] entries = tiff.getEntries();
        long dirCount = TypeHelper.toUInt32(entries.length, 9);
        long[] offsets = tiff.getStripOffsets();
        long[] byteCounts = tiff.getStripByteCounts();

        boolean needCorrection = false;

        // Correction applies only to tables with real byte counts; it is skipped if byteCounts is
        // null, empty or starts with 0.
        if (byteCounts != null && byteCounts.length > 0 &&
                TypeHelper.toUInt32(Long.valueOf(byteCounts[0]), 10) != 0 &&
                (offsets == null ||
                        (offsets.length > 0 && TypeHelper.toUInt32(Long.valueOf(offsets[0]), 10) == 0))) {
            needCorrection = true;
        }

        if (needCorrection) {
            if (offsets == null) {
                offsets = new long[byteCounts.length];
            }

            // The next-IFD pointer serves as the end of this image's data.
            long eof = dataStream.readUInt32();
            // Restores the position to the next-IFD pointer so readAllImages can read it again.
            dataStream.seek(rawIfdOffsetEnd, 0);
            // A last IFD (pointer 0) or a pointer past the stream end makes the stream length the
            // limit instead.
            if (TypeHelper.toUInt32(Long.valueOf(eof), 10) == 0 || TypeHelper.toUInt32(eof, 10) > dataStream.getLength()) {
                eof = TypeHelper.toUInt32(dataStream.getLength(), 11);
            }

            // Compression 1 uses the row-based estimate in the else branch; every other value
            // derives the offset from the IFD layout.
            if (tiff.getCompression() != 1) {
                // offsetStream is the IFD offset + 2 + 12 per entry + 4, plus each entry's
                // getSizeInBytes. For an IFD at 8 with 10 entries whose sizes total 40, that is 8
                // + 2 + 120 + 4 + 40 = 174.
                long offsetStream = TypeHelper.toUInt32(
                        TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(rawIfdOffset, 11), 10) + TypeHelper.toUInt32(2L, 10),
                                10) +
                                TypeHelper.toUInt32(TypeHelper.toUInt32(dirCount, 10) * TypeHelper.toUInt32(12, 9),
                                        10), 10) + 4L, 10);
                for (TiffDataType2 dir : entries) {
                    offsetStream = TypeHelper.toUInt32(TypeHelper.toUInt32(offsetStream, 10) +
                            TypeHelper.toUInt32(dir.getSizeInBytes(), 10), 10);
                }

                // With eof 1000 and offsetStream 174, dataOffset is 826; with planar configuration
                // 2 and 3 samples per pixel it becomes 826 / 3 = 275.
                long dataOffset = TypeHelper.toUInt32(TypeHelper.toUInt32(eof, 10) -
                        TypeHelper.toUInt32(offsetStream, 10), 10);

                // separate planes (planar configuration 2)
                if (tiff.getPlanarConfiguration() == 2)
                    dataOffset = TypeHelper.toUInt32(TypeHelper.toUInt32(dataOffset, 10) /
                            TypeHelper.toUInt32(tiff.getSamplesPerPixel(), 8), 10);

                //
                // Modify offsets.
                //
                for (int i = 0; i < offsets.length; i += 1) {
                    offsets[i] = dataOffset;
                }

                // Keeps the last strip inside eof: with byte count 900 and offset 826, 1726 >
                // 1000, so its offset becomes 1000 - 900 = 100.
                int lastStrip = offsets.length - 1;
                if (TypeHelper.toUInt32(TypeHelper.toUInt32(byteCounts[lastStrip], 10) +
                        TypeHelper.toUInt32(offsets[lastStrip], 10), 10) > TypeHelper.toUInt32(eof, 10)) {
                    offsets[lastStrip] =
                            TypeHelper.toUInt32(TypeHelper.toUInt32(eof, 10) -
                                    TypeHelper.toUInt32(byteCounts[lastStrip], 10),
                                    10);
                }
            } else {
                // Every offset becomes scan line size times rows per strip; for a 100-pixel-wide,
                // 3-sample, 8-bit image with 16 rows per strip, that is 300 × 16 = 4800.
                long scanLineSize = estimateScanLineSize(tiff);
                long stripSize = TypeHelper.toUInt32(TiffStripInfo.getRowsPerStrip(tiff), 9);
                for (int i = 0; i < offsets.length; i += 1) {
                    offsets[i] = TypeHelper.toUInt32(TypeHelper.toUInt32(scanLineSize, 10) *
                            TypeHelper.toUInt32(stripSize, 10), 10);
                }
            }
            tiff.setStripOffsets(offsets);
        }
    }

    /**
     * Returns bytes per row, rounded up to whole bytes, using only the first bits-per-sample
     * value. A missing bits-per-sample, or bad YCbCr subsampling data, throws
     * InflateDataException.
     */
    private static long estimateScanLineSize(TiffDirectory tiff) {
        long scanLineSize;
        int[] bitsPerSample = tiff.getBitsPerSample();

        if (bitsPerSample == null || bitsPerSample.length == 0) {
            throw new InflateDataException(
                    "Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        // chunky pixels (planar configuration 1)
        if (tiff.getPlanarConfiguration() == 1) {
            // YCbCr photometric interpretation
            if (tiff.getPhotometricInterpretation() == 6) {
                // YCbCrSubSampling tag
                TiffDataType2 subsamplingRaw = tiff.findEntry(530);

                // Without a subsampling tag, a horizontal factor of 2 is assumed.
                if (subsamplingRaw == null) {
                    subsamplingRaw = new TiffUnsignedShortValue(530);
                    subsamplingRaw.setValue(new int[] {2});
                }

                if (!TypeHelper.isInstanceOf(subsamplingRaw.getValue(), int[].class)) {
                    throw new InflateDataException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] subsamples = TypeHelper.castTo(subsamplingRaw.getValue(), int[].class);
                if (subsamples.length == 0) {
                    throw new InflateDataException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
                }

                int xSubsample = subsamples[0];

                if (TypeHelper.toUInt16(Integer.valueOf(xSubsample), 8) == 0) {
                    throw new InflateDataException(
                            "Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                }

                // Rounds the width up to a whole number of subsampling units: width 101 with
                // factor 2 gives (101 + 1) / 2 = 51.
                long subsampledWidth = (TypeHelper.toInt64(tiff.getImageWidth(), 10) + (TypeHelper.toInt64(xSubsample, 8) - 1L)) / TypeHelper.toInt64(xSubsample, 8);

                // A unit count above Integer.MAX_VALUE is set to 0, which yields a scan line size
                // of 0.
                if (subsampledWidth > 2147483647L) {
                    subsampledWidth = 0L;
                }

                scanLineSize = TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(
                                TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(subsampledWidth, 11), 10) * TypeHelper.toUInt32(xSubsample, 8), 10), 10)
                                * TypeHelper.toUInt32(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);

                // Luma bytes plus two chroma shares, each 1/x of them: 51 × 2 × 8 bits is 102
                // bytes, and 102 + 2 × (102 / 2) = 204.
                return TypeHelper.toUInt32(TypeHelper.toUInt32(scanLineSize, 10) + TypeHelper.toUInt32(2L
                        * TypeHelper.toUInt32(TypeHelper.toUInt32(scanLineSize, 10) / TypeHelper.toUInt32(xSubsample, 8), 10), 10), 10);
            }
            // Chunky, non-YCbCr data packs every sample of a pixel in the row, for width × samples
            // samples.
            scanLineSize = TypeHelper.toUInt32(TypeHelper.toUInt32(tiff.getImageWidth(), 10) *
                    TypeHelper.toUInt32(tiff.getSamplesPerPixel(), 8), 10);
        } else {
            // With separate planes, each row holds one sample per pixel.
            scanLineSize = tiff.getImageWidth();
        }

        return TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(TypeHelper.toUInt32(scanLineSize, 10)
                * TypeHelper.toUInt32(bitsPerSample[0], 8), 10) + 7L, 10) / 8L, 10);
    }

    /**
     * Follows the IFD chain from the header pointer and builds one frame per IFD. It stops at a
     * zero pointer, a pointer at or past the stream end, an offset already visited, or an empty
     * IFD. Any RuntimeException is rethrown as CompressionStateException with the original
     * message.
     */
    private TiffFrame2[] readAllImages(TiffDataStream dataStream, ColorSettings settings) {
        List<TiffFrame2> tiffFrameList = new List<TiffFrame2>();
        byte[] jpegTables = null;

        try {
            // Offset 4 is where the first-IFD pointer sits; later iterations hold the position of
            // each IFD's next pointer.
            long ifdOffset = 4;
            HashSet<Long> visited = new HashSet<Long>();
            do {
                dataStream.seek(ifdOffset, 0);
                // ifdOffset now changes meaning, from the pointer's location to the IFD it points
                // to.
                ifdOffset = TypeHelper.toInt64(dataStream.readUInt32(), 10);

                // A bad first pointer ends the loop here and returns an empty frame array.
                if (ifdOffset >= dataStream.getLength()) {
                    break;
                }

                if (ifdOffset > 0) {
                    // Remembering every IFD offset stops a chain that loops back on itself from
                    // looping forever.
                    if (!visited.add(ifdOffset)) {
                        break;
                    }
                    long rawIfdOffset = ifdOffset;
                    dataStream.seek(ifdOffset, 0);

                    // The lock is lifted only while the entry table is read and is restored in
                    // finally, even if readIfd throws.
                    dataStream.setLocked(false);
                    IfdBlock ifdBlock = new IfdBlock();
                    try {
                        readIfd(dataStream, settings).copyTo(ifdBlock);
                    } finally {
                        dataStream.setLocked(true);
                    }

                    TiffDirectory tiff = new TiffDirectory(ifdBlock.entries);
                    // Sub-IFDs are looked up before the stream is moved on; findSubIfdTags
                    // restores the position it finds.
                    IfdGroups groups = collectSubIfds(ifdBlock.entries, dataStream, ifdOffset, settings);

                    // skip the entry table; the next IFD offset follows it
                    ifdOffset += 12L * ifdBlock.entryCount + 2L;
                    dataStream.seek(ifdOffset, 0);

                    // Must run with the stream at the next-IFD pointer, because updateStripOffsets
                    // reads it there and seeks back to it.
                    ExifTiffReader.updateStripOffsets(tiff, dataStream, rawIfdOffset, ifdOffset);

                    // This check comes after the strip update, so an IFD with no entries still
                    // passes through that step before the loop stops.
                    if (ifdBlock.entries.length <= 0) {
                        break;
                    }

                    int height, width;

                    height = TypeHelper.toInt32(Long.valueOf(tiff.getImageLength()), 10);
                    width = TypeHelper.toInt32(Long.valueOf(tiff.getImageWidth()), 10);

                    // JPEG tables carry over between IFDs; a frame without tag 347 reuses the last
                    // tables seen.
                    byte[][] jpegTables_ref = new byte[][] {jpegTables};
                    readJpegTables(ifdBlock.entries, jpegTables_ref);
                    jpegTables = jpegTables_ref[0];

                    // The compression check runs only when tag 259 is present; an IFD without it
                    // is not rejected here.
                    if (tiff.hasTag(259)
                            &&
                            ExifTiffReader.supportedCompressions
                                    .binarySearch(Integer.valueOf(tiff.getCompression())) < 0) {
                        throw new NotSupportedException("Unsupported compression type " + Enum
                                .getName(TiffCompressionType.class, tiff.getCompression()));
                    }

                    // The reader receives a second TiffDirectory built from tiff, while the frame
                    // keeps the original.
                    TiffDirectory localTiff = new TiffDirectory(tiff);
                    TiffFrameReader tiffReader =
                            new TiffFrameReader(localTiff, width, height, dataStream.getOptions(), settings);

                    // asType returns null for other codecs, so the tables go only to a
                    // StripDecoder.
                    StripDecoder stripDecoder = TypeHelper.asType(tiffReader.getCodec(), StripDecoder.class);
                    if (stripDecoder != null) {
                        stripDecoder.setData(jpegTables);
                    }

                    // A JPEG tile codec reads its settings straight from the raw IFD entries.
                    if (TypeHelper.isInstanceOf(tiffReader.getCodec(), JpegTileDecoder.class)) {
                        TypeHelper.asType(tiffReader.getCodec(), JpegTileDecoder.class).readTags(ifdBlock.entries);
                    }

                    TiffFrame2 tiffFrame = new TiffFrame2(tiff, width, height, tiffReader);
                    // Metadata is attached only when an EXIF or GPS pointer was found, or when one
                    // points back at this IFD.
                    if (groups.hasEntries()) {
                        PageItemsBase pageItems = new PageItemsBase();
                        pageItems.setEntries(groups.getMainEntries());
                        pageItems.setExifEntries(groups.getExifEntries());
                        pageItems.setGpsEntries(groups.getGpsEntries());
                        pageItems.setDirectoryInfo(TypeHelper.isInstanceOf(dataStream, TiffDirectoryInfo.class));
                        tiffFrame.bindBuffer(pageItems);
                    }

                    tiffFrameList.addItem(tiffFrame);
                }
            } while (ifdOffset > 0);

            TiffFrame2[] tiffFrames = new TiffFrame2[tiffFrameList.size()];
            tiffFrameList.copyToTArray(tiffFrames, 0);
            return tiffFrames;
        } catch (RuntimeException ex) {
            // Wrapping replaces the exception type, so callers see CompressionStateException even
            // for unsupported compression.
            throw new CompressionStateException(StringHelper.concat(new String[] {"Unable to read file. Exception: ",
                    ex.getMessage()}));
        }
    }

    /**
     * Holds the entry arrays found by collectSubIfds; mainEntries is set only when a pointer tag
     * leads back to the IFD being read.
     */
    private static class IfdGroups {
        private TiffDataType2[] mainEntries;
        private TiffDataType2[] exifEntries;
        private TiffDataType2[] gpsEntries;

        public TiffDataType2[] getMainEntries() {
            return mainEntries;
        }

        public void setMainEntries(TiffDataType2[] value) {
            mainEntries = value;
        }

        public TiffDataType2[] getExifEntries() {
            return exifEntries;
        }

        public void setExifEntries(TiffDataType2[] value) {
            exifEntries = value;
        }

        public TiffDataType2[] getGpsEntries() {
            return gpsEntries;
        }

        public void setGpsEntries(TiffDataType2[] value) {
            gpsEntries = value;
        }

        /**
         * True when any of the three arrays is set, which is when callers build a metadata table.
         */
        public boolean hasEntries() {
            return getMainEntries() != null || getExifEntries() != null || getGpsEntries() != null;
        }
    }

    /**
     * Pairs an IFD's declared entry count with the entries actually read; the count can be larger
     * when readIfd drops trailing entries.
     */
    private static class IfdBlock extends Struct {
        public long entryCount;
        public TiffDataType2[] entries;

        public IfdBlock() {
        }

        /**
         * Assigns the same array reference to target, so both blocks share one entries array.
         */
        public void copyTo(IfdBlock target) {
            target.entries = entries;
            target.entryCount = entryCount;
        }

        public IfdBlock copy() {
            IfdBlock result = new IfdBlock();
            this.copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Arrays are compared through ObjectHelper.areEqual, and counts by value.
         */
        private boolean isEqualTo(IfdBlock obj) {
            return ObjectHelper.areEqual(obj.entries, entries) && obj.entryCount == entryCount;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectHelper.referenceEquals(null, obj)) {
                return false;
            }
            if (ObjectHelper.referenceEquals(this, obj)) {
                return true;
            }
            if (!(obj instanceof IfdBlock)) {
                return false;
            }

            return isEqualTo((IfdBlock) obj);
        }

        /**
         * Clone and CloneTo delegate to copy and copyTo, so every cloning path shares the entries
         * array.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object o) {
            copyTo((IfdBlock) o);
        }
    }
}
