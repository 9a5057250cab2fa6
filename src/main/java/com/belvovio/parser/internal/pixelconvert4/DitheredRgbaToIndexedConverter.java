package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

/**
 * RGBA → Indexed конвертер с дизерингом
 * 
 */
public class DitheredRgbaToIndexedConverter extends PalettePackedConverter {
	/**
	 * Accumulates indices into one packed output byte and is reset to 0 after each flush.
	 */
	private byte Buff;

	/**
	 * Создаёт конвертер RGBA→Indexed
	 * @param imageStride шаг изображения
	 * @param width ширина
	 * @param height высота
	 * @param SourceFormat исходный формат
	 * @param SrcRect исходная прямоугольная область
	 * @param DestFormat целевой формат
	 * @param DestinationPixelSize размер целевого пикселя в битах
	 * @param initPalette инициализированная палитра
	 * @param bitsPerdest количество бит на целевой пиксель
	 */
	public DitheredRgbaToIndexedConverter(int imageStride, int width, int height, PixelFormat2 SourceFormat,
			Rectangle2 SrcRect, PixelFormat2 DestFormat, int DestinationPixelSize, HuffmanTable initPalette,
			int bitsPerdest) {
		// The rectangle is copied so the converter keeps its own region.
		super(imageStride, width, height, SourceFormat, SrcRect.copy(), DestFormat, DestinationPixelSize, initPalette,
				bitsPerdest);
	}

	/**
	 * @param src                  исходный буфер пикселей
	 * @param srcOffset            смещение в src, с которого начинаются пиксели
	 *                             для конвертации
	 * @param srcPixelSize         размер пикселя в источнике
	 * @param width                ширина области в пикселях
	 * @param height               высота области в строках
	 * @param dest                 буфер целевых байтов (индексированные пиксели)
	 * @param destOffset           смещение в dest
	 * @param destinationLineBytes байты на строку
	 * @param initialShift         начальный сдвиг бит
	 */
	@Override
	protected void convertPacked(byte[] src, int srcOffset, int srcPixelSize, int width, int height, byte[] dest,
			int destOffset, int destinationLineBytes, int initialShift) {
		for (int y = 0; y < height; y++) {
			int srcIndexFirst = srcOffset + sourceLineSize * y;
			int destIndexFirst = y * destinationLineBytes + destOffset;

			int si = srcIndexFirst;
			int di = destIndexFirst;

			// Each row restarts at the initial shift, so packed pixels never cross rows.
			int currentBit = initialShift;

			for (int x = 0; x < width; x++) {
				// 4 bytes per pixel in a small buffer  
				si = x * bytesPerRow + srcIndexFirst;
				// Four bytes are combined little-endian, first byte lowest and fourth in bits
				// 24..31, so the fourth byte is carried as alpha in the lookup.
				int buffer = (src[si++] & 0xFF)| (src[si++] & 0xFF) << 8 | (src[si++] & 0xFF) << 16  | (src[si] & 0xFF) << 24;

				int c = palette2.findIndex(buffer); // return index 
				// Out-of-range indices would corrupt neighbouring bit fields, so they fall back to
				// fallbackIndex.
				if (c > maxIndex)
					c = fallbackIndex; 

				int h = Buff & 0xFF;
				int v = c;
				v <<= currentBit;
				Buff = (byte) (h | ((byte) v & 0xFF));	

				// Next bit
				currentBit = currentBit - destinationPixelSize;

				// Flushes a full byte or the partial last byte of a row, so every row ends on a
				// byte boundary.
				if (currentBit < 0 || x + 1 == width) {
					currentBit = unusedBits;
					dest[di++] = Buff;
					Buff = 0;
				}
			}
		}
	}
}
