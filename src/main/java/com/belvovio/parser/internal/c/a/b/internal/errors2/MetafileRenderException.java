/*
 * Marker-annotated InvalidItemFormatException subtype with no state of its own; its constructors
 * take nothing, a message, or a message plus a SystemException3 cause, each forwarded unchanged to
 * the superclass.
 */
package com.belvovio.parser.internal.c.a.b.internal.errors2;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidItemFormatException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.Marker;

@Marker
public class MetafileRenderException extends InvalidItemFormatException
{
	public MetafileRenderException()
	{
	}

	public MetafileRenderException(String message)
	{
		super(message);
	}

	public MetafileRenderException(String message, SystemException3 inner)
	{
		super(message, inner);
	}
}
