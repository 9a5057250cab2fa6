/*
 * Holds one TIFF frame (its size, options and optional EXIF data) and encodes its pixels into a
 * TIFF stream. writeFrame is the central path: it prepares the options, builds a directory and
 * reserves room for it, then attaches a StripTransform so the source pushes pixel blocks through a
 * codec into a StripWriter that records where each strip lands. After the pixels are written, the
 * strip tags are replaced with the real offsets, counts and rows per strip, and the directory is
 * written back at the start position. dispose drops the options, after which getOptions and
 * getBitDepth fail their disposed check.
 */
package com.belvovio.parser.internal.c.a.b.internal.tiff;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exif2.ExifData2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ImageLoader;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IntPixelTransform;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.ScanlineWriter;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.imaging.codec.core.internal.errors.ImageDecodingException;
import com.belvovio.parser.internal.imaging.codec.core.internal.streams.StreamAdapter;
import com.belvovio.parser.internal.imaging.codec.core.internal.streams.TiffStream;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecodeContext;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DecoderFactoryBase;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameHandler;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.PixelFilterHandler;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.imaging.codec.core.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.RecognitionMode;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.imaging.codec.core.internal.tifftagvalues.ShortArrayTagValue;
import com.belvovio.parser.internal.tifftagvalues.UShortArrayTagValue;
import com.belvovio.parser.internal.tiff.TiffOptions2;

public final class TiffFrame2 extends DecodeContext {
    private int height;
    private int width;
    private ExifData2 exifData;
    private TiffOptions2 options;

    /**
     * Starts from a fresh TiffOptions2(0); size and loader come from the decoder.
     */
    public TiffFrame2(DecoderFactoryBase decoder) {
        this(decoder, new TiffOptions2(0));
    }

    public TiffFrame2(DecoderFactoryBase decoder, TiffOptions2 options) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            // initialize copies width, height and loader from the decoder wrapped by the
            // RecognitionMode.
            initialize(new RecognitionMode(decoder), options);
        }
    }

    /**
     * Builds a frame with no recognition mode or loader; copyFrame uses this form and then fills
     * the pixels by attaching a FrameHandler.
     */
    public TiffFrame2(TiffOptions2 options, int width, int height) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            this.options = options;
            this.width = width;
            this.height = height;
        }
    }

    public TiffFrame2(TiffOptions2 options, int width, int height, ImageLoader loader) {
        if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            this.options = options;
            this.width = width;
            this.height = height;
            if (loader != null) {
                setLoader(loader);
            }
        }

    }

    /**
     * Bit depth is read from the options, so it fails once the frame is disposed, while width and
     * height stay readable.
     */
    @Override
    public int getBitDepth() {
        this.checkNotDisposed();
        return this.getOptions().getBitsPerPixel();
    }

    public TiffOptions2 getOptions() {
        this.checkNotDisposed();
        return this.options;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    public ExifData2 getExifData() {
        return this.exifData;
    }

    public void setExifData(ExifData2 exifData) {
        this.exifData = exifData;
    }

    /**
     * The copy gets its own TiffOptions2 built from the source options. When the source has EXIF
     * data, that EXIF is carried over; in every case the source pixels are pushed into the copy
     * through a FrameHandler.
     */
    public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame) {
        TiffFrame2 targetFrame = null;
        if (tiffFrame == null) {
            throw new ArgumentNullException2("tiffFrame");
        } else {
            TiffOptions2 targetOptions = new TiffOptions2(tiffFrame.options);
            targetFrame = new TiffFrame2(targetOptions, tiffFrame.width, tiffFrame.height);
            ExifData2 exif = tiffFrame.getExif();
            if (exif != null) {
                targetFrame.setExifData(exif);
            }
            tiffFrame.attach(tiffFrame.getImage().getParent(), new FrameHandler(targetFrame));
            return targetFrame;
        }
    }

    /**
     * Unlike the one-argument copy, this uses the given options object as is; it attaches a
     * FrameHandler and EXIF data is not carried over.
     */
    public static TiffFrame2 copyFrame(TiffFrame2 tiffFrame, TiffOptions2 options) {
        TiffFrame2 targetFrame = null;
        if (tiffFrame == null) {
            throw new ArgumentNullException2("tiffFrame");
        } else if (options == null) {
            throw new ArgumentNullException2("options");
        } else {
            targetFrame = new TiffFrame2(options, tiffFrame.width, tiffFrame.height);
            tiffFrame.attach(tiffFrame.getImage().getParent(), new FrameHandler(targetFrame));
            return targetFrame;
        }
    }

    /**
     * Writes one image file directory and its strip data, starting at the stream's current
     * position and pulling pixels from decoder. The options object is changed in place, so
     * afterwards it reflects what was written.
     */
    public static void writeFrame(DecoderFactoryBase decoder, TiffStream stream, boolean useSourceLibrary, TiffOptions2 options, ExifData2 exif) {
        options.validate();
        options.setImageWidth((long) decoder.getWidth());
        options.setImageLength((long) decoder.getHeight());
        // For code 7, which LineFilter maps to the JPEG codec, the image is one strip covering the
        // full height, plus the same two extra tags that LineFilter adds.
        if (options.getCompression() == 7) {
            options.setRowsPerStrip((long) decoder.getHeight());
            ShortArrayTagValue jpgStripOffsetTable = new ShortArrayTagValue(530);
            jpgStripOffsetTable.setShortValues(new short[]{(short) 2, (short) 2});
            UShortArrayTagValue jpgQuality = new UShortArrayTagValue(284);
            jpgQuality.setValues(new int[]{1});
            options.addTag(jpgStripOffsetTable);
            options.addTag(jpgQuality);
        }

        // One-element placeholders give the directory strip entries now. They are replaced with
        // the real arrays once the strips are written and their number is known.
        options.setStripByteCounts(new long[1]);
        options.setStripOffsets(new long[1]);
        // no tag 278 (rows per strip) yet: default to 2^32 - 1 rows
        if (!options.hasTag(278)) {
            options.setRowsPerStrip(4294967295L);
        }

        TiffDataType2[] startTagArray = null;
        TiffDataType2[] exifTagArray = null;
        if (exif != null) {
            startTagArray = exif.getSecondItems();
            exifTagArray = exif.getThirdItems();
        }

        TiffDirectory tiffDirectory = new TiffDirectory(options.getTags(), startTagArray, exifTagArray);
        // Strip data starts right after the space the directory will take, so the first strip
        // offset is startOffset plus the directory size; for example, 8 plus 150 gives 158.
        long startOffset = stream.getPosition();
        long headerSize = tiffDirectory.getIfdSize();
        StripTransform processor = new StripTransform(options, startOffset + headerSize, stream, decoder.getWidth(), decoder.getHeight());
        // A transparent source goes through a PixelFilterHandler with the decoder's background
        // colour before it reaches the strip transform. Otherwise pixels go straight to the
        // transform.
        if (decoder.isTransparent()) {
            PixelFilterHandler handler = new PixelFilterHandler(decoder.getActiveFrame(), decoder.getBackgroundArgb(), processor);
            decoder.attach(decoder.getImage().getParent(), handler);
        } else {
            decoder.attach(decoder.getImage().getParent(), processor);
        }

        // Once attach returns, the writer holds the final strip layout, and the directory entries
        // for tags 278, 279 and 273 are swapped for these values.
        options.setStripByteCounts(processor.getWriter().getStripByteCounts());
        options.setStripOffsets(processor.getWriter().getStripOffsets());
        options.setRowsPerStrip(processor.getWriter().getRowsPerStrip());
        tiffDirectory.replaceEntries(new TiffDataType2[]{options.getTag(278), options.getTag(279), options.getTag(273)});
        // endOffset is where the last strip ended. The directory is then written at startOffset,
        // over the space reserved for it.
        long endOffset = processor.getWriter().getCurrentOffset();
        stream.seek(startOffset, 0);
        tiffDirectory.writeDirectory(stream, endOffset, useSourceLibrary);
    }

    @Override
    protected void dispose() {
        this.options = null;
        super.dispose();
    }

    @Override
    public void writeToStream(AbstractStream stream) {
        this.checkNotDisposed();
        // 0x4949 ("II"): little-endian byte order
        int byteOrder = 18761;
        // A parent TiffImage2 replaces the default with its own byte order.
        if (TypeUtils.isOfType(this.getParent(), TiffImage2.class)) {
            byteOrder = TypeUtils.castTo(this.getParent(), TiffImage2.class).getByteOrder();
        }

        // The frame's own options are passed, so writing the frame updates them.
        writeFrame(this, StreamAdapter.wrap(stream, byteOrder), true, this.options, this.exifData);
    }

    @Override
    protected void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    private void initialize(RecognitionMode decoder, TiffOptions2 options) {
        this.setRecognitionMode(decoder);
        this.options = options;
        this.width = decoder.getDecoder().getWidth();
        this.height = decoder.getDecoder().getHeight();
        this.setLoader(decoder.getDecoder().getLoader());
    }

    /**
     * Adapts the codec chosen by LineFilter to the IntPixelTransform callback: each block of
     * pixels delivered by attach is encoded into the StripWriter.
     */
    private static class StripTransform implements IntPixelTransform {
        private final StripWriter writer;
        private final PixelDecoder decoder;

        public StripTransform(TiffOptions2 options, long offsetfirstStrip, TiffStream stream, int width, int height) {
            this.decoder = LineFilter.createDecoder(options, width, height);
            long rowsPerStrip = options.getRowsPerStrip();
            // The flag is set only when the options request fill order 2 (lowest bit first).
            this.writer = new StripWriter(stream, offsetfirstStrip, this.decoder.getRowCount(), rowsPerStrip, options.getFillOrder() == 2);
        }

        public StripWriter getWriter() {
            return this.writer;
        }

        public void transformPixels(Rectangle2 bounds, int[] pixels, Point2 basePt, Point2 endPt) {
            try {
                // The codec receives a copy of bounds, which leaves the caller's rectangle
                // untouched. Running out of memory while encoding is rethrown as an
                // ImageDecodingException.
                this.decoder.decode(pixels, bounds.copy(), this.writer);
            } catch (OutOfMemoryError e) {
                throw new ImageDecodingException("Fatal error", e);
            }
        }
    }

    /**
     * Lays encoded bytes out one after another from the first strip offset and splits them into
     * strips by row count, filling stripOffsets and stripByteCounts as each strip closes.
     */
    private static class StripWriter implements ScanlineWriter {
        private final TiffStream stream;
        private final long rowsPerStrip;
        private final long[] stripOffsets;
        private final long[] stripByteCounts;
        private final long rowCount;
        private final boolean usePredictor;
        private long offset;
        private long rowIndex;
        private long stripIndex;
        private long stripBytes;

        public StripWriter(TiffStream stream, long offset, long rowCount, long rowsPerStrip, boolean usePredictor) {
            this.usePredictor = usePredictor;
            this.stream = stream;
            this.offset = offset;
            // A rows-per-strip of 0 means a single strip holding every row. The strip count rounds
            // up: 10 rows at 4 per strip gives 2 with remainder 2, so 3 strips; the 2^32 - 1
            // default from writeFrame with 100 rows gives 0 with remainder 100, so 1 strip.
            this.rowsPerStrip = rowsPerStrip == 0L ? rowCount : rowsPerStrip;
            long numberOfStrips = rowCount / this.rowsPerStrip;
            if (rowCount % this.rowsPerStrip != 0L) {
                ++numberOfStrips;
            }

            this.stripOffsets = new long[(int) numberOfStrips];
            this.stripByteCounts = new long[(int) numberOfStrips];
            // The first strip starts at the given offset; later starts are filled in as strips
            // close.
            this.stripOffsets[0] = offset;
            this.rowCount = rowCount;
        }

        public long[] getStripOffsets() {
            return this.stripOffsets;
        }

        public long[] getStripByteCounts() {
            return this.stripByteCounts;
        }

        public long getRowsPerStrip() {
            return this.rowsPerStrip;
        }

        public long getCurrentOffset() {
            return this.offset;
        }

        public void writeBytes(byte[] bytes, int length) {
            // When the flag is set, ArrayTransform.applyPredictor changes the buffer in place
            // before it is written.
            if (this.usePredictor) {
                ArrayTransform.applyPredictor(bytes, 0, length);
            }

            // Each write seeks to the writer's own offset first, so the bytes continue from the
            // last write even if the stream position moved in between.
            this.stream.seek(this.offset, 0);
            this.stream.write(bytes, 0, length);
            this.offset += (long) length;
            this.stripBytes += (long) length;
        }

        /**
         * Counts one finished row. A strip closes when the row index reaches a multiple of
         * rowsPerStrip or the last row; with 4 per strip and 10 rows, that is at rows 4, 8 and 10.
         * The closed strip's byte count is stored, and if another strip follows, its start is set
         * to the current offset.
         */
        public void flush() {
            ++this.rowIndex;
            if (this.rowIndex % this.rowsPerStrip == 0L || this.rowIndex == this.rowCount) {
                this.stripByteCounts[(int) (this.stripIndex++)] = this.stripBytes;
                if (this.stripIndex < (long) this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.offset;
                }

                this.stripBytes = 0L;
            }

        }

        public void writeValue(int length) {
            // Advances by length rows at once and uses the same closing test as flush, so a strip
            // closes only if the new index lands exactly on a multiple or on the last row.
            this.rowIndex += (long) length;
            if (this.rowIndex % this.rowsPerStrip == 0L || this.rowIndex == this.rowCount) {
                this.stripByteCounts[(int) (this.stripIndex++)] = this.stripBytes;
                if (this.stripIndex < (long) this.stripOffsets.length) {
                    this.stripOffsets[(int) this.stripIndex] = this.offset;
                }

                this.stripBytes = 0L;
            }

        }
    }
}
