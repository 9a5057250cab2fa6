/*
 * Bridges a rectangle visitor to a clipping renderer. Each accepted rectangle is copied and
 * rendered by the stored ClipCallback, which receives the stored IntArrayCallback as its pixel
 * consumer.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.callbacks.Visitor;
import com.belvovio.parser.internal.text.sst.Rectangle2;

public class RegionAdapter implements Visitor {
    private final ClipCallback target;
    private final IntArrayCallback consumer;

    public RegionAdapter(ClipCallback target, IntArrayCallback consumer) {
        this.target = target;
        this.consumer = consumer;
    }

    public final void accept(Rectangle2 target) {
        this.target.renderClip(target.copy(), this.consumer);
    }
}
