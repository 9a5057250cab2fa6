/*
 * Fans one invoke call out to each handler in the owner's handlers collection, in iteration order,
 * passing every handler the same sender and ColorProfiles.
 */
package com.belvovio.parser.internal.c.a.b.internal.digest;

import com.belvovio.parser.internal.barcode.core.ColorProfiles;

import java.util.Iterator;

class MulticastListener extends SegmentType.Handler {
    final SegmentType$1 owner;

    MulticastListener(SegmentType$1 owner) {
        this.owner = owner;
    }

    @Override
    public void invoke(final Object sender, final ColorProfiles colorProfiles) {
        final Iterator<SegmentType.Handler> iterator = this.owner.handlers.iterator();
        while (iterator.hasNext()) {
            iterator.next().invoke(sender, colorProfiles);
        }
    }
}
