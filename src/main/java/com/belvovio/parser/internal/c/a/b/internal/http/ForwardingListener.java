/*
 * Fans one event out to every listener in the owning HandlerGroup. Each listener gets the same
 * sender and arguments, in the order the handlers collection iterates.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import java.util.Iterator;

class ForwardingListener extends DecimalUtil {
    final HandlerGroup owner;

    ForwardingListener(HandlerGroup group) {
        super();
        owner = group;
    }

    @Override
    public void invoke(Object sender, ArrayHelper2 e) {
        Iterator it = owner.handlers.iterator();
        while (it.hasNext()) {
            DecimalUtil listener = (DecimalUtil) it.next();
            listener.invoke(sender, e);
        }
    }
}
