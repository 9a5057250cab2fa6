/*
 * Reads a TIFF stream page by page and turns each image file directory (IFD) into a TiffFrame2,
 * and wraps all of them in one TiffImage2. load opens a BinaryReader through ExifReader and hands
 * it to loadPages. loadPages checks the byte-order header and follows the chain of IFD offsets.
 * For each directory it builds a JpegEncoder from the tags, patches missing strip byte counts with
 * fillStripOffsets and estimateScanLineSize, and decodes the page either through Bitmap2 (with
 * TiffPixelSource copying its pixels) or through TiffRasterImage. Any runtime failure during the
 * walk is rethrown as ErrorCause.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg3;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.ColorMapBuilder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffraster.TiffRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.watermark.PixelTransfer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimensions.FrameKey;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ImageProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ChunkLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryAllocator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tiffsupport.TiffTagApplier;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Loadable;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.DecodeException;
import com.belvovio.parser.internal.c.a.p.internal.errors.ErrorCause;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.BinaryReader;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffDataType2;
import com.belvovio.parser.internal.imaging.tiff.frame.LongRational;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffFrame2;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffImage2;
import com.belvovio.parser.internal.c.a.p.internal.tifftags.ShortArrayTagValue;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;
import com.belvovio.parser.internal.c.a.p.internal.xmp2.JpegQuantTable;
import com.belvovio.parser.internal.c.a.p.internal.exif.ExifData2;
import com.belvovio.parser.internal.c.a.p.internal.binaryio.ExifTagKey;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A tiff image loader
 */
public class TiffLoader implements Loadable {


    /**
     * Fills in strip byte counts only when the directory lists strip offsets whose first entry is
     * non-zero and either has no counts or a zero first count; otherwise the raster is left as it
     * is. dataOffset is where the IFD starts, and dataCount is the position of its next-IFD
     * pointer field. All arithmetic is masked to 32 bits, so results wrap like unsigned TIFF
     * longs.
     */
    private static void fillStripOffsets(com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder raster, BinaryReader reader, long dataOffset, long dataCount) {
        TiffDataType2[] tags = raster.getTagArray();
        long tagsCount = tags.length;
        long[] stripByteCounts = raster.getTagLongArray(279);
        long[] stripOffsets = raster.getTagLongArray(273);
        if (stripOffsets != null && stripOffsets.length > 0 && (stripOffsets[0] & 0xffffffffL) != 0 &&
                (stripByteCounts == null || stripByteCounts.length > 0 && (stripByteCounts[0] & 0xffffffffL) == 0)) {
            if (stripByteCounts == null) {
                stripByteCounts = new long[stripOffsets.length];
            }

            // The 4-byte next-IFD pointer is taken as the end of this page's data; when it is zero
            // or past the stream end, the stream length is used instead.
            long imageLength = reader.readLong(dataCount);
            if ((imageLength & 0xffffffffL) == 0 || ((imageLength & 0xffffffffL) > reader.getLength())) {
                imageLength = reader.getLength() & 0xffffffffL;
            }

            if (raster.getCompression() != 1) {
                // For a non-uncompressed page the strip data is taken to start after the IFD: its
                // start, 2 count bytes, 12 bytes per entry, the 4-byte next pointer, then each
                // tag's aligned out-of-line data. Example: an IFD at 8 with 10 tags gives
                // 8+2+120+4 = 134, and 66 bytes of tag data bring it to 200.
                long currentIfd = (dataOffset & 0xffffffffL) + 2L + (tagsCount & 0xffffffffL) * 12 & 0xffffffffL;
                currentIfd = (currentIfd & 0xffffffffL) + 4L & 0xffffffffL;
                for (TiffDataType2 tag : tags) {
                    currentIfd = currentIfd + (tag.getAlignedDataSize() & 0xffffffffL) & 0xffffffffL;
                }

                // Every strip gets the whole remaining span; with planar configuration 2 that span
                // is split by samples per pixel. Example: end 1200 and data start 200 give 1000
                // per strip, or 333 with three planes.
                long lastStripSize = (imageLength & 0xffffffffL) - (currentIfd & 0xffffffffL) & 0xffffffffL;
                if (raster.getPlanarConfigTag() == 2) {
                    lastStripSize = (lastStripSize & 0xffffffffL) / (raster.getSamplesPerPixel() & 0xffffL);
                }

                int i;
                for (i = 0; i < stripByteCounts.length; i++) {
                    stripByteCounts[i] = lastStripSize;
                }

                // i is now on the last strip, which the earlier check guarantees exists; its count
                // is clipped so it ends at imageLength, e.g. offset 800 with count 1000 and end
                // 1200 becomes 400.
                i--;
                if (((stripOffsets[i] & 0xffffffffL) + (stripByteCounts[i] & 0xffffffffL) & 0xffffffffL) > (imageLength & 0xffffffffL)) {
                    stripByteCounts[i] = (imageLength & 0xffffffffL) - (stripOffsets[i] & 0xffffffffL) & 0xffffffffL;
                }
            } else {
                // Uncompressed strips all get the same count: bytes per scan line times the row
                // count from ColorMapBuilder.getRowCount, e.g. 300 bytes times 16 rows gives 4800.
                long stripLength = estimateScanLineSize(raster) & 0xffffffffL;
                long rowsPerStrip = ColorMapBuilder.getRowCount(raster);
                Arrays.fill(stripByteCounts, stripLength * (rowsPerStrip & 0xffffffffL) & 0xffffffffL);
            }

            // The counts are stored on raster before loadPages copies it, so every copy sees them.
            raster.setStripByteCounts(stripByteCounts);
        }
    }

    /**
     * Returns the byte size of one scan line from the first bits-per-sample value, rounding bits
     * up to whole bytes, and throws DecodeException when no bits per sample are given.
     */
    private static long estimateScanLineSize(com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder raster) {
        int[] bpc = raster.getBitsPerSample();
        if (bpc == null || bpc.length == 0) {
            throw new DecodeException("Cannot estimate scan line size for YcBcR since bits per sample is not specified.");
        }

        long imageWidth;
        if (raster.getPlanarConfigTag() == 1) {

            // Photometric interpretation 6 is YCbCr; the first value of tag 530 is the horizontal
            // subsampling factor, which defaults to 2 when the tag is missing.
            if (raster.getPhotometricInterpretation() == 6) {

                TiffDataType2 tag = raster.getTag(530);
                if (tag == null) {
                    tag = new ShortArrayTagValue(530);
                    tag.setValue(new int[] { 2 });
                }

                if (!TypeUtils.isOfType(tag.getValue(), int[].class)) {
                    throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag is not short type.");
                }

                int[] data = TypeUtils.cast(tag.getValue(), int[].class);
                if (data != null && data.length != 0) {
                    int utempwidth = data[0];
                    if ((utempwidth & 0xffff) == 0) {
                        throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains invalid value.");
                    }

                    // sampleCount is the width divided by the factor and rounded up; anything
                    // above Integer.MAX_VALUE is treated as zero.
                    long sampleCount = ((raster.getImageWidth() & 0xffffffffL) + ((long) (utempwidth & 0xffff) - 1)) / (utempwidth & 0xffff);
                    if (sampleCount > 2147483647) {
                        sampleCount = 0;
                    }

                    // Luma bytes cover sampleCount times factor samples rounded up to bytes, and
                    // two chroma bytes are added per factor-sized group. Example: width 101,
                    // factor 2, 8 bits: 51 groups, 816 bits, 102 luma bytes, plus 2*51 gives 204.
                    long signedBytesPerLine = ((((sampleCount & 0xffffffffL) * (utempwidth & 0xffff) & 0xffffffffL) * (bpc[0] & 0xffff) & 0xffffffffL) + 7 & 0xffffffffL) / 8 & 0xffffffffL;
                    return (signedBytesPerLine & 0xffffffffL) + (2 * ((signedBytesPerLine & 0xffffffffL) / (utempwidth & 0xffff) & 0xffffffffL) & 0xffffffffL) & 0xffffffffL;
                }

                throw new DecodeException("Cannot estimate scan line size for YcBcR since YcbcrSubSampling tag contains empty array.");
            }

            // Planar configuration 1 interleaves samples, so width is multiplied by samples per
            // pixel: width 100 with 3 samples of 8 bits gives 2400 bits, which the final rounding
            // turns into 300 bytes.
            imageWidth = (raster.getImageWidth() & 0xffffffffL) * (raster.getSamplesPerPixel() & 0xffff) & 0xffffffffL;
        } else {
            // With separate planes each scan line holds a single sample per pixel.
            imageWidth = raster.getImageWidth();
        }

        return (((imageWidth & 0xffffffffL) * (bpc[0] & 0xffff) & 0xffffffffL) + 7 & 0xffffffffL) / 8 & 0xffffffffL;
    }

    /**
     * Loads the image from specified stream with specified loader options.
     *
     * @param streamContainer The stream container.
     * @param loadOptions     The load options.
     * @return An instance of {@link TiffImage2} class.
     */
    @Override
    public Image2 load(DwgOutputStream streamContainer, ImageSource loadOptions) {
        // Frames are read through an ExifReader reader on the same container and kept in file
        // order inside the TiffImage2.
        TiffFrame2[] tiffFrames = loadPages(streamContainer, ExifReader.openReader(streamContainer, true), loadOptions);
        return new TiffImage2(tiffFrames);
    }

    private static TiffFrame2[] loadPages(DwgOutputStream streamContainer, BinaryReader bitReader, ImageSource loadOptions) {
        if (streamContainer == null) {
            throw new ArgumentNullException("streamContainer");
        }

        ObjectList<TiffFrame2> framesList = new ObjectList<TiffFrame2>();
        try {
            int byteOrder;
            byte[] buffer = new byte[2];
            bitReader.readInto(buffer, 0, 0, buffer.length);
            // Bytes 'II' (73,73) give byte order 18761 (0x4949) and 'MM' (77,77) give 19789
            // (0x4D4D); anything else is rejected as a corrupted header.
            if (((buffer[0]) & 0xff) == 73 && ((buffer[1]) & 0xff) == 73) {
                byteOrder = 18761;
            } else if (((buffer[0]) & 0xff) == 77 && ((buffer[1]) & 0xff) == 77) {
                byteOrder = 19789;
            } else {
                throw new DecodeException("Tiff file header is corrupted.");
            }

            // Offset 4 holds the first IFD pointer. On later rounds ifdOffset holds the position
            // of the previous directory's next-IFD pointer, so the same readLong follows the
            // chain.
            long ifdOffset = 4;
            byte[] profileArray = null;
            Set<Long> visitedIfdOffsets = new HashSet<Long>();
            do {
                ifdOffset = bitReader.readLong(ifdOffset) & 0xffffffffL;
                // The walk stops at a pointer past the stream, at zero, or at a directory already
                // visited, so a looping chain cannot run forever.
                if (ifdOffset >= bitReader.getLength()) {
                    break;
                }

                if (ifdOffset <= 0) {
                    break;
                }

                if (!visitedIfdOffsets.add(ifdOffset)) {
                    break;
                }

                ExifReader.IfdInfo ifdInfo;
                try {
                    // Error throwing is switched off only while the directory is read and is
                    // restored in finally, so later reads throw again.
                    bitReader.setThrowOnError(false);
                    ifdInfo = ExifReader.readIfd(bitReader, loadOptions, ifdOffset);
                } finally {
                    bitReader.setThrowOnError(true);
                }

                // raster holds this page's tags and is closed by the outer finally on every path,
                // including the continue and break below.
                com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder raster = new com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder(ifdInfo.tags);
                try {
                    raster.setByteOrder(byteOrder);
                    ExifReader.ExifInfo exifInfo = ExifReader.readExifInfo(ifdInfo.tags, bitReader, ifdOffset, loadOptions);
                    JpegQuantTable xmp = ExifReader.readXmp(ifdInfo.tags);
                    long dataOffset = ifdOffset;

                    // From here on ifdOffset is the position of the next IFD offset field
                    ifdOffset += 12L * ifdInfo.count + 2;

                    fillStripOffsets(raster, bitReader, dataOffset, ifdOffset);

                    // A directory with no tags ends the walk without adding a frame.
                    if (ifdInfo.tags.length > 0) {
                        int height = (int) (raster.getImageLength() & 0xffffffffL);
                        int width = (int) (raster.getImageWidth() & 0xffffffffL);

                        // profileArray lives outside the loop and is passed through a one-element
                        // holder so readProfile can replace it; whatever readProfile leaves there
                        // is kept for later pages.
                        byte[][] profileHolder = new byte[][] { profileArray };
                        ExifReader.readProfile(ifdInfo.tags, profileHolder);
                        profileArray = profileHolder[0];

                        // Pages with a compression tag that ExifReader.tagTypes ranks below zero
                        // are first decoded as a whole bitmap, with the container's sync root held
                        // while Bitmap2 reads its stream.
                        if (raster.containsTag(259) && ExifReader.tagTypes.compare(raster.getCompression()) < 0) {
                            boolean loaded = true;
                            try {
                                synchronized (streamContainer.getSyncRoot()) {
                                    Bitmap2 reader = new Bitmap2(streamContainer.getStream());
                                    convertFrame: {
                                        try {
                                            // No matching frame in the bitmap: use the regular decoding below
                                            if (reader.countOf(FrameKey.create()) <= framesList.size()) {
                                                break convertFrame;
                                            }

                                            // The bitmap frame is chosen by the number of frames
                                            // already collected.
                                            reader.setCount(FrameKey.create(), framesList.size());
                                            // The copy describes the decoded pixels: RGB
                                            // photometric (2), compression 1, three 8-bit samples,
                                            // and the bitmap's DPI as resolution.
                                            com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder copy = new com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder(ifdInfo.tags);
                                            boolean copyOwned = true;
                                            try {
                                                copy.setPhotometricInterpretation(2);
                                                copy.setCompression(1);
                                                copy.setXResolution(new LongRational(TypeUtils.toLong(reader.getDpiX()), 1));
                                                copy.setYResolution(new LongRational(TypeUtils.toLong(reader.getDpiY()), 1));
                                                copy.setBitsPerSample(new int[] { 8, 8, 8 });

                                                TiffFrame2 frame = new TiffFrame2(copy, reader.getWidth(), reader.getHeight());
                                                boolean frameOwned = true;
                                                try {
                                                    // ImageProcessor drives TiffPixelSource over the
                                                    // full bitmap rectangle and writes its ARGB pixels
                                                    // into frame.
                                                    ImageProcessor.process(new Rectangle2(0, 0, reader.getWidth(), reader.getHeight()), new TiffPixelSource(reader, frame), loadOptions);
                                                    framesList.addItem(frame);
                                                    frameOwned = false;
                                                } finally {
                                                    // After the frame is added, neither it nor its copy
                                                    // is closed; on any failure before that, these
                                                    // finally blocks close them.
                                                    if (frameOwned) {
                                                        frame.close();
                                                    }
                                                }
                                                copyOwned = false;
                                            } finally {
                                                if (copyOwned && copy != null) {
                                                    copy.close();
                                                }
                                            }
                                        } finally {
                                            // The bitmap is disposed whether or not a frame was
                                            // built from it.
                                            reader.dispose();
                                        }
                                        // continue skips the TiffRasterImage path and goes to the
                                        // loop test, with ifdOffset on the next pointer field; the
                                        // finally blocks still release the monitor and close
                                        // raster.
                                        continue;
                                    }
                                }
                            } catch (RuntimeException e) {
                                // Any runtime failure in the bitmap attempt falls back to a frame
                                // built from the raw tags with the directory's width and height.
                                loaded = false;
                            }
                            if (!loaded) {
                                framesList.addItem(new TiffFrame2(new com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder(ifdInfo.tags), width, height));
                                continue;
                            }
                        }

                        // The regular path decodes through TiffRasterImage from a copy of raster,
                        // which is closed once the frame exists; the frame itself is created from
                        // raster.
                        com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder copy = new com.belvovio.parser.internal.c.a.p.internal.l59if.JpegEncoder(raster);
                        try {
                            TiffRasterImage rasterImage = new TiffRasterImage(copy, width, height, streamContainer.getStream(), loadOptions);
                            TiffTagApplier.applyData(rasterImage.getCodec(), null, profileArray, ifdInfo.tags);

                            TiffFrame2 frame = TiffFrame2.createFrame(raster, width, height, rasterImage);
                            rasterImage.setFrame(frame);

                            // EXIF fields are copied only when ExifReader found them for this
                            // directory.
                            if (exifInfo.isPresent()) {
                                ExifData2 exifData = new ExifData2();
                                exifData.setBodySerialNumber(exifInfo.getBodySerialNumber());
                                exifData.setCameraOwnerName(exifInfo.getCameraOwnerName());
                                exifData.setDateTimeDigitized(exifInfo.getDateTimeDigitized());
                                exifData.setExifData(TypeUtils.isOfType(bitReader, ExifTagKey.class));
                                frame.setExifData(exifData);
                            }
                            frame.setXmpData(xmp);
                            framesList.addItem(frame);
                        } finally {
                            copy.close();
                        }
                    } else {
                        break;
                    }
                } finally {
                    raster.close();
                }
            }
            while (ifdOffset > 0);

            return framesList.toArray(new TiffFrame2[0]);
        } catch (RuntimeException e) {
            // Any RuntimeException, including one thrown while reading the header or strips,
            // becomes an ErrorCause carrying the original message, and the frames built so far are
            // dropped.
            throw new ErrorCause(StringUtils.concat(new String[] { "Unable to read file. Exception: ", e.getMessage() }));
        }
    }

    /**
     * Adapts a Bitmap2 to ChunkLoader so that ImageProcessor can copy pixels region by region into
     * a TiffFrame2.
     */
    private static class TiffPixelSource implements ChunkLoader {

        private final Bitmap2 reader;
        private final TiffFrame2 image;

        TiffPixelSource(Bitmap2 reader, TiffFrame2 image) {
            this.reader = reader;
            this.image = image;
        }

        @Override
        public final MemoryManager getPalette() {
            // The palette reported is the frame's options; replacing it is not supported.
            return this.image.getOptions();
        }

        @Override
        public final void setPalette(MemoryManager palette) {
            throw new NotSupportedException();
        }

        @Override
        public void readRegion(Rectangle2 region) {
            // Uses one int per pixel of the region: PixelTransfer fills the buffer from the
            // bitmap, and the frame stores it as 32-bit ARGB.
            int[] data = new int[region.getWidth() * region.getHeight()];
            PixelTransfer.readPixels(this.reader, data, region);
            this.image.saveArgb32Pixels(region, data);
        }

        @Override
        public long getRegionDataSize(Rectangle2 region) {
            // Sizes are reported through MemoryAllocator.allocateObjectBuffer for Integer
            // elements: the region area here, one row width below, then a single element.
            return MemoryAllocator.allocateObjectBuffer(Integer.class, region.getWidth() * region.getHeight());
        }

        @Override
        public long getRowDataSize(Rectangle2 region) {
            return MemoryAllocator.allocateObjectBuffer(Integer.class, region.getWidth());
        }

        @Override
        public long getElementSize() {
            return MemoryAllocator.allocateObjectBuffer(Integer.class, 1);
        }
    }
}
