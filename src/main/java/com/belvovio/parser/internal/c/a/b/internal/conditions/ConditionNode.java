/*
 * Leaf that delegates test to its wrapped Condition, yielding false when none is set, and carries
 * the predicate that CompositeCondition reads from its root.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

import com.belvovio.parser.internal.core.common.base.internal.collections.ObjectMap;
import com.belvovio.parser.internal.core.common.base.internal.reflection.Type2;

class ConditionNode extends BaseCondition {

    public Condition condition;
    public FilterTest predicate;

    private ObjectMap<Type2, Integer> valueMap;

    @Override
    public boolean test(ExecutionContext context) {
        if (condition == null) {
            return false;
        }

        return condition.test(context);
    }

    public final void register(Type2[] types) {
        // Each call replaces the map; every given type starts at zero.
        valueMap = new ObjectMap<Type2, Integer>();

        for (Type2 filterType : types) {
            valueMap.put(filterType, 0);
        }
    }
}
