package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

// Decoder for pixel data with subsampled data for Cb and Cr components.
class SubsampledDecoder extends SubsampledImage implements ImageDecoder {
    /**
     * Initialize subsampling for specified image.
     * @param options Tiff encoding options.
     */
    public SubsampledDecoder(TiffOptions2 options) {

        super(options);
    }

    public SubsampledDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Upsampling pixel data from downsampled one.
     * The six source bytes {Y0, Y1, Y2, Y3, Cb, Cr} could be decoded to {Y0CbCr, Y1CbCr, Y2CbCr, Y3CbCr}.
     *
     * @param data Encoded image data.
     * @return Decoded image data.
     */
    public final byte[] decode(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        // Each block takes decodedSize bytes. With 2x2 factors, a 4x4 image needs 4 blocks of 6
        // bytes, so 24 bytes.
        long required = (long) blocksWide * blocksHigh * decodedSize();
        if (data.length < required) {
            throw new ErrorCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[] { data.length, required }));
        }

        int channels = 3;
        int y = subsampleX * subsampleY;
        int p = 0;
        byte[] decoded = new byte[channels * width * height];

        // Offsets of the CbCr values from the start of each block
        int Cb = y;
        int Cr = Cb + 1;

        for (int by = 0; by < blocksHigh; by++) {
            for (int bx = 0; bx < blocksWide; bx++) {
                // CbCr values for each block
                byte CbValue = data[p + Cb];
                byte CrValue = data[p + Cr];

                // Every pixel in the block
                for (int y2 = 0; y2 < subsampleY; y2++) {
                    for (int x = 0; x < subsampleX; x++) {
                        int ax = subsampleX * bx + x;
                        int ay = subsampleY * by + y2;

                        int idx = channels * (ax + width * ay);
                        decoded[idx + 0] = data[p++];
                        decoded[idx + 1] = CbValue;
                        decoded[idx + 2] = CrValue;
                    }
                }

                // Skips the Cb and Cr pair so p lands on the next block.
                p += headerSize;
            }
        }

        return decoded;
    }

    /**
     * Gets a size in bytes of each decoded block.
     * @return Block size.
     */
    public final int decodedSize() {
        return subsampleX * subsampleY + headerSize;
    }

    /**
     * Gets a size of the decoded image data.
     * @return Image data size.
     */
    public final long decodedLength() {
        return blocksWide * blocksHigh * decodedSize();
    }
}
