/*
 * Relays each handle call to the PrintEventHandler entries of a PrintHandlerOwner2, in that
 * owner's iteration order, with identical sender and args.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import java.util.Iterator;

class ChainedPrintEventHandler extends PrintEventHandler {
	final PrintHandlerOwner2 owner;

	ChainedPrintEventHandler(PrintHandlerOwner2 owner) {
		this.owner = owner;
	}

	// Forwards the event to every registered handler.
	@Override
	public void handle(Object sender, PrintEventArgs args) {
		for (Iterator iterator = this.owner.handlers.iterator(); iterator.hasNext();) {
			// Each element is cast, so an entry of another type throws ClassCastException.
			PrintEventHandler handler = (PrintEventHandler) iterator.next();
			handler.handle(sender, args);
		}

	}
}
