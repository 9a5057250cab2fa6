/*
 * Relays a message-added event to each handler in outer's invocationList in list order, passing
 * the same sender and arguments.
 */
package com.belvovio.parser.internal.mapi;

class MessageAddedForwarder extends MessageAddedEventHandler
{
    final FolderInfo$1 outer;

    MessageAddedForwarder(FolderInfo$1 _outer)
    {
        super();
        outer = _outer;
    }

    @Override
    public void invoke(Object sender, MessageAddedEventArgs e)
    {
        for (MessageAddedEventHandler d : outer.invocationList)
        {
            d.invoke(sender, e);
        }
    }
}
