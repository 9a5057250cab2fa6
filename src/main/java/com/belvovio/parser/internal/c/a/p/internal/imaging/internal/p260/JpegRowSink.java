/*
 * Copies one decoded block of interleaved pixel bytes into the image's per-channel sample planes,
 * then pads the planes to the frame's sample size. Each call writes the block's rows at their
 * place in the image, repeats the last column out to the row stride and, on the bottom block,
 * repeats the last row down to the padded row count. When the block touching both the right and
 * bottom edges of the image arrives, the frame is finalized and the image is decoded, so the
 * caller's block order decides when decoding runs.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p260;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p261.FixedPointUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpeg2.LosslessJpegImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p480.RoundingSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ShortListUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.ByteRowSink;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageSource;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;

public class JpegRowSink implements ByteRowSink {
    private final MetricsHelper metrics;
    private final PixelDataFormat2 format;
    private final LosslessJpegImage image;

    public JpegRowSink(MetricsHelper metrics, PixelDataFormat2 format, LosslessJpegImage image) {
        this.metrics = metrics;
        this.format = format;
        this.image = image;
    }

    @Override
    public void process(Rectangle2 rect, byte[] bytes, Point2 origin, Point2 end, ImageSource imageSource) {
        throw new NotImplementedException();
    }

    @Override
    public void process(Rectangle2 rect, byte[] bytes, Point2 origin, Point2 end) {
        // With more than one channel, the stride and row count are scaled by the frame's
        // horizontal and vertical factors; a single channel uses the raw values, masked with
        // 0xFFFF so they read as unsigned.
        int channelsCount = this.format.getChannelsCount();
        boolean isColor = channelsCount > 1;
        int stride = isColor ? FixedPointUtils.scale(this.image.getFrameState().getFrame().getSampleStride() & '\uffff', this.image.getFrameState().getFrame().getHorizontalFactor()) : this.image.getFrameState().getFrame().getSampleStride() & '\uffff';
        int rows = isColor ? FixedPointUtils.scale(this.image.getFrameState().getFrame().getSampleRows() & '\uffff', this.image.getFrameState().getFrame().getVerticalFactor()) : this.image.getFrameState().getFrame().getSampleRows() & '\uffff';
        // Start index of the block inside each channel plane, relative to the image's top-left;
        // e.g. stride 16 and a block at image-relative (4, 2) gives 2 * 16 + 4 = 36.
        int offset = (rect.getTop() - this.image.getImageInfo().getTop()) * stride + rect.getLeft() - this.image.getImageInfo().getLeft();
        int ptr = 0;
        int sampleRoundingMode = this.image.getFrameState().getRoundingSettings().getSampleRoundingMode();
        int width = rect.getWidth();
        int height = rect.getHeight();
        // One plane per channel, indexed by channel number, so it must have at least channelsCount
        // entries.
        ShortList[] data = this.image.getChannelData();

        int y;
        int j;
        for (int y1 = 0; y1 < height; ++y1) {
            for (j = 0; j < width; ++j) {
                y = 0;

                // The input is interleaved with one byte per channel per pixel, so ptr advances
                // once per channel and the block must hold width * height * channelsCount bytes.
                while (y < channelsCount) {
                    int bits = this.format.getChannelBits()[y];
                    ShortList data1 = data[y];
                    int sample = bytes[ptr] & 255;
                    // Narrower channels are reduced from 8 bits: with 5 bits and a byte of 183,
                    // mode 0 keeps the top bits (183 >> 3 = 22) and mode 1 keeps the low bits (183
                    // & 31 = 23); any other mode throws.
                    if (bits < 8) {
                        switch (sampleRoundingMode) {
                            case 0:
                                sample = (sample & 255) >> 8 - bits;
                                break;
                            case 1:
                                sample &= (1 << bits) - 1;
                                break;
                            default:
                                throw new ArgumentOutOfRangeException();
                        }
                    }

                    data1.set(offset + j, (short) (sample & '\uffff'));
                    ++y;
                    ++ptr;
                }
            }

            // Repeat the last sample of the row up to the stride.
            y = offset + (width - 1);

            for (j = width; j < stride; ++j) {
                for (int i = 0; i < channelsCount; ++i) {
                    ShortList data1 = data[i];
                    data1.set(offset + j, data1.get(y));
                }
            }

            offset += stride;
        }

        // Vertical padding is done only by the block that ends on the image's bottom edge, since
        // only then is the last real row in the planes.
        if (rect.getBottom() == this.image.getImageInfo().getBottom()) {
            // Repeat the last row down to the padded row count.
            y = (rect.getBottom() - 1 - this.image.getImageInfo().getTop()) * stride;
            j = (rect.getBottom() - this.image.getImageInfo().getTop()) * stride;

            // Padding starts at the first row below the block, which equals bottom - top here, and
            // copies the full stride of the last row into each row up to rows.
            for (int row = height + rect.getTop() - this.image.getImageInfo().getTop(); row < rows; ++row) {
                for (int i = 0; i < channelsCount; ++i) {
                    ShortList data1 = data[i];
                    ShortListUtils.copy(data1, y, data1, j, stride);
                }
                j += stride;
            }
        }

        // Only the bottom-right block triggers decoding.
        boolean isFinish = rect.getRight() == this.image.getImageInfo().getRight() && rect.getBottom() == this.image.getImageInfo().getBottom();
        if (isFinish) {
            this.finishFrame();
        }
    }

    /**
     * For predictor modes 0 and 1 the component reader is re-initialized from the metrics and
     * frame before the image is decoded from the filled planes.
     */
    private void finishFrame() {
        RoundingSettings roundingSettings = this.image.getFrameState().getRoundingSettings();
        if (roundingSettings.getPredictorMode() == 0 || roundingSettings.getPredictorMode() == 1) {
            JpegComponentReader.initializeFrom(this.metrics, this.image.getFrameState().getFrame());
        }

        this.image.decodeImage();
    }
}
