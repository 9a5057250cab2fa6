/*
 * Lets one EventHandler stand in for a whole Event. ClientContext installs it as completedHandler,
 * and cancel calls it. The invocation list is read at call time, so handlers added later still
 * run.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;

// Invokes every registered handler in turn, ignoring failures of single handlers.
class MulticastEventHandler2 extends EventHandler {

    final Event<EventHandler> event;
    MulticastEventHandler2 (final Event<EventHandler> source) {
        this.event = source;
    }

    @Override
    public void invoke(final Object sender, final EventArgs args) {

        for (final EventHandler handler : event.invocationList){
            try {
                handler.invoke(sender, args);

            }
            catch (final Throwable e) {
            }
        }
    }
}
