/*
 * Forwards one raise of the owning event to every handler in its invocation list, in iteration
 * order and with the same sender and arguments; a handler that throws stops the ones after it.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;

import java.util.Iterator;

class CanExecuteChangedDispatcher extends EventHandler {
    final CanExecuteChangedEvent owner;

    CanExecuteChangedDispatcher(CanExecuteChangedEvent owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, EventArgs e) {
        for (Iterator iterator = this.owner.invocationList.iterator(); iterator.hasNext();) {
            EventHandler h = (EventHandler) iterator.next();
            h.invoke(sender, e);
        }
    }
}
