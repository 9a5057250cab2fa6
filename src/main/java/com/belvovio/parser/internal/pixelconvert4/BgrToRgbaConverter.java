package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * BGR → RGBA конвертер
 * 
 */
public class BgrToRgbaConverter extends PixelConverter {

    /**
     * Создаёт конвертер BGR→RGBA
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public BgrToRgbaConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter keeps its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * src format: b g r  
     * dest format: r g b a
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

            // B G R 
            for (int x = 0; x < width; x++) {               
                // The variable names follow r g b order, but the write below swaps the first and
                // third bytes, so a b g r source becomes r g b.
                int r = src[si++] ;
                int g = src[si++] ;
                int b = src[si++] ;                             

                dest[di++] = (byte)b;
                dest[di++] = (byte)g;
                dest[di++] = (byte)r;   
                // The fourth byte is always 255, a fully opaque alpha.
                dest[di++] = (byte)255;
            }
        }
    }
}
