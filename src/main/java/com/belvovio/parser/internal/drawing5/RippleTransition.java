/*
 * Holds the direction of a ripple slide transition on top of the type kept by TransitionValueBase.
 * equalsTransition accepts only RippleTransition instances and passes them to
 * equalsRippleTransition, which compares type and direction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RippleTransition extends TransitionValueBase implements IRippleTransition {
    private int direction;

    RippleTransition(int type0) {
        super(type0);
    }

    @Override
    public final int getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(int value) {
        direction = value;
    }

    @Override
    boolean equalsTransition(ITransitionValueBase other) {
        if (ObjectCasts.isInstanceOf(other, RippleTransition.class)) {
            return equalsRippleTransition((IRippleTransition) other);
        }
        return false;
    }

    /**
     * Null yields false, and an argument that is not a RippleTransition fails the cast below with
     * ClassCastException.
     */
    final boolean equalsRippleTransition(IRippleTransition other) {
        if (other == null) {
            return false;
        }
        RippleTransition otherValue = (RippleTransition) other;
        return super.type == otherValue.type && direction == otherValue.direction;
    }
}
