/*
 * Builds a 256-entry table at initialization that maps every possible packed source byte to a
 * packed destination byte. Conversion then rewrites each row byte by byte through that table. Both
 * palettes must be set before initialization. The table is rebuilt on each onInitialize call and
 * reused by every later convertLine call.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

/**
 * The type Indexed palette converter.
 */
public final class IndexedPaletteConverter extends ColorConverter
{

	/**
	 * The lookup table size.
	 */
	private static final int TABLE_SIZE = 256;

	/**
	 * The Byte lookup table.
	 */
	private byte[] lookupTable;

	@Override
	protected void onInitialize()
	{
		if (this.sourcePalette == null)
		{
			throw new ArgumentNullException2("SourcePalette");
		}
		if (this.destPalette == null)
		{
			throw new ArgumentNullException2("DestinationColorPalette");
		}

		this.lookupTable = new byte[256];

		// Example with bitsPerSourcePixel 4: maxValue is 16, mask is 15, and each byte packs two
		// pixels.
		int maxValue = TypeUtils.toInt(MathUtil.pow(2d, (double) this.bitsPerSourcePixel), 14);
		PaletteIndexer indexer = null;
		int packedPixelsCount = 8 / this.bitsPerSourcePixel;
		int mask = maxValue - 1;
		int maxIndexValue = mask;

		// When height is 2, the index mapping comes from convertIndexed over maxValue entries. In
		// every other case it comes from matching source palette colors in the destination
		// palette.
		if (this.height == 2)
		{
			byte[] paletteLookupTable = convertIndexed(this.indexedConverter, this.sourceColorSpace, this.sourceColorSpace, maxValue, maxValue);

			for (int i = 0; i < 256; i++)
			{
				int shiftBits = 8 - this.bitsPerSourcePixel;
				byte oldIndex = 0;

				for (int index = 0; index < packedPixelsCount; index++)
				{
					// Each pass takes the pixel at shiftBits, maps it and puts the result back at
					// the same position. Example with 4 bits: byte 0x3A maps index 3 into bits 4–7
					// and index 10 into bits 0–3.
					oldIndex = (byte) ((int) (oldIndex & 255) | (int) (byte) (((int) (paletteLookupTable[(i >> shiftBits) & mask] & 255) << shiftBits) & 255));
					shiftBits -= this.bitsPerSourcePixel;
				}
				this.lookupTable[i] = oldIndex;
			}
		}
		else
		{
			int[] paletteValues = this.padPalette(this.sourcePalette, this.bitsPerSourcePixel).getValues();
			indexer = new PaletteIndexer(this.destPalette);

			for (int i = 0; i < 256; i++)
			{
				int shiftBits = 8 - this.bitsPerSourcePixel;
				byte oldIndex = 0;

				for (int j = 0; j < packedPixelsCount; j++)
				{
					// Index lookups run once per pixel slot while the table is built. They never
					// run during row conversion.
					int newIndex = indexer.getIndex(paletteValues[(i >> shiftBits) & mask]);
					// Indices that do not fit in bitsPerSourcePixel bits are replaced by depth.
					if (newIndex > maxIndexValue)
					{
						newIndex = this.depth;
					}
					oldIndex = (byte) ((int) (oldIndex & 255) | (int) (byte) (newIndex << shiftBits) & 255);
					shiftBits -= this.bitsPerSourcePixel;
				}
				this.lookupTable[i] = oldIndex;
			}
		}
	}

	@Override
	protected void convertLine(byte[] source, int sourceOffset, int xOffset, int width, int height, byte[] dest, int destOffset, int destSize)
	{
		int startX = xOffset;
		int startByteOld = startX / 8;
		// Example: xOffset 0, width 5 and 4 bits give stopByteOld = 19 / 8 = 2, so three bytes per
		// row are translated.
		int stopByteOld = (startX + (width * this.bitsPerSourcePixel) - 1) / 8;
		int stopByteNew = stopByteOld - startByteOld + 1;

		for (int y = 0; y < height; y++)
		{
			int oldIndex = sourceOffset + (this.sourceLineSize * y);
			int newIndex = destOffset + (y * destSize);

			for (int i = 0; i < stopByteNew; i++)
			{
				// The & 255 turns the signed byte into a table index from 0 to 255.
				dest[newIndex + i] = this.lookupTable[source[oldIndex + i] & 255];
			}
		}
	}

}
