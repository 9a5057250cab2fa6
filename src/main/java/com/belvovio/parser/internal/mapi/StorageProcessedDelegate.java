/*
 * Forwards a storage-processed event to each handler in the owner's invocationList in iteration
 * order, passing the same sender and arguments; an exception from one handler propagates and skips
 * the handlers after it.
 */
package com.belvovio.parser.internal.mapi;

import java.util.Iterator;

class StorageProcessedDelegate extends StorageProcessedEventHandler
{
    final PersonalStorage$2 owner;

    StorageProcessedDelegate(PersonalStorage$2 storageprocessed_2)
    {
        owner = storageprocessed_2;
    }

    @Override
    public void invoke(Object obj, StorageProcessedEventArgs storageprocessedeventargs)
    {
        for(Iterator iterator = owner.invocationList.iterator(); iterator.hasNext();)
        {
            StorageProcessedEventHandler eventHandler = (StorageProcessedEventHandler)iterator.next();
            eventHandler.invoke(obj, storageprocessedeventargs);
        }
    }
}
