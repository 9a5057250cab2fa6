/*
 * Event whose construction hands the owning command a dispatcher, so the command's
 * raiseCanExecuteChanged reaches this event's handlers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventHandler;

class CanExecuteChangedEvent extends Event<EventHandler> {
    final BaseCommand owner;

    CanExecuteChangedEvent(BaseCommand owner) {
        super();
        this.owner = owner;
        this.owner.canExecuteChangedHandler = new CanExecuteChangedDispatcher(this);
    }
}
