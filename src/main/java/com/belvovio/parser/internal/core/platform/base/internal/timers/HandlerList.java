/*
 * Observable list of tick handlers owned by one IntervalTimer. Constructing it installs a
 * TickDispatcher over this list as the timer's handler.
 */
package com.belvovio.parser.internal.core.platform.base.internal.timers;

import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;

class HandlerList extends ObservableList<TickHandler> {

    final IntervalTimer owner;

    HandlerList(IntervalTimer owner) {
        this.owner = owner;
        owner.handler = new TickDispatcher(this);
    }
}
