/*
 * Holds the list of export converters and finds the one for an element or a name. The list comes
 * from the shared ConverterFactory on first use. Both lookups scan it in order and return the
 * first converter that accepts, or null. The culture field sets the number formatting that
 * ElementWriter uses.
 */
package com.belvovio.parser.internal.c.a.p.internal.brush;

import com.belvovio.parser.internal.c.a.p.internal.geometry.Element2;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;

import java.util.Iterator;

public class ConverterRegistry {
    private static final ConverterFactory factory = ConverterFactory.getInstance();
    public Culture culture = new Culture("en-US");
    private IGenericList<Converter> converters;
    private ConverterHandler handler = new ConverterHandler(this);

    protected ConverterRegistry() {
    }

    /**
     * The list is fetched once per registry and then kept, so later lookups reuse the same list in
     * the same order.
     */
    private IGenericList<Converter> getConverters() {
        if (this.converters == null) {
            this.converters = factory.getConverters();
        }
        return this.converters;
    }

    public ConverterHandler getHandler() {
        return this.handler;
    }

    /**
     * When several converters accept an element, the earlier one in the list wins. The iterator is
     * disposed on every exit, including the early return.
     */
    public Converter findConverter(Element2 element2) {
        Iterator<Converter> it = getConverters().iterator();
        try {
            while (it.hasNext()) {
                Converter next = it.next();
                if (next.accepts(element2)) {
                    return next;
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return null;
    }

    /**
     * Works the same first-match way as findConverter, but tests the name string; returns null
     * when no converter accepts it.
     */
    public Converter findConverterByName(String str) {
        Iterator<Converter> it = getConverters().iterator();
        try {
            while (it.hasNext()) {
                Converter next = it.next();
                if (next.accepts(str)) {
                    return next;
                }
            }
        } finally {
            if (TypeHelper.isInstance(it, Disposable.class)) {
                ((Disposable) it).dispose();
            }
        }
        return null;
    }
}
