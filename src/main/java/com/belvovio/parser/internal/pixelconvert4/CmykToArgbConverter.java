package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.util.MathHelper;

/**
 * CMYK → ARGB конвертер
 * 
 */
public class CmykToArgbConverter extends PixelConverter {

    /**
     * Создаёт конвертер CMYK→ARGB
     * @param imageStride шаг изображения
     * @param width ширина
     * @param height высота
     * @param sourceFormat исходный формат
     * @param srcRect исходная прямоугольная область
     * @param destinationPixelFormat целевой формат
     * @param destinationPixelSize размер целевого пикселя в битах
     */
    public CmykToArgbConverter(int imageStride, int width, int height, PixelFormat2 sourceFormat, Rectangle2 srcRect, PixelFormat2 destinationPixelFormat, int destinationPixelSize) {
        // The rectangle is copied so the converter holds its own region.
        super(imageStride, width, height, sourceFormat, srcRect.copy(), destinationPixelFormat, destinationPixelSize);
    }

    /**
     * dest format: gray, alpha на пиксель.
     *
     * @param src исходный буфер пикселей (формат: c m y k на пиксель)
     * @param srcOffset смещение в src, с которого начинаются пиксели для конвертации
     * @param srcPixelSize размер пикселя в источнике
     * @param width ширина области в пикселях
     * @param height высота области в строках
     * @param dest буфер целевых байтов (формат: gray, alpha на пиксель)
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

            // C M Y K 
            for (int x = 0; x < width; x++) {   
                double c, m, y1, k;
                // Source bytes are inverted to 0..1, so 0 maps to 1.0 and 255 to 0.0.
                c = 1 - ((double)(src[si++] & 0xFF)) / 255;
                m = 1 - ((double)(src[si++] & 0xFF)) / 255;
                y1= 1 - ((double)(src[si++] & 0xFF)) / 255;
                k = 1 - ((double)(src[si++] & 0xFF)) / 255;

                // aRgb

                double r;
                double g;
                double b;

                // With inverted inputs, source bytes C=0, M=0, Y=0, K=0 give c=m=y=k=1 and
                // therefore r=g=b=0.
                r = 255 * (1 - c);
                r = r * (1 - k);

                g = 255 * (1 - m);
                g = g * (1 - k);

                b = 255 * (1 - y1);
                b = b * (1 - k);

                // Clamping bounds each channel to 0..255 before weighting, so the gray value
                // cannot wrap.
                r = MathHelper.max(0, MathHelper.min(255, r));
                g = MathHelper.max(0 , MathHelper.min(255, g));
                b = MathHelper.max(0 , MathHelper.min(255, b)) ;

                // Luminance weights sum to 1, so gray stays within 0..255; the cast below
                // truncates.
                double gray = 0.2126 * r + 0.7152 * g + 0.0722 * b;      

                // Output is two bytes per pixel, gray then an opaque alpha of 255, not four ARGB
                // bytes.
                dest[di++] = (byte) gray; 
                dest[di++] = (byte) 255;
            }
        }
    }

}
