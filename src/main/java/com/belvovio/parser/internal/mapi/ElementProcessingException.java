/*
 * An exception that carries, along with its cause, the index of the element whose processing
 * failed; the index is fixed when it is built and read through getElementIndex.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

public class ElementProcessingException extends AsposeException
{
	public ElementProcessingException(int idx, Throwable innerException)
	{
		super(StringHelper.join(new String[] {  }), innerException);
		elementIndex = idx;
	}

	/**
	 *  Gets the index of the element whose processing failed. 
	*/	 
	public final int getElementIndex()
	{
		return elementIndex;
	}

	private final int elementIndex;
}
