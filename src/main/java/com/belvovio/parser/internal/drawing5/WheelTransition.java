/*
 * Holds a wheel transition's spoke count and compares it with other transitions by type and spoke
 * count.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

/**
 * 
 * Wheel transition presents available parameters for this transition type.
 * 
 */
public class WheelTransition extends TransitionValueBase implements IWheelTransition
{
	private long spokes;

	WheelTransition(int type)
	{
		super(type);
	}

	/**
	 * Gets the spokes.
	 * 
	 */
	@Override
	public final long getSpokes()
	{
		return this.spokes;
	}

	/**
	 * Sets the spokes.
	 * 
	 */
	@Override
	public final void setSpokes(long value)
	{
		this.spokes = value;
	}

	@Override
	boolean equalsTransition(ITransitionValueBase value)
	{
		// A transition of any other class is never equal, so it returns false without any fields
		// being compared.
		if (ObjectCasts.isInstanceOf(value, WheelTransition.class))
		{
			return equalsWheel((IWheelTransition)value);
		}

		return false;
	}

	final boolean equalsWheel(IWheelTransition other)
	{
		if (other == null)
		{
			return false;
		}

		// The cast needs other to be a WheelTransition, and equalsTransition checks this before
		// calling.
		WheelTransition o = (WheelTransition)other;

		return this.transitionType == o.transitionType && this.spokes == o.spokes;
	}
}
