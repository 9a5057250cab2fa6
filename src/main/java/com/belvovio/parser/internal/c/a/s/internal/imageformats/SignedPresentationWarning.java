package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.IPresentationSignedWarningInfo;

/**
* Warning associated with signed presentation.
* 
*
*/
public final class SignedPresentationWarning extends AbstractWarningInfo implements IPresentationSignedWarningInfo
{
	/**
	* Initializes a new instance of the SignedPresentationWarning class.
	* 
	*/
	public SignedPresentationWarning() 
	{
		super("Reading signed presentation. Signature will be lost during processing.");
	}

	/**
	* Type of warning.
	* 
	*/
	@Override
	public int getWarningType()
	{
		// Fixed type 1 for every instance; the message is fixed as well.
		return 1;
	}
}
