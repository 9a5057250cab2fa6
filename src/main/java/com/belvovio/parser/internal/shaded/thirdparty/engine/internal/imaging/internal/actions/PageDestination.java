/*
 * Destination keyed by an integer page value, resolved through ObjectResolver.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.navigation.ObjectResolver;
import com.belvovio.parser.internal.imaging.internal.rendering.Destination2;

public class PageDestination extends DestinationBase {
    private final int pageIndex;

    public PageDestination(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    @Override
    public void resolve(ObjectResolver resolver) {
        // The int itself is the lookup key; Action2.parse passes the link's page index plus one,
        // so index 0 looks up 1.
        if (resolver.contains(pageIndex)) { this.dest = (Destination2) resolver.lookup(pageIndex); }
    }
}
