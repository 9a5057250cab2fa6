package com.belvovio.parser;

/** 
 <p>Document end element.</p>
*/
final class DocumentEndHandler extends MarkupElement
{
	/** 
	 <p>Initializes new instance of <tt>DocumentEndHandler</tt>.</p>
	*/
	public DocumentEndHandler()
	{
		// Uses element code 1 and adds no state.
		super(1);
	}
}
