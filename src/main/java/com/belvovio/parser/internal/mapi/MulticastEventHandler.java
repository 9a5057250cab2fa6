/*
 * Event handler that forwards each invocation to every handler in its owner's invocation list, in
 * list order, passing on the same sender and arguments. Each entry is cast to EventHandler, so the
 * list must hold only handlers.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;

class MulticastEventHandler extends EventHandler
{
    final AttachmentCollection$1 owner;

    MulticastEventHandler(AttachmentCollection$1 owner)
    {
        this.owner = owner;
    }

    @Override
    public void invoke(Object sender, EventArgs e)
    {
        for (Object eh2 : owner.invocationList) {
            EventHandler eh = (EventHandler) eh2;
            eh.invoke(sender, e);
        }
    }
}
