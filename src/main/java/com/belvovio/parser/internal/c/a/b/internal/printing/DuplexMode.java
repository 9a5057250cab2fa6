/*
 * Defines duplex choices as int constants and registers the same name-to-value pairs with
 * EnumBase; Default is -1 and the other three use 1 to 3.
 */
package com.belvovio.parser.internal.c.a.b.internal.printing;

import com.belvovio.parser.internal.barcode.core.EnumBase;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public final class DuplexMode extends EnumBase {
	public static final int Default = -1;

	public static final int Horizontal = 3;

	public static final int Simplex = 1;

	public static final int Vertical = 2;

	static {
		register(new EnumEntry(DuplexMode.class, Integer.class) {
			{
				add("Default", (long) -1);
				add("Horizontal", (long) 3);
				add("Simplex", (long) 1);
				add("Vertical", (long) 2);
			}
		});
	}
}
