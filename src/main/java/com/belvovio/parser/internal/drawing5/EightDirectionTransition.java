/*
 * A transition value that adds a direction to the type kept by TransitionValueBase, with equality
 * defined over both.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class EightDirectionTransition extends TransitionValueBase implements IEightDirectionTransition {
    private int direction;

    EightDirectionTransition(int type) {
        super(type);
    }

    @Override
    public final int getDirection() {
        return direction;
    }

    @Override
    public final void setDirection(int value) {
        direction = value;
    }

    /**
     * Values of any other class compare unequal here.
     */
    @Override
    boolean isEqualToBase(ITransitionValueBase base) {
        if (ObjectCasts.isInstanceOf(base, EightDirectionTransition.class))
            return isEqualTo((IEightDirectionTransition) base);
        return false;
    }

    /**
     * Null gives false; any other argument is cast to EightDirectionTransition, so a different
     * implementation of the interface throws ClassCastException.
     */
    final boolean isEqualTo(IEightDirectionTransition that) {
        if (that == null)
            return false;

        EightDirectionTransition impl = (EightDirectionTransition) that;

        return this.type == impl.type
                && direction == impl.direction;
    }
}
