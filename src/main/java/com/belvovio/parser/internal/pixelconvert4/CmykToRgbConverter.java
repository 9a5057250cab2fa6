package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * Конвертер четырёхбайтовых RGB-пикселей (четвёртый байт пропускается) в CMYK
 * 
 */
public class CmykToRgbConverter extends PixelConverter {

    /**
     * Создаёт конвертер
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public CmykToRgbConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter holds its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * Целевой формат CMYK: четыре байта на пиксель.
     *
     * @param src исходный буфер пикселей (четыре байта на пиксель)
     * @param srcOffset смещение в src, с которого начинаются пиксели для конвертации
     * @param srcPixelSize размер пикселя в источнике
     * @param width ширина области в пикселях
     * @param height высота области в строках
     * @param dest буфер целевых байтов
     * @param destOffset смещение в dest, куда записывается результат
     * @param destinationLineSize размер строки результата в байтах
     */
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcPixelSize, int width, int height, byte[] dest, int destOffset, int destinationLineSize) {      
        for (int y = 0; y < height; y++) { 
            int srcIndexFirst = srcOffset + sourceLineSize * y; 
            int destIndexFirst = y * destinationLineSize + destOffset;

            int si = srcIndexFirst;
            int di = destIndexFirst;

            // R G B, the fourth byte is skipped
            for (int x = 0; x < width; x++) {               
                int r = src[si++] ;
                int g = src[si++] ;
                int b = src[si++] ;
                // The fourth source byte is skipped, so the source step is always 4 bytes.
                si++;

                double bi = 1.0 - ((double)(b & 0xFF)) / 255;
                double gi = 1.0 - ((double)(g & 0xFF)) / 255;
                double ri = 1.0 - ((double)(r & 0xFF)) / 255;

                // K is the smallest inverted channel, bounded above by 1.0.
                double ki = MathHelper.min(MathHelper.min(MathHelper.min(1.0, bi), gi), ri);

                double c;
                double m;
                double y1;

                // Near full black the divisor is close to zero, so the colour channels are set to
                // 0 instead.
                if (MathHelper.abs(ki - 1.0) < 0.001) { // black
                    c = 0;
                    m = 0;
                    y1 = 0;
                } else {
                    // Example: source 0,0,255 gives ri=1, gi=1, bi=0, K=0, so Y=0, M=1, C=1.
                    y1 = (bi - ki) / (1.0 - ki);
                    m = (gi - ki) / (1.0 - ki);
                    c = (ri - ki) / (1.0 - ki);
                }

                // Output byte order is Y, M, C, K, each clamped to 0..255 before the cast.
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * y1));
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * m));
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * c));
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * ki));
            }
        }
    }
}
