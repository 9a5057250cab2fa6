package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.drawing5.INotImplementedWarningInfo;

/**
* Warning associated with not implemented features.
* 
*
*/
public final class NotImplementedWarning extends AbstractWarningInfo implements INotImplementedWarningInfo
{		
	/**
	 * Set by the caller and returned unchanged by getWarningType.
	 */
	private int warningType;
	
	/**
	* Initializes a new instance of the NotImplementedWarning class.
	* 
	*  message string.
	* Type of warning.
	*/
	public NotImplementedWarning(String message, int warningType) 
	{
		super(message);
		this.warningType = warningType;
	}

	/**
	* Type of warning.
	* 
	*/
	@Override
	public int getWarningType()
	{
		return warningType;
	}
}
