/*
 * Resolves property values through two abstract lookups that subclasses supply, and checks
 * candidate image rules against a static table of per-property restrictions. resolveAs turns a
 * resolved value into a numeric type and ORs the entries together when the value is a list.
 * resolveHeader and resolveDescriptor derive a color and a codec factory from the same
 * resolveValues lookup. isAllowed reads the table through getRegistry, which fills it on first use
 * under the class lock and then shares it with every instance.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rules;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs.CodecFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.KeyedStore;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.ArgbColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerregistry.HandlerRegistry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.handlerregistry.ValueConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imagerule.ImageRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.numeric.NumericValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rulesets.RuleSet;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rulesets.RuleSets;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ruletypes.ChainedRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.ruletypes.FieldRule;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ColorFormats;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.Tags;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ValueList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.values.ValueNode;
import com.belvovio.parser.internal.c.a.p.internal.iterators.ResettableIterator;

/**
 * resolveAs and resolveHeader call methods on the result of resolveValues straight away, so a null
 * result for the property they are given makes them throw NullPointerException.
 */
public abstract class TagRuleRegistry {
    // Lazily built map from a property to the values it accepts.
    private static KeyedStore<PropertyId, RuleSet<ImageRule>> registry;

    /**
     * resolveAs reads the result as a single value when getType() is 1 and as a ValueList
     * otherwise.
     */
    public abstract Color2 resolveValues(PropertyId propertyId);

    public abstract Color2 resolveValue(PropertyId propertyId, String key);

    <T extends NumericValue<T>> T resolveAs(PropertyId propertyId, Class<T> type) {
        Color2 value = this.resolveValues(propertyId);
        // Any type other than 1 goes down the list path, and the cast below throws
        // ClassCastException if such a value is not a ValueList.
        if (value.getType() != 1) {
            // A list of values: combine the flags of all entries.
            ResettableIterator iterator = ((ValueList) value).iterator();
            ValueConverter converter = HandlerRegistry.getHandlerFor(type);
            // An empty list gives the zero value of the requested type rather than failing.
            if (!iterator.hasNext()) {
                return NumericValue.of(0, type);
            } else {
                // The first entry seeds the accumulator, so the empty case above is the only one
                // that needs a default value.
                int result = ((NumericValue) converter.convert(((Color2) iterator.next()).getValue())).getValue();
                while (iterator.hasNext()) {
                    result |= ((NumericValue) converter.convert(((Color2) iterator.next()).getValue())).getValue();
                }
                return NumericValue.of(result, type);
            }
        } else {
            // The cast to T is unchecked, so a handler that returns another type fails only where
            // the caller uses the result.
            return (T) HandlerRegistry.getHandlerFor(type).convert(value.getValue());
        }
    }

    /**
     * The resolved value must be a ValueNode, otherwise the cast throws ClassCastException.
     */
    ArgbColor resolveHeader(PropertyId propertyId) {
        return ((ValueNode) this.resolveValues(propertyId)).getFormat().getColor();
    }

    CodecFactory resolveDescriptor(PropertyId propertyId) {
        // The resolved value goes straight to the factory, whether it is a single value or a list.
        return CodecFactory.create(this.resolveValues(propertyId));
    }

    /**
     * A property that is absent from the table accepts any rule. Only listed properties are
     * checked, by their own rule set's allows method.
     */
    public boolean isAllowed(PropertyId property, ImageRule value) {
        KeyedStore<PropertyId, RuleSet<ImageRule>> rules = getRegistry();
        return !rules.containsKey(property) || rules.get(property).allows(value);
    }

    /**
     * Synchronized on the class, so concurrent first calls build the table only once. Later calls
     * still take the lock but only return the stored reference.
     */
    private static synchronized KeyedStore<PropertyId, RuleSet<ImageRule>> getRegistry() {
        if (registry == null) {
            // The table is filled completely in a local variable before it is stored in the static
            // field, and callers read it only through this synchronized method.
            KeyedStore items = new KeyedStore<>();
            // Some entries store a bare FieldRule or ChainedRule, while others wrap one with
            // RuleSets.of or build(). The raw KeyedStore accepts all of these without a
            // compile-time type check.
            items.put(PropertyId.PROPERTY_80, new FieldRule(Tags.TAG_14, Tags.TAG_16));
            items.put(PropertyId.PROPERTY_114, new FieldRule(Tags.TAG_14, Tags.TAG_16));
            items.put(PropertyId.PROPERTY_132, RuleSets.of(new ChainedRule(ColorFormats.FORMAT_2)));
            items.put(PropertyId.PROPERTY_140, new FieldRule(Tags.TAG_32));
            items.put(PropertyId.PROPERTY_142, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            items.put(PropertyId.PROPERTY_144, new ChainedRule(ColorFormats.FORMAT_6, ColorFormats.FORMAT_8));
            items.put(PropertyId.PROPERTY_204, new FieldRule(Tags.TAG_30));
            items.put(PropertyId.PROPERTY_302, (new ChainedRule(ColorFormats.FORMAT_2)).build());
            items.put(PropertyId.PROPERTY_320, new FieldRule(Tags.TAG_6));
            items.put(PropertyId.PROPERTY_322, new FieldRule(Tags.TAG_6));
            items.put(PropertyId.PROPERTY_324, new FieldRule(Tags.TAG_6));
            items.put(PropertyId.PROPERTY_318, new FieldRule(Tags.TAG_6));
            // This property and the next four each get their own FieldRule instance built from the
            // same nine tags.
            items.put(PropertyId.PROPERTY_326, new FieldRule(Tags.TAG_4, Tags.TAG_2, Tags.TAG_8, Tags.TAG_16, Tags.TAG_6, Tags.TAG_44, Tags.TAG_10, Tags.TAG_14, Tags.TAG_32));
            items.put(PropertyId.PROPERTY_328, new FieldRule(Tags.TAG_4, Tags.TAG_2, Tags.TAG_8, Tags.TAG_16, Tags.TAG_6, Tags.TAG_44, Tags.TAG_10, Tags.TAG_14, Tags.TAG_32));
            items.put(PropertyId.PROPERTY_330, new FieldRule(Tags.TAG_4, Tags.TAG_2, Tags.TAG_8, Tags.TAG_16, Tags.TAG_6, Tags.TAG_44, Tags.TAG_10, Tags.TAG_14, Tags.TAG_32));
            items.put(PropertyId.PROPERTY_332, new FieldRule(Tags.TAG_4, Tags.TAG_2, Tags.TAG_8, Tags.TAG_16, Tags.TAG_6, Tags.TAG_44, Tags.TAG_10, Tags.TAG_14, Tags.TAG_32));
            items.put(PropertyId.PROPERTY_334, new FieldRule(Tags.TAG_4, Tags.TAG_2, Tags.TAG_8, Tags.TAG_16, Tags.TAG_6, Tags.TAG_44, Tags.TAG_10, Tags.TAG_14, Tags.TAG_32));
            // These four properties wrap their shared nine-tag FieldRule in RuleSets.of, unlike
            // the plain FieldRule entries above.
            items.put(PropertyId.PROPERTY_348, RuleSets.of(new FieldRule(Tags.TAG_14, Tags.TAG_32, Tags.TAG_28, Tags.TAG_26, Tags.TAG_22, Tags.TAG_20, Tags.TAG_16, Tags.TAG_24, Tags.TAG_18)));
            items.put(PropertyId.PROPERTY_350, RuleSets.of(new FieldRule(Tags.TAG_14, Tags.TAG_32, Tags.TAG_28, Tags.TAG_26, Tags.TAG_22, Tags.TAG_20, Tags.TAG_16, Tags.TAG_24, Tags.TAG_18)));
            items.put(PropertyId.PROPERTY_352, RuleSets.of(new FieldRule(Tags.TAG_14, Tags.TAG_32, Tags.TAG_28, Tags.TAG_26, Tags.TAG_22, Tags.TAG_20, Tags.TAG_16, Tags.TAG_24, Tags.TAG_18)));
            items.put(PropertyId.PROPERTY_354, RuleSets.of(new FieldRule(Tags.TAG_14, Tags.TAG_32, Tags.TAG_28, Tags.TAG_26, Tags.TAG_22, Tags.TAG_20, Tags.TAG_16, Tags.TAG_24, Tags.TAG_18)));
            items.put(PropertyId.PROPERTY_376, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            items.put(PropertyId.PROPERTY_388, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            // This property and the next four each build their own FieldRule from the same tag
            // list.
            items.put(PropertyId.PROPERTY_398, (new FieldRule(Tags.TAG_24, Tags.TAG_20, Tags.TAG_22, Tags.TAG_24, Tags.TAG_26, Tags.TAG_28)).build());
            items.put(PropertyId.PROPERTY_400, (new FieldRule(Tags.TAG_24, Tags.TAG_20, Tags.TAG_22, Tags.TAG_24, Tags.TAG_26, Tags.TAG_28)).build());
            items.put(PropertyId.PROPERTY_402, (new FieldRule(Tags.TAG_24, Tags.TAG_20, Tags.TAG_22, Tags.TAG_24, Tags.TAG_26, Tags.TAG_28)).build());
            items.put(PropertyId.PROPERTY_404, (new FieldRule(Tags.TAG_24, Tags.TAG_20, Tags.TAG_22, Tags.TAG_24, Tags.TAG_26, Tags.TAG_28)).build());
            items.put(PropertyId.PROPERTY_406, (new FieldRule(Tags.TAG_24, Tags.TAG_20, Tags.TAG_22, Tags.TAG_24, Tags.TAG_26, Tags.TAG_28)).build());
            items.put(PropertyId.PROPERTY_446, (new ChainedRule(ColorFormats.FORMAT_2)).build());
            items.put(PropertyId.PROPERTY_478, new FieldRule(Tags.TAG_14, Tags.TAG_16));
            items.put(PropertyId.PROPERTY_482, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14, Tags.TAG_30, Tags.TAG_8, Tags.TAG_32));
            items.put(PropertyId.PROPERTY_510, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            items.put(PropertyId.PROPERTY_526, (new ChainedRule(ColorFormats.FORMAT_2)).build());
            items.put(PropertyId.PROPERTY_546, new FieldRule(Tags.TAG_2, Tags.TAG_16, Tags.TAG_8, Tags.TAG_30));
            items.put(PropertyId.PROPERTY_510, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            items.put(PropertyId.PROPERTY_570, new FieldRule(Tags.TAG_4, Tags.TAG_6, Tags.TAG_14));
            items.put(PropertyId.PROPERTY_580, (new ChainedRule(ColorFormats.FORMAT_2)).build());
            // The field is assigned only after every put, so the null check above stays true until
            // the table is complete.
            registry = items;
        }

        return registry;
    }
}
