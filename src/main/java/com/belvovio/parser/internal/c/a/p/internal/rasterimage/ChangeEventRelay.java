/*
 * Event source for an image's property changes: constructing it installs a MulticastHandler on the
 * owning image's changeHandler, so raising that handler reaches every subscriber in this relay.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.system.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.system.EventSource;

class ChangeEventRelay extends EventSource<EventHandler> {
    final RasterImage2 owner;

    ChangeEventRelay(final RasterImage2 image) {
        super();
        this.owner = image;
        this.owner.changeHandler = new MulticastHandler(this);
    }
}
