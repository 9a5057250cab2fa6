/*
 * Multicast event for TileBatch callbacks; constructing it installs a TileListenerDispatcher built
 * around this event into the owning decoder's tileListener field, which notifyTileListener then
 * invokes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.events.MulticastEvent;

class JpegScanDecoder$2 extends MulticastEvent<Callback2<JpegScanDecoder.TileBatch>> {

    final JpegScanDecoder outer;

    JpegScanDecoder$2(JpegScanDecoder decoder) {
        super();
        this.outer = decoder;
        outer.tileListener = new TileListenerDispatcher(this);
    }
}
