package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGB → RGBA конвертер (вторая версия)
 * 
 */
public class RgbToRgbaConverter2 extends PixelConverter {
	
    /**
     * Создаёт конвертер RGB→RGBA
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param bitsPerdest бит на целевой пиксель
     */
    public RgbToRgbaConverter2(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int bitsPerdest) {
        // The rectangle is copied so the converter keeps its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, bitsPerdest);
    }

    /**
     * формат dest: r g b a на пиксель.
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

            // 3 bytes for one pixel.  
            for (int x = 0; x < width; x++) {    
                // Source uses a fixed 3-byte step; srcPixelSize is not consulted.
                int pos = x * 3 + srcIndexFirst;
                int r = src[pos++];
                int g = src[pos++];
                int b = src[pos++];             

                // Alpha is always fully opaque because the source carries no alpha channel.
                int alpha = 255;

                dest[di++]  =  (byte)r ;
                dest[di++]  =  (byte)g;
                dest[di++]  = (byte) b;
                dest[di++] = (byte)alpha;
            }
        }
    }
}
