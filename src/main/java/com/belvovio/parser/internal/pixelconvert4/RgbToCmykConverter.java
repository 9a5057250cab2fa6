package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * RGB → CMYK конвертер
 * 
 */
public class RgbToCmykConverter extends PixelConverter {

    /**
     * Создаёт конвертер RGB→CMYK
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public RgbToCmykConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so later changes by the caller to srcRect do not reach the
        // converter.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * Целевой формат CMYK: четыре байта на пиксель.
     * 
     * @param src исходный буфер пикселей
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

            // R G B 
            for (int x = 0; x < width; x++) {               
                // Each channel is inverted to the 0..1 range, so 255 becomes 0.0 and 0 becomes
                // 1.0; the 0xFF mask keeps bytes above 127 from turning negative.
                double r = 1.0 - (double) (src[si++] & 0xFF) / 255;
                double g = 1.0 - (double)(src[si++] & 0xFF) / 255;
                double b = 1.0 - (double)(src[si++] & 0xFF) / 255;

                // The starting 1.0 bounds the minimum, so K never exceeds 1 even before the
                // channels are compared.
                double minRgb = MathHelper.min(MathHelper.min(MathHelper.min(1.0, b), g), r);

                double c;
                double m;
                double y1;

                // When K is within 0.001 of 1 the divisor below is near zero, so the colour
                // channels are forced to 0 instead of dividing by almost nothing.
                if (MathHelper.abs(minRgb - 1.0) < 0.001) { // black
                    c = 0;
                    m = 0;
                    y1 = 0;
                } else {
                    // Worked example: input 255,0,0 gives r=0, g=1, b=1, K=0, so C=0, M=1, Y=1.
                    y1 = (b - minRgb) / (1.0 - minRgb);
                    m = (g - minRgb) / (1.0 - minRgb);
                    c = (r - minRgb) / (1.0 - minRgb);
                }

                double k = minRgb;

                // Output byte order is Y, M, C, K, not C, M, Y, K; each value is clamped to 0..255
                // before the narrowing cast.
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * y1)); // Y
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * m)); // M
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * c)); // C
                dest[di++] = (byte) MathHelper.max(0.0, MathHelper.min(255, 255 * k)); // K
            }
        }
    }
}
