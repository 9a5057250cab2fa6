/*
 * Declares a conversion that builds an ImageBase from an OffsetStream, limited to the given
 * ImageRegion, with the width and height passed separately from the region.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageRegion;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

public interface ImageRegionConverter {

    ImageBase convertRegion(OffsetStream stream, ImageRegion imageRegion, int width, int height);
}
