package com.belvovio.parser.internal.barcode.core;

/**
 * Provides methods for assessing object equality.
 * 
 */
public interface Equatable<T> {

	/**
	 * Indicates whether this instance is equal to the specified object.
     * 
     * @param that An object to compare.
     * @return true if equal; otherwise, false.
	 */
	boolean equals(Object that);
	
}
