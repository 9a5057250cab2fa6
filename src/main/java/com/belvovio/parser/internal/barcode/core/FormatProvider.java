package com.belvovio.parser.internal.barcode.core;

/**
 * Retrieves the object that provides formatting for a number in particular culture.
 * 
 */
public interface FormatProvider {

	/**
	 * Returns an object that provides formatting services for the specified type.
	 * @param formatType An object that specifies the type of format object to return.
	 * @return An instance of the object specified by formatType, if the FormatProvider implementation can supply that type of object; otherwise, null.
	 */
	Object getFormat(MetaType formatType);
	
}
