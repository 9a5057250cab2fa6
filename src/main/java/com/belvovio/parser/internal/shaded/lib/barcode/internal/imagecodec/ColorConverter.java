/*
 * Declares a conversion that builds an ImageBase from an OffsetStream and the FrameData for that
 * frame; ImageRegionConverter does the same for one region.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageBase;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.OffsetStream;

public interface ColorConverter {
    
    ImageBase convert(OffsetStream stream, FrameData frameData);
}
