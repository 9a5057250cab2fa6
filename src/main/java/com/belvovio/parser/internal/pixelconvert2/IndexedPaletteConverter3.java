/*
 * Expands packed palette indices of bitsPerSourcePixel bits into destination pixels. It uses a
 * table that maps each possible source byte to the concatenated destination pixels of every index
 * packed in it. onInitialize must run first: it rejects a null source palette and derives sizes
 * from the bit depths. The table is built once, lazily, through the subclass's buildPaletteTable
 * from the padded palette. Rows then copy slices of table entries, one source byte at a time.
 */
package com.belvovio.parser.internal.pixelconvert2;

import com.belvovio.parser.internal.barcode.core.BlockCopy;
import com.belvovio.parser.internal.codecs.graphics.raster.internal.core.DecimalUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public abstract class IndexedPaletteConverter3 extends ColorConverter
{
  protected int pixelsPerByte4;
  protected int bytesPerIndex;
  protected int indexBits;
  protected int indexMask;
  private byte[][] paletteTable;

  @Override
  protected void onInitialize()
  {
    if (sourcePalette == null)
    {
      throw new ArgumentNullException2("SourcePalette");
    }
    // With a 4-bit source and 24-bit destination: indexMask=15, pixelsPerByte4=2, bytesPerIndex=6,
    // and indexBits=3, the byte count of one destination pixel.
    indexMask = TypeUtils.toInt(DecimalUtil.pow(2.0, bitsPerSourcePixel), 14) - 1;
    pixelsPerByte4 = 8 / (bitsPerSourcePixel);
    bytesPerIndex = (bitsPerDestPixel) / (bitsPerSourcePixel);
    indexBits = (bitsPerDestPixel) / 8;
  }

  @Override
  protected void convertLine(byte data[], int pos_0, int sourceX, int width, int height, byte result[], int dstOffset, int dstWidth)
  {
    int resultOffset;

    if (paletteTable == null)
    {
      // Built on the first call and reused afterwards, so a palette change after that call is not
      // picked up.
      paletteTable = buildPaletteTable(padPalette(sourcePalette, bitsPerSourcePixel).getValues());
    }

    for (int i = 0; i < height; i++)
    {
      // rowEscapeExit is the end bit position and s the number of source bytes spanned. Example:
      // 4-bit source, 24-bit destination, sourceX=4, width=3 gives rowEscapeExit=16, s=2, b=3.
      int rowEscapeExit = sourceX + width * bitsPerSourcePixel,
              rowRenderStart = sourceX,
              s = ((rowEscapeExit - 1) / 8) - (rowRenderStart / 8) + 1,
              pos = rowRenderStart,
              b = (rowRenderStart % 8) / (bitsPerSourcePixel) * indexBits,
              r = 0;

      for (int l = 0; l < s; l++)
      {
        // Each whole source byte selects a table entry that holds the destination bytes for all
        // indices packed in it.
        byte[] row = paletteTable[(data[pos_0 + l + sourceLineSize * i] & 0xff)];
        // len counts the pixels taken from this byte. In the example, byte 0 gives (8-4)/4=1 pixel
        // copied from entry offset 3, then byte 1 gives 2 pixels, 6 bytes from offset 0.
        int len = (DecimalUtil.min((((pos + 8) / 8) * 8), rowEscapeExit) - pos) / (bitsPerSourcePixel);

        resultOffset = len * indexBits;
                
        BlockCopy.copyBlock(row, b, result, dstOffset + r, resultOffset);

        pos += len * (bitsPerSourcePixel);
        // Only the first byte of a row starts partway into its entry; later bytes copy from the
        // entry start.
        b = 0;
        r += resultOffset;
      }

      // The next row writes dstWidth bytes further on.
      dstOffset += dstWidth;
    }

  }

  protected abstract byte[][] buildPaletteTable(int[] palette);

}
