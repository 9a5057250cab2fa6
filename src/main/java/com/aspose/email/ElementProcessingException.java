package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/** 
 Represents errors that occur during performing operations on batch elements.
*/
public class ElementProcessingException extends AsposeException
{
	private final int elementIndex;

	/** 
	 Initializes a new instance of the {@link ElementProcessingException} class.
	 
	 @param elementIndex An index of error causing element.
	 @param innerException An inner exception.
	*/
	public ElementProcessingException(int elementIndex, Throwable innerException)
	{
		super(r.a(new String[]{}), innerException);
		this.elementIndex = elementIndex;
	}

	/** 
	 An index of error causing element.
	*/
	public final int getElementIndex()
	{
		return elementIndex;
	}
}
