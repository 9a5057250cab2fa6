/*
 * Exposes one frame as a ColorPalette3 palette, its DoubleHelper image data, and its width and
 * height.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ColorPalette3;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;

public interface ImageFrameInfo {

    ColorPalette3 getPalette();

    DoubleHelper getImage();

    int getWidth();

    int getHeight();

}
