/*
 * Integer constants 0 to 2 for the recovery modes None, ConsistentRecover and MaximalRecover,
 * registered with EnumBase by display name; the private constructor means no instances exist.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class RecoverMode extends EnumBase {
	public static final int none = 0;
	public static final int consistentRecover = 1;
	public static final int maximalRecover = 2;


	private RecoverMode() {
	}

	static {
		register(new EnumEntry(RecoverMode.class, Integer.class) {
			{
				add("None", 0L);
				add("ConsistentRecover", 1L);
				add("MaximalRecover", 2L);
			}
		});
	}
}
