/*
 * ContentHandler that also receives a Rectangle2 and an IntArrayCallback through renderClip.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface ClipCallback extends ContentHandler {
    void renderClip(Rectangle2 bounds, IntArrayCallback callback);
}
