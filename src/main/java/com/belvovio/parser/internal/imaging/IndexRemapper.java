/*
 * Recolors pixel indices and passes them down a callback chain. draw rewrites each pixel that
 * equals the source index, or is zero, into the target index, then forwards the batch to the next
 * callback. map defers to the next callback only when that callback also maps long values.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.LongMapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.imaging.engine.common.internal.util.TypeUtils;

public class IndexRemapper implements LongMapper, IntArrayCallback {
    private final int toIndex;
    private final IntArrayCallback next;
    private final int fromIndex;

    public IndexRemapper(int fromIndex, int toIndex, IntArrayCallback consumer) {
        this.fromIndex = fromIndex;
        this.toIndex = toIndex;
        this.next = consumer;
    }

    public final void draw(Rectangle2 bounds, int[] pixels, IntPoint offset, IntPoint step) {
        for (int i = 0; i < pixels.length; i++) {
            // The rewrite happens in place on the caller's array, so the caller also sees the new
            // values after draw returns.
            if (pixels[i] == this.fromIndex || 0 == pixels[i]) {
                pixels[i] = this.toIndex;
            }
        }
        this.next.draw(bounds.copy(), pixels, offset.copy(), step.copy());
    }

    public final long map(long value) {
        long result = 0;
        LongMapper mapper = TypeUtils.safeCast(this.next, LongMapper.class);
        if (null != mapper) {
            result = result + mapper.map(value);
        }
        return result;
    }
}
