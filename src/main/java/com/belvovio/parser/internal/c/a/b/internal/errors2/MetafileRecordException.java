/*
 * Exception that adds an integer error code and an optional ErrorDetails context to
 * InvalidOperationException2. Constructors that take no code keep the default of 16. Only the
 * four-argument form sets the context, so getContext returns null for every other constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors2;

import com.belvovio.parser.internal.c.a.b.internal.details.ErrorDetails;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class MetafileRecordException extends InvalidOperationException2
{
	private ErrorDetails context;
	/**
	 * Default for each constructor without a code argument; an explicit code overwrites it after
	 * the superclass constructor runs.
	 */
	private int errorCode = 16;

	public MetafileRecordException()
	{
	}

	public MetafileRecordException(String message)
	{
		super(message);
	}

	public MetafileRecordException(String message, RuntimeException e)
	{
		super(message, e);
	}
	
	public MetafileRecordException(String message, int code) {
		super(message);
		errorCode = code;
	}
	
	public MetafileRecordException(String message, RuntimeException e, int code) {
		super(message, e);
		errorCode = code;
	}
	
	public MetafileRecordException(String message, SystemException3 e, int code, ErrorDetails ctx)
	{
		super(message, e);
		errorCode = code;
		context = ctx;
	}

	public ErrorDetails getContext()
	{
		return context;
	}

	public int getErrorCode()
	{
		return errorCode;
	}
}
