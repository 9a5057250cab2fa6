package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;

/**
 * RGB → YCbCr конвертер (вторая версия)
 * 
 */
public class RgbToYCbCrConverter2 extends PixelConverter {
    /**
     * Eight 256-entry lookup tables, one per coefficient, laid out back to back.
     */
    private final int[] yccTable = new int[0x800];
        
    /**
     * Создаёт конвертер RGB→YCbCr
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public RgbToYCbCrConverter2(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter keeps its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destFormat, destinationPixelSize);
        
        // 16.16 fixed-point coefficient tables; the offsets add rounding and the chroma bias of 128
        for (int i = 0; i <= 0xFF; ++i)
        {
            this.yccTable[i + (0 << 8)] = RgbToYCbCrConverter2.toFixed(0.299) * i;
            this.yccTable[i + (1 << 8)] = RgbToYCbCrConverter2.toFixed(0.587) * i;
            // Adding 1<<15, half a unit in 16.16, makes the later >>16 round instead of truncate.
            this.yccTable[i + (2 << 8)] = RgbToYCbCrConverter2.toFixed(0.114) * i + (1 << 15);
            this.yccTable[i + (3 << 8)] = -RgbToYCbCrConverter2.toFixed(0.16874) * i;
            this.yccTable[i + (4 << 8)] = -RgbToYCbCrConverter2.toFixed(0.33126) * i;
            // The 0x80<<16 term adds the chroma bias of 128; the extra 1<<15 minus 1 rounds just
            // below one half.
            this.yccTable[i + (5 << 8)] = RgbToYCbCrConverter2.toFixed(0.5) * i + (0x80 << 16) + (1 << 15) - 1;
            this.yccTable[i + (6 << 8)] = -RgbToYCbCrConverter2.toFixed(0.41869) * i;
            this.yccTable[i + (7 << 8)] = -RgbToYCbCrConverter2.toFixed(0.08131) * i;
        }
    }
    
    /**
     * src format: rgb / one pixel 3 byte, r=(255,0xFF) g=(255,0xFF) b=(255,0xFF). 
     * dest format: y cb, cr. 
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
        // Indices are set per row from srcOffset and destOffset.
        for (int y = 0; y < height; y++) {           
            // Both indices are reset per row, so output rows follow destinationLineSize.
            int srcIndex = srcOffset + sourceLineSize * y;
            int destIndex = destOffset + destinationLineSize * y;
            for (int x = 0; x < width; x++) {
                int r = src[srcIndex++] & 0xFF;
                int g = src[srcIndex++] & 0xFF;
                int b = src[srcIndex++] & 0xFF;

                // The first byte read is weighted with the 0.299 table and the third with 0.114,
                // so table order must match the source byte order.
                dest[destIndex++] = (byte)((this.yccTable[b + (0 << 8)] + this.yccTable[g + (1 << 8)] + this.yccTable[r + (2 << 8)]) >> 16);
                dest[destIndex++] = (byte)((this.yccTable[b + (3 << 8)] + this.yccTable[g + (4 << 8)] + this.yccTable[r + (5 << 8)]) >> 16);
                // Table 5, the 0.5 coefficient with bias, is shared by both chroma rows.
                dest[destIndex++] = (byte)((this.yccTable[b + (5 << 8)] + this.yccTable[g + (6 << 8)] + this.yccTable[r + (7 << 8)]) >> 16);
            }
        }

    }
    
    /**
     * Конвертирует значение в число с фиксированной точкой 16.16 (для таблицы)
     * 
     * @param value значение для конвертации
     * @return 32-битное целое с фиксированной точкой
     */
    private static int toFixed(double value) {
        // Example: 0.5 becomes 32768, so multiplying by a byte fits in 24 bits and the sum of
        // three entries stays within int range.
        return (int)((value * (1 << 16)) + 0.5);
    }

}
