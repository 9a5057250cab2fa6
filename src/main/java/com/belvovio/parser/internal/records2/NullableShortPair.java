package com.belvovio.parser.internal.records2;

/**
 * Pair of optional short values.
 */
public class NullableShortPair {
    private short firstValue;
    private short secondValue;
    private boolean hasFirst;
    private boolean hasSecond;

    /**
     * Gets the first value, or an empty nullable when it is not set.
     */
    public final com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<Short> getFirst() {
        // Returns a new Nullable2 on every call.
        if (!hasFirst) {
            return new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<>();
        }
        return new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<>(Short.valueOf(firstValue));
    }

    /**
     * value must not be null. An empty value clears hasFirst but keeps the old short, which
     * getFirst then hides.
     */
    public final void setFirst(com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<Short> value) {
        if (value.getHasValue()) {
            firstValue = value.getValue();
        }
        hasFirst = value.getHasValue();
    }

    /**
     * Gets the second value, or an empty nullable when it is not set.
     */
    public final com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<Short> getSecond() {
        if (!hasSecond) {
            return new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<>();
        }
        return new com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<>(Short.valueOf(secondValue));
    }

    /**
     * Same rules as setFirst: an empty value clears hasSecond but keeps the old short, which
     * getSecond hides.
     */
    public final void setSecond(com.belvovio.parser.internal.c.a.s.ms.System.Nullable2<Short> value) {
        if (value.getHasValue()) {
            secondValue = value.getValue();
        }
        hasSecond = value.getHasValue();
    }
}
