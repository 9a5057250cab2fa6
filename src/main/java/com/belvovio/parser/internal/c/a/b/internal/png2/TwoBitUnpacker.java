/*
 * Expands 2-bit packed samples into one byte each, row by row, keeping raw values 0 to 3 when
 * unscaled and otherwise stretching them to 0 to 255.
 */
package com.belvovio.parser.internal.c.a.b.internal.png2;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;

class TwoBitUnpacker extends PixelTransform {
  public TwoBitUnpacker(int width, int height, boolean unscaled) {
    super(width, height, unscaled);
  }

  @Override
  public byte[] transform(byte[] bytes) {
    int inputIndex = 0;
    ByteArrayStream output = new ByteArrayStream();
    try {
      for (int y = 0; y < height; y++) {
        int index = 0;
        int value = 0;
        for (int x = 0; x < width; x++) {
          // Each row starts on a new byte. index runs 7, 5, 3, 1 to pick bits 7-6 down to 1-0, so
          // 0b10110100 yields 2, 3, 1, 0, and a value of -1 loads the next byte.
          if (index <= 0) {
            value = bytes[inputIndex++] & 0xFF;
            index = 7;
          }

          int pixelValue = (value >> (index - 1)) & 0x03;
          index -= 2;

          if (unscaled) {
            output.writeByte((byte) pixelValue);
          } else {
            // Maps 0 to 3 onto 0 to 255: 2 becomes round(510 / 3) = 170, and 3 becomes 255.
            pixelValue = (int) MathUtil.round((pixelValue * 255) / 3.0);
            output.writeByte((byte) pixelValue);
          }
        }
      }
      return output.toByteArray();
    } finally {
      if (output != null) {
        output.close();
      }
    }

  }
}
