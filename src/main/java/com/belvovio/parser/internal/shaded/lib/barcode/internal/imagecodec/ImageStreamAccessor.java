/*
 * Extends ImageReleasable with queries for a stream's offset and length, each per DoubleHelper,
 * plus an overall size.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;

public interface ImageStreamAccessor
        extends ImageReleasable {

    long getOffset(DoubleHelper dataStream);

    long getLength(DoubleHelper dataStream);

    long getSize();

}
