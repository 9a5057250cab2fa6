package com.belvovio.parser.internal.c.a.s.internal.counters;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.vendor.port.runtime.internal.css.AttachedValue;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Element2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

/**
 Represents a set of counters attached to a node.
 */
public class CounterSet implements ICounterSet {

    /**
     * Keyed by the normalized counter name.
     */
    private Dictionary<String, CounterEntry> entries;
    private Property node;
    private CounterSet parent;

    public CounterSet(Property node) {
        this.node = node;
        // The parent must be resolved before inheritCounters runs, because inheritance copies from
        // the parent's entries.
        this.parent = findParent(node);
        this.inheritCounters();
    }

    /**
     * Returns the counter set found on the first AttachedValue down the first-element chain;
     * otherwise it climbs through parent nodes of type 1. Returns null at the root, which leaves
     * the set with no inherited counters.
     */
    private static CounterSet findParent(Property node) {
        for (Element2 c = node.getFirstElement(); c != null; c = c.getFirst()) {
            AttachedValue refc = ObjectCasts.as(c, AttachedValue.class);
            if (refc != null) {
                return (CounterSet) refc.getValue();
            }
        }

        if (node.getParentNode() != null && node.getParentNode().getNodeType() == 1) {
            Property plc = ObjectCasts.as(node.getParentNode(), Property.class);
            AttachedValue refplc = ObjectCasts.as(plc, AttachedValue.class);
            if (refplc != null) {
                return (CounterSet) refplc.getValue();
            }

            // If the parent node is not itself a Property, plc is null here, so the recursive call
            // dereferences null.
            return CounterSet.findParent(plc);
        }

        return null;
    }

    /**
     Gets the node this counter set was created for.
     */
    public final Property getNode() {
        return node;
    }

    /**
     Inherits counters from the set of the parent node.
     */
    private void inheritCounters() {
        // The dictionary is always created, even without a parent, so later lookups never see a
        // null map.
        this.entries = new Dictionary<String, CounterEntry>();
        if (parent == null) {
            return;
        }

        Iterator iterator = parent.entries.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                CounterEntry entry = (CounterEntry) iterator.next();
                // Each inherited entry is a child linked to the parent's entry, so increments made
                // here also reach the ancestor's base value.
                entries.addItem(entry.getName(), entry.createChild(this));
            }
        } finally {
            // The finally block disposes the iterator only when it is IDisposable, and does so
            // even if copying throws.
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     Tries to retrieve a counter value in this counter set.

     @param counter Counter identifier to get its value.
     @param value   A number that representing the value of the counter.
     @return Returns true if counter can found, otherwise returns false.
     */
    public final boolean tryGetCounter(String counter, int[] value) {
        counter = StringHelper
                .normalize(counter);

        if (entries.containsKey(counter)) {
            // getValue follows the parentEntry chain, so for an inherited counter this returns the
            // ancestor's base value and not this set's own value.
            value[0] = entries.get_Item(counter).getValue();
            return true;
        }

        // value is an out parameter and is always written: zero when the counter is missing.
        value[0] = 0;
        return false;
    }

    /**
     Gets a counter value in this counter set.

     @param counter  Counter identifier to get its value.
     @param position Measure, position to apply the value.
     @return Returns a number that representing the value of the counter.
     */
    @Override
    public final int getCounter(String counter, String position) {
        counter = StringHelper
                .normalize(counter);

        // Any position other than "before" or "after", including null, returns 0 even if the
        // counter exists.
        if ("before".equals(position)) {
            if (entries.containsKey(counter)) {
                return entries.get_Item(counter).getBefore();
            }
        } else if ("after".equals(position)) {
            if (entries.containsKey(counter)) {
                return entries.get_Item(counter).getAfter();
            }
        }

        return 0;
    }

    /**
     Increments counter value in this counter set by 1.

     @param counter  Counter identifier to set its value.
     @param position Measure, position to apply the value.
     */
    @Override
    public final void increment(String counter, String position) {
        incrementBy(counter, 1, position);
    }

    /**
     Increments counter value in this counter set by specific amount number.

     @param counter  Counter identifier to set its value.
     @param add      A number that representing the amount number to increase.
     @param position Measure, position to apply the value.
     */
    @Override
    public final void incrementBy(String counter, int add, String position) {
        counter = StringHelper
                .normalize(counter);

        if (entries.containsKey(counter)) {
            entries.get_Item(counter).applyIncrement(add, position);
        } else {
            // A counter that is unknown here starts at the increment amount, so incrementing a
            // missing counter by 3 gives 3, whatever the position.
            entries.addItem(counter, new CounterEntry(counter, add, this));
        }
    }

    /**
     Resets a counter value in this counter set.

     @param counter  Counter identifier to set its value.
     @param position Measure, position to apply the value.
     */
    @Override
    public final void resetCounter(String counter, String position) {
        setCounter(counter, 0, position);
    }

    /**
     Sets a specific value for the counter in this counter set.

     @param counter  Counter identifier to set its value.
     @param value    A number that representing the value to set.
     @param position Measure, position to apply the value.
     */
    @Override
    public final void setCounter(String counter, int value, String position) {
        counter = StringHelper
                .normalize(counter);

        if (entries.containsKey(counter)) {
            entries.get_Item(counter).applySet(value, position);
        } else {
            // A newly created counter takes the value in both measures, whatever position is
            // given.
            entries.addItem(counter, new CounterEntry(counter, value, this));
        }
    }

    /**
     Gets the owner set for the counter.

     @param counter Counter identifier to get its owner.
     @return Returns the owner counter set.
     */
    public final CounterSet getOwnerOf(String counter) {
        counter = StringHelper
                .normalize(counter);

        // A missing counter makes this set its own owner; an inherited counter reports the scope
        // of the set it came from.
        if (entries.containsKey(counter)) {
            return entries.get_Item(counter).getScope();
        }
        return this;
    }

    /**
     * Holds one counter's base, before and after values. The entry can be linked to the entry it
     * was inherited from.
     */
    private static class CounterEntry {

        private String name;
        private int baseValue;
        private CounterEntry parentEntry;

        private int beforeValue;
        private int afterValue;

        private CounterSet owner;
        private CounterSet scope;

        public CounterEntry(String name, int value, CounterSet owner) {
            this.name = name;
            this.afterValue = value;
            this.beforeValue = value;
            this.baseValue = value;

            this.owner = owner;
            this.scope = owner;
        }

        /**
         Gets the scope Counter set of the entry.
         */
        public final CounterSet getScope() {
            return scope;
        }

        public final String getName() {
            return name;
        }

        /**
         * Reads through the inheritance chain to the root entry's base value.
         */
        public final int getValue() {
            if (parentEntry != null) {
                return parentEntry.getValue();
            }
            return baseValue;
        }

        /**
         Gets value in the before measure.
         */
        public final int getBefore() {
            return beforeValue;
        }

        /**
         Gets value in the after measure.
         */
        public final int getAfter() {
            return afterValue;
        }

        /**
         * Sums in long arithmetic and clamps to the int range, so Integer.MAX_VALUE plus 1 stays
         * at Integer.MAX_VALUE instead of wrapping.
         */
        private int addClamped(int added, int value) {
            long tmpValue = (long) value + (long) added;
            if (tmpValue < Integer.MIN_VALUE) {
                return Integer.MIN_VALUE;
            } else if (tmpValue > Integer.MAX_VALUE) {
                return Integer.MAX_VALUE;
            }

            return (int) tmpValue;
        }

        public final void applyIncrement(int adding, String position) {
            if (parentEntry != null) {
                // The increment also goes to the immediate parent entry's base value, so siblings
                // that inherit later start from the incremented value.
                parentEntry.baseValue = addClamped(adding, parentEntry.baseValue);
            }

            baseValue = addClamped(adding, baseValue);
            // A null position counts as "before" and moves both measures. "after" moves only the
            // after value. Any other string changes only the base.
            if (position == null || "before".equals(position)) {
                beforeValue = addClamped(adding, beforeValue);
                afterValue = addClamped(adding, afterValue);
            } else if ("after".equals(position)) {
                afterValue = addClamped(adding, afterValue);
            }
        }

        public final void applySet(int value, String position) {
            // A set breaks inheritance: the entry becomes local to its owner and no longer follows
            // the parent.
            parentEntry = null;
            scope = owner;

            if (position == null || "before".equals(position)) {
                baseValue = value;
                beforeValue = value;
                afterValue = value;
            } else if ("after".equals(position)) {
                afterValue = value;
            }
        }

        /**
         * The child starts from this entry's current base value, and keeps this entry's scope
         * until it is set locally.
         */
        public final CounterEntry createChild(CounterSet owner) {
            CounterEntry entry = new CounterEntry(name, baseValue, owner);
            entry.parentEntry = this;
            entry.scope = this.scope;

            return entry;
        }
    }
}
