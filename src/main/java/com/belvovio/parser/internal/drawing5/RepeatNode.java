/*
 * Wraps an animation node so it plays count times: its duration is the inner duration times count,
 * and setTime folds time back into one inner period.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

final class RepeatNode extends NodeDecorator implements AnimationNode
{
	private int count = 1;
	private double duration;

	public RepeatNode(AnimationNode node, int count)
	{
		super(node);

		setCount(count);
		// count starts at 1, so setCount returns early for 1, and without this line duration would
		// stay 0.
		setDuration(inner.getDuration() * getCount());
	}

	public final int getCount()
	{
		return count;
	}
	public final void setCount(int value)
	{
		// A count of 0 is accepted and gives duration 0; a negative count throws.
		if (count == value)
		{
			return;
		}

		if (value < 0)
		{
			throw new ArgumentOutOfRangeException("value");
		}

		count = value;

		setDuration(inner.getDuration() * getCount());
	}

	@Override
	public final double getDuration()
	{
		return duration;
	}
	private void setDuration(double value)
	{
		duration = value;
	}

	@Override
	public final void setTime(double time)
	{
		// map the time onto a single period of the repeated node
		double relativeTime = (time % (inner.getDuration()));
		inner.setTime(relativeTime);
	}
}
