/*
 * Base for converters that pack pixels into palette indexes. The constructor derives packing
 * figures from the two bit depths. convertRows turns positionX into the starting shift inside the
 * first destination byte and hands all arguments to the subclass's convertRow.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec.IndexedPalette;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

/**
 * Base class for all RawPixelRow to IndexedPixelRow converters.
 */
public abstract class IndexedPixelConverter extends PixelRowConverter {

  /**
   * Largest index the destination depth holds, 2^bits - 1, e.g. 15 for 4 bits.
   */
  protected final int maxValue;
  protected final IndexedPalette destinationPalette;
  protected final int paletteOffset;
  /**
   * Eight minus the destination depth, e.g. 7 for 1-bit output: the shift of the leftmost pixel in
   * a byte.
   */
  protected final int bitShift;
  /**
   * Integer ratio of source to destination bits per pixel, e.g. 8/4 = 2.
   */
  protected final int pixelsPerRow;
  /**
   * Source bits per pixel over 8, e.g. 3 for a 24-bit source.
   */
  protected final int bytesPerRow;
  /**
   * Integer division, e.g. 8 for 1-bit and 2 for 4-bit destinations.
   */
  protected final int pixelsPerByte;

  protected IndexedPixelConverter(
      int imageWidth,
      int imageHeight,
      int sourceBitsPerPixel,
      ByteBuffer2 sourceFormat,
      Rectangle2 sourceRectangle,
      ByteBuffer2 destinationFormat,
      int destinationBitsPerPixel, 
      IndexedPalette destinationPalette, 
      int paletteOffset){
    super(imageWidth, imageHeight, sourceBitsPerPixel, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationBitsPerPixel);
    // A palette is demanded only for destinations of 8 bits or fewer; deeper ones may pass null.
    if ((this.destinationBitsPerPixel <= 8) && (destinationPalette == null)) {
      throw new ArgumentNullException2("destinationPalette");
    }
    
    this.destinationPalette = destinationPalette;
    this.maxValue = (int)MathUtil.pow(2.0, (double) this.destinationBitsPerPixel) - 1;
    this.paletteOffset = paletteOffset;
    this.pixelsPerByte = 8 / this.destinationBitsPerPixel;
    this.pixelsPerRow = this.sourceBitsPerPixel / this.destinationBitsPerPixel;
    this.bytesPerRow = this.sourceBitsPerPixel / 8;
    this.bitShift = 8 - this.destinationBitsPerPixel;
  }

  @Override
  protected void convertRows(byte[] sourceBuffer, int sourceOffset, int positionX, int positionY, int numberOfRows, 
                             byte[] destinationBuffer, int destinationOffset, int destinationStride) {
    // positionX over the source depth gives the pixel number, and its slot within a byte sets the
    // shift. With an 8-bit source and 4-bit destination, positionX 0 gives (2-0-1)*4 = 4 (high
    // nibble) and positionX 8 gives 0.
    int position = positionX;
    // Bit shift of the first pixel inside its destination byte.
    convertRow(sourceBuffer, sourceOffset, positionX, positionY, numberOfRows, destinationBuffer, destinationOffset, destinationStride, ((pixelsPerByte - ((position / sourceBitsPerPixel) % pixelsPerByte)) - 1) * destinationBitsPerPixel);
  }

  /**
   * Subclasses do the packing; the last argument is the per-call starting shift, separate from the
   * bitShift field.
   */
  protected abstract void convertRow(byte[] sourceBuffer, int sourceOffset, int positionX, int positionY, int numberOfRows, 
                                     byte[] destinationBuffer, int destinationOffset, int destinationStride, int bitShift);
}
