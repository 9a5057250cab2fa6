/*
 * Fans an item-moved event out to every handler in the owner's invocationList, calling each in
 * iteration order with the same sender and arguments; a handler that throws stops the calls to the
 * handlers after it.
 */
package com.belvovio.parser.internal.mapi;

import java.util.Iterator;

class ItemMovedDelegate extends ItemMovedEventHandler
{
    final PersonalStorage$1 owner;

    ItemMovedDelegate(PersonalStorage$1 personalstorage)
    {
        owner = personalstorage;
    }

    @Override
    public void invoke(Object obj, ItemMovedEventArgs itemmovedeventargs)
    {
        for(Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();)
        {
            ItemMovedEventHandler eventHandler = (ItemMovedEventHandler)iterator.next();
            eventHandler.invoke(obj, itemmovedeventargs);
        }
    }
}
