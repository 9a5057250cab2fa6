/*
 * Stores a glitter transition's direction and pattern on top of the base transition type, and
 * compares transitions by value.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

public class GlitterTransition extends TransitionValueBase implements IGlitterTransition {
	private int direction;

	@Override
	public final int getDirection() {
		return direction;
	}

	@Override
	public final void setDirection(int value) {
		direction = value;
	}

	private int pattern;

	@Override
	public final int getPattern() {
		return pattern;
	}

	@Override
	public final void setPattern(int value) {
		pattern = value;
	}

	GlitterTransition(int type) {
		super(type);
	}

	@Override
	boolean valueEquals(ITransitionValueBase other) {
		// Only GlitterTransition instances can match; anything else, including null, returns
		// false.
		if (ObjectCasts.isInstanceOf(other, GlitterTransition.class)) {
			return equalsTransition((IGlitterTransition) other);
		}
		return false;
	}

	/**
	 * Two transitions are equal when type, direction and pattern all match. A non-null argument is
	 * cast to GlitterTransition, so it must be that class.
	 */
	final boolean equalsTransition(IGlitterTransition other) {
		if (other == null) {
			return false;
		}

		GlitterTransition t = (GlitterTransition) other;
		return type == t.type
			&& this.direction == t.direction
			&& this.pattern == t.pattern;
	}
}
