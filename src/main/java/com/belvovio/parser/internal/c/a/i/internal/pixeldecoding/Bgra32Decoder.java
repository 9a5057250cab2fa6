/*
 * Turns four-byte pixels into ARGB integers, with two readings of the fourth byte. One test covers
 * both cases: compression 0, an info header of type BitmapInfoHeader, and a header size of 40.
 * When the test holds, decodePixels ignores the fourth byte and forces alpha to 255. Under the
 * same test, onRawDataRead sets the fourth byte of each pixel in a raw buffer to 0xFF. When the
 * test fails, the fourth byte is taken as alpha.
 */
package com.belvovio.parser.internal.c.a.i.internal.pixeldecoding;

import com.belvovio.parser.internal.c.a.i.LoadOptions;
import com.belvovio.parser.internal.c.a.i.Rectangle;
import com.belvovio.parser.internal.c.a.i.StreamContainer;
import com.belvovio.parser.internal.lib.imaging.core.fileformats.bmp.BitmapInfoHeader;
import com.belvovio.parser.internal.lib.imaging.core.internal.operators.Operators;
import com.belvovio.parser.internal.lib.imaging.core.internal.system.ObjectHelper;
import com.belvovio.parser.internal.imaging.bmp.decoding.BitmapHeader;
import com.belvovio.parser.internal.imaging.bmp.decoding.BmpRasterImageLoader;

public class Bgra32Decoder extends BmpRasterImageLoader {
    public Bgra32Decoder(BitmapHeader bitmapInfoHeader, StreamContainer bmpStream, LoadOptions loadOptions) {
        super(bitmapInfoHeader, bmpStream, null, loadOptions);
    }

    @Override
    public void decodePixels(int[] pixels, byte[] data, Rectangle bounds, int stride) {
        // Pixels are read as one contiguous run of four bytes each from index 0; stride is not
        // consulted here.
        int pixelCount = bounds.getWidth() * bounds.getHeight();
        int byteIndex = 0;
        int pixelIndex = 0;
        // Uncompressed data with a 40-byte BitmapInfoHeader: the fourth byte is not treated as alpha
        if (getHeader().getCompression() == 0L && (ObjectHelper.getType(this.getHeader().getInfoHeader()) == Operators.typeOf(BitmapInfoHeader.class)) && ((this.getHeader().getInfoHeader().getHeaderSize() & 0x00000000ffffffffL) == 40)) {
            //Bitmap with fake Alpha (BGR)
            for (int i = 0; i < pixelCount; i++) {
                byte blue = data[byteIndex++];
                byte green = data[byteIndex++];
                byte red = data[byteIndex++];
                // The fourth byte is stepped over so the next pixel starts on a four-byte
                // boundary.
                byteIndex++;

                int argb = 255 << 24 | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
                pixels[pixelIndex++] = argb;
            }
        } else {
            // Bitmap with normal Alpha (BGRA)
            for (int i = 0; i < pixelCount; i++) {
                byte blue = data[byteIndex++];
                byte green = data[byteIndex++];
                byte red = data[byteIndex++];
                byte alpha = data[byteIndex++];

                // The bytes 0x10, 0x20, 0x30, 0x80 yield 0x80302010.
                int argb = ((alpha & 0xff) << 24) | (red & 0xff) << 16 | (green & 0xff) << 8 | (blue & 0xff);
                pixels[pixelIndex++] = argb;
            }
        }
    }

    @Override
    public void onRawDataRead(byte[] data) {
        // The header size is masked to its unsigned 32-bit value before the comparison with 40;
        // the test matches the one in decodePixels.
        if (getHeader().getCompression() == 0L && ObjectHelper.getType(this.getHeader().getInfoHeader()) == Operators.typeOf(BitmapInfoHeader.class) && (this.getHeader().getInfoHeader().getHeaderSize() & 0x00000000ffffffffL) == 40L) {
            // Indexes 3, 7, 11 and so on hold the fourth byte of each pixel.
            for (int i = 3; i < data.length; i = i + 4) {
                data[i] = (byte) 0xFF;
            }
        }
    }
}
