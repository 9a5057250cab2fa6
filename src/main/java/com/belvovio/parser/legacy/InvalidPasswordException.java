package com.belvovio.parser.legacy;

/**
 * Raised when a password is rejected.
 */
public final class InvalidPasswordException extends BelvoVioParserException
{
	public InvalidPasswordException()
	{
	
	}
	
	public InvalidPasswordException(String message)
	{
		super(message);
	}
}
