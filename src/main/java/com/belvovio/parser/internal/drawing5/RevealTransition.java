/*
 * Holds the settings of a reveal slide transition on top of the type kept by TransitionValueBase:
 * a direction and a through-black flag. Equality takes two steps. equalsTransition first checks
 * the runtime class, and equalsRevealTransition then compares the type, direction and flag field
 * by field.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class RevealTransition extends TransitionValueBase implements IRevealTransition {
    private int direction;
    private boolean throughBlack;

    RevealTransition(int type0) {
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
    public final boolean getThroughBlack() {
        return throughBlack;
    }

    @Override
    public final void setThroughBlack(boolean value) {
        throughBlack = value;
    }

    @Override
    boolean equalsTransition(ITransitionValueBase other) {
        if (ObjectCasts.isInstanceOf(other, RevealTransition.class)) {
            return equalsRevealTransition((IRevealTransition)other);
        }
        return false;
    }

    /**
     * Null yields false. Any other argument must be a RevealTransition instance, because the cast
     * below throws ClassCastException for any other IRevealTransition implementation.
     */
    final boolean equalsRevealTransition(IRevealTransition other) {
        if (other == null) {
            return false;
        }
        RevealTransition otherValue = (RevealTransition)other;
        return super.type == otherValue.type && direction == otherValue.direction && throughBlack == otherValue.throughBlack;
    }
}
