package com.belvovio.parser.internal.smtp;

import com.belvovio.parser.internal.events2.AsyncOperationArgs;

/**
 * Forwards an event to every handler registered with the owner.
 */
class DecodedRow extends AsyncEventHandler {
    final MailClient$2 owner;

    DecodedRow(MailClient$2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handle(Object sender, AsyncOperationArgs args) {
        // Handlers run in iteration order on the calling thread; an exception from one stops the
        // rest.
        for (AsyncEventHandler handler : this.owner.handlers)
            handler.handle(sender, args);
    }
}
