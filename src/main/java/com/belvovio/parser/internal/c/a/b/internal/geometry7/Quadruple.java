package com.belvovio.parser.internal.c.a.b.internal.geometry7;

import com.belvovio.parser.internal.imaging.recognition.engine.internal.core.ObjectUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypedWrapper;

/**
 * Four integer values, one of which is a phase that can be toggled between 1 and 2.
 */
public class Quadruple extends TypedWrapper {

    /**
     * togglePhase only swaps 1 and 2; any other value is left as it is.
     */
    public int phase;
    public int first;
    public int second;
    public int third;

    public Quadruple() {
    }

    public Quadruple(Triple triple, int direction) {
        this();
        phase = direction;
        first = triple.first;
        third = triple.third;
        second = triple.second;
    }

    public void togglePhase() {
        if (phase == 2)
            phase = 1;
        else if (phase == 1)
            phase = 2;
    }

    public void copyTo(Quadruple a) {
        a.first = first;
        a.phase = phase;
        a.second = second;
        a.third = third;
    }

    public Quadruple copy() {
        final Quadruple r = new Quadruple();
        copyTo(r);
        return r;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Delegates to copy, so it is a field copy with no shared state.
     */
    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public void CloneTo(Object value) {
        copyTo((Quadruple) value);
    }


    private boolean matches(final Quadruple m) {
        return m.first == first && m.phase == phase && m.second == second && m.third == third;
    }

    @Override
    public boolean equals(Object obj) {
        // null is never equal.
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (!(obj instanceof Quadruple))
            return false;
        return matches((Quadruple) obj);
    }

    @Override
    public int hashCode() {
        return computeHash();
    }


    /**
     * XOR of the fields: quadruples that differ only by which field holds which value hash alike,
     * and equal fields cancel to 0. hashCode returns it.
     */
    public int computeHash() {
        return first ^ phase ^ second ^ third;
    }
}
