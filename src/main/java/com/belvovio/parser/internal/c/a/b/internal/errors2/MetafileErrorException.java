/*
 * Exception that carries an integer code, which getCode reads back from the superclass. The
 * no-argument form uses Marshal.pointerSize() as that code. A message given together with a code
 * is also kept here, so getMessage returns it ahead of the superclass message.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.LocalizedException;
import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.core.api.system.internal.interop.Marshal;

@Marker
public class MetafileErrorException extends LocalizedException
{
	private String message;

	public MetafileErrorException()
	{
		super(Marshal.pointerSize());
	}

	public MetafileErrorException(int errorCode)
	{
		super(errorCode);
	}

	public MetafileErrorException(int errorCode, String message)
	{
		super(errorCode, message);
		this.message = message;
	}

	@Override
	public int getCode()
	{
		return super.getErrorCode();
	}

	@Override
	public String getMessage()
	{
		return message != null ? message : super.getMessage();
	}
}
