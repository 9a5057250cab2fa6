/*
 * Holds the direction setting of a corner-style transition on top of the transition type kept by
 * TransitionValueBase. Equality requires the other value to be a CornerDirectionTransition with
 * the same type and direction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * Class for work with corner transition
 */
public class CornerDirectionTransition extends TransitionValueBase implements ICornerDirectionTransition {
    private int direction;

    CornerDirectionTransition(int type) {
        super(type);
    }

    /**
     * Gets direction of corner transition.
     */
    @Override
    public final int getDirection() {
        return this.direction;
    }

    /**
     * Sets direction of corner transition.
     */
    @Override
    public final void setDirection(int value) {
        this.direction = value;
    }

    @Override
    boolean isEqual(ITransitionValueBase value) {
        // Any value that is not a CornerDirectionTransition, null included, compares unequal.
        if (ObjectCasts.isInstanceOf(value, CornerDirectionTransition.class)) {
            ICornerDirectionTransition transition = (ICornerDirectionTransition) value;
            return isEqualTo(transition);
        }

        return false;
    }

    final boolean isEqualTo(ICornerDirectionTransition value) {
        if (value == null) {
            return false;
        }

        // The cast assumes the concrete class, so passing another ICornerDirectionTransition
        // implementation here would throw. Example: same type but direction 2 against 3 gives
        // false.
        CornerDirectionTransition that = (CornerDirectionTransition) value;
        return this.type == that.type &&
                this.direction == that.direction;
    }
}
