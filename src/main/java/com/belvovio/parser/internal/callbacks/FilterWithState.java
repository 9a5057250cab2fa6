/*
 * Entry with a long offset (from LongSupplier) that pairs a PaintCallback handler with a matches
 * test over a Code39Decoder and ImageOptionsBase2.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.engine.render.core.internal.imaging.Code39Decoder;
import com.belvovio.parser.internal.imaging.ImageOptionsBase2;

public interface FilterWithState extends LongSupplier {
    PaintCallback getHandler();

    boolean matches(Code39Decoder decoder, ImageOptionsBase2 options);
}
