/*
 * ContentHandler whose render passes a Rectangle2 and a PathCallback.
 */
package com.belvovio.parser.internal.callbacks;

import com.belvovio.parser.internal.text.sst.Rectangle2;

public interface ClipRenderer extends ContentHandler {
    void render(Rectangle2 bounds, PathCallback callback);
}
