/*
 * Enum-style holder of two int scan modes, 0 and 1, which a static block registers with EnumBase
 * under the names RAP and Column.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.core.EnumBase;

final class ScanMode extends EnumBase {
	/**
	 * The private constructor blocks instances, so callers use only the static constants.
	 */
	private ScanMode() {	}
	
		
	public static final int RAP_MODE = 0;
	
	public static final int COLUMN_MODE = 1;
	
	
	// Type registration
    static {
        EnumBase.register(new EnumEntry(ScanMode.class, Integer.class) {
            {
                addValue("RAP", RAP_MODE);
                addValue("Column", COLUMN_MODE);
            }
        });
    }
}
