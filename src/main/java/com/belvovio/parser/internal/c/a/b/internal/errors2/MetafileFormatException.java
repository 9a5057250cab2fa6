/*
 * Marker-annotated subtype of InvalidOperationException2 that adds no state or behaviour; both
 * constructors pass straight to the superclass, and the message form forwards its text unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class MetafileFormatException extends InvalidOperationException2
{
	public MetafileFormatException()
	{
	}

	public MetafileFormatException(String message)
	{
		super(message);
	}
}
