/*
 * Turns image pixels gray as an image transform: applyTransform hands the buffer to toGrayScale,
 * which rewrites it in place and returns the same buffer. getEffective always returns the shared
 * GrayScaleEffective.instance, and equals treats any two GrayScale objects as equal.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class GrayScale extends ImageTransformOperation implements IGrayScale, ColorReplaceListener {

  GrayScale(ParentContainer parentImmediate) {
    super(parentImmediate);
  }

  @Override
  final public IGrayScaleEffectiveData getEffective() {
    return GrayScaleEffective.instance;
  }

  // Replaces the first three bytes of each 4-byte pixel with their weighted luminance.
  static PixelBuffer toGrayScale(PixelBuffer pxBuf) {
    // Steps four bytes at a time, so the data length must leave three bytes after each start;
    // otherwise i + 2 runs past the end.
    for (int i = 0; i < pxBuf.getData().length; i += 4) {
      // The & 0xff mask reads each byte as 0 to 255. Bytes 10, 20 and 30 at i, i + 1 and i + 2
      // give 0.0722*10 + 0.7151*20 + 0.2126*30, about 21.4, before toInt32 turns it into an int.
      int val = ObjectCasts.toInt32(Double.valueOf(
          0.2126 * (pxBuf.getData()[i + 2] & 0xff) +
              0.7151 * (pxBuf.getData()[i + 1] & 0xff) +
              0.0722d * (pxBuf.getData()[i] & 0xff)), 14);
      pxBuf.getData()[i + 2] = (byte) val;
      pxBuf.getData()[i + 1] = (byte) val;
      pxBuf.getData()[i] = (byte) val;
    }
    return pxBuf;
  }

  @Override
  PixelBuffer applyTransform(PixelBuffer buffer, IBaseSlide slide) {
    return toGrayScale(buffer);
  }

  @Override
  public boolean equals(Object obj) {
    GrayScale another = ObjectCasts.as(obj, GrayScale.class);
    if (another == null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    return super.hashCode();
  }
}
