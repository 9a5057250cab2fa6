package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.streams;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.EventArgs;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.events.EventHandler;
import com.belvovio.parser.internal.c.a.p.internal.lang.Event;

/**
 * Dispatches events to the handler of the event.
 *
 * @param <TArgs> the event arguments type
 */
public class EventDispatcher<TArgs extends EventArgs> {
    EventHandler<TArgs> handler;
    /**
     * This initializer runs while the fields are set up, so handler is always a forwarder to this
     * event once construction ends.
     */
    final public Event<EventHandler<TArgs>> handlerLock = new Event<EventHandler<TArgs>>() {
        {
            // the handler forwards invocations to this event
            EventDispatcher.this.handler = new EventForwarder(this);
        }
    };

    public void raise(Object sender, TArgs args) {
        // The handler is read and invoked under the event lock, so it cannot be swapped in the
        // middle of a dispatch.
        synchronized (this.handlerLock) {
            EventHandler<TArgs> ev = this.handler;
            if (ev != null) {
                ev.invoke(sender, args);
            }
        }
    }
}
