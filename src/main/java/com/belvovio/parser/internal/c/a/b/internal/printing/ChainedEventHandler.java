/*
 * Relays each dispatch call to all handlers in a PrintHandlerOwner4, giving every one the same
 * sender and args.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import java.util.Iterator;

class ChainedEventHandler extends PrintHandler {
    final PrintHandlerOwner4 owner;

    ChainedEventHandler(PrintHandlerOwner4 owner) {
        this.owner = owner;
    }

    // Forwards the event to every registered handler.
    @Override
    public void dispatch(Object sender, PrintWriter2 args) {
        // The owner's collection is read on each call, so handlers added later are reached too.
        for (Iterator iterator = this.owner.handlers.iterator(); iterator.hasNext();) {
            PrintHandler handler = (PrintHandler) iterator.next();
            handler.dispatch(sender, args);
        }

    }
}
