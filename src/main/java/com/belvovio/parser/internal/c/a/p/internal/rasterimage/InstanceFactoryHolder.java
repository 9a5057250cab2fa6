/*
 * Event source whose constructor stores a MulticastDispatcher built on it in
 * RasterImage2.sharedFactory, the hook that registerInstance forwards to.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.system.EventSource;

final class InstanceFactoryHolder extends EventSource<InstanceTracker> {
    InstanceFactoryHolder() {
        super();
        RasterImage2.sharedFactory = new MulticastDispatcher(this);
    }
}
