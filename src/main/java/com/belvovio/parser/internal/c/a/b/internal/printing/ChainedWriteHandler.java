/*
 * Relays each print call to the PrintAction handlers held by a PrintHandlerOwner1, passing the
 * same sender and IntOption to each in iteration order.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import java.util.Iterator;

class ChainedWriteHandler extends PrintAction {
    final PrintHandlerOwner1 owner;

    ChainedWriteHandler(PrintHandlerOwner1 owner) {
        this.owner = owner;
    }

    // Forwards the event to every registered handler.
    @Override
    public void print(Object sender, IntOption args) {
        for (Iterator iterator = this.owner.handlers.iterator(); iterator.hasNext();) {
            PrintAction handler = (PrintAction) iterator.next();
            handler.print(sender, args);
        }

    }
}
