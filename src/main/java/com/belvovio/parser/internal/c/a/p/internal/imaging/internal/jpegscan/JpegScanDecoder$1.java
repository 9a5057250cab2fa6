/*
 * Multicast event for RowUpdate callbacks; constructing it installs a RowListenerDispatcher built
 * around this event into the owning decoder's rowListener field, which notifyRowListener then
 * invokes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.events.MulticastEvent;

class JpegScanDecoder$1 extends MulticastEvent<Callback2<JpegScanDecoder.RowUpdate>> {

    final JpegScanDecoder outer;

    JpegScanDecoder$1(JpegScanDecoder decoder) {
        super();
        this.outer = decoder;
        outer.rowListener = new RowListenerDispatcher(this);
    }
}
