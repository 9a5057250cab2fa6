/*
 * Keeps package relationships in a SortedList keyed by string and enumerates them through
 * RelationshipEnumerator. The enumerator walks the sorted values and drops entries whose key
 * appears in targetModes unless they are visible.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;

class RelationshipCollection implements IGenericEnumerable<PackageRelationship> {

    /**
     * Must be set before iterator is called, because the enumerator's constructor reads its values
     * right away.
     */
    SortedList<String, PackageRelationship> entries;
    /**
     * Starts as the shared static empty dictionary, so until it is replaced every relationship
     * passes the filter. Filling that shared object in place would affect every instance still
     * using it.
     */
    private Dictionary<String, String> targetModes = EMPTY_MAP;
    /**
     * Although declared below targetModes, this static field is initialized when the class loads,
     * before any instance field reads it.
     */
    private static final Dictionary<String, String> EMPTY_MAP = new Dictionary<String, String>(0);
    private static final char SEPARATOR[] = {'/'};
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("TargetMode", "Target", "Type", "Id");

    @Override
    public final IGenericEnumerator<PackageRelationship> iterator() {
        return new RelationshipEnumerator(this);
    }

    static class RelationshipEnumerator implements IGenericEnumerator {

        private RelationshipCollection owner;
        private IGenericEnumerator<PackageRelationship> entryEnumerator;
        private PackageRelationship currentRel;
        private boolean hasPending;


        public RelationshipEnumerator(RelationshipCollection owner) {
            this.owner = owner;
            entryEnumerator = owner.entries.getValues().iterator();
        }

        @Override
        public final void reset() {
            // Rewinds the value enumerator and drops any pending relationship.
            entryEnumerator.reset();
            hasPending = false;
        }

        /**
         * Returns the relationship found by the last successful hasNext call.
         */
        public final PackageRelationship current() {
            return currentRel;
        }


        // Skips relationships whose key is listed in the owner's map unless they are flagged visible.
        @Override
        public final boolean hasNext() {
            // The pending flag makes repeated hasNext calls idempotent: a relationship found but
            // not yet taken by next is reported again instead of being skipped.
            if (hasPending) {
                return true;
            }
            while (entryEnumerator.hasNext()) {
                PackageRelationship rel = entryEnumerator.next();
                if (rel.isVisible() || !owner.targetModes.containsKey(rel.getKey())) {
                    currentRel = rel;
                    hasPending = true;
                    return true;
                }
            }

            return false;
        }


        @Override
        public final void dispose() {
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * Advances through hasNext if needed, then delegates to current.
         */
        @Override
        public Object next() {
            // Calling hasNext first lets next work without a preceding hasNext; clearing the flag
            // makes the following hasNext search onward.
            hasNext();
            hasPending = false;
            return current();
        }
    }
}
