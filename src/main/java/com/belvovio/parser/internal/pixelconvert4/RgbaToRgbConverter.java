package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGBA → RGB конвертер
 * 
 */
public class RgbaToRgbConverter extends PixelConverter {

    /**
     * Создаёт конвертер RGBA→RGB
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public RgbaToRgbConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter holds its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * src format: rgba  
     * dest format: rgb, 3 байта на пиксель.
     * 
     * @param src исходный буфер пикселей (формат: r g b a на пиксель)
     * @param srcOffset смещение в src, с которого начинаются пиксели для конвертации
     * @param srcPixelSize размер пикселя в источнике
     * @param width ширина области в пикселях
     * @param height высота области в строках
     * @param dest буфер целевых байтов (формат: r g b на пиксель)
     * @param destOffset смещение в dest, куда записывается результат
     * @param destinationLineSize размер строки результата в байтах
     */
    @Override
    protected void convertPixels(byte[] src, int srcOffset, int srcPixelSize, int width, int height, byte[] dest, int destOffset, int destinationLineSize) {
        for (int y = 0; y < height; y++) { 
            int srcIndexFirst = srcOffset + sourceLineSize * y; 
            int destIndexFirst = y * destinationLineSize + destOffset;
            int di = destIndexFirst;

            // 4 source bytes, 3 destination bytes for one pixel.  
            for (int x = 0; x < width; x++) {    
                // Reads at a 4-byte step and copies only the first three bytes; the fourth is
                // dropped.
                int pos = x * 4 + srcIndexFirst;
                dest[di++] =  src[pos++];
                dest[di++] =  src[pos++];
                dest[di++] = src[pos];             
            }
        }       
    }
}
