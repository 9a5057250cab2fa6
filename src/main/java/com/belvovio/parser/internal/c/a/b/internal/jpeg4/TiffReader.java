package com.belvovio.parser.internal.c.a.b.internal.jpeg4;

import com.belvovio.parser.internal.shaded.imaging.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.BitConverter2;
import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.common.ObjectHelper;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ColorConverter;
import com.belvovio.parser.internal.exceptions.CodedException;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.enums.SegmentType;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.exif.ExifParser;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.exif.ExifSource;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.exif.FilterParams;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.formatexceptions.ReadException;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.formatexceptions.TiffFormatException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.imagecodec.decoders.JpegStripDecoder;
import com.belvovio.parser.internal.imagecodec.decoders.JpegTileRenderer;
import com.belvovio.parser.internal.c.a.b.internal.exif2.ExifData2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.metadata.TiffTagSet;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteOrderReader;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecoderFactoryBase;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RowScanner;
import com.belvovio.parser.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.tifftagvalues.UIntArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.c.a.b.internal.tiff.ArrayTransform;
import com.belvovio.parser.internal.c.a.b.internal.tiff.FrameDecoder;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffFrame2;
import com.belvovio.parser.internal.c.a.b.internal.tiff.TiffImage2;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

import java.util.HashSet;
import java.util.Set;

/**
 * TIFF image frame reader.
 *
 */
public class TiffReader implements ColorConverter {

    /**
     * Compression types that can be decoded.
     */
    private static final ObjectList<Integer> supportedCompressions;

    static {
        supportedCompressions = new ObjectList<Integer>();
        supportedCompressions.addItem(Integer.valueOf(5));
        supportedCompressions.addItem(Integer.valueOf(3));
        supportedCompressions.addItem(Integer.valueOf(2));
        supportedCompressions.addItem(Integer.valueOf(4));
        supportedCompressions.addItem(Integer.valueOf(7));
        supportedCompressions.addItem(Integer.valueOf(1));
        supportedCompressions.addItem(Integer.valueOf(32946));// Deflate
        supportedCompressions.addItem(Integer.valueOf(8));
        supportedCompressions.addItem(Integer.valueOf(6));
        supportedCompressions.addItem(Integer.valueOf(32773));
        supportedCompressions.seal();
    }

    /**
     * Reads the EXIF data from the specified stream.
     *
     * @param stream The stream.
     * @return The EXIF data.
     * @throws TiffFormatException The byte order or the EXIF header is unknown.
     */
    public static FilterParams readExif(AbstractStream stream) {
        FilterParams exifData = null;
        // check if stream contains TIFF data
        byte[] buf = new byte[4];
        stream.read(buf, 0, buf.length);

        // Only the low 16 bits of the 4-byte value are kept as the order mark; both accepted marks
        // are one byte repeated.
        short marker = (short) BitConverter2.toInt32(buf, 0);
        int[] order = new int[]{0};

        boolean known = readByteOrder(marker, true, order);
        final int byteOrder = order[0];
        if (known) {
            short magic = 0;
            if (byteOrder == 0x4D4D) {
                magic = ByteOrderReader.readShortBigEndian(buf, 2);
            } else {
                // Little-endian order puts the low byte first, so bytes 2A 00 give 42.
                magic = (short) ((buf[2] & 0xFF) | ((buf[3] & 0xFF) << 8));
            }

            if (magic != 42) {
                throw new TiffFormatException("The EXIF header is unknown. Probably it is not a EXIF data format.");
            }

            // read EXIF
            stream.setPosition(stream.getPosition() - 4);
            // The rewind is relative, so the EXIF block may start anywhere in the stream; the
            // parser gets the stream at its header.
            exifData = ExifParser.parse(stream, byteOrder);
        }
        return exifData;
    }

    /**
     * Determines the byte order of the TIFF data.
     *
     * @param marker The marker.
     * @param throwError Flag to throw the exception.
     * @param byteOrder Receives the byte order, or 0 if it is unknown.
     * @return Whether the byte order is known.
     * @throws TiffFormatException The byte order is unknown and throwError is set.
     */
    public static boolean readByteOrder(final short marker, final boolean throwError, final int[] byteOrder) {
        boolean result = true;
        // Only the two byte-order marks are accepted; otherwise byteOrder[0] is set to 0, even
        // when the call then throws.
        if (marker == 0x4949) {
            byteOrder[0] = 0x4949;
        } else if (marker == 0x4D4D) {
            byteOrder[0] = 0x4D4D;
        } else {
            byteOrder[0] = 0;
            result = false;
            if (throwError) {
                throw new TiffFormatException("The tiff header byte order is unknown. Probably it is not a tiff file format.");
            }
        }
        return result;
    }

    /**
     * Reads the TIFF data from the specified stream.
     *
     * @param stream The stream.
     * @param throwError Flag to throw the exception on an unknown header.
     * @return The TIFF data, or null if the header is not recognized.
     * @throws TiffFormatException The header is unknown and throwError is set.
     */
    public static FilterParams readTiff(AbstractStream stream, boolean throwError) {
        FilterParams tiffData = null;
        // check if stream contains TIFF data
        byte[] buf = new byte[4];
        stream.read(buf, 0, buf.length);

        short marker = (short) BitConverter2.toInt32(buf, 0);
        int[] order = new int[]{0};

        boolean known = readByteOrder(marker, throwError, order);
        final int byteOrder = order[0];
        if (known) {
            short magic = 0;
            if (byteOrder == 0x4D4D) {
                magic = ByteOrderReader.readShortBigEndian(buf, 2);
            } else {
                magic = (short) ((buf[2] & 0xFF) | ((buf[3] & 0xFF) << 8));
            }

            // With throwError false, a wrong magic number returns null instead of throwing.
            boolean isValid = true;
            if (magic != 42) {
                isValid = false;
                if (throwError) {
                    throw new TiffFormatException("The tiff header is unknown. Probably it is not a tiff file format.");
                }
            }

            if (isValid) {
                // reset stream
                stream.seek(0L, 0);
                // Unlike readExif, the reset is absolute, so the TIFF header must be at the start
                // of the stream.
                tiffData = ExifParser.parse(stream, byteOrder);
            }
        }
        return tiffData;
    }

    /**
     * Reads the TIFF frames from the specified stream.
     *
     * @param stream The stream.
     * @param options The options.
     * @return The image with the frames read.
     */
    public RowScanner convert(OffsetStream stream, FrameData options) {
        // throwError is true, so an unrecognized header throws here and readImages never gets
        // null.
        TiffFrame2[] frames = readImages(readTiff(stream.getInnerStream(), true), options);
        return new TiffImage2(frames);
    }

    /**
     * Reads the metadata of the main IFD.
     *
     * @param filterParams The TIFF data.
     * @return The tags read, or null if there are none.
     */
    static TiffTagSet readMetadata(final FilterParams filterParams) {
        // Offset 4 holds the first IFD pointer; a zero or negative pointer yields null.
        filterParams.seek(4L, 0);
        DecoderFactoryBase decoder = null;

        // read all subfiles
        long subfileLink = TypeUtils.toLongValue(filterParams.readOffset(), 10);
        TiffTagSet tiffTagSet = null;
        TiffDataType2[] mainIfds = null;

        if (subfileLink > 0) {
            // go to position
            long initialPosition = filterParams.seek(subfileLink, 0);

            // read tags from main file
            mainIfds = readIfds(filterParams);

            // mainIfds.length equals the declared entry count here, because readIfds reads
            // strictly. For example, 10 entries put the next pointer 122 bytes after the IFD
            // start.
            long nextFileOffset = initialPosition;
            // each entry takes 12 bytes after the 2-byte entry count
            filterParams.seek(nextFileOffset + (mainIfds.length * 12 + 2), 0);

            // link on next tiff file
            int nextSubfileLink = TypeUtils.toIntValue(filterParams.readOffset(), 10);
            // Only the second IFD is inspected, for a JPEG-compressed subimage given by its offset
            // and length entries. A later entry with the same tag overwrites an earlier one.
            if (nextSubfileLink != 0) {
                filterParams.seek(nextSubfileLink, 0);
                // read second tags
                TiffDataType2[] ifds = TiffReader.readIfds(filterParams);
                int jpegCompression = 0;
                long offset = 0;
                long size = 0;
                for (int index = 0; index < ifds.length; index++) {
                    if (TypeUtils.toInt(Integer.valueOf(ifds[index].getTag()), 8) == 0x0103
                            && TypeUtils.toInt(Integer.valueOf(((UShortArrayTagValue) ifds[index]).getValues()[0]), 8) == 6) {
                        jpegCompression = 1;
                    }

                    if (TypeUtils.toInt(Integer.valueOf(ifds[index].getTag()), 8) == 0x0201) {
                        offset = ((UIntArrayTagValue) ifds[index]).getValues()[0];
                    }

                    if (TypeUtils.toInt(Integer.valueOf(ifds[index].getTag()), 8) == 0x0202) {
                        size = ((UIntArrayTagValue) ifds[index]).getValues()[0];
                    }
                }

                // check that tiff file contains JPEG data
                if (jpegCompression != 0 && TypeUtils.toLong(offset, 10) > 0L && TypeUtils.toLong(size, 10) > 0L
                        && TypeUtils.toLong(size, 10) <= filterParams.getLength() - TypeUtils.toLong(offset, 10)) {
                    // The check above is written as size <= length - offset, so the sum cannot
                    // overflow. A zero-filled buffer of size bytes is then passed to writeBytes at
                    // offset.
                    filterParams.seek(TypeUtils.toLongValue(Long.valueOf(offset), 10), 0);
                    filterParams.writeBytes(new byte[(int) TypeUtils.toLong(Long.valueOf(size), 10)], 0,
                            TypeUtils.toIntValue(Long.valueOf(size), 10));
                }
            }

            // make main ifds
            IfdGroups group = readIfdGroups(mainIfds, filterParams, subfileLink, null);

            if (group.hasData()) { // Only if metadata is present
                ObjectList<TiffDataType2> tagList = new ObjectList<TiffDataType2>();
                tagList.addRange(ArrayUtils.asList(mainIfds));
                // primary is mainIfds itself when an EXIF or GPS pointer refers back to this IFD.
                // The reference check keeps those tags from being added twice.
                if (group.getPrimary() != null && group.getPrimary() != mainIfds) {
                    tagList.addRange(ArrayUtils.asList(group.getPrimary()));
                }

                tiffTagSet = new TiffTagSet();
                tiffTagSet.setTags(tagList.toArray(new TiffDataType2[0]));
                tiffTagSet.setExif(group.getExif());
                tiffTagSet.setGps(group.getGps());
                tiffTagSet.setDecoderFactory(decoder);
            } else {
                // Without EXIF or GPS links, the plain tags are returned only if the IFD has
                // entries; an empty IFD yields null.
                if (mainIfds.length > 0) {
                    tiffTagSet = new TiffTagSet();
                    tiffTagSet.setTags(mainIfds);
                    tiffTagSet.setDecoderFactory(decoder);
                }
            }
        }
        return tiffTagSet;
    }

    /**
     * Finds the IFD that the last tag with the given id points to.
     *
     * @param ifds The ifds.
     * @param filterParams The TIFF data.
     * @param fileAddress The address of the given ifds.
     * @param tag The tag.
     * @param options The options.
     * @return The IFD found, or null.
     */
    private static TiffDataType2[] findIfdByTag(TiffDataType2[] ifds, FilterParams filterParams, long fileAddress, int tag, FrameData options) {
        TiffDataType2[] imageIfds = null;
        // Scans from the end, so the last entry with the tag wins. The scan stops at that entry
        // even if its value is not usable.
        for (int j = ifds.length - 1; j >= 0; j--) {
            if (TypeUtils.toInt(Integer.valueOf(ifds[j].getTag()), 8) == TypeUtils.toInt(Integer.valueOf(tag), 8)) {
                TiffDataType2 tagValue = ifds[j];
                // Accepts a single-valued entry or an unsigned-int array; only the first value is
                // taken as the address.
                if (TypeUtils.toLong(Long.valueOf(tagValue.getCount()), 10) == 1L
                        || ObjectHelper.getType(tagValue) == TypeUtils.typeOf(UIntArrayTagValue.class)) { // type long
                    long address = TypeUtils.toLongValue(TypeUtils.castTo(ifds[j].getValue(), long[].class)[0], 10);
                    // An address past the data gives null; an address equal to the length is still
                    // read.
                    if (address <= filterParams.getLength()) {
                        // A pointer back to this same IFD reuses the given array instead of
                        // reading it again.
                        if (address == fileAddress) {
                            imageIfds = ifds;
                        } else {
                            // Saves and restores the position so the caller's read continues where
                            // it was.
                            long position = filterParams.getPosition();
                            filterParams.seek(address, 0);
                            imageIfds = readIfdChain(filterParams, options).ifds;
                            filterParams.seek(position, 0);
                        }
                    }
                }
                break;
            }
        }
        return imageIfds;
    }

    /**
     * Reads the EXIF and GPS IFDs referenced by the given ifds.
     *
     * @param ifds The ifds.
     * @param filterParams The TIFF data.
     * @param fileAddress The address of the given ifds.
     * @param options The options.
     * @return The IFDs found.
     */
    private static IfdGroups readIfdGroups(TiffDataType2[] ifds, FilterParams filterParams, long fileAddress, FrameData options) {
        IfdGroups groups = new IfdGroups();
        // Options are passed on, so recovery mode also applies to linked IFDs. A link back to the
        // same IFD is recorded as primary, not as EXIF or GPS.
        TiffDataType2[] exifIfds = findIfdByTag(ifds, filterParams, fileAddress, 34665, options);
        if (exifIfds != null) {
            if (exifIfds == ifds) {
                groups.setPrimary(exifIfds);
            } else {
                groups.setExif(exifIfds);
            }
        }

        TiffDataType2[] gpsIfds = findIfdByTag(ifds, filterParams, fileAddress, 34853, options);
        if (gpsIfds != null) {
            if (gpsIfds == ifds) {
                groups.setPrimary(gpsIfds);
            } else {
                groups.setGps(gpsIfds);
            }
        }
        return groups;
    }

    /**
     * Reads the IFD entries at the current position.
     *
     * @param filterParams The TIFF data.
     * @return The entries read.
     */
    public static TiffDataType2[] readIfds(FilterParams filterParams) {
        // Passes no options, so any entry that fails to read throws instead of being dropped. The
        // result always has the declared number of entries.
        return readIfdChain(filterParams, null).copy().ifds;
    }

    /**
     * Reads the IFD at the current position.
     *
     * @param filterParams The TIFF data.
     * @param options The options.
     * @return The entries read and their declared count.
     */
    private static IfdBlock readIfdChain(FilterParams filterParams, FrameData options) {
        // A count of 0 yields an empty array.
        long count = TypeUtils.toLong(filterParams.readEntryCount(), 8);
        long entryPosition = filterParams.getPosition();
        TiffDataType2[] ifds = new TiffDataType2[(int) TypeUtils.toLong(count, 10)];
        int i = 0;
        while (i < TypeUtils.toLong(count, 10)) {
            // Re-seeks before every entry, so wherever TiffDataType2.read leaves the stream, the
            // next entry is read from its fixed slot 12 bytes after the previous one.
            filterParams.seek(entryPosition, 0);
            try {
                ifds[i] = TiffDataType2.read(filterParams);
                entryPosition += 12L;
                i++;
                continue;
            } catch (ReadException e) {
                // Without options, or with recovery mode 0, a bad entry aborts the read. Otherwise
                // the entries before it are kept and the rest are dropped, while entryCount keeps
                // the declared count.
                if (options == null || options.getRecoveryMode() == 0) {
                    throw e;
                }
                // keep the entries read so far
                TiffDataType2[] readEntries = new TiffDataType2[i];
                System.arraycopy(ifds, 0, readEntries, 0, i);
                ifds = readEntries;
            }
            break;
        }

        IfdBlock block = new IfdBlock();
        block.entryCount = TypeUtils.toLongValue(count, 10);
        block.ifds = ifds;
        return block;
    }

    /**
     * Extracts the jpeg tables.
     *
     * @param tags The tags.
     * @param jpegTables The jpeg tables.
     */
    private static void extractJpegTables(TiffDataType2[] tags, byte[][] jpegTables) {
        // The first JPEG tables entry wins; if there is none, the slot keeps what the caller put
        // in it.
        for (TiffDataType2 t : tags) {
            if (TypeUtils.toInt(Integer.valueOf(t.getTag()), 8) == 347) {
                jpegTables[0] = TypeUtils.castTo(t.getValue(), byte[].class);
                return;
            }
        }
    }

    /**
     * Fixes up missing or zero strip byte counts for files that don't follow the spec. Only the first strip/tile is checked.
     *
     * @param options The options.
     * @param filterParams The TIFF data.
     * @param offset The IFD address.
     * @param ifdAddress The position after the IFD entries.
     */
    private static void adjustOffsets(TiffOptions2 options, FilterParams filterParams, long offset, long ifdAddress) {
        // Runs only when the first strip offset is non-zero and the byte counts are null or start
        // with zero. A non-null empty byte-count array leaves everything untouched.
        final TiffDataType2[] tags = options.getTags();
        long tagCount = TypeUtils.toLong(tags.length, 9);
        long[] byteCounts = options.getStripByteCounts();
        long[] offsets = options.getStripOffsets();

        // We absolutely need the offsets; if they're missing, nothing else here matters.
        if (offsets != null && offsets.length > 0 && TypeUtils.toLong(Long.valueOf(offsets[0]), 10) != 0L) {
            // We always need the byte counts as well; if they're present & nonzero, nothing else here matters.
            if (byteCounts == null || (byteCounts.length > 0) && TypeUtils.toLong(Long.valueOf(byteCounts[0]), 10) == 0L) {

                // Missing or zeroed byte counts.
                if (byteCounts == null) {
                    byteCounts = new long[offsets.length];
                }

                // The caller seeks to the position after the entries, so this reads the
                // next-directory pointer. That pointer is used as the end of this image's data,
                // and the seek below puts the position back.
                long fileLength = filterParams.readOffset();

                // Return to the position after the directory entries.
                filterParams.seek(ifdAddress, 0);

                // Fall back to the stream length if the value is zero or past the end of the data.
                if (TypeUtils.toLong(Long.valueOf(fileLength), 10) == 0L || TypeUtils.toLong(fileLength, 10) > filterParams.getLength()) {
                    fileLength = TypeUtils.toLong(filterParams.getLength(), 11);
                }

                // If the data is compressed, we can simply divide up the remaining data between the strips/tiles.
                if (options.getCompression() != 1) {
                    // Need to read all the tags to determine how much data we have to play with.
                    long dataAvail = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(offset, 11), 10) + TypeUtils.toLong(2L, 10), 10) + TypeUtils.toLong(TypeUtils.toLong(tagCount, 10) * TypeUtils.toLong(12,
                            9), 10), 10) + 4L, 10);

                    // dataAvail starts as the end of this directory: the IFD address, plus 2 for
                    // the count, plus 12 per tag, plus 4 for the next pointer. Each tag's byte
                    // size is then added. For example, an IFD at 8 with 10 tags and 100 value
                    // bytes gives 8 + 2 + 120 + 4 + 100 = 234, so a fileLength of 10234 leaves
                    // 10000.
                    for (TiffDataType2 tag : tags) {
                        dataAvail = TypeUtils.toLong(TypeUtils.toLong(dataAvail, 10) + TypeUtils.toLong(tag.getByteSize(), 10), 10);
                    }

                    // Data remaining after the directory.
                    dataAvail = TypeUtils.toLong(TypeUtils.toLong(fileLength, 10) - TypeUtils.toLong(dataAvail, 10), 10);

                    // Remember that strips/tiles are interleaved for all planes so, if the data is planar, we need to divide the number of strips by the number of samples.
                    if (options.getPlanarConfiguration() == 2) {
                        // With planar data the remainder is divided by samples per pixel; for
                        // example, 10000 with 3 samples gives 3333.
                        dataAvail = TypeUtils.toLong(TypeUtils.toLong(dataAvail, 10) / TypeUtils.toLong(options.getSamplesPerPixel(),
                                8), 10);
                    }

                    // Divide the data evenly between all of the strips.
                    int stripNo = 0;
                    // Every strip gets the same value, the whole remainder computed above.
                    for (stripNo = 0; stripNo < byteCounts.length; stripNo++) {
                        byteCounts[stripNo] = dataAvail;
                    }

                    // Reduce the size of the last strip to fit the data.
                    stripNo--;
                    // stripNo now indexes the last strip. byteCounts is never empty here, because
                    // it either had a first entry or was sized from a non-empty offsets array. For
                    // example, with fileLength 10234 and a last offset of 5000, a count of 10000
                    // is clipped to 5234.
                    if (TypeUtils.toLong(TypeUtils.toLong(offsets[stripNo], 10) + TypeUtils.toLong(byteCounts[stripNo], 10), 10) > TypeUtils.toLong(fileLength, 10)) {
                        byteCounts[stripNo] = TypeUtils.toLong(TypeUtils.toLong(fileLength, 10) - TypeUtils.toLong(offsets[stripNo], 10), 10);
                    }
                } else {
                    long sampleStripLength = estimateScanLineSize(options);
                    long bytesPerTileSample = TypeUtils.toLong(ArrayTransform.getBytesPerSample(options), 9);

                    // Each strip is uncompressed; easy!
                    for (int stripNo = 0; stripNo < byteCounts.length; stripNo++) {
                        // For uncompressed data, every strip gets the estimated line size times
                        // the bytes-per-sample value.
                        byteCounts[stripNo] = TypeUtils.toLong(TypeUtils.toLong(sampleStripLength, 10) * TypeUtils.toLong(bytesPerTileSample, 10), 10);
                    }
                }

                // Assign those byte counts.
                options.setStripByteCounts(byteCounts);
            }
        }
    }

    /**
     * Estimates the scan line size.
     *
     * @param options The options.
     * @return The scan line size in bytes.
     */
    private static long estimateScanLineSize(TiffOptions2 options) {
        // Only the first bits-per-sample entry is used; a null or empty array is rejected.
        int[] bitsPerSector = options.getBitsPerSample();
        long samples;

        if (bitsPerSector == null || bitsPerSector.length == 0) {
            throw new CodedException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        if (options.getPlanarConfiguration() == 1 && options.getPhotometric() == 0x0006) {
            TiffDataType2 tag = options.getTag(530);
            if (tag == null) {
                // Without the subsampling tag, a horizontal factor of 2 is assumed.
                tag = new UShortArrayTagValue(530);
                tag.setValues(new int[]{2});
            }

            if (!TypeUtils.isType(tag.getValue(), int[].class)) {
                throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
            }

            int[] sbs = TypeUtils.castTo(tag.getValue(), int[].class);

            if (sbs.length == 0) {
                throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
            }

            // Only the horizontal factor enters the line size.
            int sbs0 = sbs[0];
            if (TypeUtils.toInt(Integer.valueOf(sbs0), 8) == 0) {
                throw new CodedException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
            }

            // Rounds the width up to whole subsampling blocks; for example, width 101 with factor
            // 2 gives 51.
            long lineMcu = (TypeUtils.toLongValue(options.getImageWidth(), 10) + (TypeUtils.toLongValue(sbs0, 8) - 1L)) / TypeUtils.toLongValue(sbs0, 8);

            // A block count beyond the int range becomes 0, which makes the returned size 0.
            if (lineMcu > 0x7fffffffL) {
                lineMcu = 0;
            }

            // For example, 51 blocks × 2 × 8 bits = 816 bits, which rounds up to 102 bytes. Chroma
            // adds 2 × (102 / 2) = 102, so 204 is returned.
            long lineLuma = TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(TypeUtils.toLong(lineMcu, 11), 10) * TypeUtils.toLong(sbs0, 8), 10), 10) * TypeUtils.toLong(bitsPerSector[0], 8), 10);
            long lineLumaBytes = TypeUtils.toLong(TypeUtils.toLong(lineLuma + 7L, 10) / 8L, 10);

            long lineChroma = TypeUtils.toLong(TypeUtils.toLong(lineLumaBytes, 10) + TypeUtils.toLong(2L * TypeUtils.toLong(TypeUtils.toLong(lineLumaBytes, 10) / TypeUtils.toLong(sbs0, 8), 10), 10), 10);

            return lineChroma;
        } else {
            // Chunky data holds all samples of a pixel in one line; planar data holds one sample
            // per line. For example, width 10 with 3 samples of 1 bit needs 30 bits, or 4 bytes,
            // chunky, and 10 bits, or 2 bytes, planar.
            if (options.getPlanarConfiguration() == 1) {
                samples = TypeUtils.toLong(TypeUtils.toLong(options.getImageWidth(), 10) * TypeUtils.toLong(options.getSamplesPerPixel(),
                        8), 10);
            } else {
                samples = options.getImageWidth();
            }
            long bitsPerLine = TypeUtils.toLong(TypeUtils.toLong(samples, 10) * TypeUtils.toLong(bitsPerSector[0], 8), 10);
            long stripLength = TypeUtils.toLong(TypeUtils.toLong(bitsPerLine + 7L, 10) / 8L, 10);

            return stripLength;
        }
    }

    /**
     * Reads the images.
     *
     * @param filterParams The TIFF data.
     * @param options The options.
     * @return The frames read.
     */
    private TiffFrame2[] readImages(FilterParams filterParams, FrameData options) {
        ObjectList<TiffFrame2> its = new ObjectList<TiffFrame2>();
        byte[] jpegTables2 = null;
        Set<Long> visitedOffsets = new HashSet<Long>();

        try {
            // Offset 4 holds the first IFD pointer, after the 2-byte order mark and the 2-byte
            // magic number. From then on, offset always names the position of a next-directory
            // pointer.
            long offset = 4L;
            do {
                filterParams.seek(offset, 0);
                offset = TypeUtils.toLongValue(filterParams.readOffset(), 10);
                // A pointer at or past the end of the data stops reading and keeps the frames read
                // so far.
                if (offset >= filterParams.getLength()) {
                    break;
                }

                if (offset > 0) {
                    // An address seen before means the chain loops, so reading stops instead of
                    // producing frames forever.
                    if (!visitedOffsets.add(Long.valueOf(offset))) {
                        break;
                    }
                    // go to position
                    filterParams.seek(offset, 0);
                    // The stream is unlocked only while the directory is read; finally relocks it
                    // even when the read throws.
                    filterParams.setLocked(false);
                    IfdBlock ifds = new IfdBlock();

                    try {
                        readIfdChain(filterParams, options).copyTo(ifds);
                    } finally {
                        filterParams.setLocked(true);
                    }
                    // retrieves tiff options
                    TiffOptions2 tiffOption = new TiffOptions2(ifds.ifds);

                    // findIfdByTag restores any position it changes, so the seek below still
                    // starts from a known place.
                    IfdGroups ifdGroups = readIfdGroups(ifds.ifds, filterParams, offset, options);

                    long ifdAddress = offset;
                    // each entry takes 12 bytes after the 2-byte entry count
                    offset = offset + 12L * ifds.entryCount + 2L;
                    // go to position for processing ifds
                    filterParams.seek(offset, 0);

                    // fixups
                    adjustOffsets(tiffOption, filterParams, ifdAddress, offset);

                    // An IFD with no entries, whether declared empty or truncated to nothing by
                    // recovery, ends the chain.
                    if (ifds.ifds.length > 0) {
                        TiffFrame2 itd;

                        int height = TypeUtils.toIntValue(tiffOption.getImageLength(), 10);
                        int width = TypeUtils.toIntValue(tiffOption.getImageWidth(), 10);

                        // read JPEG Tables
                        byte[][] jpegTablesObj = new byte[][]{jpegTables2};
                        // If this IFD has no JPEG tables entry, the tables from an earlier frame
                        // stay in place and are handed to this frame's decoder.
                        extractJpegTables(ifds.ifds, jpegTablesObj);
                        jpegTables2 = jpegTablesObj[0];
                        // Compression is checked only when the tag is present; without it,
                        // decoding goes on. Membership is tested by value, so the list order does
                        // not matter.
                        if (tiffOption.hasTag(259) && supportedCompressions.indexOfItem(Integer.valueOf(tiffOption.getCompression())) < 0) {
                            // Only fail if compression is tagged; without the tag, uncompressed data is
                            // assumed and parsing is attempted.
                            throw new NotSupportedException2("Unsupported compression type " + EnumBase.getName(SegmentType.class, tiffOption.getCompression()));
                        }

                        TiffOptions2 options2 = new TiffOptions2(tiffOption);

                        FrameDecoder factory = new FrameDecoder(options2, width, height, filterParams.getOptions(), options);
                        JpegTileRenderer decoder = TypeUtils.asType(factory.getCodec(), JpegTileRenderer.class);
                        if (decoder != null) {
                            decoder.setJpegTables(jpegTables2);
                        }

                        if (TypeUtils.isType(factory.getCodec(), JpegStripDecoder.class)) {
                            TypeUtils.asType(factory.getCodec(), JpegStripDecoder.class).setTags(ifds.ifds);
                        }

                        itd = new TiffFrame2(tiffOption, width, height, factory);

                        // Metadata is attached only when this IFD links to an EXIF or GPS IFD, or
                        // back to itself.
                        if (ifdGroups.hasData()) {
                            // fill in exif
                            ExifData2 exif = new ExifData2();
                            exif.setFirstItems(ifdGroups.getPrimary());
                            exif.setSecondItems(ifdGroups.getExif());
                            exif.setThirdItems(ifdGroups.getGps());
                            exif.setExifSource(TypeUtils.isType(filterParams, ExifSource.class));

                            // make new metadata
                            itd.setMetadata(exif);
                        }

                        its.addItem(itd);
                    } else {
                        break;
                    }
                }
            } while (offset > 0);

            final TiffFrame2[] itdArray = new TiffFrame2[its.size()];
            its.copyTo(itdArray, 0);
            return itdArray;
        } catch (RuntimeException e) {
            // Any RuntimeException raised while reading frames is rewrapped into a
            // TiffFormatException carrying the original message, so the original type is not kept.
            throw new TiffFormatException(StringUtils.concat(new String[]{"Unable to read file. Exception: ", e.getMessage()}));
        }
    }

    /**
     * Holds the IFDs linked from one directory; primary is set when a link points back to that
     * directory itself.
     */
    private static class IfdGroups {

        private TiffDataType2[] primary;
        private TiffDataType2[] exif;
        private TiffDataType2[] gps;

        public TiffDataType2[] getPrimary() {
            return primary;
        }

        public void setPrimary(TiffDataType2[] value) {
            primary = value;
        }

        public TiffDataType2[] getExif() {
            return exif;
        }

        public void setExif(TiffDataType2[] value) {
            exif = value;
        }

        public TiffDataType2[] getGps() {
            return gps;
        }

        public void setGps(TiffDataType2[] value) {
            gps = value;
        }

        public boolean hasData() {
            return getPrimary() != null || getExif() != null || getGps() != null;
        }
    }

    /**
     * Contains IFDs data.
     */
    private static class IfdBlock extends TypedWrapper {

        /**
         * Number of entries in the IFD.
         */
        public long entryCount;
        /**
         * IFDs data.
         */
        public TiffDataType2[] ifds;

        public IfdBlock() {
        }

        /**
         * The copy is shallow: the target shares the same ifds array. A null target gets a new
         * block that is then discarded.
         */
        public void copyTo(IfdBlock target) {
            IfdBlock block = target == null ? new IfdBlock() : target;
            block.ifds = ifds;
            block.entryCount = entryCount;
        }

        public IfdBlock copy() {
            IfdBlock block = new IfdBlock();
            copyTo(block);
            return block;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isSameAs(IfdBlock object) {
            return ObjectHelper.equalsOrBothNull(object.ifds, ifds)
                    && object.entryCount == entryCount;
        }

        @Override
        public boolean equals(Object object) {
            if (ObjectHelper.isSameReference(null, object)) {
                return false;
            }
            if (ObjectHelper.isSameReference(this, object)) {
                return true;
            }
            if (!(object instanceof IfdBlock)) {
                return false;
            }
            return isSameAs((IfdBlock) object);
        }

        public static boolean equal(IfdBlock first, IfdBlock second) {
            return first.equals(second);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((IfdBlock) target);
        }
    }
}
