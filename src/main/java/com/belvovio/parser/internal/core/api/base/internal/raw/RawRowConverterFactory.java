/*
 * Chooses how raw decoded samples become output bytes. Separated input with a CMYK target model
 * goes to CmykConverter, RGB input with a 16-bit RGB model goes to RawRgb48Converter, and any
 * other pairing throws NotSupportedException2. RawRgb48Converter writes six bytes per pixel as
 * three two-byte slots, either unpacked from an int or copied directly from bytes.
 */
package com.belvovio.parser.internal.core.api.base.internal.raw;

import com.belvovio.parser.internal.codec.TiffPixelDecoder;
import com.belvovio.parser.internal.core.api.base.internal.colorconvert.CmykConverter;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.imaging.ColorModel2;
import com.belvovio.parser.internal.imaging.ConversionSettings;
import com.belvovio.parser.internal.core.api.base.internal.tiff.TiffOptions;

public class RawRowConverterFactory
{
    public static TiffPixelDecoder.TiffRowConverter createRowConverter(TiffOptions options, int width, int height, int rowsPerStrip, ConversionSettings settings)
    {
        // 5: separated (CMYK)
        if (options.getPhotometricInterpretation() == 5
                && (ColorModel2.areEqual(settings.getConverter(), ColorModel2.createCmyk()) || ColorModel2.areEqual(settings.getConverter(), ColorModel2.getCmyk32())))
        {
            return new CmykConverter(options, width, height, rowsPerStrip, settings);
        }
        // 2: RGB
        else if (options.getPhotometricInterpretation() == 2 && ColorModel2.areEqual(settings.getConverter(), ColorModel2.forRgb(16)))
        {
            return new RawRgb48Converter(options, width, height, rowsPerStrip);
        }

        throw new NotSupportedException2("Color format not supported of the raw loader");
    }

    public static class RawRgb48Converter extends TiffPixelDecoder.Rgb48Converter
    {
        public RawRgb48Converter(TiffOptions options, int width, int height, int rowsPerStrip)
        {
            super(options, width, height, rowsPerStrip);
        }

        @Override
        protected void convertSamples(int[] decoded, int offset, int sourceSize)
        {
            // This works on local copies of buffer and bufferOffset and writes the offset back at
            // the end, so the next call continues after these pixels.
            int index = offset;
            byte[] buffer = this.buffer;
            int bufferOffset = this.bufferOffset;
            for (int i = 0; i < sourceSize; i++)
            {
                int decodedValue = decoded[index++];

                // Bits 16-23, 8-15 and 0-7 go to the first byte of each slot, the second byte is
                // zero, and any bits above 23 are dropped; for example, 0x123456 becomes 12 00 34
                // 00 56 00.
                buffer[bufferOffset + 0] = (byte) ((decodedValue >> 16) & 0xFF);
                buffer[bufferOffset + 1] = 0;
                buffer[bufferOffset + 2] = (byte) ((decodedValue >> 8) & 0xFF);
                buffer[bufferOffset + 3] = 0;
                buffer[bufferOffset + 4] = (byte) ((decodedValue >> 0) & 0xFF);
                buffer[bufferOffset + 5] = 0;

                bufferOffset += 3 * 2;
            }
            this.bufferOffset = bufferOffset;
        }

        @Override
        protected void convertBytes(byte[] decoded, int offset, int sourceSize)
        {
            // Here offset and sourceSize count pixels of six bytes each, so offset 10 with
            // sourceSize 4 copies source bytes 60 to 83 (24 bytes) and advances bufferOffset by
            // 24.
            System.arraycopy(decoded, offset * 3 * 2, buffer, bufferOffset, sourceSize * 3 * 2);
            bufferOffset += sourceSize * 3 * 2;
        }
    }
}
