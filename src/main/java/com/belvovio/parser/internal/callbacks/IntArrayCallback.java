/*
 * Callback receiving an int array with Rectangle2 bounds and two IntPoint values;
 * LongArrayCallback extends it for long arrays.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface IntArrayCallback {
    void draw(Rectangle2 bounds, int[] values, IntPoint origin, IntPoint offset);
}
