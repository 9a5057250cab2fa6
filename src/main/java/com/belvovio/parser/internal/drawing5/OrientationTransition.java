/*
 * A transition value carrying a direction byte, which is 0 until set. Matching requires the same
 * class, the same type code and the same direction.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class OrientationTransition extends TransitionValueBase implements IOrientationTransition {
    private byte direction;

    OrientationTransition(int type) {
        super(type);
    }

    public final byte getDirection() {
        return direction;
    }

    public final void setDirection(byte value) {
        direction = value;
    }

    @Override
    boolean matchesBase(ITransitionValueBase other) {
        // Values of other classes never match here. matchesOrientation returns false for null and
        // otherwise casts its argument to this class.
        if (ObjectCasts.isInstanceOf(other, OrientationTransition.class))
            return matchesOrientation((IOrientationTransition) other);
        return false;
    }

    final boolean matchesOrientation(IOrientationTransition other) {
        if (other == null)
            return false;
        OrientationTransition other1 = (OrientationTransition) other;
        return type == other1.type && direction == other1.direction;
    }
}
