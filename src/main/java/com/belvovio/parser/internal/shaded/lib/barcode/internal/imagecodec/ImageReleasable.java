/*
 * Declares a single release step that takes the DoubleHelper stream it applies to.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DoubleHelper;

public interface ImageReleasable {

    void release(DoubleHelper dataStream);

}
