/*
 * Holds one PrintService in a public, non-final field that callers can read or reassign directly.
 */
package com.belvovio.parser.internal.shared.drawing.awt.internal.printing;

import javax.print.PrintService;

public class PrinterHolder {
    public PrintService printService;

    public PrinterHolder(PrintService printService) {
        this.printService = printService;
    }
}
