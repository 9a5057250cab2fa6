/*
 * Finds the annotation handler for a shape or a type name by scanning, in list order, the handlers
 * supplied by one shared Glyph and returning the first whose accepts matches, or null when none
 * does. The list is fetched on the first lookup and cached per registry, and each registry owns a
 * HandlerContext built with a reference to itself.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.annotations;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.ChildItem;
import com.belvovio.parser.internal.c.a.p.internal.collections.ElementList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo2;

import java.util.Iterator;

public class HandlerRegistry {
    /**
     * Created once in the static initializer and shared by every registry instance.
     */
    private static final Glyph GLYPH;
    
    static {
        GLYPH = Glyph.create();
    }

    private final HandlerContext context;
    private ElementList<DoubleArrayItem> handlers;
    /**
     * Fixed to en-US whatever the platform's default culture is.
     */
    public final CultureInfo2 culture = new CultureInfo2("en-US");
    
    protected HandlerRegistry() {
        this.context = new HandlerContext(this);
    }

    /**
     * Caches GLYPH.getItems() on first use so later lookups reuse the same list.
     */
    private ElementList<DoubleArrayItem> loadHandlers() {
        if (this.handlers == null) {
            this.handlers = GLYPH.getItems();
        }
        return this.handlers;
    }

    public HandlerContext getContext() {
        return this.context;
    }

    public DoubleArrayItem findHandler(ChildItem properties) {
        Iterator iterator = this.loadHandlers().iterator();
        while (iterator.hasNext()) {
            DoubleArrayItem handler = (DoubleArrayItem) iterator.next();
            if (handler.accepts(properties))
                return handler;
        }
        return null;
    }

    public DoubleArrayItem findHandlerByName(String typeName) {
        Iterator iterator = this.loadHandlers().iterator();
        while (iterator.hasNext()) {
            DoubleArrayItem handler = (DoubleArrayItem) iterator.next();
            if (handler.accepts(typeName))
                return handler;
        }
        return null;
    }
}
