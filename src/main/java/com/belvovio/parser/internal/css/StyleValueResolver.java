/*
 * Base for reading typed style values, where a subclass supplies getNode to map a symbol number to
 * its parsed Value. readCombined, getColor and getValueUnit each fetch that node and convert it to
 * a flag set, a color or a length. isValid checks a property against a predicate chosen by type
 * number. The predicate table is built lazily, once per thread, and stays in a thread-local slot.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.css2.LengthValue3;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.TypedValue;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.Value;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.ValueList;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.page.KeyedCache;
import com.belvovio.parser.internal.page.TypeSerializerRegistry;
import com.belvovio.parser.internal.c.a.s.internal.predicates.Predicate2;
import com.belvovio.parser.internal.c.a.s.internal.conditions.ValueKindCondition;
import com.belvovio.parser.internal.c.a.s.internal.conditions.ValueTypeCondition;
import com.belvovio.parser.internal.c.a.s.internal.casting.ThreadLocalValue;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

public abstract class StyleValueResolver {
    /**
     * Every helper below depends on this lookup, so the node it returns must fit the conversion
     * the caller asks for.
     */
    public abstract Value getNode(int symbol);

    /**
     * Type code 1 is read as a single keyword; any other code is cast to a ValueList. In the list
     * case, each member's index is ORed together; for example, indexes 1 and 4 give 5.
     */
    public final int readCombined(RuntimeType type, int symbol) {
        Value valueNode;
        int value;
        valueNode = getNode(symbol);

        if (valueNode.getTypeCode() == 1) {
            value = TypeSerializerRegistry.getIndex(type, valueNode.getText());
        } else {
            IGenericEnumerator<Value> en = ((ValueList) valueNode).iterator();
            // This hasNext result is ignored, so a list node is expected to hold at least one
            // value.
            en.hasNext();
            value = TypeSerializerRegistry.getIndex(type,
                    en.next().getText());

            while (en.hasNext()) {
                value |= TypeSerializerRegistry.getIndex(type, en.next().getText()
            );
            }
        }

        return value;
    }

    public final Color2 getColor(int symbol) {
        // The node must be a TypedValue; its metrics are converted to a color.
        return ((TypedValue) getNode(symbol)).getMetrics().toColor();
    }

    public final LengthValue3 getValueUnit(int symbol) {
        return LengthValue3.ofValue(getNode(symbol));
    }

    /**
     * The slot starts empty, so each thread builds and keeps its own table on first use and
     * threads never share it.
     */
    private final static ThreadLocalValue<KeyedCache<Integer, Predicate2<Property>>> cache = new ThreadLocalValue<KeyedCache<Integer, Predicate2<Property>>>(null);

    public final boolean isValid(int type, Property symbol) {
        if (cache.get() == null) {
            cache.set(buildTable());
        }

        // A type number with no table entry places no constraint, so any property passes.
        if (cache.get().containsKey(type)) {
            return cache.get().get(type).test(symbol);

        }

        return true;
    }

    /**
     * Maps each type number to a condition built from ValueTypeCondition or ValueKindCondition.
     * Several entries call negate() to invert the test, and several numbers share identical
     * conditions. The table is filled once per thread and only read afterwards.
     */
    private static KeyedCache<Integer, Predicate2<Property>> buildTable() {
        KeyedCache<Integer, Predicate2<Property>> table = new KeyedCache<Integer, Predicate2<Property>>();
        table.put(39, new ValueTypeCondition(6, 7));
        table.put(56, new ValueTypeCondition(6, 7));
        table.put(65, new ValueKindCondition(0).negate());
        table.put(69, new ValueTypeCondition(15));
        table.put(70, new ValueTypeCondition(1, 2, 6));
        table.put(71, new ValueKindCondition(2, 3));
        table.put(101, new ValueTypeCondition(14));
        table.put(150, new ValueKindCondition(0).negate());
        table.put(159, new ValueTypeCondition(2));
        table.put(160, new ValueTypeCondition(2));
        table.put(161, new ValueTypeCondition(2));
        table.put(158, new ValueTypeCondition(2));
        table.put(162, new ValueTypeCondition(1, 0, 3, 7, 2, 21, 4, 6, 15));
        table.put(163, new ValueTypeCondition(1, 0, 3, 7, 2, 21, 4, 6, 15));
        table.put(164, new ValueTypeCondition(1, 0, 3, 7, 2, 21, 4, 6, 15));
        table.put(165, new ValueTypeCondition(1, 0, 3, 7, 2, 21, 4, 6, 15));
        table.put(166, new ValueTypeCondition(1, 0, 3, 7, 2, 21, 4, 6, 15));
        // Here negate() inverts the condition, so the four keys 173 to 176 accept a property
        // unless the condition built from these codes matches.
        table.put(173, new ValueTypeCondition(6, 15, 13, 12, 10, 9, 7, 11, 8).negate());
        table.put(174, new ValueTypeCondition(6, 15, 13, 12, 10, 9, 7, 11, 8).negate());
        table.put(175, new ValueTypeCondition(6, 15, 13, 12, 10, 9, 7, 11, 8).negate());
        table.put(176, new ValueTypeCondition(6, 15, 13, 12, 10, 9, 7, 11, 8).negate());
        table.put(187, new ValueTypeCondition(1, 2, 6));
        table.put(193, new ValueTypeCondition(1, 2, 6));
        // Keys 198 to 202 also invert their condition, rejecting properties that the listed codes
        // would match.
        table.put(198, new ValueTypeCondition(11, 9, 10, 11, 12, 13).negate());
        table.put(199, new ValueTypeCondition(11, 9, 10, 11, 12, 13).negate());
        table.put(200, new ValueTypeCondition(11, 9, 10, 11, 12, 13).negate());
        table.put(201, new ValueTypeCondition(11, 9, 10, 11, 12, 13).negate());
        table.put(202, new ValueTypeCondition(11, 9, 10, 11, 12, 13).negate());
        table.put(222, new ValueKindCondition(0).negate());
        table.put(238, new ValueTypeCondition(6, 7));
        table.put(240, new ValueTypeCondition(1, 2, 6, 14, 3));
        table.put(254, new ValueTypeCondition(1, 2, 6));
        table.put(262, new ValueKindCondition(0).negate());
        table.put(272, new ValueTypeCondition(0, 7, 3, 14));
        // Key 254 was already given this same condition above, so the table is unaffected by
        // repeating it.
        table.put(254, new ValueTypeCondition(1, 2, 6));
        table.put(284, new ValueTypeCondition(1, 2, 6));
        table.put(289, new ValueKindCondition(0).negate());

        return table;
    }
}
