/*
 * Printer exception whose message is either derived from printer settings or passed through
 * Strings.format.
 */
package com.belvovio.parser.exceptions.System.Drawing.Printing;

import com.belvovio.parser.exceptions.System.SystemException;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Drawing.Printing.PrinterSettings;
import com.belvovio.parser.internal.ported.dotnet.ms.System.Strings;

public class InvalidPrinterException extends SystemException {
	
	public InvalidPrinterException(PrinterSettings settings) {
		// getMessage has to be static because it runs before super is called.
		super(getMessage(settings));
	}
	
	public InvalidPrinterException(String message) {
	    super(Strings.format(message));
	}
	
	private static String getMessage(PrinterSettings settings) {
		// A null or empty printer name yields "No Printers Installed"; any other name is quoted
		// into the invalid-settings text.
		if (settings.getPrinterName() == null || Strings.equals(settings.getPrinterName(), Strings.EMPTY))
		  return "No Printers Installed";
		return Strings.format("Tried to access printer '{0}' with invalid settings.", settings.getPrinterName());
	}
}
