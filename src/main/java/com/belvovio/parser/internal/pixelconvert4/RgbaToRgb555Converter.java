package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGBA → RGB555 конвертер
 * 
 */
public class RgbaToRgb555Converter extends PixelConverter {

    /**
     * Создаёт конвертер RGBA→RGB555
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public RgbaToRgb555Converter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter keeps its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
    }

    /**
     * src format: rgba / one pixel 4 byte, r=255 (2 '0xFF') g=255 (2 '0xFF') b=255 (2 '0xFF'). 
     * dest format: 16bit /one pixel; 2 byte /one pixel; r=32 (5 bit /1 pixel), g=32 (5 bit /1 pixel),b=32 (5 bit /1 pixel); total 16bit (5+5+5) /one pixel 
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
            int di = destIndexFirst;

            // 4 bytes for one pixel.  
            for (int x = 0; x < width; x++) {    
                // Source step is a fixed 4 bytes; the fourth byte is never read.
                int pos = x * 4 + srcIndexFirst;
                int r = src[pos++]&0xFF;
                int g = src[pos++]&0xFF;
                int b = src[pos++]&0xFF;            

                // 0-255 -> 0-31
                int r5 = 0x1F & (int)((double)r / 8.225806451612904 + 0.5);                
                int g5 = 0x1F & (int)((double)g / 8.225806451612904 + 0.5) ;
                int b5 = 0x1F & (int)((double)b / 8.225806451612904 + 0.5);

                // Packs the first channel into bits 0..4, second into 5..9, third into 10..14,
                // leaving bit 15 clear.
                int value = 0x1F & r5 | ((0x1F & g5) << 5) | ((0x1F & b5) << 10); 

                // Written little-endian, low byte first.
                dest[di++] = (byte) (value & 0x00FF); // byte 1
                dest[di++] = (byte) ((value & 0xFF00) >> 8);  // byte 2              
            }
        }
    }
}
