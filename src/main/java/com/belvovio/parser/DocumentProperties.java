/*
 * Parameterless StructuredElementProperties subtype whose constructor passes 0 to the base.
 */
package com.belvovio.parser;

public final class DocumentProperties extends StructuredElementProperties
{
	public DocumentProperties()
	{
		super(0);
	}
}
