/*
 * Reports invalid printer settings, either with a message built from the printer's name or with
 * caller text passed through StringUtils.format.
 */
package com.belvovio.parser.internal.c.a.b.internal.exceptions;

import com.belvovio.parser.internal.barcode.core.Marker;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.printing.PrinterSettings;

@Marker
public class PrinterSettingsException extends SystemException2
{
  // region ##### Constructors

  public PrinterSettingsException(PrinterSettings printerSettings)
  {
    super(buildMessage(printerSettings));
  }

  public PrinterSettingsException(String message)
  {
    super(StringUtils.format(message));
  }

  private static String buildMessage(PrinterSettings printerSettings)
  {
    String message;
    // A null or empty printer name yields "No Printers Installed"; a null printerSettings fails
    // with NullPointerException at getPrinterName.
    if (
      printerSettings.getPrinterName() != null &&
      !StringUtils.equals(printerSettings.getPrinterName(), StringUtils.EMPTY))
    {
      message = StringUtils.format("Tried to access printer '{0}' with invalid settings.", printerSettings.getPrinterName());
    }
    else
    {
      message = "No Printers Installed";
    }

    return message;
  }

  // endregion
}
