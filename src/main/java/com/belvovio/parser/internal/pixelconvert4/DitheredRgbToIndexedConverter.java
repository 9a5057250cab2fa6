package com.belvovio.parser.internal.pixelconvert4;

import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.e.internal.drawing.PixelFormat2;
import com.belvovio.parser.internal.c.a.e.internal.render.HuffmanTable;

/**
 * RGB → Indexed конвертер с дизерингом
 * 
 */
public class DitheredRgbToIndexedConverter extends PalettePackedConverter {
	/**
	 * Holds the output byte being assembled from several indices; it carries over between calls if
	 * a row ends without a flush.
	 */
	private byte Buff;

	/**
	 * Создаёт конвертер RGB→Indexed
	 * @param imageStride шаг изображения
	 * @param width ширина
	 * @param height высота
	 * @param SourceFormat исходный формат
	 * @param SrcRect исходная прямоугольная область
	 * @param DestFormat целевой формат
	 * @param DestinationPixelSize размер целевого пикселя в битах
	 * @param initPalette инициализированная палитра
	 * @param bitsPerdest количество бит на пиксель в целевом
	 */
	public DitheredRgbToIndexedConverter(int imageStride, int width, int height, PixelFormat2 SourceFormat,
			Rectangle2 SrcRect, PixelFormat2 DestFormat, int DestinationPixelSize, HuffmanTable initPalette,
			int bitsPerdest) {
		// The rectangle is copied so the converter is not affected by later edits to SrcRect.
		super(imageStride, width, height, SourceFormat, SrcRect.copy(), DestFormat, DestinationPixelSize, initPalette,
				bitsPerdest);
	}

	/**
	 * Выполняет упакованную конвертацию в индексированный формат
	 * 
	 * @param src                  исходный буфер пикселей
	 * @param srcOffset            смещение в src, с которого начинаются пиксели
	 *                             для конвертации
	 * @param srcPixelSize         размер пикселя в источнике
	 * @param width                ширина области в пикселях
	 * @param height               высота области в строках
	 * @param dest                 буфер целевых байтов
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
			// Each row starts at the initial shift, so packed pixels never straddle a row
			// boundary.
			int currentBit = initialShift;

			int si = srcIndexFirst;
			int di = destIndexFirst;

			for (int x = 0; x < width; x++) {
				// 3 bytes of the pixel packed into an opaque ARGB value
				int pos = si;
				byte b = src[pos++];
				byte g = src[pos++];
				// The first byte read lands in the low 8 bits and the third in bits 16..23, with
				// alpha forced to 0xFF, so the palette lookup always sees an opaque colour.
				int buffer = 0xFF000000 | ((src[pos] & 0xFF) << 16) | ((g & 0xFF) << 8) | (b & 0xFF);
				int c = palette2.findIndex(buffer); // return index
				// Indices above maxIndex would spill into neighbouring bit fields, so they are
				// replaced by fallbackIndex.
				if (c > maxIndex)
					c = fallbackIndex;
				int h = Buff & 0xFF;
				int v = c;
				v <<= currentBit;
				// The shifted index is ORed into the pending byte; bits above 8 from a large shift
				// are dropped by the byte cast.
				Buff = (byte) (h | ((byte) v & 0xFF));
				// Next bit
				currentBit = currentBit - destinationPixelSize;

				// The byte is flushed when it is full or at the last pixel of the row, so a
				// partial final byte is still written with its low bits zero.
				if (currentBit < 0 || x + 1 == width) {
					currentBit = unusedBits;
					dest[di++] = Buff;
					Buff = 0;
				}

				// The source advances by bytesPerRow per pixel, so that field must hold the source
				// pixel size in bytes, not the row length.
				si = si + bytesPerRow;
			}
		}
	}
}
