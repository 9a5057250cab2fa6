/*
 * Defines byte codes for three resolution units (none, per inch and per centimetre) and registers
 * each under a name with EnumBase when the class loads.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.barcode.core.EnumBase;

public final class ResolutionUnit2 extends EnumBase {
	
	public static final byte noUnits = 0;
    public static final byte pixelsPerInch = 1;
    public static final byte pixelsPerCm = 2;
	
	private ResolutionUnit2() {
	}
	
	static {
		register(new EnumEntry(ResolutionUnit2.class, Byte.class) {{
            addConstant("NoUnits", noUnits);
            addConstant("PixelsPerInch", pixelsPerInch);
            addConstant("PixelsPerCm", pixelsPerCm);
        }});
    }
	
}
