/*
 * Handler that fans one invocation out to each handler in the owning relay's invocation list,
 * passing the same sender and arguments to each.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.system.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.system.PropertyEventArgs;

import java.util.Iterator;

class MulticastHandler extends EventHandler {
    final ChangeEventRelay owner;

    MulticastHandler(final ChangeEventRelay relay) {
        super();
        this.owner = relay;
    }

    @Override
    public void invoke(final Object sender, final PropertyEventArgs param) {
        // Handlers run in list order on the caller's thread, and an exception from one propagates
        // and skips the handlers after it.
        for (Iterator iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            final EventHandler handler = (EventHandler)iterator.next();
            handler.invoke(sender, param);
        }
    }
}
