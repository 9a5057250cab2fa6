/*
 * Resolves a destination by name, falling back to the same name prefixed with '#'.
 */
package com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.actions;

import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.util.TextRun;
import com.belvovio.parser.internal.shaded.thirdparty.engine.internal.imaging.internal.navigation.ObjectResolver;
import com.belvovio.parser.internal.imaging.internal.rendering.Destination2;

public class NamedDestination2 extends DestinationBase {
    private final String name;

    public NamedDestination2(String name) {
        this.name = name;
    }

    @Override
    public void resolve(ObjectResolver resolver) {
        // Tries the bare name first, then '#' plus the name, e.g. intro and then #intro. If
        // neither is found, dest keeps its previous value, and a found result is cast to
        // Destination2.
        if (resolver.contains(name)) {
            this.dest = (Destination2) resolver.lookup(name);
        }
        else if (resolver.contains(TextRun.concat(new Object[] {'#', name}))) {
            this.dest = (Destination2) resolver.lookup(TextRun.concat(new Object[] {'#', name}));
        }
    }
}
