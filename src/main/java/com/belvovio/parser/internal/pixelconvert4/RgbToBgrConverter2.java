package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGB → BGR конвертер (вторая версия)
 * 
 */
public class RgbToBgrConverter2 extends PixelConverter{

    /**
     * Создаёт конвертер RGB→BGR
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат (Rgb)
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат (Bgr)
     * @param bitsPerdest бит на целевой пиксель
     */
    public RgbToBgrConverter2(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int bitsPerdest) {
        // The rectangle is copied so later changes by the caller do not alter this converter.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, bitsPerdest);
    }

    /**
     * @param src исходный буфер пикселей (формат: r g b на пиксель)
     * @param srcOffset смещение в src, с которого начинаются пиксели для конвертации
     * @param srcPixelSize размер пикселя в источнике
     * @param width ширина области в пикселях
     * @param height высота области в строках
     * @param dest буфер целевых байтов (формат: b g r на пиксель)
     * @param destOffset смещение в dest, куда записывается результат
     * @param destinationLineSize размер строки результата в байтах
     */
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcPixelSize, int width, int height, byte[]  dest, int destOffset, int destinationLineSize) {
        for (int i = 0; i < height; i++) {
            int srcIndexFirst = srcOffset + sourceLineSize * i;
            int destIndexFirst = destinationLineSize * i + destOffset;
            int si = srcIndexFirst;
            int di = destIndexFirst;

            // r g b : b g r  
            for (int j = 0; j < width; j++) {               
                // Signed reads are fine here because bytes are only reordered, never used in
                // arithmetic; the casts below restore the same bit patterns.
                int r = src[si++];
                int g = src[si++];
                int b = src[si++];

                // Swapping the first and third bytes turns r g b into b g r; the middle byte stays
                // in place.
                dest[di++] = (byte) b;
                dest[di++] = (byte) g;
                dest[di++] = (byte) r;
            }
        }
    }
}
