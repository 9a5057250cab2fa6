/*
 * Adapts an IntArrayVisitor to the IntArrayCallback interface. draw passes a copy of the bounds
 * and the same pixel array to visit, and the offset and step arguments are not used.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.IntArrayVisitor;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class WriterAdapter implements IntArrayCallback {

    private final IntArrayVisitor target;

    public WriterAdapter(IntArrayVisitor target) {
        this.target = target;
    }

    public final void draw(Rectangle2 bounds, int[] pixels, IntPoint offset, IntPoint step) {
        this.target.visit(bounds.copy(), pixels);
    }
}
