/*
 * Callback accepting one Rectangle2; PositionProvider extends it.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface Visitor {
    void accept(Rectangle2 bounds);
}
