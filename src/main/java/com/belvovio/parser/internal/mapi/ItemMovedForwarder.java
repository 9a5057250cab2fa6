/*
 * Relays an item-moved event to each handler in outer's invocationList in list order, with the
 * same sender and arguments.
 */
package com.belvovio.parser.internal.mapi;

class ItemMovedForwarder extends ItemMovedEventHandler
{
    final FolderInfo$2 outer;

    ItemMovedForwarder(FolderInfo$2 _outer)
    {
        super();
        outer = _outer;
    }

    @Override
    public void invoke(Object sender, ItemMovedEventArgs e)
    {
        for (ItemMovedEventHandler d : outer.invocationList)
        {
            d.invoke(sender, e);
        }
    }
}
