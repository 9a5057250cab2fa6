/*
 * Unchecked exception for internal failures, with a default message when none is given.
 */
package com.belvovio.parser;

class InternalErrorException extends RuntimeException
{
	public InternalErrorException(String message)
	{
		super(message);
	}

	public InternalErrorException()
	{
		super("error, please report");
	}
}
