/*
 * Contract for one decoding mode: read from the stream, append text to results[0], and return the
 * number of the next mode.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

import com.belvovio.parser.internal.core.common.barcode.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.core.shared.base.internal.imaging.MemoryStream2;

public interface Decoder {

    public int decode(MemoryStream2 stream, int[] rows, BitStringBuilder[] results, int cedsFlag);
}
