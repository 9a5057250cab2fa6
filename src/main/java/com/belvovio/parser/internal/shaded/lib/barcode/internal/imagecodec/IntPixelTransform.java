/*
 * Declares a callback that ImageLoader.readInto feeds with int pixels for the span between start
 * and end points of a DoubleHelper stream.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;

public interface IntPixelTransform {

    void transformPixels(DoubleHelper dataStream, int[] pixels, Point2 start, Point2 end);

}
