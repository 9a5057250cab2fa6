/*
 * Turns raw pixel bytes into a four-byte-per-pixel CMYK buffer for the raster writer base. Plain
 * CMYK input is used as it arrives, while five-byte CMYKA input is flattened onto a key color. The
 * constructor converts the encoder's RGB key color to CMYK once, and writeBytes blends each pixel
 * against it according to its alpha byte. Row writes of int data throw.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorconversion2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.MemoryManager;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelDataFormat2;
import com.belvovio.parser.internal.c.a.p.internal.image.RawDataSettings2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;
import com.belvovio.parser.internal.c.a.p.internal.codecs.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rasterwriters.TiffPixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.types.TypeUtils;

/// <summary>
/// Writes CMYK raster data; CMYKA pixels are blended with the key color.
/// </summary>
public class CmykaImage extends TiffPixelLoader.RasterWriterBase
{
    /**
     * Key color as C, M, Y, K bytes, computed once so every blend reuses it.
     */
    private final byte[] keyColorCmyk;
    private final RawDataSettings2 sourceFormat;

    public CmykaImage(JpegEncoder dataGetter, int width, int height, int bytesPerRow, RawDataSettings2 format, MemoryManager memoryManager)
    {
        // Bits per pixel comes from the source format, or 4 when no format is given.
        super(dataGetter, width, height, bytesPerRow, format != null ? format.getPixelDataFormat().getBitsPerPixel() : 4, memoryManager);
        this.sourceFormat = format;
        this.keyColorCmyk = rgbToCmyk(dataGetter.getKeyColor());
    }

    @Override
    protected void writeBytes(byte[] data, int offset, int length)
    {
        if (PixelDataFormat2.op_Equality(this.sourceFormat.getPixelDataFormat(),PixelDataFormat2.getCmyk()))
        {
            this.buffer = data;
        }
        else if (PixelDataFormat2.op_Equality(this.sourceFormat.getPixelDataFormat(),PixelDataFormat2.getCmyka()))
        {
            // Five source bytes per pixel shrink to four; a 10-byte CMYKA chunk yields an 8-byte
            // buffer, and integer division drops a trailing partial pixel.
            this.buffer = new byte[data.length / 5 * 4];
            blendCmyka(data, this.buffer, this.keyColorCmyk);
        }

        // Sets the write position to the end of the new buffer.
        this.bufferPos = this.buffer.length;
    }

    @Override
    protected void writeRows(int[] data, int offset, int length)
    {
        throw new NotImplementedException();
    }

    private static void blendCmyka(byte[] source, byte[] destination, byte[] keyColor)
    {
        int pos = 0;

        // The i + 4 bound stops before a final pixel with fewer than five bytes.
        for (int i = 0; i + 4 < source.length; i += 5)
        {
            byte alpha = source[i + 4];

            byte c = source[i];
            byte m = source[i + 1];
            byte y = source[i + 2];
            byte k = source[i + 3];

            // Fully transparent pixels take the key color and fully opaque pixels are copied, both
            // without floating-point work.
            switch (alpha)
            {
                case 0x00:
                    destination[pos++] = keyColor[0];
                    destination[pos++] = keyColor[1];
                    destination[pos++] = keyColor[2];
                    destination[pos++] = keyColor[3];
                    break;

                case (byte)0xFF:
                    destination[pos++] = c;
                    destination[pos++] = m;
                    destination[pos++] = y;
                    destination[pos++] = k;
                    break;

                default:
                    // Other alphas mix linearly: with alpha 0x80, alphaF is about 0.502, so a cyan
                    // of 200 over a key cyan of 0 gives about 100.4 before byte conversion.
                    double alphaF = (alpha & 0xFF) / 255.0;
                    double inverseAlpha = (255 - (alpha & 0xFF)) / 255.0;

                    destination[pos++] = TypeUtils.toByte((c & 0xFF) * alphaF + (keyColor[0] & 0xFF) * inverseAlpha);
                    destination[pos++] = TypeUtils.toByte((m & 0xFF) * alphaF + (keyColor[1] & 0xFF) * inverseAlpha);
                    destination[pos++] = TypeUtils.toByte((y & 0xFF) * alphaF + (keyColor[2] & 0xFF) * inverseAlpha);
                    destination[pos++] = TypeUtils.toByte((k & 0xFF) * alphaF + (keyColor[3] & 0xFF) * inverseAlpha);
                    break;
            }
        }
    }

    private static byte[] rgbToCmyk(Color2 rgb)
    {
        double cyan = 1.0 - (rgb.getR() & 0xFF) / 255.0;
        double magenta = 1.0 - (rgb.getG() & 0xFF) / 255.0;
        double yellow = 1.0 - (rgb.getB() & 0xFF) / 255.0;
        // Black is the smallest of the three inverted channels; pure red (255, 0, 0) gives C 0, M
        // 1, Y 1 and K 0.
        double black = MathUtils.min(MathUtils.min(cyan, magenta), yellow);

        // Near-black input makes 1 - black about zero, so the division below is skipped and C, M
        // and Y are set to 0; RGB (0, 0, 0) becomes 0, 0, 0, 255.
        if (MathUtils.abs(black - 1) < 0.001)
        {
            cyan = magenta = yellow = 0.0;
        }
        else
        {
            cyan = (cyan - black) / (1.0 - black);
            magenta = (magenta - black) / (1.0 - black);
            yellow = (yellow - black) / (1.0 - black);
        }

        byte[] result = new byte[4];
        // Each channel is scaled to 0..255 and clamped before conversion to a byte.
        result[0] = TypeUtils.toByte(MathUtils.max(0.0, MathUtils.min(255, 255 * cyan)));
        result[1] = TypeUtils.toByte(MathUtils.max(0.0, MathUtils.min(255, 255 * magenta)));
        result[2] = TypeUtils.toByte(MathUtils.max(0.0, MathUtils.min(255, 255 * yellow)));
        result[3] = TypeUtils.toByte(MathUtils.max(0.0, MathUtils.min(255, 255 * black)));
        return result;
    }
}
