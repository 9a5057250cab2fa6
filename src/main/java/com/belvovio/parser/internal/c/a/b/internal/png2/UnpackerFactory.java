/*
 * Picks a transform by PNG bit depth. Depths 1, 2 and 4 get sub-byte unpackers that keep raw
 * values when isPalette is true. Depth 16 gets Downscale16Transform, which is not given isPalette,
 * and depth 8 or any other value gets none.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

class UnpackerFactory {
  // Returns null for bit depths that need no unpacking
  public static PixelTransform createUnpacker(int bitDepth, int width, int height, boolean isPalette) {
    PixelTransform unpacker = null;
    switch (bitDepth) {
      case 1: {
        unpacker = new OneBitUnpacker(width, height, isPalette);
        break;
      }

      case 2: {
        unpacker = new TwoBitUnpacker(width, height, isPalette);
        break;
      }

      case 4: {
        unpacker = new FourBitUnpacker(width, height, isPalette);
        break;
      }

      case 16: {
        unpacker = new Downscale16Transform(width, height);
        break;
      }
    }
    return unpacker;
  }
}
