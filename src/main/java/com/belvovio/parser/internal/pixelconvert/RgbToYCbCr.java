/*
 * Converts four-byte pixels into three-byte Y, Cb, Cr triples using 16.16 fixed point. The
 * constructor fills one table with each coefficient times every byte value. Each output byte is
 * then the sum of three table entries shifted right by 16, and the fourth source byte is skipped.
 */
package com.belvovio.parser.internal.pixelconvert;

import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;
import com.belvovio.parser.internal.ported.drawing.imaging.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;

public class RgbToYCbCr extends PixelRowConverter {

  /**
   * Sixteen fractional bits, so 1.0 is 65536.
   */
  private static final int PRECISION_SHIFT = 16;

  /**
   * Each offset starts a 256-entry table segment; CR_R_OFFSET and CR_R_TABLE_OFFSET share 0x500,
   * the +0.5 segment read by both chroma outputs.
   */
  private static final int CR_R_OFFSET = 0x500;
  private static final int CR_B_OFFSET = 0x700;
  private static final int Y_B_OFFSET = 0x200;
  /**
   * 0x800000 is 128 << 16, which lifts chroma to center on 128 after the shift.
   */
  private static final int ROUNDING_BIAS = 0x800000;
  private static final int CB_G_OFFSET = 0x400;
  private static final int CR_G_OFFSET = 0x600;
  private static final int Y_G_OFFSET = 0x100;
  /**
   * 0x8000 is one half in this format; adding it rounds the shifted result to nearest.
   */
  private static final int HALF_ONE = 0x8000;
  private static final int CB_R_OFFSET = 0x300;
  private static final int CR_R_TABLE_OFFSET = 0x500;
  private static final int Y_R_OFFSET = 0x000;
  /**
   * Eight segments of 256 entries.
   */
  private static final int TABLE_LENGTH = 2048;
  
  // Fixed-point products of each coefficient with 0..255, 256 entries per coefficient.
  private final int[] lookupTable = new int[TABLE_LENGTH];
    
  public RgbToYCbCr(
      int imageWidth,
      int imageHeight,
      int sourceBitsPerPixel,
      ByteBuffer2 sourceFormat,
      Rectangle2 sourceRectangle,
      ByteBuffer2 destinationFormat,
      int destinationBitsPerPixel) {
    super(imageWidth, imageHeight, sourceBitsPerPixel, sourceFormat, sourceRectangle.copy(), destinationFormat, destinationBitsPerPixel);
    
    for (int i = 0; i <= 255; ++i) {
      lookupTable[Y_R_OFFSET + i] = toFixedPoint(0.299) * i;
      lookupTable[Y_G_OFFSET + i] = toFixedPoint(0.587) * i;
      // The luma coefficients round to 19595, 38470 and 7471, which sum to 65536. Three bytes of
      // 255 therefore give (65536*255 + 32768) >> 16 = 255.
      lookupTable[Y_B_OFFSET + i] = (toFixedPoint(0.114) * i) + HALF_ONE;
      lookupTable[CB_R_OFFSET + i] = -toFixedPoint(0.16874) * i;
      lookupTable[CB_G_OFFSET + i] = -toFixedPoint(0.33126) * i;
      // 0.16874 and 0.33126 round to 11059 and 21709, summing to 32768 like 0.5. Equal inputs
      // therefore cancel and leave (8388608 + 32767) >> 16 = 128 for Cb; the Cr weights also sum
      // to 32768.
      lookupTable[CR_R_TABLE_OFFSET + i] = (toFixedPoint(0.5) * i) + ROUNDING_BIAS + HALF_ONE - 1;
      lookupTable[CR_G_OFFSET + i] = -toFixedPoint(0.41869) * i;
      lookupTable[CR_B_OFFSET + i] = -toFixedPoint(0.08131) * i;
    }
  }

  private static int toFixedPoint(double value) {
    // Rounds to nearest, e.g. 0.5 gives 32768.
    return (int) ((value * (double)(1 << PRECISION_SHIFT)) + 0.5);
  }

  @Override
  protected void convertRows(byte[] sourceBuffer, int sourceOffset, int positionX, int positionY, int numberOfRows, 
                             byte[] destinationBuffer, int destinationOffset, int destinationStride) {
    for (int row = 0; row < numberOfRows; row++) {
      int currentSourceLineIndex = sourceOffset + sourceLineSize * row;
      int currentDestinationLineIndex = row * destinationStride + destinationOffset;
      
      byte r, g, b;
      int sourceIndex = currentSourceLineIndex;
      
      for (int i = 0; i < positionY; i++, currentDestinationLineIndex += 3) {
        // Reads three bytes, then steps past the fourth so each pixel consumes four.
        r = sourceBuffer[sourceIndex++];
        g = sourceBuffer[sourceIndex++];
        b = sourceBuffer[sourceIndex++];
        ++sourceIndex; 
        
        // The lookup indexes weight the third byte (b) by 0.299, the second by 0.587 and the first
        // (r) by 0.114, with rounding included.
        destinationBuffer[currentDestinationLineIndex] = (byte) 
                ((lookupTable[Y_R_OFFSET + (b & 0xff)] + 
                lookupTable[Y_G_OFFSET + (g & 0xff)] + 
                lookupTable[Y_B_OFFSET + (r & 0xff)]) >> PRECISION_SHIFT);
                
        // Cb sums -0.16874 times the third byte, -0.33126 times the second and 0.5 times the
        // first, plus 128. Its positive and negative weights each total 0.5, so the result stays
        // within 0..255 before the cast.
        destinationBuffer[currentDestinationLineIndex + 1] = (byte) 
                ((lookupTable[Y_R_OFFSET + (b & 0xff) + CB_R_OFFSET] + 
                lookupTable[(g & 0xff) + CB_G_OFFSET] + 
                lookupTable[(r & 0xff) + CR_R_TABLE_OFFSET]) >> PRECISION_SHIFT);
                
        // Cr sums 0.5 times the third byte, -0.41869 times the second and -0.08131 times the
        // first, plus 128, again within 0..255.
        destinationBuffer[currentDestinationLineIndex + 2] = (byte) 
                ((lookupTable[Y_R_OFFSET + (b & 0xff) + CR_R_OFFSET] + 
                lookupTable[(g & 0xff) + CR_G_OFFSET] + 
                lookupTable[(r & 0xff) + CR_B_OFFSET]) >> PRECISION_SHIFT);
      }
    }
  }
}
