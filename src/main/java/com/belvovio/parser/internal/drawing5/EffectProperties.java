/*
 * Keeps an effect's named string properties in a dictionary built with the platform string
 * comparer, plus an optional extension context. Both can be replaced by those of another instance.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringComparerFactory;

import java.util.Iterator;

class EffectProperties extends BaseEffect {
    /**
     * The final field keeps one dictionary for the object's life; copyFrom and setProperty change
     * its contents in place.
     */
    private final Dictionary<String, String> properties = new Dictionary<String, String>(StringComparerFactory.getComparer());
    private ExtensionBase context;

    public final Dictionary<String, String> getProperties() {
        return properties;
    }

    public final ExtensionBase getContext() {
        return context;
    }

    public final void setContext(ExtensionBase value) {
        context = value;
    }

    /**
     * Deep-copies the other context, or clears this one when the other has none. It then empties
     * this dictionary and re-adds each of the other's keys with its value, so keys present only
     * here are dropped.
     */
    public final void copyFrom(EffectProperties effectProperties) {
        if (effectProperties.context != null) {
            this.context = effectProperties.context.deepCopy();
        }
        else {
            this.context = null;
        }

        properties.clear();

        Iterator iterator = effectProperties.getProperties().getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                properties.addItem(key, effectProperties.getProperties().get_Item(key));
            }
        }
        finally {
            // The key iterator is disposed when it supports disposal, even if copying throws.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Existing keys are overwritten through the indexer; only new keys go through addItem.
     */
    public final void setProperty(String key, String property) {
        if (properties.containsKey(key)) {
            properties.set_Item(key, property);
        }
        else {
            properties.addItem(key, property);
        }
    }
}
