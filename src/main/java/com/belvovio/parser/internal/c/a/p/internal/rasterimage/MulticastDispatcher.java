/*
 * Fans one page event out to all handlers in the owner's invocationList, calling invoke on each in
 * iteration order with the same value.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import java.util.Iterator;

class MulticastDispatcher extends PageEventHandler {
    final InstanceFactoryHolder owner;

    MulticastDispatcher(InstanceFactoryHolder owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(RasterImage2 value) {
        for (Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();) {
            PageEventHandler h = (PageEventHandler) iterator.next();
            h.invoke(value);
        }
    }
}
