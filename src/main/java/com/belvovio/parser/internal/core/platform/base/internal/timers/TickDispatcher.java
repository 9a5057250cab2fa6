/*
 * Handler that HandlerList installs as its timer's single handler. invoke forwards sender and
 * context to each handler in the list's items, in iteration order.
 */
package com.belvovio.parser.internal.core.platform.base.internal.timers;

import java.util.Iterator;

class TickDispatcher extends TickHandler {

    final HandlerList owner;

    TickDispatcher(HandlerList owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, SyncContext syncContext) {
        // A handler that throws ends this loop, so the handlers after it miss that tick.
        Iterator iterator = owner.items.iterator();
        while (iterator.hasNext()) {
            TickHandler handler = (TickHandler) iterator.next();
            handler.invoke(sender, syncContext);
        }
    }

}
