/*
 * Binds an event object to a PersonalStorage by storing a zauu built from it as the storage's
 * storageProcessedHandler.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;

class StorageProcessedEvent extends l<StorageProcessedEventHandler> {
    final PersonalStorage owner;

    StorageProcessedEvent(PersonalStorage owner)
    {
        this.owner = owner;
        this.owner.storageProcessedHandler = new zauu(this);
    }
}
