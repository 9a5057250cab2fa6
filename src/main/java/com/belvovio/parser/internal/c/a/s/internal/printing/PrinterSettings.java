/*
 * Holds print-job settings and renders them as a one-line text. deepClone returns a field-by-field
 * copy made through Object.clone, so primitive fields are duplicated and the printer name
 * reference is shared.
 */
package com.belvovio.parser.internal.c.a.s.internal.printing;

import com.belvovio.parser.internal.c.a.s.ms.System.DisposableAttribute;
import com.belvovio.parser.internal.c.a.s.ms.System.ErrorLogger;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

@DisposableAttribute
public class PrinterSettings implements ErrorLogger, Cloneable {
    private String printerName;
    private short copies;
    private int fromPage;
    private int toPage;
    private boolean collate;
    private int maximumCopies;
    private boolean duplex;
    private int landscapeAngle;

    public String getPrinterName() {
        return this.printerName;
    }

    /**
     * Because the class implements Cloneable, Object.clone does not throw here; the checked
     * exception is wrapped so that deepClone can keep a signature without it.
     */
    @Override
    public Object deepClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Primitives are boxed so they fit the Object array passed to StringHelper.concat. The output
     * has the form "Printer [PrinterSettings name Copies=..." and ends with "]".
     */
    @Override
    public String toString() {
        return StringHelper.concat(new Object[] {
        "Printer [PrinterSettings ",
                this.printerName,
                " Copies=",
                Short.valueOf(this.copies),
                " Collate=",
                Boolean.valueOf(this.collate),
                " Duplex=",
                Boolean.valueOf(this.duplex),
                " FromPage=",
                Integer.valueOf(this.fromPage),
                " LandscapeAngle=",
                Integer.valueOf(this.landscapeAngle),
                " MaximumCopies=",
                Integer.valueOf(this.maximumCopies),
                " OutputPort=",
                " ToPage=",
                Integer.valueOf(this.toPage),
                "]" });
    }
}
