/*
 * Decodes color pixel data for a requested region of one page into opaque ARGB ints. decodeRegion
 * hands the loader one YcbcrPixelSink as both the int-sample and byte-row receiver, optionally
 * behind an IndexedPixelProcessor that it disposes afterwards. Int rows pass straight through.
 * Byte rows in color mode 1 are first rearranged from three planes into interleaved RGB, with
 * YCbCr conversion only when the photometric interpretation code is 0, then packed three bytes per
 * pixel into ints.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding;

import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.imaging.internal.multipage.MultiPageImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.IndexedPixelProcessor;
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
import com.belvovio.parser.internal.shaded.vendor.imagelib.internal.errors.ErrorCause;

class YcbcrDecoder extends BaseDecoder {
    public YcbcrDecoder(DataStream dataStream, DicomDocumentInfo dicomDocumentInfo, MultiPageImage multiPageImage) {
        super(dataStream, dicomDocumentInfo, multiPageImage);
    }

    @Override
    protected void decodeRegion(DicomImage dicomImage, Rectangle2 rectangle, int i, PixelProcessor2 pixelProcessor) {
        prepareRegion(rectangle, i);
        PixelProcessor2 pixelProcessor2 = pixelProcessor;
        // The wrapper exists only when the cache policy applies and is disposed in the finally
        // block even if loading throws.
        if (CachedSaverPolicy.appliesTo(dicomImage)) {
            pixelProcessor2 = new IndexedPixelProcessor(dicomImage, pixelProcessor);
        }
        try {
            YcbcrPixelSink ycbcrPixelSink = new YcbcrPixelSink(pixelProcessor2, this.documentInfo.getColorMode(), this.photometricInterpretation);
            this.multiPage.loadPage(rectangle, i, ycbcrPixelSink, ycbcrPixelSink);
        } finally {
            if (TypeUtils.isInstance(pixelProcessor2, IndexedPixelProcessor.class)) {
                ((IndexedPixelProcessor) pixelProcessor2).dispose();
            }
        }
    }

    private static class YcbcrPixelSink implements SizeProvider, PixelProcessor2, ByteRowSink {
        private final int colorMode;
        private final PixelProcessor2 output;
        /**
         * Holds the decoder's photometric interpretation code; 0 selects YCbCr conversion and any
         * other value a plain plane reorder.
         */
        private final int planarOrder;

        public YcbcrPixelSink(PixelProcessor2 pixelProcessor, int i, int i2) {
            this.output = pixelProcessor;
            this.colorMode = i;
            this.planarOrder = i2;
        }

        @Override
        public final long getSize(long pixelCount) {
            // Color mode 1 adds three bytes per pixel for the converted copy; the per-pixel
            // TypeUtils.sizeOf(9) amount and the output's own estimate, if it has one, are added
            // on top.
            long size = (this.colorMode == 1 ? pixelCount * 3 : 0L) + (pixelCount * TypeUtils.sizeOf(9));
            SizeProvider inner = TypeUtils.as(this.output, SizeProvider.class);
            if (inner != null) {
                size += inner.getSize(pixelCount);
            }
            return size;
        }

        @Override
        public final void process(Rectangle2 rectangle, int[] samples, Point2 point, Point2 point2) {
            // The given points are ignored; location and right-bottom corner are recomputed from
            // the rectangle.
            this.output.process(rectangle, samples, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, Point2 point, Point2 point2) {
            // A null row is reported as a decode error rather than passed on.
            if (bytes == null) {
                throw new ErrorCause("Decode error");
            }
            // Outside color mode 1 the bytes must already be interleaved, three per pixel.
            if (this.colorMode == 1) {
                bytes = this.planarOrder == 0 ? ycbcrToRgb(bytes, rectangle) : planarToInterleaved(bytes, rectangle);
            }
            int[] packArgb = packArgb(rectangle.getWidth(), rectangle.getHeight(), bytes);
            this.output.process(rectangle, packArgb, rectangle.getLocation(), new Point2(rectangle.getRight(), rectangle.getBottom()));
        }

        @Override
        public final void process(Rectangle2 rectangle, byte[] bytes, Point2 point, Point2 point2, ImageSource imageSource) {
            process(rectangle, bytes, point, point2);
        }

        // Converts planar Y, Cb, Cr data to interleaved RGB using integer BT.601 coefficients.
        private static byte[] ycbcrToRgb(byte[] bytes, Rectangle2 rectangle) {
            // Each plane is pixel-count long: Y at i, Cb at n+i and Cr at 2n+i for n pixels. Y 16
            // with Cb and Cr 128 gives black, and Y 235 gives (298*219+128)>>8 = 255 for all three
            // channels.
            int width = rectangle.getWidth() * rectangle.getHeight();
            int width2 = (rectangle.getWidth() * rectangle.getHeight()) + width;
            byte[] result = new byte[bytes.length];
            int i = 0;
            for (int i2 = 0; i2 < result.length / 3; i2++) {
                byte b = bytes[i2];
                byte b2 = bytes[width + i2];
                byte b3 = bytes[i2 + width2];
                int i3 = (b & 255) - 16;
                int i4 = (b2 & 255) - 128;
                int i5 = (b3 & 255) - 128;
                int i6 = ((298 * i3) + (409 * i5) + 128) >> 8;
                // Green keeps its rounding term but is shifted only after the negative check
                // below.
                int i7 = (((298 * i3) - (100 * i4)) - (208 * i5)) + 128;
                int i8 = ((298 * i3) + (516 * i4) + 128) >> 8;
                byte b4 = (byte) (i6 < 0 ? 0 : Math.min(i6, 255));
                byte b5 = (byte) (i7 < 0 ? 0 : Math.min(i7 >> 8, 255));
                byte b6 = (byte) (i8 >= 0 ? Math.min(i8, 255) : 0);
                result[i] = b4;
                result[i + 1] = b5;
                result[i + 2] = b6;
                i += 3;
            }
            return result;
        }

        private static byte[] planarToInterleaved(byte[] bytes, Rectangle2 rectangle) {
            byte[] result = new byte[bytes.length];
            // Same plane layout as ycbcrToRgb, but bytes are copied unchanged into first, second,
            // third plane order per pixel.
            int width = rectangle.getWidth() * rectangle.getHeight();
            int width2 = (rectangle.getWidth() * rectangle.getHeight()) + width;
            int i = 0;
            for (int i2 = 0; i2 < bytes.length / 3; i2++) {
                int i3 = i + 1;
                result[i] = bytes[i2];
                i = i3 + 1;
                result[i3] = bytes[width + i2];
                result[i] = bytes[i2 + width2];
                i++;
            }
            return result;
        }

        private static int[] packArgb(int width, int i, byte[] bytes) {
            int[] samples = new int[width * i];
            int i2 = 0;
            for (int i3 = 0; i3 < samples.length; i3++) {
                // For example, bytes 10, 20, 30 become 0xFF0A141E.
                samples[i3] = ((-16777216 | ((bytes[i2] & 255) << 16)) | ((bytes[i2 + 1] & 255) << 8)) | (bytes[i2 + 2] & 255);
                i2 += 3;
            }
            return samples;
        }
    }
}
