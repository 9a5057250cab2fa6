/*
 * Wraps a prepared ColorConverter. decodeRegion allocates width × height × channelCount bytes and
 * has the converter fill them from the planar rows in data. For example, a 10 × 4 region with 3
 * channels yields 120 bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.pixelconvert2.ColorConverter;

/**
 * Class for region decoding.
 */
public class RegionDecoder {

    private final ColorConverter codec;
    private final int rowCount;
    private final int channelCount;

    /**
     * Initializes a new instance of the RegionDecoder class.
     */
    public RegionDecoder(ColorConverter codec, int channelCount, int rowCount) {

        this.codec = codec;
        this.channelCount = channelCount;
        this.rowCount = rowCount;
    }

    /**
     * Decodes the specified region.
     */
    public final byte[] decodeRegion(final byte[][] data, final Rectangle2 region) {

        byte[] output = new byte[region.getHeight() * region.getWidth() * channelCount];

        // rowCount is passed as the converter's last argument, and RegionEncoder sets it to the
        // bounds width.
        codec.convert(region.copy(), data, 0, output, 0, rowCount);

        return output;
    }
}
