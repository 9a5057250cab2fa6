/*
 * Decodes one page region of 16-bit single-sample pixel data into opaque gray ARGB ints.
 * decodeRegion first scans the whole page to find its rescaled sample range and store the signed
 * flag in the document info, then rewinds the stream and loads the page through a RegionClipper,
 * either directly or behind a PixelPacker. The clipper drops tiles outside the region, has
 * convertSamples rescale, invert and shift each kept tile, and forwards only the overlap.
 * applyWindowLut maps the result through a window lookup table and may write a derived window
 * width and center back to the shared document info.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding;

import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.runtime.IntBytes;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.runtime.MathUtils;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.runtime.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.IndexedPixelProcessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.RectangleSplitter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.CachedSaverPolicy;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.types.TypeUtils;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.memory.SizeProvider;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomDocumentInfo;
import com.belvovio.parser.internal.c.a.p.internal.dicom.DicomImage;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.io.DataStream;
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.lifecycle.Disposable;

import java.util.Iterator;

class PhotometricDecoder extends BaseDecoder {
    /**
     * Smallest and largest of the shifted 16-bit values seen by recordSample16, restarted at each
     * converted tile's first sample and read by applyWindowLut when it derives a fallback window.
     */
    private int minSample;
    private int maxSample;
    /**
     * Range of the rescaled samples: computeWindowRange fills it over the whole page to set the
     * signed flag, and recordSample then overwrites it per converted tile.
     */
    private int minValue;
    private int maxValue;

    public PhotometricDecoder(DataStream dataStream, DicomDocumentInfo dicomDocumentInfo, MultiPageImage multiPageImage) {
        super(dataStream, dicomDocumentInfo, multiPageImage);
    }

    @Override
    protected void decodeRegion(DicomImage dicomImage, Rectangle2 rectangle2, int i, PixelProcessor2 pixelProcessor2) {
        // The range scan runs before decoding because convertSamples and applyWindowLut read the
        // signed flag it stores in the document info.
        prepareRegion(rectangle2, i);
        computeWindowRange(i);
        // The scan moves the stream through the page's samples, so it is rewound to the start of
        // pixel data before the page is loaded.
        stream.setPosition(documentInfo.getPixelDataOffset());
        switch (photometricInterpretation) {
            case 0:
            case 1:
            case 2:
                decodeTile(dicomImage, rectangle2, i, pixelProcessor2);
                return;
            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals RGB is not supported.");
            default:
                throw new NotSupportedException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometricInterpretation);
        }
    }

    private void decodeTile(DicomImage dicomImage, Rectangle2 tileRect, int page, PixelProcessor2 inner) {
        // The IndexedPixelProcessor wrapper, when the cache policy applies, is owned here and
        // disposed in the finally block whether or not loading succeeds.
        PixelProcessor2 pixelProcessor22 = CachedSaverPolicy.appliesTo(dicomImage) ? new IndexedPixelProcessor(dicomImage, inner) : inner;
        try {
            // Each kept tile is turned into ARGB ints by convertSamples, and 14 is passed as the
            // per-pixel byte estimate the clipper reports from getSize.
            RegionClipper clipper = new RegionClipper(pixelProcessor22, tileRect, new RegionClipper.SampleDecoder() {
                @Override
                public int[] decodeSamples(Rectangle2 rectangle2, byte[] bitsData) {
                    return PhotometricDecoder.this.convertSamples(rectangle2, bitsData);
                }
            }, getDefaultPrecision());
            // With raw data the loader hands byte rows straight to the clipper; otherwise it hands
            // int samples to a PixelPacker, which packs them to bytes and forwards them to the
            // same clipper.
            if (multiPage.usesRawData()) {
                multiPage.loadPage(tileRect, page, null, clipper);
                return;
            }
            PixelPacker packer = new PixelPacker(clipper, documentInfo);
            multiPage.loadPage(tileRect, page, packer, null);
        } finally {
            IndexedPixelProcessor indexed = TypeUtils.as(pixelProcessor22, IndexedPixelProcessor.class);
            if (indexed != null) {
                indexed.dispose();
            }
        }
    }

    /**
     * For example, stored bytes 0x10, 0x04 read as 1040; with slope 1 and intercept -1024 that is
     * 16, and under code 0 it becomes 65519.
     */
    private int[] convertSamples(Rectangle2 rect, byte[] buffer) {
        int length = rect.getWidth() * rect.getHeight();
        int[] samples = new int[length];
        int windowed = 0;
        double slope = documentInfo.getSlope();
        double intercept = documentInfo.getIntercept();
        for (int i = 0; i < length; i++) {
            // Each sample takes two bytes, low byte first, so the buffer must hold at least twice
            // the tile's pixel count.
            int raw = 2 * i;
            int sample = TypeUtils.clampToInt((((buffer[raw + 1] & 255) << 8) + (buffer[raw + 0] & 255)) * slope + intercept);
            if (photometricInterpretation == 0) {
                sample = 65535 - sample;
            }
            int i2 = windowed;
            windowed++;
            // The first call restarts minValue and maxValue, so after the loop they describe this
            // tile only.
            recordSample(i2, sample, samples);
        }
        byte[] bytes = new byte[samples.length * 2];
        // syntMinVal is the output byte offset, stepping by two per sample; offset 0 tells
        // recordSample16 to restart the minSample/maxSample range.
        int syntMinVal = 0;
        // Signed data is lifted by 32767 so negative values fit an unsigned 16-bit range; for
        // example -1000 becomes 31767.
        if (documentInfo.isSigned()) {
            for (int value : samples) {
                recordSample16(syntMinVal, IntBytes.toBytes(value + Short.MAX_VALUE), bytes);
                syntMinVal += 2;
            }
        } else {
            for (int value : samples) {
                recordSample16(syntMinVal, IntBytes.toBytes(value), bytes);
                syntMinVal += 2;
            }
        }
        return buildPixels(rect.getWidth(), rect.getHeight(), bytes);
    }

    private int[] buildPixels(int width, int height, byte[] pixels) {
        BaseDecoder.checkBuffer(width, height, pixels);
        // Only codes 0 and 1 produce pixels; code 2 passes the checks in decodeRegion but is
        // rejected here.
        switch (photometricInterpretation) {
            case 0:
            case 1:
                return toArgbInts(width, height, pixels);
            case 2:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals PALETTE COLOR is not supported.");
            case 3:
                throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 8 and when PhotometricInterpretation equals RGB is not supported.");
            default:
                throw new NotSupportedException("PhotometricInterpretation is not supported. PhotometricInterpretation = " + photometricInterpretation);
        }
    }

    // Maps 16-bit samples through a window/level lookup table to 8-bit gray, four bytes per pixel.
    private byte[] applyWindowLut(int width, int height, byte[] pixels) {
        double windowCenter = documentInfo.getWindowCenter();
        if (documentInfo.isSigned()) {
            // The center is moved up by 32768 locally, so the shared document info keeps the
            // unshifted value.
            windowCenter -= (double) Short.MIN_VALUE;
        }
        // A width of practically zero is replaced by this tile's sample span and written back to
        // the document info, so later tiles and pages keep that width.
        if (MathUtils.abs(documentInfo.getWindowWidth()) < 0.001d) {
            documentInfo.setWindowWidth(((double) maxSample) - ((double) minSample));
        }
        // A center of zero or outside this tile's sample range becomes the range midpoint; the
        // stored copy is shifted back down by 32768 for signed data so it stays in the unshifted
        // scale.
        if (windowCenter == 0.0d || ((double) minSample) > windowCenter || ((double) maxSample) < windowCenter) {
            windowCenter = (((double) maxSample) + ((double) minSample)) / 2.0;
            documentInfo.setWindowCenter(documentInfo.isSigned() ? windowCenter + Short.MIN_VALUE : windowCenter);
        }
        // For example, width 400 and center 1040 give wwMax 1240 and wwMin 840, so mul is 255/400
        // = 0.6375 and a sample of 1040 maps to 127.5 before the byte conversion.
        int wwMax = Base64.round(Double.valueOf((0.5d * documentInfo.getWindowWidth()) + windowCenter));
        int wwMin = wwMax - Base64.round(Double.valueOf(documentInfo.getWindowWidth()));
        int i1 = wwMax - wwMin;
        // Keeping the span at least 1 stops mul from dividing by zero.
        if (i1 < 1) {
            i1 = 1;
        }
        double mul = ((double) 255) / ((double) i1);
        // One entry per 16-bit value: at or below wwMin is 0, at or above wwMax is -1, which is
        // 255 as an unsigned byte.
        byte[] wwLut = new byte[65536];
        for (int i = 0; i < 65536; i++) {
            if (i <= wwMin) {
                wwLut[i] = 0;
            } else if (i >= wwMax) {
                wwLut[i] = -1;
            } else {
                wwLut[i] = TypeUtils.toByte(((double) (i - wwMin)) * mul);
            }
        }
        byte[] bytes = new byte[height * width * 4];
        int index = 0;
        for (int i2 = 0; i2 < height; i2++) {
            for (int j = 0; j < width; j++) {
                // index advances by four per pixel, so index/4 is the pixel number and 2*index2
                // its first byte in the 16-bit input.
                int index2 = index / 4;
                byte b = wwLut[((pixels[(2 * index2) + 1] & 255) << 8) + (pixels[(2 * index2) + 0] & 255)];
                int index3 = index;
                index++;
                bytes[index3] = b;
                int index4 = index;
                index++;
                bytes[index4] = b;
                int index5 = index;
                index++;
                bytes[index5] = b;
                int index6 = index;
                index++;
                bytes[index6] = b;
            }
        }
        return bytes;
    }

    /**
     * Bytes 1, 2 and 3 of each four-byte gray group become red, green and blue, and byte 0 is not
     * read.
     */
    private int[] toArgbInts(int width, int height, byte[] pixels) {
        byte[] buffer = applyWindowLut(width, height, pixels);
        int bufferIndex = 0;
        int i1 = 0;
        int[] imageSamples = new int[width * height];
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int bufferIndex2 = bufferIndex;
                int imageIndex = i1;
                i1++;
                bufferIndex++;
                // -16777216 is 0xFF000000, full alpha.
                imageSamples[imageIndex] = ((-16777216 | ((buffer[bufferIndex2 + 1] & 255) << 16)) | ((buffer[bufferIndex2 + 2] & 255) << 8)) | (buffer[bufferIndex2 + 3] & 255);
                bufferIndex += 3;
            }
        }
        return imageSamples;
    }

    // Scans the page's raw samples tile by tile to find their range and whether they are signed.
    private void computeWindowRange(int page) {
        // Codes 0 to 2 are scanned, code 3 is refused, and other codes return without touching the
        // range or the signed flag.
        if (photometricInterpretation == 0 || photometricInterpretation == 1 || photometricInterpretation == 2) {
            try {
                Rectangle2 documentRect = new Rectangle2(0, 0, documentInfo.getColumns(), documentInfo.getRows());
                // The tile rectangle is borrowed from the page settings for this decoder and
                // handed back in the outer finally block, even when a read fails.
                Rectangle2 tileRectangle = multiPage.getSettings().prepare(2, documentRect, this);
                int pageStride = documentInfo.getColumns() * documentInfo.getRows();
                // Each sample is two bytes, so page n starts n * columns * rows * 2 bytes in; for
                // example page 2 of a 512 by 512 image starts 1,048,576 bytes past the pixel data.
                stream.setPosition(documentInfo.getPixelDataOffset() + (((long) (page * pageStride)) * 2));
                int tileSize = tileRectangle.getWidth() * tileRectangle.getHeight();
                byte[] buffer = new byte[tileSize * 2];
                // Tiles only set how many reads happen; the reads are sequential, each up to one
                // full tile of bytes.
                Iterable<Rectangle2> tiles = RectangleSplitter.partition(documentRect, tileRectangle);
                Iterator<Rectangle2> it = tiles.iterator();
                boolean first = true;
                try {
                    while (it.hasNext()) {
                        Rectangle2 rectangle = it.next();
                        // Half the bytes read is the sample count, so a trailing odd byte is
                        // ignored.
                        int sampleCount = stream.read(buffer, 0, tileSize * 2) >> 1;
                        for (int k = 0; k < sampleCount; k++) {
                            int index = k << 1;
                            // Pixel representation 0 reads each pair as unsigned and any other
                            // value as signed; both are then rescaled and, for code 0, inverted as
                            // in convertSamples.
                            int pixelValue = documentInfo.getPixelRepresentation() == 0 ? TypeUtils.clampToInt((((buffer[index + 1] & 255) << 8) + (buffer[index] & 255)) * documentInfo.getSlope() + documentInfo.getIntercept()) : TypeUtils.clampToInt(IntBytes.readInt16(buffer, index) * documentInfo.getSlope() + documentInfo.getIntercept());
                            if (photometricInterpretation == 0) {
                                pixelValue = 65535 - pixelValue;
                            }
                            if (first) {
                                first = false;
                                minValue = pixelValue;
                                maxValue = pixelValue;
                            } else {
                                if (minValue > pixelValue) {
                                    minValue = pixelValue;
                                }
                                if (maxValue < pixelValue) {
                                    maxValue = pixelValue;
                                }
                            }
                        }
                    }
                } finally {
                    // The iterator is disposed only if it implements Disposable.
                    if (TypeUtils.isOfType(it, Disposable.class)) {
                        ((Disposable) it).dispose();
                    }
                }
                // The flag follows the rescaled minimum, so an intercept can mark unsigned storage
                // as signed; stored 0 with intercept -1024 gives -1024.
                documentInfo.setSigned(((double) minValue) < 0.0d);
            } finally {
                multiPage.getSettings().release(this);
            }
        } else if (photometricInterpretation == 3) {
            throw new NotSupportedException("Variant for SamplesPerPixel equal 1 and BitsAllocated equal 16 and when PhotometricInterpretation equals RGB is not supported.");
        }
    }

    /**
     * Index 0 restarts the range instead of comparing with values left from an earlier tile or the
     * page scan.
     */
    private void recordSample(int index, int value, int[] samples) {
        if (index == 0) {
            minValue = value;
            maxValue = value;
        } else {
            if (minValue > value) {
                minValue = value;
            }
            if (maxValue < value) {
                maxValue = value;
            }
        }
        samples[index] = value;
    }

    /**
     * The first two bytes of value are copied to index and index+1, and their unsigned 16-bit
     * reading widens minSample/maxSample.
     */
    private void recordSample16(int index, byte[] value, byte[] samples) {
        int sample = IntBytes.readUInt16(value, 0);
        if (index == 0) {
            minSample = sample;
            maxSample = sample;
        } else {
            if (minSample > sample) {
                minSample = sample;
            }
            if (maxSample < sample) {
                maxSample = sample;
            }
        }
        samples[(index + 0)] = value[0];
        samples[(index + 1)] = value[1];
    }

    private static int getDefaultPrecision() {
        return 14;
    }

    /**
     * Used when the loader delivers int samples: each row is packed to bytes and handed to the
     * clipper.
     */
    private static class PixelPacker implements SizeProvider, PixelProcessor2 {
        private final ByteRowSink inner;
        private final DicomDocumentInfo format;

        public PixelPacker(ByteRowSink inner, DicomDocumentInfo format2) {
            this.inner = inner;
            this.format = format2;
        }

        @Override
        public final void process(Rectangle2 area, int[] samples, Point2 location, Point2 size) {
            inner.process(area, packToBytes(samples), location, size);
        }

        @Override
        public final long getSize(long pixelCount) {
            // Bits allocated are rounded up to whole bytes, and the inner estimate is added on
            // top; 16 bits over 1000 pixels is 2000 bytes plus 14000 from the clipper, 16000 in
            // all.
            long result = pixelCount * ((format.getBitsAllocated() + 7) / 8);
            SizeProvider inner2 = TypeUtils.as(inner, SizeProvider.class);
            return inner2 != null ? inner2.getSize(pixelCount) + result : result;
        }

        private byte[] packToBytes(int[] samples) {
            // With three bytes per pixel, bits 16–23, 8–15 and 0–7 go out in that order; with one
            // byte, only bits 16–23 are kept.
            int bytesPerPixel = (format.getBitsAllocated() + 7) / 8;
            byte[] bytes = new byte[(samples.length * bytesPerPixel)];
            int index2 = 0;
            for (int i = 0; i < samples.length; i++) {
                bytes[index2] = (byte) ((samples[i] >> 16) & 255);
                if (bytesPerPixel > 1) {
                    bytes[(index2 + bytesPerPixel) - 2] = (byte) ((samples[i] >> 8) & 255);
                    if (bytesPerPixel > 2) {
                        bytes[(index2 + bytesPerPixel) - 1] = (byte) (samples[i] & 255);
                    }
                }
                index2 += bytesPerPixel;
            }
            return bytes;
        }
    }

    /**
     * Drops tiles that do not overlap the requested region, decodes the rest whole and forwards
     * only the overlapping part.
     */
    private static class RegionClipper implements SizeProvider, ByteRowSink {
        private final PixelProcessor2 output;
        private final Rectangle2 region = new Rectangle2();
        private final SampleDecoder converter;
        private final int bytesPerSample;

        public RegionClipper(PixelProcessor2 output2, Rectangle2 region2, SampleDecoder converter2, int bytesPerSample2) {
            this.output = output2;
            region2.CloneTo(this.region);
            this.converter = converter2;
            this.bytesPerSample = bytesPerSample2;
        }

        @Override
        public final void process(Rectangle2 area, byte[] bytes, Point2 location, Point2 size) {
            process(area, bytes, location, size, null);
        }

        @Override
        public final void process(Rectangle2 area, byte[] bytes, Point2 location, Point2 size, ImageSource imageSource) {
            Rectangle2 rect = Rectangle2.intersect(area, region);
            int width = rect.getWidth();
            int height = rect.getHeight();
            if (width > 0 && height > 0) {
                int[] source = converter.decodeSamples(area, bytes);
                int[] samples = source;
                if (!Rectangle2.op_Equality(rect, area)) {
                    samples = new int[(width * height)];
                    // Rows are copied from the decoded tile starting at the overlap's position
                    // within the tile and stepping by the tile width.
                    int offset = (rect.getTop() - area.getTop()) * area.getWidth() + (rect.getLeft() - area.getLeft());
                    int index = 0;
                    for (int y = 0; y < height; y++) {
                        System.arraycopy(source, offset, samples, index++ * width, width);
                        offset += area.getWidth();
                    }
                }
                // The last argument is the overlap's right-bottom corner, not its size.
                output.process(rect, samples, rect.getLocation(), new Point2(rect.getRight(), rect.getBottom()));
            }
        }

        @Override
        public final long getSize(long pixelCount) {
            // bytesPerSample is 14 when built by decodeTile.
            return ((long) bytesPerSample) * pixelCount;
        }

        /**
         * Turns a whole tile's bytes into ARGB ints; decodeTile supplies one that calls
         * convertSamples.
         */
        public static abstract class SampleDecoder {
            public abstract int[] decodeSamples(Rectangle2 area, byte[] bytes);
        }
    }
}
