/*
 * Split slide transition holding a direction and an orientation on top of the base transition
 * type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class SplitTransition extends TransitionValueBase implements ISplitTransition
{
	private int direction;
	private byte orientation;

	SplitTransition(int type)
	{
		super(type);
	}


	@Override
	public final int getDirection()
	{
		return direction;
	}
	@Override
	public final void setDirection(int value)
	{
		direction = value;
	}


	@Override
	public final byte getOrientation()
	{
		return orientation;
	}
	@Override
	public final void setOrientation(byte value)
	{
		orientation = value;
	}

	@Override
	boolean isSameAs(ITransitionValueBase other)
	{
		if (!ObjectCasts.isInstanceOf(other, SplitTransition.class))
		{
			return false;
		}

		return (isSameAs((ISplitTransition)other));
	}

	/**
	 * Equal only when type, direction and orientation all match. Null gives false, and an
	 * ISplitTransition that is not a SplitTransition fails the cast.
	 */
	final boolean isSameAs(ISplitTransition other)
	{
		if (other == null)
		{
			return false;
		}

		SplitTransition transition = (SplitTransition) other;
		return (type == transition.type && direction == transition.direction && orientation == transition.orientation);
	}
}
