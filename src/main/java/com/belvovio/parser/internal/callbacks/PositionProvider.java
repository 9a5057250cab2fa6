/*
 * Visitor that also reports a long start and end for given bounds, plus a long total.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface PositionProvider extends Visitor {
    long getStart(Rectangle2 bounds);

    long getEnd(Rectangle2 bounds);

    long getTotal();
}
