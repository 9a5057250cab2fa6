package com.belvovio.parser.internal.c.a.b.internal.pixelcodec;

import com.belvovio.parser.internal.c.a.b.internal.errors.ErrorCodeException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.imaging.engine.core.internal.tiff.TiffOptions2;

// Decoder for pixel data with subsampled data for Cb and Cr components and extra samples.
class SubsampledAlphaDecoder extends SubsampledImage implements ImageDecoder {
    /**
     * Initialize subsampling for specified image.
     * @param options Tiff encoding options.
     */
    public SubsampledAlphaDecoder(TiffOptions2 options) {
        super(options);
    }

    public SubsampledAlphaDecoder(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    /**
     * Upsampling pixel data from downsampled one.
     * The source bytes {Y0, Y1, Y2, Y3, Cb, Cr, T0, T1, T2, T3} could be decoded to {Y0CbCrT0, Y1CbCrT1, Y2CbCrT2, Y3CbCrT3}.
     *
     * @param data Encoded image data.
     * @return Decoded image data.
     */
    public final byte[] decode(byte[] data) {
        if (data == null) {
            throw new ArgumentNullException2("data");
        }

        long required = (long) blocksWide * blocksHigh * decodedSize();
        if (data.length < required) {
            throw new ErrorCodeException(StringUtils.format("Invalid data buffer lenght {0}. Must be at least {1}", new Object[] { data.length, required }));
        }

        int channels = 3;
        // The output layout is 3 color bytes and then the extra samples for each pixel.
        int dataChannels = channels + this.extraSamples;
        int blockSize = subsampleX * subsampleY;
        int p = 0;
        byte[] decoded = new byte[dataChannels * width * height];

        // Offsets of the CbCr values from the current position in each block
        int Cb = blockSize;
        int Cr = Cb + 1;

        for (int by = 0; by < blocksHigh; by++) {
            for (int bx = 0; bx < blocksWide; bx++) {
                // CbCr values for each block
                byte CbValue = data[p + Cb];
                byte CrValue = data[p + Cr];

                // Every pixel in the block
                for (int j = 0; j < subsampleY; j++) {
                    for (int i = 0; i < subsampleX; i++) {
                        int ax = subsampleX * bx + i;
                        int ay = subsampleY * by + j;

                        int idx = dataChannels * (ax + width * ay);
                        decoded[idx + 0] = data[p];
                        decoded[idx + 1] = CbValue;
                        decoded[idx + 2] = CrValue;

                        // T values restore for each block
                        for (int t = 0; t < extraSamples; t++) {
                            // channels - 1 equals headerSize (2), which skips the Cb and Cr pair
                            // to mirror the encoder's layout.
                            decoded[idx + 3 + t] = data[p + (t + 1) * blockSize + channels - 1];
                        }

                        p += 1;
                    }
                }

                // p has already passed the Y bytes, so this skips the extra-sample planes and the
                // pair.
                p += this.extraSamples * blockSize + headerSize;
            }
        }

        return decoded;
    }

    /**
     * Gets a size in bytes of each decoded block.
     * @return Block size.
     */
    public final int decodedSize() {
        return subsampleX * subsampleY * (1 + extraSamples) + headerSize;
    }

    /**
     * Gets a size of the decoded image data.
     * @return Image data size.
     */
    public final long decodedLength() {
        return blocksWide * blocksHigh * decodedSize();
    }
}
