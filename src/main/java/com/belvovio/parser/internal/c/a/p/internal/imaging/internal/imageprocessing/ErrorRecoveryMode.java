/*
 * Declares three error recovery mode integer constants and registers them by name in a static
 * initializer, through an anonymous EnumRegistration, so EnumBase can map names to values; the
 * private constructor prevents instances.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.lang.EnumBase;

public final class ErrorRecoveryMode extends EnumBase {
	public static final int NONE = 0;
	public static final int CONSISTENT_RECOVER = 1;
	public static final int MAXIMAL_RECOVER = 2;

	static
	{
		EnumBase.register(new EnumBase.EnumRegistration(ErrorRecoveryMode.class, Integer.class) {
			{
				addConstant("None", NONE);
				addConstant("ConsistentRecover", CONSISTENT_RECOVER);
				addConstant("MaximalRecover", MAXIMAL_RECOVER);
			}
		});
	}

	private ErrorRecoveryMode() {
	}

}
