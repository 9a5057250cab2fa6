/*
 * Receives a Rectangle2 and an int array, returning nothing.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface IntArrayVisitor {
    void visit(Rectangle2 bounds, int[] values);
}
