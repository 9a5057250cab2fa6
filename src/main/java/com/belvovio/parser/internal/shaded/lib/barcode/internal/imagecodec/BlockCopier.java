/*
 * Declares a single callback that copies a range of pixel bytes between two ByteBuffer2 buffers
 * and returns an int result.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;

public interface BlockCopier {

    int copyBlock(ByteBuffer2 bufferResult, byte[] pixels, int startRange, int endRange,
                  int count, int stride, ByteBuffer2 bufferSource, byte[] buffer, int destOffset);

}
