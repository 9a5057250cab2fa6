package com.belvovio.parser.internal.barcode.core;

/**
 * Specifies a format to use when returning URI information.
 * 
 */
public final class UriFormat extends EnumBase {

	static {
		// The registered numbers must equal the constants below. getComponents rejects any format
		// outside 1..3, and formatComponent handles only these three values.
		EnumBase.register(new EnumBase.EntryType(UriFormat.class, Integer.class) {
			{
				addValue("UriEscaped", /*URI_ESCAPED*/ (long) 1);
				addValue("Unescaped", /*UNESCAPED*/ (long) 2);
				addValue("SafeUnescaped", /*SAFE_UNESCAPED*/ (long) 3);
			}
		});
	}
	
	//
	// Fields
	//
	
	/**
	 * Means the Uri string is in escaped form.
	 */
	public static final int URI_ESCAPED = 1;
	
	/**
	 * Means the Uri string is unescaped.
	 */
	public static final int UNESCAPED = 2;
	
	/**
	 * Means the Uri string is unescaped in a safe way.
	 */
	public static final int SAFE_UNESCAPED = 3;

	//
	// Constructors
	//
	
	/**
	 * Prevents instantiation.
	 */
    private UriFormat() {
    }

}
