/*
 * Groups RenderHandler instances into lists keyed by handler name, and fills itself from the
 * service loader when constructed. Handlers with a null name share the "*" list. Handlers with the
 * same name are appended in the order they are registered, and duplicates are kept.
 */
package com.belvovio.parser.internal.core.engine.pdf.internal.encoding;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ServiceLoaderHelper;

import java.util.Iterator;

public class HandlerRegistry {

    private Dictionary<String, List<RenderHandler>> handlersByName;

    public HandlerRegistry() {
        handlersByName = new Dictionary<>();
        loadHandlers();
    }

    // Handlers without a name are kept under the "*" key.
    private void registerWildcard(RenderHandler handler) {
        registerNamed("*", handler);
    }

    public final void register(RenderHandler handler) {
        String name = handler.getName();
        if (name == null) {
            registerWildcard(handler);
        } else {
            registerNamed(name, handler);
        }
    }

    private void registerNamed(String name, RenderHandler handler) {
        // The first handler for a name creates and stores the list; later handlers append to that
        // existing list.
        List<RenderHandler> list = ObjectCasts.as(handlersByName.get_Item(name), List.class);

        if (list == null) {
            list = new List<RenderHandler>();
            handlersByName.addItem(name, list);
        }
        list.addItem(handler);
    }

    // Registers every handler found by the service loader.
    private void loadHandlers() {
        Iterator<RenderHandler> iterator = ServiceLoaderHelper.loadProviders(RenderHandler.class);
        // When the loader returns a null iterator, the registry stays empty.
        if (iterator != null) {
            while (iterator.hasNext()) {
                RenderHandler handler = iterator.next();
                // An IllegalArgumentException from one handler is rethrown wrapped in a
                // RuntimeException, which aborts the constructor.
                try {
                    register(handler);
                } catch (IllegalArgumentException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }
}
