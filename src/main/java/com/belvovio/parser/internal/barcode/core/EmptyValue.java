package com.belvovio.parser.internal.barcode.core;

/**
 * Represents an empty value whose text form is the empty string.
 * 
 */
@com.belvovio.parser.internal.barcode.core.Marker
public final class EmptyValue {

	//
	// Fields
	//
	
	/**
	 * Represents an empty object.
	 */
	public static final EmptyValue EMPTY = new EmptyValue();
	
	//
	// Constructors
	//
	
	/**
	 * Initializes a new instance of an EmptyValue type.
	 */
	private EmptyValue() {
	}

	//
	// Methods
	//
	
	/**
	 * Converts an object instance to its string representation.
	 * @return A string representation of the given object.
	 */
	@Override
	public String toString() {
		// Once formatted, EMPTY reads the same as an empty string. Identity checks against EMPTY
		// are the only way to tell the two apart.
		return StringUtils.EMPTY;
	}
	
}
