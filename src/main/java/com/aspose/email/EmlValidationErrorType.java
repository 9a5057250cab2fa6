/*
 * Three integer constants naming kinds of EML validation error, registered with the j enum
 * registry so that lookups such as j.getName can map a value to its name.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/** 
 Validation error types.
*/
public final class EmlValidationErrorType extends j
{

	/** 
	 Message structure error.
	*/
	public static final int MessageStructureError = 0;
	/** 
	 Email address error.
	*/
	public static final int EmailAddressError = 1;
	/** 
	 Transfer encoding error.
	*/
	public static final int TransferEncodingError = 2;

	/**
	 * Runs once at class load, registering each constant with its value.
	 */
	static
	{
		j.register(new j.e(EmlValidationErrorType.class, Integer.class)
		{
			{
				addConstant(zbno.a(new byte[]{}), MessageStructureError);
				addConstant(zbno.a(new byte[]{}), EmailAddressError);
				addConstant(zbno.a(new byte[]{}), TransferEncodingError);
			}
		});
	}

	private EmlValidationErrorType()
	{
	}
}
