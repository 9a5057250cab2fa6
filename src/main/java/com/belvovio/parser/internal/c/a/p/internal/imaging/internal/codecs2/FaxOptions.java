/*
 * Holds the option values for the CCITT fax codecs as int constants and registers their names with
 * EnumBase when the class loads.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.codecs2;

import com.belvovio.parser.internal.c.a.p.internal.system.EnumBase;

/**
 * CCITT based compression algorithms options.
 */
final class FaxOptions extends EnumBase {
	/**
	 * Codec options are unknown
	 */
	public static final int Unknown = -1;
	/**
	 * CCITT 2D encoding scheme
	 */
	public static final int Encoding2D = 1;
	/**
	 * Uncompressed indicator
	 */
	public static final int Uncompressed = 2;
	/**
	 * byte alignment
	 */
	public static final int Fillbits = 4;
	
	static {
        EnumBase.register(new FaxOptionsInfo());
	}
	
	private FaxOptions() {
		
	}
			
    private static final class FaxOptionsInfo extends EnumRegistration {
        FaxOptionsInfo() {
            super(FaxOptions.class, Integer.class);
            // Unknown is -1, and the other three are distinct powers of two (1, 2, 4), so those
            // three can be combined with bitwise OR.
            addConstant("Unknown", (long)Unknown);
            addConstant("Encoding2D", (long)Encoding2D);
            addConstant("Uncompressed", (long)Uncompressed);
            addConstant("Fillbits", (long)Fillbits);
        }
    }	
}
