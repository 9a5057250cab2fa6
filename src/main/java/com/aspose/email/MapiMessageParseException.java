package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.exceptions.v;

/**
 * Represents the case when MapiMessage cannot be parsed.
 * Applicable for the case when InnerException is thrown in another exception.
 */
public class MapiMessageParseException extends v {
	/** 
	* Creates a new instance of the MapiMessageParseException class.
	*/
	public MapiMessageParseException()
	{
		super();
	}

	/** 
	* Creates a new instance of the MapiMessageParseException class.
	*/
	public MapiMessageParseException(String message) {
		super(message);
	}

	/** 
	* Creates a new instance of the MapiMessageParseException class.
	*/
	public MapiMessageParseException(String message, Throwable innerException) {
		super(message, innerException);
	}
}
