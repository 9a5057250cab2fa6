/*
 * Fans each onLoad call out to every listener in the owner's listeners collection, in iteration
 * order, passing the same tile and stream to each one.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.io.streams.AbstractStream;

class ListenerBroadcast extends PixelLoadSource.PixelLoader {
    final ListenerHolder owner;

    ListenerBroadcast(ListenerHolder ListenerHolder) {
        owner = ListenerHolder;
    }

    @Override
    public void onLoad(long[] tile, AbstractStream tileStream) {
        for (final PixelLoadSource.PixelLoader loadPixelsListener : owner.listeners) {
            loadPixelsListener.onLoad(tile, tileStream);
        }
    }
}
