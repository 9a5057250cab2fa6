package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
*Represents POP3 errors.
* 
*/
public class Pop3Exception extends AsposeException
{
	static String getStatusMessage(int statusCode)
	{
		switch (statusCode)
		{
			case 2:
				return StringDecoder.decode(new byte[]{});
			default:
				return StringDecoder.decode(new byte[]{});
		}

	}

	private int statusCode = 2;

	Pop3Exception(int statusCode)
	{
		super(getStatusMessage(statusCode));
		this.statusCode = statusCode;
	}

	/**
	*Initializes a new instance of the <see cref="Pop3Exception" /> class.
	*/
	public Pop3Exception()
	{
		this(2);
	}

	/**
	*Initializes a new instance of the <see cref="Pop3Exception" /> class.
	* 
	* @param message The error message.
	*/
	public Pop3Exception(String message)
	{
		super(message);
	}


	/**
	*Initializes a new instance of the <see cref="Pop3Exception" /> class.
	* 
	* @param message The error message.
	* @param args The message args.
	*/
	public Pop3Exception(String message, Object... args)
	{
		this(r.a(message, args));
	}

	/**
	*Initializes a new instance of the <see cref="Pop3Exception" /> class.
	* 
	* @param message The error message.
	*/
	public Pop3Exception(String message, RuntimeException inner)
	{
		super(message, inner);
	}
}
