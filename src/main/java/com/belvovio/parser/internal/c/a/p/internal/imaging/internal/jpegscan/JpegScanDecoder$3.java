/*
 * Multicast event for RowRange callbacks; constructing it installs a ProgressListenerDispatcher
 * built around this event into the owning decoder's progressListener field, which
 * notifyProgressListener then invokes.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.jpegscan;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.Callback2;
import com.belvovio.parser.internal.c.a.p.internal.events.MulticastEvent;

class JpegScanDecoder$3 extends MulticastEvent<Callback2<JpegScanDecoder.RowRange>> {

    final JpegScanDecoder outer;

    JpegScanDecoder$3(JpegScanDecoder decoder) {
        super();
        this.outer = decoder;
        outer.progressListener = new ProgressListenerDispatcher(this);
    }
}
