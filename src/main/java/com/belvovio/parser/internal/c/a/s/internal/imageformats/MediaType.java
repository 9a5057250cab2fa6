/*
 * Describes a type and subtype pair, plus three growable lists: named parameters, type rules and
 * plain names. Each list is an array with a separate count of used slots. The add methods append
 * to a list. The lookup methods scan only the used slots with StringHelper.areEqual, so the first
 * match wins and duplicates are kept. A static block registers a Pair factory with ObjectCasts
 * when the class is initialized. The remaining public fields are plain mutable state that callers
 * read and write.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class MediaType {

    /**
     * Capacity starts at 8. Slots at or beyond the matching count stay null and are never read by
     * the lookups.
     */
    private Pair[] parameters = new Pair[8];
    private Pair[] rules = new Pair[8];
    private String[] names = new String[8];
    private int parameterCount = 0;
    private int ruleCount = 0;
    private int nameCount = 0;
    public boolean enabled;
    public PieceEntry owner;
    public boolean checked;
    public int level = 0;
    public final String type;
    public final String subtype;
    public int lowBound;
    public int highBound;

    static {
        // The registered provider lets ObjectCasts create empty Pair instances on demand.
        ObjectCasts.registerFactory(Pair.class, new ValueProvider() {

            public Pair create() {
                return new Pair();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

    public final int getNameCount() {
        return this.nameCount;
    }

    public MediaType(String type, String subtype) {
        this.type = type;
        this.subtype = subtype;
    }

    public final void addParameter(String name, String value) {
        // When the array is full, capacity grows to length + length/2 + 8, so 8 becomes 20, then
        // 38. Old entries are copied in order before the append.
        if (this.parameterCount >= this.parameters.length) {

            Pair[] temp = new Pair[this.parameters.length +
                (this.parameters.length / 2) + 8];
            for (int i = 0; i < this.parameters.length; i++) {
                temp[i] = this.parameters[i];
            }

            this.parameters = temp;
        }

        this.parameters[this.parameterCount++] = new Pair(name, value);
    }

    public final void addRule(String type, String subtype) {
        // Grows by the same rule as the parameter array.
        if (this.ruleCount >= this.rules.length) {

            Pair[] temp = new Pair[this.rules.length +
                (this.rules.length / 2) + 8];
            for (int i = 0; i < this.rules.length; i++) {
                temp[i] = this.rules[i];
            }

            this.rules = temp;
        }

        // "*" matches any subtype
        if ("*".equals(subtype)) {
            // The null stored here is what matchesRule treats as a wildcard subtype.
            subtype = null;
        }

        this.rules[this.ruleCount++] = new Pair(type, subtype);
    }

    public final void addName(String name) {
        // Grows by the same rule as the parameter array.
        if (this.nameCount >= this.names.length) {

            String[] temp = new String[this.names.length +
                (this.names.length / 2) + 8];
            for (int i = 0; i < this.names.length; i++) {
                temp[i] = this.names[i];
            }

            this.names = temp;
        }

        this.names[this.nameCount++] = name;
    }

    /**
     * Returns the value of the first parameter with an equal name, or null when there is none. A
     * parameter added with a null value therefore looks the same as a missing one.
     */
    public final String getParameter(String name) {
        for (int i = 0; i < parameterCount; i++) {
            if (StringHelper.areEqual(this.parameters[i].first, name)) {
                return this.parameters[i].second;
            }
        }

        return null;
    }

    /**
     * index must have at least one element. On a hit, index[0] is the position to pass to
     * getParameterValue. On a miss it is set to Integer.MIN_VALUE, so callers must check the
     * boolean first.
     */
    public final boolean findParameter(String name, int[] index) {
        for (int i = 0; i < parameterCount; i++) {
            if (StringHelper.areEqual(this.parameters[i].first, name)) {
                index[0] = i;
                return true;
            }
        }

        index[0] = Integer.MIN_VALUE;
        return false;
    }

    /**
     * Expects an index below the parameter count, such as one reported by findParameter.
     */
    public final String getParameterValue(int index) {
        return parameters[index].second;
    }

    public final boolean hasName(String name) {
        for (int i = 0; i < nameCount; i++) {
            if (StringHelper.areEqual(name, this.names[i])) {
                return true;
            }
        }

        return false;
    }

    /**
     * A rule matches when its type is equal and its subtype is null or equal. For example, after
     * addRule("image", "*"), matchesRule("image", "png") returns true.
     */
    public final boolean matchesRule(String type, String subtype) {
        for (int i = 0; i < ruleCount; i++) {
            if (StringHelper.areEqual(type, this.rules[i].first)) {
                if (this.rules[i].second == null) {
                    return true;
                } else if (StringHelper.areEqual(this.rules[i].second, subtype)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns just the subtype when type is null or empty. Otherwise the result is type and
     * subtype joined by a colon, such as "image:png".
     */
    @Override
    public String toString() {
        return StringHelper.isNullOrEmpty(this.type) ? this.subtype
            : StringHelper.format("{0}:{1}", new Object[]{
                this.type,
                this.subtype
            });
    }
    /**
     * Two strings compared and hashed by both fields. copy, clone, Clone and CloneTo all make
     * field-by-field copies, and CloneTo requires its argument to be a Pair.
     */
    private static class Pair extends ObservableBase {

        public String first;
        public String second;

        public Pair() {
            this.first = null;
            this.second = null;
        }

        public Pair(String a, String b) {
            this.first = a;
            this.second = b;
        }

        public void copyTo(Pair _dst) {
            _dst.first = this.first;
            _dst.second = this.second;
        }

        public Pair copy() {
            Pair dst = new Pair();
            copyTo(dst);
            return dst;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(Pair other) {
            return ObjectUtils.referenceOrEquals(other.first, this.first) && ObjectUtils.referenceOrEquals(other.second, this.second);
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(this.first, this.second);
        }

        @Override
        public boolean equals(Object obj) {
            // Checks null first, then identity, then runtime type, and only then compares both
            // fields.
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof Pair)) {
                return false;
            }
            return matches((Pair) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object dst) {
            copyTo((Pair) dst);
        }
    }
}
