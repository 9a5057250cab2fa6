/*
 * A transition value with a from-black flag, off by default. Two values match when they share both
 * the transition type code and the flag.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class OptionalBlackTransition extends TransitionValueBase implements IOptionalBlackTransition {
    private boolean fromBlack;

    OptionalBlackTransition(int type) {
        super(type);
        fromBlack = false;
    }

    public final boolean getFromBlack() {
        return fromBlack;
    }

    public final void setFromBlack(boolean value) {
        fromBlack = value;
    }

    @Override
    boolean matchesBase(ITransitionValueBase other) {
        // Values of any other transition class never match. matchesOptionalBlack returns false for
        // null and otherwise casts its argument to this class.
        if (ObjectCasts.isInstanceOf(other, OptionalBlackTransition.class))
            return matchesOptionalBlack((IOptionalBlackTransition) other);
        return false;
    }

    final boolean matchesOptionalBlack(IOptionalBlackTransition other) {
        if (other == null)
            return false;
        OptionalBlackTransition other1 = (OptionalBlackTransition) other;
        return type == other1.type && fromBlack == other1.fromBlack;
    }
}
