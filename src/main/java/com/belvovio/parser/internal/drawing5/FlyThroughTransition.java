/*
 * Holds the direction and bounce flag of a fly-through slide transition on top of the transition
 * type kept by the base class, and compares two such transitions field by field.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class FlyThroughTransition extends TransitionValueBase implements IFlyThroughTransition
{
    private int direction;
    private boolean bounce;

    FlyThroughTransition(int type)
    {super(type);}

    @Override
    public final int getDirection()
    { return direction; }

    @Override
    public final void setDirection(int value)
    { direction = value; }

    @Override
    public final boolean hasBounce()
    { return bounce; }

    @Override
    public final void setBounce(boolean value)
    { bounce = value; }

    @Override
    boolean isEqualTo(ITransitionValueBase value)
    {
        // Returns false for any value that is not a FlyThroughTransition at run time, so a
        // transition of another class never compares equal.
        if(ObjectCasts.isInstanceOf(value, FlyThroughTransition.class))
            return isEqualTo((IFlyThroughTransition)value);

        return false;
    }

    final boolean isEqualTo(IFlyThroughTransition transition)
    {
        // Null gives false; otherwise type, direction and bounce must all match.
        if (transition == null)
        {return false;}
        FlyThroughTransition origin = (FlyThroughTransition)transition;
        return type == origin.type &&
                direction == origin.direction &&
                bounce == origin.bounce;
    }

}
