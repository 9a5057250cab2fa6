/*
 * Decodes a TIFF stream into a MultiFrameImage. create reads the header, and readPages walks the
 * chain of image file directories, turning each one into a page. For every directory it builds
 * TiffOptions2, fills in missing strip byte counts, and attaches sub-directory tags, XMP and JPEG
 * tables. JPEG tables found in one directory are carried forward to later pages.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff.reader;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.c.a.b.internal.exif.TiffTagSet;
import com.belvovio.parser.internal.embedded.libs.common.internal.tiffsettings.SettingsApplier;
import com.belvovio.parser.internal.metadata.values.ShortArrayValue;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpDocument;
import com.belvovio.parser.internal.media.raster.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.media.raster.engine.internal.tiffio.TiffSource;
import com.belvovio.parser.internal.media.raster.engine.internal.tiffio.TiffStream;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.callbacks.FilterFactory;
import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.media.raster.engine.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.MultiFrameImage;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffColorConverter;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffDataType2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame2;
import com.belvovio.parser.internal.c.a.b.internal.tiff2.TiffFrame3;
import java.util.HashSet;

public class TiffReader implements FilterFactory {

    @Override
    public final Code39Decoder create(BaseStream baseStream, GraphicsState2 graphicsState) {
        Code39Decoder result;
        final TiffStream tiffStream = ExifReader.readTiff(baseStream, true);
        // The result is always a MultiFrameImage, even when the file has one page.
        result = new MultiFrameImage(readPages(baseStream, tiffStream, graphicsState));
        return result;
    }

    /**
     * Sets the strip byte counts (TIFF tag 279) when strip offsets (tag 273) exist, the first
     * offset is nonzero, and the counts are missing or start with zero. offset is the directory
     * start and afterIfd the position just past its entries.
     */
    private static void fillStripOffsets(TiffOptions2 tiffOptions, TiffStream stream, long offset, long afterIfd) {
        TiffDataType2[] tags = tiffOptions.getTags();
        long tagsCount = tags.length & 0xFFFFFFFFL;
        long[] stripCounts = tiffOptions.getCachedLongArray(279);
        long[] stripOffsets = tiffOptions.getCachedLongArray(273);
        if ((stripOffsets != null && (stripOffsets.length & 0xFFFFFFFFL) > 0L) && (stripOffsets[0] & 0xFFFFFFFFL) != 0 &&
                (stripCounts == null ||
                        (stripCounts.length & 0xFFFFFFFFL) > 0L && (stripCounts[0] & 0xFFFFFFFFL) == 0)) {
            if (stripCounts == null)
                stripCounts = new long[(int)(stripOffsets.length & 0xFFFFFFFFL)];
            // The 32-bit value read at afterIfd serves as the raw image length. Zero, or a value
            // past the end of the stream, falls back to the stream length.
            long imageRawLength = stream.readUInt32(afterIfd);
            if ((imageRawLength & 0xFFFFFFFFL) == 0L || (imageRawLength & 0xFFFFFFFFL) > stream.getLength())
                imageRawLength = stream.getLength() & 0xFFFFFFFFL;
            if (tiffOptions.getCompression() != (1 & 0xFFFF)) {
                //compressed data: derive the byte counts from the space left after the directory and tag data
                long offsetAfterTags =
                        (((offset & 0xFFFFFFFFL) + 2L & 0xFFFFFFFFL) + ((tagsCount & 0xFFFFFFFFL) * 12L & 0xFFFFFFFFL) &
                                0xFFFFFFFFL) + 4L & 0xFFFFFFFFL;
                // The start is the directory offset plus the 2-byte count, 12 bytes per tag and
                // the 4-byte next pointer. For example, offset 8 with 10 tags gives 8 + 2 + 120 +
                // 4 = 134; each tag's unsigned value is then added.
                for (TiffDataType2 tag : tags) {
                    offsetAfterTags = (offsetAfterTags & 0xFFFFFFFFL) + (tag.getUnsignedValue() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                }

                // Every strip gets this same length. The subtraction is masked to 32 bits, so a
                // raw length smaller than offsetAfterTags wraps to a large count instead of going
                // negative.
                long length = (imageRawLength & 0xFFFFFFFFL) - (offsetAfterTags & 0xFFFFFFFFL) & 0xFFFFFFFFL;
                // With planar configuration 2 each sample plane has its own strips, so the length
                // is split by samples per pixel.
                if (tiffOptions.getPlanarConfiguration() == 2)
                    length = (length & 0xFFFFFFFFL) / (tiffOptions.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
                for (int i = 0; i < stripCounts.length; i++)
                    stripCounts[i] = length;
                // The last strip is clipped to end at the raw length: raw length 1000, last offset
                // 900 and count 300 becomes count 100.
                int lastIndex = stripCounts.length - 1;
                if (((stripOffsets[lastIndex] & 0xFFFFFFFFL) + (stripCounts[lastIndex] & 0xFFFFFFFFL) & 0xFFFFFFFFL) > (imageRawLength & 0xFFFFFFFFL))
                    stripCounts[lastIndex] = (imageRawLength & 0xFFFFFFFFL) - (stripOffsets[lastIndex] & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            } else {
                // Uncompressed counts are the estimated scan line size times the value from
                // clampedSampleCount.
                long size = estimateScanLineSize(tiffOptions);
                long width = TiffColorConverter.clampedSampleCount(tiffOptions) & 0xFFFFFFFFL;
                for (int i = 0; i < stripCounts.length; i++) stripCounts[i] = (size & 0xFFFFFFFFL) * (width & 0xFFFFFFFFL) & 0xFFFFFFFFL;
            }
            tiffOptions.setStripByteCounts(stripCounts);
        }
    }

    /**
     * Returns the byte size of one row, rounding bits up to whole bytes. Only the first
     * bits-per-sample entry is used. It throws ErrorCodeException when bits per sample is missing
     * or the YCbCr subsampling tag (530) is unusable.
     */
    private static long estimateScanLineSize(TiffOptions2 tiffOptions) {
        final int[] bitsPerSample = tiffOptions.getBitsPerSample();
        if (bitsPerSample == null || (bitsPerSample.length & 0xFFFFFFFFL) == 0)
            throw new ErrorCodeException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        long width;
        long bitsPerScanLine;
        if (tiffOptions.getPlanarConfiguration() == 1) {
            if (tiffOptions.getPhotometricInterpretation() == 6) {
                TiffDataType2 subsamplingTag = tiffOptions.getTag(530);
                // A missing subsampling tag is treated as a factor of 2.
                if (subsamplingTag == null) {
                    subsamplingTag = new ShortArrayValue(530);
                    subsamplingTag.setValue(new int[] {2});
                }
                if (!TypeUtils.isOfType(subsamplingTag.getValue(), int[].class))
                    throw new ErrorCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");

                final int[] subSampling = TypeUtils.cast(subsamplingTag.getValue(), int[].class);
                if ((subSampling.length & 0xFFFFFFFFL) == 0)
                    throw new ErrorCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");

                final int subSample = subSampling[0];
                if ((subSample & 0xFFFF) == 0)
                    throw new ErrorCodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");

                // Width is counted in subsampling blocks, rounded up, and a result above the int
                // range becomes 0. Example: width 101, factor 2 and 8 bits give 51 blocks, 102
                // luma bytes, and 102 + 2 * 51 = 204 bytes in total.
                width = ((tiffOptions.getImageWidth() & 0xFFFFFFFFL) + ((subSample & 0xFFFF) - 1)) / (subSample & 0xFFFF);
                if (width > 2147483647L) { // Int32.MaxValue
                    width = 0L;
                }
                bitsPerScanLine = ((((width & 0xFFFFFFFFL) * (subSample & 0xFFFF) & 0xFFFFFFFFL) *
                        (bitsPerSample[0] & 0xFFFF) & 0xFFFFFFFFL) + 7L & 0xFFFFFFFFL) / 8L & 0xFFFFFFFFL;
                // luma bytes plus two chroma bytes per subsampling block
                return (bitsPerScanLine & 0xFFFFFFFFL) +
                        (2L * ((bitsPerScanLine & 0xFFFFFFFFL) / (subSample & 0xFFFF) & 0xFFFFFFFFL) & 0xFFFFFFFFL) & 0xFFFFFFFFL;

            } else {
                width = (tiffOptions.getImageWidth() & 0xFFFFFFFFL) * (tiffOptions.getSamplesPerPixel() & 0xFFFF) & 0xFFFFFFFFL;
            }
        } else
            width = tiffOptions.getImageWidth();
        // Example: width 10 with 3 chunky samples at 8 bits gives 30 bytes; in the planar branch,
        // width 10 at 1 bit gives (10 + 7) / 8 = 2 bytes.
        bitsPerScanLine = ((((width & 0xFFFFFFFFL) * (bitsPerSample[0] & 0xFFFF) & 0xFFFFFFFFL) + 7L & 0xFFFFFFFFL) / 8L &
                0xFFFFFFFFL);
        return bitsPerScanLine;
    }

    /**
     * Returns the pages in chain order. Any RuntimeException raised inside is rethrown as
     * OutOfRangeException with its message appended.
     */
    private static TiffFrame2[] readPages(BaseStream baseStream, TiffStream stream, GraphicsState2 port) {
        ObjectList<TiffFrame2> pages = new ObjectList<TiffFrame2>();
        byte[] jpegTables = null;
        try {
            //Determine the order of bytes
            int order;
            {
                // Only the first two bytes decide the byte order; anything other than II or MM is
                // rejected as a corrupted header.
                byte[] headerBuffer = new byte[2];
                stream.readAt(headerBuffer, 0, 0L, headerBuffer.length);
                if ((headerBuffer[0] & 0xFF) == 'I' && (headerBuffer[1] & 0xFF) == 'I')
                    order = 18761;
                else if ((headerBuffer[0] & 0xFF) == 'M' && (headerBuffer[1] & 0xFF) == 'M')
                    order = 19789;
                else
                    throw new ErrorCodeException("Tiff file header is corrupted.");
            }
            // Position 4 holds the first directory offset. After each directory, readPos points at
            // the next-directory offset, so one read serves both cases.
            long readPos = 4L;
            HashSet<Long> visited = new HashSet<Long>();
            do {
                readPos = stream.readUInt32(readPos) & 0xFFFFFFFFL;
                // An offset at or past the end of the stream ends the walk; an offset of 0 ends it
                // through the loop condition.
                if (readPos >= stream.getLength())
                    break;
                if (readPos > 0L) {
                    // Visited offsets stop a chain that loops back to an earlier directory, which
                    // would otherwise repeat forever.
                    if (!visited.add(readPos))
                        break;
                    // Caching is off only while the directory is read, and it is restored in
                    // finally even if reading throws.
                    stream.setCaching(false);
                    final ExifReader.IfdBlock data = new ExifReader.IfdBlock();
                    try {
                        final ExifReader.IfdInfo info = ExifReader.readIfdAt(stream, port, readPos);
                        info.copyTo(data);
                    } finally {
                        stream.setCaching(true);
                    }

                    final TiffOptions2 tiffOptions = new TiffOptions2(data.entries);
                    tiffOptions.setByteOrder(order);
                    //extract subifds
                    final ExifReader.IfdGroups subIfds = ExifReader.collectSubIfds(data.entries, stream, readPos, port);
                    //extract xmp
                    final XmpDocument xmpDoc = ExifReader.parseXmp(data.entries);
                    // The directory start is kept for fillStripOffsets. readPos then moves ahead
                    // by 2 + 12 * data.offset bytes, e.g. 8 + 2 + 120 = 130, to the value the next
                    // iteration reads.
                    final long streamParserPosition = readPos;
                    readPos += 12L * data.offset + 2L;
                    fillStripOffsets(tiffOptions, stream, streamParserPosition, readPos);
                    // A directory with no entries ends the walk without adding a page, after its
                    // strip counts were already processed.
                    if (data.entries.length <= 0)
                        break;
                    final int objectHeight = (int)tiffOptions.getImageLength();
                    final int objectWidth = (int)tiffOptions.getImageWidth();
                    // The one-element array lets extractJpegTables replace the tables; whatever it
                    // leaves is kept for the following directories.
                    final byte[][] tables = new byte[][] {jpegTables};
                    ExifReader.extractJpegTables(data.entries, tables);
                    jpegTables = tables[0];
                    final TiffOptions2 subOptions = new TiffOptions2(tiffOptions);
                    final TiffFrame3 tiffRegion = new TiffFrame3(subOptions, objectWidth, objectHeight, baseStream.getSourceStream(), port);
                    SettingsApplier.applySettings(tiffRegion.getDecoder(), null, jpegTables, data.entries);
                    final TiffFrame2 page = TiffFrame2.create(tiffOptions, objectWidth, objectHeight, tiffRegion);
                    // The page needs the region when it is created, so the link from region back
                    // to page can only be set afterwards.
                    tiffRegion.setRegion(page);
                    // The tag set is attached only when the sub-directories yielded entries; XMP
                    // is set on every page.
                    if (subIfds.hasEntries()) {
                        TiffTagSet tagSet = new TiffTagSet();
                        tagSet.setMainEntries(subIfds.getMainEntries());
                        tagSet.setExifEntries(subIfds.getExifEntries());
                        tagSet.setGpsEntries(subIfds.getGpsEntries());
                        tagSet.setStreamBacked(TypeUtils.isOfType(stream, TiffSource.class));
                        page.setTags(tagSet);
                    }
                    page.setXmp(xmpDoc);
                    pages.add(page);
                }
            }
            while (readPos > 0L);
            final TiffFrame2[] result = new TiffFrame2[pages.size()];
            pages.toArray(result, 0);
            return result;
        } catch (RuntimeException ex) {
            throw new OutOfRangeException(StringUtils.concat(new String[] {"Unable to read file. Exception: ", ex.getMessage()}));
        }
    }

}
