/*
 * Keeps style definitions keyed by lower-cased name, loading missing ones through the StyleLoader
 * and accepting counter-style rules through merge. getStyle and merge both give each definition
 * they add a link back to this cache, which is how a definition's getValueType later resolves its
 * fallback by name. merge either overwrites an existing entry in place or adds a new one.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.counters.CssCounterStyleRule;
import com.belvovio.parser.internal.c.a.s.internal.cssvalues2.FormatEntry;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class StyleCache implements StyleRegistry {
    private Dictionary<String, StyleDefinition> cache;
    private StyleLoader loader;

    public StyleCache(StyleLoader loader) {
        this.cache = new Dictionary<String, StyleDefinition>();
        this.loader = loader;
    }

    @Override
    public final StyleDefinition getStyle(String name) {
        // A null or empty name means "decimal"; lower-casing follows, so "Decimal" and "decimal"
        // share one cache entry.
        if (StringHelper.isNullOrEmpty(name)) name = "decimal";
        name = StringHelper.toLower(name);

        if (cache.containsKey(name))
            return cache.get_Item(name);

        StyleDefinition cl = loader.loadStyle(name);

        // The loaded definition may already be cached under its own name
        if (cache.containsKey(cl.getName()))
            return cache.get_Item(cl.getName());

        cl.setRegistry(this);
        // The key is the loaded definition's own name, not the requested one: asking for "foo"
        // when the loader returns a definition named "bar" stores it under "bar".
        cache.addItem(cl.getName(), cl);

        return cl;
    }

    public final void merge(CssCounterStyleRule style) {
        String name = StringHelper.toLower(style.getName());

        // An existing definition is changed in place rather than replaced, so code already holding
        // that object sees the merged values.
        if (cache.containsKey(name)) {
            StyleDefinition sd = cache.get_Item(name);
            // Priority is the index TypeSerializerRegistry.getIndex returns for the rule's type
            // text within FormatEntry.
            sd.setPriority(TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(FormatEntry.class),
                    style.getType()));
            sd.setUnit(style.getPrefix());
            sd.setDescription(style.getSuffix());
            // The fallback becomes the type name that StyleDefinition.getValueType looks up
            // through this cache.
            sd.setTypeName(style.getFallback());

            // Clearing first makes the rule's glyphs replace the old keywords instead of being
            // appended to them.
            sd.getKeywords().clear();
            sd.getKeywords().addRange(style.getGlyphList());
        } else {
            // The definition keeps the rule's original-case name, while the cache key is the
            // lower-cased form.
            StyleDefinition sd = new StyleDefinition(style.getName());
            sd.setPriority(TypeSerializerRegistry.getIndex(ObjectCasts.typeOf(FormatEntry.class),
                    style.getType()));
            sd.setUnit(style.getPrefix());
            sd.setDescription(style.getSuffix());
            sd.setTypeName(style.getFallback());

            sd.getKeywords().addRange(style.getGlyphList());
            sd.setRegistry(this);

            cache.addItem(name, sd);
        }
    }
}
