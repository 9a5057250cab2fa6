package com.belvovio.parser.internal.c.a.s.internal.style;

import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;

/** 
Represents encoded bytes.
*/
public class EncodedBytes
{
	/** 
	Gets the data.
	 
	@return The data.
	*/
	private byte[] data;
	public final byte[] getData()
	{
		return this.data;
	}
	/** 
	Gets the exception.
	 
	@return The exception.
	*/
	private com.belvovio.parser.internal.c.a.s.exceptions.Exception exception;
	public final com.belvovio.parser.internal.c.a.s.exceptions.Exception getException()
	{
		return this.exception;
	}
	private AsciiEncoding encoding;
	public final AsciiEncoding getEncoding()
	{
		return this.encoding;
	}
	private String text;
	public final String getText()
	{
		return this.text;
	}
	/** 
	Initializes a new instance of the [EncodedBytes] class.
	 
	@param data The data.
	*/
	public EncodedBytes(byte[] data)
	{
		// Delegates with code page 1252 as the default encoding, then reassigns the same array
		// reference, so the second assignment changes nothing.
		this(data, AsciiEncoding.getEncoding(1252));
		this.data = data;
	}
	
	/**
	 * Exception and text are never set by either constructor, so their getters return null.
	 */
	public EncodedBytes(byte[] data, AsciiEncoding encoding)
	{
		this.data = data;
		this.encoding = encoding;
	}
}
