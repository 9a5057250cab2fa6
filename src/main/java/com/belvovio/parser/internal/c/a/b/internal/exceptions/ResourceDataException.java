/*
 * Carries, besides an argument-error message, the resource bytes and an integer code tied to the
 * error. getData returns the stored array itself, so changes to it show through.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;

/**
 * Exception class for resource data.
 */
@Marker
public final class ResourceDataException extends ArgumentException2 
{
	// ##### Private Fields

	private byte[] data = null;

	private int code = 0;

	// ##### Constructors

	public ResourceDataException(final String message, final byte[] data, final int code) 
	{
		super(message);
		this.data = data;
		this.code = code;
	}

	// ##### Public Methods

	public final byte[] getData() 
	{
		return this.data;
	}

	public final int getCode() 
	{
		return this.code;
	}
}
