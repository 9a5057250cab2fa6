/*
 * Adapts an IntArrayCallback to the ByteRenderer interface, so that code producing byte output can
 * drive an int-array consumer.
 */
package com.belvovio.parser.internal.imaging.jpeg;

import com.belvovio.parser.internal.callbacks.ByteRenderer;
import com.belvovio.parser.internal.callbacks.IntArrayCallback;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.imaging.GraphicsState2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.IntPoint;

class CallbackAdapter implements ByteRenderer {

    private final IntArrayCallback callback;

    CallbackAdapter(IntArrayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void render(Rectangle2 sourceBounds, byte[] buffer, IntPoint size, IntPoint position) {
        // The byte buffer is not forwarded. The callback receives null in the data position,
        // together with the source bounds and the results of copy() on size and position.
        callback.draw(sourceBounds.getBounds(), null, size.copy(), position.copy());
    }

    @Override
    public void renderWithOptions(Rectangle2 sourceBounds, byte[] buffer, IntPoint size, IntPoint position, GraphicsState2 options) {
        // This adapter does not support rendering with a graphics state, so every call throws.
        throw new NotImplementedException2();
    }
}
