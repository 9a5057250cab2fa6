/*
 * Binds an event object to a PersonalStorage by storing a zaus built from it as that storage's
 * itemMovedHandler.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;

class ItemMovedEvent extends l<ItemMovedEventHandler> {
    final PersonalStorage owner;

    ItemMovedEvent(PersonalStorage owner)
    {
        this.owner = owner;
        this.owner.itemMovedHandler = new zaus(this);
    }
}
