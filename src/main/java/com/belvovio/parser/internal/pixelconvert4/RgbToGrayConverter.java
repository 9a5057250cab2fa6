package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGB → Gray конвертер
 * 
 */
public class RgbToGrayConverter extends PixelConverter {

    /**
     * Создаёт конвертер RGB→Gray
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public RgbToGrayConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter keeps its own region independent of the caller.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * формат dest: байт - для одного пикселя.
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
                // Bytes are read signed here; the weighting below masks each with 0xFF before use.
                int r = src[si++];
                int g = src[si++];
                int b = src[si++];

                // The 0.7152 weight goes to the second byte and the small weights swap the first
                // and third bytes, so the first byte gets 0.0722 and the third 0.2126. Weights sum
                // to 1, so white 255,255,255 yields 255.
                double y1 = 0.2126 * (b&0xFF) + 0.7152 * (g&0xFF) + 0.0722 * (r&0xFF); // Y

                // The cast truncates, so 254.9 becomes 254; the result never exceeds 255, so no
                // wrap occurs.
                dest[di++] = (byte) y1;                 
            }
        }
    }
}
