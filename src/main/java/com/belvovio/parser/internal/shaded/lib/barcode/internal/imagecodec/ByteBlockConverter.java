/*
 * Declares a single callback that converts a byte array using a source and a target ByteBuffer2.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteBuffer2;

public interface ByteBlockConverter {

    void convertBytes(byte[] bytes, ByteBuffer2 source, ByteBuffer2 target);

}
