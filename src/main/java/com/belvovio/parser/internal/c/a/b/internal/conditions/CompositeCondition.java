/*
 * Holds an ordered tree of conditions: a root leaf, children that are leaves or nested composites,
 * an optional guard and an optional predicate kept on the root. Builder calls append children in
 * call order, and test walks them in that order over one shared ExecutionContext. test discards
 * every child result and returns true whenever it returns, so children matter only through their
 * effects.
 */
package com.belvovio.parser.internal.c.a.b.internal.conditions;

import com.belvovio.parser.internal.core.common.base.internal.collections.ObjectList;
import com.belvovio.parser.internal.core.common.base.internal.reflection.Type2;

public class CompositeCondition extends BaseCondition {

    private ConditionNode root = new ConditionNode();
    private ObjectList<BaseCondition> children;
    public Condition guard;

    public CompositeCondition(Condition cond, Type2... types) {
        root.condition = cond;
        root.register(types);
        children = new ObjectList<BaseCondition>();
    }

    public CompositeCondition() {
        // Null condition and no types: the root then tests false and registers an empty type map.
        this(null);
    }

    // Runs the root and the children until the guard holds, and repeats while the predicate holds.
    @Override
    public boolean test(ExecutionContext context) {
        while (true) {
            root.test(context);

            for (int i = 0; i < children.size(); i++) {
                // A RuntimeException from a child or from the guard is swallowed, and the walk
                // moves on to the next child.
                try {
                    children.get(i).test(context);

                    // A guard that holds after a child ends this pass early.
                    if (guard == null || !guard.test(context)) {
                        continue;
                    }

                    break;
                } catch (RuntimeException RuntimeException) {
                }
            }

            if (root.predicate == null) {
                return true;
            } else if (!root.predicate.test(context)) {
                return true;
            }
        }
    }

    public final void addBranch(Condition cond, Type2... types) {
        ConditionNode node = new ConditionNode();
        node.condition = cond;
        node.register(types);
        children.add(node);
    }

    public final void setPredicate(FilterTest value) {
        root.predicate = value;
    }

    /**
     * Each condition becomes a leaf child with no types, not the guard; returns this for chaining.
     */
    public final CompositeCondition addGuards(Condition... conditions) {
        int i = 0;

        while (conditions.length > i) {
            addBranch(conditions[i]);

            i++;
        }

        return this;
    }

    public final void setGuard(Condition value) {
        guard = value;
    }

    public final void addChild(CompositeCondition item) {
        children.add(item);
    }

    public final CompositeCondition branch(final Condition cond) {
        final CompositeCondition result = new CompositeCondition(cond);
        children.add(result);
        return result;
    }

    public final CompositeCondition addDefaultBranch() {
        return branch(null);
    }

    public final CompositeCondition withPredicate(FilterTest value) {
        root.predicate = value;
        return this;
    }

    public final ConditionNode getRoot() {
        return root;
    }

    public final ObjectList<BaseCondition> getChildren() {
        return children;
    }
}
