/*
 * Converts CMYK pixels whose samples come from a ByteRowDecoder rather than straight from the
 * stream. For each pixel, writePixels asks the decoder for the pixel's bytes; the decoder returns
 * them and moves the read position. With a colour profile, the first four decoded bytes are packed
 * as C, M, Y, K from high to low; without one, they become opaque ARGB. Row start and segment
 * events are forwarded to the decoder, so any state it keeps follows the same row boundaries as
 * the other converters.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorspace;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.decoding.ByteRowDecoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streamvalues.ByteAccessor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

public class DelegatingCmykDecoder extends RasterConverter {
    /**
     * Supplies the channel bytes for each pixel; this class never steps offset by a fixed stride
     * itself.
     */
    private final ByteRowDecoder channelReader;
    private MemoryStream2 colorProfile;

    /**
     * This constructor leaves the profile null, so output is always ARGB.
     */
    public DelegatingCmykDecoder(int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds, ByteRowDecoder reader) {
        super(bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds.Clone());
        this.colorProfile = null;
        this.channelReader = reader;
    }

    public DelegatingCmykDecoder(MemoryStream2 colorProfile, int bpp, int bitsPerRowInput, int bitsPerRowOutput, Rectangle2 tileBounds, ByteRowDecoder reader) {
        super(bpp, bitsPerRowInput, bitsPerRowOutput, tileBounds.Clone());
        this.colorProfile = null;
        this.channelReader = reader;
        this.colorProfile = colorProfile;
    }

    @Override
    protected void writePixels(Object output, int[] pixelOffset, ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        int[] result = TypeUtils.cast(output, int[].class);
        if (this.colorProfile != null) {
            for (int pixel = 0; pixel < pixelCount; pixel++) {
                int startPosition = offset;
                // A one-element array lets decodeRow hand back the position after the bytes it
                // consumed; copying that position into offset is what moves on to the next pixel.
                int[] tmpStartPosition = new int[]{startPosition};
                byte[] decodedRow = this.channelReader.decodeRow(accessor, tmpStartPosition);
                offset = tmpStartPosition[0];
                result[pixelOffset[0]] = (((decodedRow[0] & 0xff) << 24) | ((decodedRow[1] & 0xff) << 16)) | ((decodedRow[2] & 0xff) << 8);
                result[pixelOffset[0]] = result[pixelOffset[0]] | (decodedRow[3] & 0xff);
                pixelOffset[0] = pixelOffset[0] + 1;
            }
            return;
        }
        for (int pixel = 0; pixel < pixelCount; pixel++) {
            int startPosition = offset;
            int[] tmpStartPosition = new int[]{startPosition};
            byte[] decodedRow = this.channelReader.decodeRow(accessor, tmpStartPosition);
            offset = tmpStartPosition[0];
            byte c = decodedRow[0];
            byte m = decodedRow[1];
            byte y = decodedRow[2];
            byte b = decodedRow[3];
            // Opaque alpha, then red, green and blue from CMYK.
            result[pixelOffset[0]] = 255;
            // Decoded bytes are signed, so each one is masked to 0..255 before the (255 - colour)
            // * (255 - black) / 255 step.
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - (c & 0xff)) * (255 - (b & 0xff))) / 255);
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - (m & 0xff)) * (255 - (b & 0xff))) / 255);
            result[pixelOffset[0]] = (result[pixelOffset[0]] << 8) | (((255 - (y & 0xff)) * (255 - (b & 0xff))) / 255);
            pixelOffset[0] = pixelOffset[0] + 1;
        }
    }

    @Override
    protected void onRowStart() {
        this.channelReader.reset();
    }

    @Override
    protected void onSegment(ByteAccessor accessor, int offset, int inOffset, int pixelCount) {
        this.channelReader.onSegment(accessor, offset, inOffset, pixelCount);
    }
}
