/*
 * Base for converters that pack source pixels into destination pixels of bitsPerDestPixel bits.
 * onInitialize demands a destination palette for depths of 8 bits or fewer and derives packing
 * sizes from both depths. convertLine computes the starting bit shift within the first output byte
 * and hands the work to the subclass's unpackRow.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.codecs.graphics.raster.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.imaging.PaletteIndexer;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class PackedPaletteConverter extends ColorConverter
{
  protected PaletteIndexer palette;
  protected int pixelsPerRow;
  protected int bytesPerRow;
  protected int shiftBits;
  protected int pixelsPerByte2;
  protected int maxIndex;

  @Override
  protected void onInitialize()
  {
    // Depths above 8 bits skip this check, and a PaletteIndexer is still constructed below.
    if (bitsPerDestPixel <= 8 && destPalette == null)
    {
      throw new ArgumentNullException2("DestinationColorPalette");
    }

    palette = new PaletteIndexer(destPalette);
    // For a 4-bit destination and 24-bit source: maxIndex=15, pixelsPerByte2=2, pixelsPerRow=6,
    // bytesPerRow=3, shiftBits=4.
    maxIndex = TypeUtils.toInt(DecimalUtil.pow(2.0, bitsPerDestPixel), 14) - 1;
    pixelsPerByte2 = 8 / (bitsPerDestPixel);
    pixelsPerRow = (bitsPerSourcePixel) / (bitsPerDestPixel);
    bytesPerRow = (bitsPerSourcePixel) / 8;
    shiftBits = 8 - bitsPerDestPixel;
  }

  @Override
  protected void convertLine(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    // The shift fills bits from the high end: with a 4-bit destination and 24-bit source,
    // sourceX=0 gives (2-0-1)*4=4 and sourceX=24 gives (2-1-1)*4=0.
    unpackRow(data, srcOffset, sourceX, width, height, result, dstOffset, dstWidth,
            (pixelsPerByte2 - (sourceX / bitsPerSourcePixel) % pixelsPerByte2 - 1) * bitsPerDestPixel);
  }

  protected abstract void unpackRow(byte data[], int srcOffset, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth, int shift);

}
