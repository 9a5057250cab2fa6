/*
 * Event handler that passes each invocation to every handler in its owner's invocation list, in
 * iteration order, with the same source and arguments. An exception from one handler skips the
 * handlers after it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;

import java.util.Iterator;

class MulticastHandler extends EventHandler {

    final EventSource owner;

    MulticastHandler(EventSource owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(Object source, EventArgs args) {
        for (Iterator iterator = this.owner.invocationList.iterator(); iterator.hasNext(); ) {
            EventHandler handler = (EventHandler) iterator.next();
            handler.invoke(source, args);
        }

    }
}
