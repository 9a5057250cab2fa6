/*
 * Declares four hatching-direction integer constants, numbered 0 to 3, and registers each name
 * with its value through EnumBase so they form a named enumeration.
 */
package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.EnumBase;

/**
 * Specifies direction for hatching.
 */
public final class HatchDirection extends EnumBase
{
	/**
	 * Horizontal hatching.
	 */
	public static final int Horizontal = 0;
	/**
	 * Vertical hatching.
	 */
	public static final int Vertical = 1;
	/**
	 * Forward diagonal hatching.
	 */
	public static final int ForwardDiagonal = 2;
	/**
	 * Backward diagonal hatching.
	 */
	public static final int BackwardDiagonal = 3;
	static
	{
		// Each registered value must equal its field, since the two are kept separately.
		EnumBase.register(new EnumRegistration(HatchDirection.class, Integer.class) { {
			addConstant("Horizontal", 0L);
			addConstant("Vertical", 1L);
			addConstant("ForwardDiagonal", 2L);
			addConstant("BackwardDiagonal", 3L);
		}});
	}
}
