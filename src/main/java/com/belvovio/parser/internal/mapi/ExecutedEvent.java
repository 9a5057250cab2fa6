/*
 * Event that, when built, stores a dispatcher over its own handlers in the owning command's
 * executedHandler field.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventHandler;

class ExecutedEvent extends Event<EventHandler> {
    final BaseCommand owner;

    ExecutedEvent(BaseCommand owner) {
        super();
        this.owner = owner;
        this.owner.executedHandler = new ExecutedDispatcher(this);
    }
}
