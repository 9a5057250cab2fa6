/*
 * Event for PagedImage property changes; constructing it installs a PropertyChangedDispatcher,
 * built with this event, as the owner's propertyChangedHandler.
 */
package com.belvovio.parser.internal.c.a.p.internal.rasterimage;

import com.belvovio.parser.internal.c.a.p.internal.system.Event;
import com.belvovio.parser.internal.c.a.p.internal.system.GlyphInfo;

class PropertyChangedEvent extends Event<GlyphInfo> {
    final PagedImage owner;

    PropertyChangedEvent(PagedImage owner) {
        this.owner = owner;
        owner.propertyChangedHandler = new PropertyChangedDispatcher(this);
    }
}
