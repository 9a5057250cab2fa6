/*
 * IntArrayCallback that adds drawLong, taking the same bounds and IntPoint arguments but a long
 * array.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface LongArrayCallback extends IntArrayCallback {
    void drawLong(Rectangle2 bounds, long[] values, IntPoint origin, IntPoint offset);
}
