/*
 * Declares a single accessor returning the DataChunk that serves as an image source.
 */
package com.belvovio.parser.internal.shaded.lib.barcode.internal.imagecodec;

import com.belvovio.parser.internal.shaded.lib.barcode.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.DataChunk;

public interface ImageSourceProvider {

    DataChunk getSource();

}
