package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.drawing5.internal.runtime.ObjectExt;

/**
 * Represents a combined in and out transition for a slide.
*/
public class InOutTransition extends TransitionValueBase implements IInOutTransition
{
    private int direction;

    InOutTransition(int type)
    {
        super(type);
    }

    /**
     * Gets the direction of a transition for slide.
     *
     * @return The direction of a transition for slide.
     */
    @Override
    public final int getDirection()
    {
        return direction;
    }

    /**
     * Sets the direction of a transition for slide.
     *
     * @param value The direction of a transition for slide.
     */
    @Override
    public final void setDirection(int value)
    {
        direction = value;
    }

    @Override
    boolean equalsBase(ITransitionValueBase other)
    {
        boolean equal = false;
        // Only another InOutTransition can be equal. Any other transition type yields false rather
        // than an exception.
        if (ObjectExt.isInstanceOf(other, InOutTransition.class))
        {
            equal = this.equalsInOut((IInOutTransition) other);
        }

        return equal;
    }

    final boolean equalsInOut(IInOutTransition other)
    {
        boolean equals = false;
        if (other != null)
        {
            // Any non-null IInOutTransition must be an InOutTransition, or this cast throws
            // ClassCastException.
            InOutTransition otherImpl = (InOutTransition)other;
            // Equality requires both the transition type and the direction to match.
            equals = this.type == otherImpl.type && this.getDirection() == otherImpl.getDirection();
        }

        return equals;
    }

}
