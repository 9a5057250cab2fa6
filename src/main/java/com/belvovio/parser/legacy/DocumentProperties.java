package com.belvovio.parser.legacy;

/**
 * Contains properties of a document.
 * 
 */
public final class DocumentProperties extends StructuredElementProperties
{

	public DocumentProperties()
	{
        // Passes 0 to StructuredElementProperties and adds no state of its own.
        super(0);
	}

}
