package com.belvovio.parser.internal.barcode.core;

/**
 * Specifies whether the strings in the array returned by a split operation
 * include empty array elements.
 * 
 */
@com.belvovio.parser.internal.barcode.core.TypeMarker
public final class StringSplitOptions extends EnumBase {

	static {
		// The registered names and numbers must match NONE and REMOVE_EMPTY_ENTRIES below.
		// Short.class matches the short type of those constants.
		EnumBase.register(new EnumBase.EntryType(StringSplitOptions.class, Short.class) {
			{
				addValue("None", /*NONE*/ (long) 0);
				addValue("RemoveEmptyEntries", /*REMOVE_EMPTY_ENTRIES*/ (long) 1);
			}
		});
	}

	//
	// Fields
	//

	/**
	 * Include empty substrings in the array.
	 */
	public static final short NONE = (short) 0;

	/**
	 * Do not include empty substrings in the array.
	 */
	public static final short REMOVE_EMPTY_ENTRIES = (short) 1; 

}
