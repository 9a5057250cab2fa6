package com.belvovio.parser.internal.imaging.internal.geometry;

import com.belvovio.parser.internal.vendor.engine.core.internal.runtime.EnumBase;

/**
 * Specifies the order in which a transformation is combined with a matrix.
 */
public final class MatrixOrder extends EnumBase
{
	/**
	 * The new operation is applied before the existing transformation.
	 */
	public static final int Prepend = 0;
	/**
	 * The new operation is applied after the existing transformation.
	 */
	public static final int Append = 1;
	static
	{
		// Registers names and values for EnumBase lookup; Prepend 0 and Append 1 are the values
		// multiplyTransforms switches on.
		EnumBase.register(new EnumRegistration(MatrixOrder.class, Integer.class) { {
			addConstant("Prepend", 0L);
			addConstant("Append", 1L);
		}});
	}
}
