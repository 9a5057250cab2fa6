/*
 * Declares a decoder that reports whether it is ready and gives its FrameFormat, and decodes a
 * DoubleHelper stream, passing byte rows to a ByteRowFilter.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;
import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.FrameFormat;

public interface ImageDecoder {

    boolean isReady();

    FrameFormat getFormat();

    void decode(DoubleHelper dataStream, FrameFormat format, ByteRowFilter filter);

}
