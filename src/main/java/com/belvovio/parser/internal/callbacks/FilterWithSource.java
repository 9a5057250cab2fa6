/*
 * Entry with a long offset (from LongSupplier) that yields a TileFilter and tests
 * ImageOptionsBase2 through accepts.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

public interface FilterWithSource extends LongSupplier {
    TileFilter getSource();

    boolean accepts(ImageOptionsBase2 options);
}
