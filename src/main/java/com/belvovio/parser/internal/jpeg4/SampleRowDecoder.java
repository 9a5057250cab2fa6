/*
 * Copies interleaved sample bytes into the encoder's per-channel rows, pads them, then encodes.
 * Each channel row is a flat short array with row stride nx. Samples narrower than 8 bits are
 * reduced according to the predictor mode, the last column is repeated out to width nx, and the
 * last row is repeated down to height ny. finish writes a frame header when the palette count is 0
 * or 1, and it encodes the scan into the stream in every case.
 */
package com.belvovio.parser.internal.jpeg4;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.contracts.FrameLoader;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging.core.shared.internal.encoder.PaletteEncoderOptions;
import com.belvovio.parser.internal.c.a.s.internal.jpeg.PngEncoder;
import com.belvovio.parser.internal.common.api.shared.internal.jpeg.IntMath;
import com.belvovio.parser.internal.streams2.PixelFormat2;

public class SampleRowDecoder implements FrameLoader {
    private final DeflateStream stream;
    private final PixelFormat2 pixelFormat;
    private PngEncoder encoder;

    public SampleRowDecoder(DeflateStream stream, PixelFormat2 pixelFormat, PngEncoder encoder) {
        this.stream = stream;
        this.pixelFormat = pixelFormat;
        this.encoder = encoder;
    }

    @Override
    public final void decodeRows(Rectangle2 bounds, byte[] data, Point2 firstPoint, Point2 secondPoint) {
        // When data holds exactly the bounds, it is treated as a buffer of its own, so bounds move
        // to the origin and rows fill from index 0.
        if (data.length == bounds.getWidth() * bounds.getHeight() * this.pixelFormat.getChannelCount()) {
            bounds = new Rectangle2(0, 0, bounds.getWidth(), bounds.getHeight());
        }

        boolean testCond = this.pixelFormat.getChannelCount() > 1;
        // nx and ny are unsigned 16-bit option values; for multi-channel formats they are clipped
        // by NumLines and SamplingX.
        int nx = testCond ? IntMath.min(this.encoder.getState().getOptions().getSamplingY() & '\uffff', this.encoder.getState().getOptions().getNumLines()) : this.encoder.getState().getOptions().getSamplingY() & '\uffff';
        int ny = testCond ? IntMath.min(this.encoder.getState().getOptions().getRestartInterval() & '\uffff', this.encoder.getState().getOptions().getSamplingX()) : this.encoder.getState().getOptions().getRestartInterval() & '\uffff';
        int yi = bounds.getY() * nx;
        int i = 0;
        int precision = this.encoder.getState().getPaletteOptions().getPredictorMode();
        int y;
        int x;
        int ch;
        int depth;
        short[] row;
        short[] previousRow;
        int xi;
        for (y = bounds.getY(); y < bounds.getBottom(); ++y) {
            for (x = bounds.getX(); x < bounds.getRight(); ++x) {
                for (ch = 0; ch < this.pixelFormat.getChannelCount(); ++ch) {
                    depth = this.pixelFormat.getChannelBits()[ch];
                    row = this.encoder.getRows()[ch];
                    // data is read in order, one byte per sample, with channels interleaved per
                    // pixel.
                    byte pixel = (byte) (data[i] & 255);
                    if (depth < 8) {
                        // Mode 0 keeps the top depth bits and mode 1 keeps the low ones, so depth
                        // 4 and byte 0xAB give 0xA or 0xB; any other mode throws.
                        switch (precision) {
                        case 0:
                            pixel = (byte) ((pixel & 255) >> 8 - depth);
                            break;
                        case 1:
                            pixel = (byte) (pixel & 255 & (1 << depth) - 1);
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                        }
                    }

                    row[yi + x] = (short) (pixel & 255);
                    ++i;
                }
            }

            // Repeat the last sample of the row up to the padded row width.
            xi = yi + (bounds.getRight() - 1);

            int xiOffset;
            // The bound is bounds.getX() + nx, so nothing is padded when the right edge already
            // reaches it.
            for (xiOffset = bounds.getRight(); xiOffset < bounds.getX() + nx; ++xiOffset) {
                for (ch = 0; ch < this.pixelFormat.getChannelCount(); ++ch) {
                    row = this.encoder.getRows()[ch];
                    row[yi + xiOffset] = row[xi];
                }
            }

            yi += nx;
        }

        // y and xi are reused as the offsets of the last filled row and of the first padding row.
        y = (bounds.getBottom() - 1) * nx;
        xi = bounds.getBottom() * nx;

        // Repeat the last row down to the padded height.
        for (int rowIndex = bounds.getBottom(); rowIndex < bounds.getY() + ny; ++rowIndex) {
            for (x = 0; x < this.pixelFormat.getChannelCount(); ++x) {
                ch = x;
                short[] r = this.encoder.getRows()[x];
                depth = y;
                previousRow = r;
                row = this.encoder.getRows()[ch];
                int iterationCount = nx;
                // Source and target are the same channel array, so each padding row becomes a copy
                // of nx samples from the last real row.
                System.arraycopy(previousRow, depth, row, xi, iterationCount);
            }

            xi += nx;
        }

        this.finish();
    }

    private void finish() {
        PaletteEncoderOptions options = this.encoder.getState().getPaletteOptions();

        // A frame header goes before the scan only for palette counts 0 and 1.
        if (options.getPaletteCount() == 0 || options.getPaletteCount() == 1) {
            FrameHeader.writeFrameHeader(this.stream, this.encoder.getState().getOptions());
        }

        this.encoder.encodeScan(this.stream);
    }
}
