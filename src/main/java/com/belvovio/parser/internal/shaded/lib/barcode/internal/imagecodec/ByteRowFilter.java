/*
 * Declares a callback that receives raw byte pixels bounded by start and end points, read from a
 * DoubleHelper stream.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameData;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Point2;

public interface ByteRowFilter {
    void processBytes(DoubleHelper dataStream, byte[] bytes, Point2 start, Point2 end);
    
    /**
     * Overload that also passes the FrameData for the frame alongside the bytes and bounds.
     */
    void processBytes(DoubleHelper dataStream, byte[] bytes, Point2 start, Point2 end, FrameData frameData);
}
