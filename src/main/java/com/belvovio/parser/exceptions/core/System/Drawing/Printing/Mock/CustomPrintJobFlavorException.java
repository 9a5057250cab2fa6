package com.belvovio.parser.exceptions.core.System.Drawing.Printing.Mock;

import javax.print.DocFlavor;
import javax.print.FlavorException;
import javax.print.PrintException;

/**
 * A print exception that also implements FlavorException, so a caller can ask which document
 * flavor was refused.
 */
class CustomPrintJobFlavorException extends PrintException implements FlavorException
{

	private DocFlavor flavor;
	
	CustomPrintJobFlavorException(String message, DocFlavor flavor)
	{
		super(message);
		this.flavor = flavor;
	}
	
	/**
	 * Builds a new one-element array on each call; a null flavor yields an array holding null.
	 */
	@Override
	public DocFlavor[] getUnsupportedFlavors()
	{
		return new DocFlavor[] {flavor};
	}

}
