/*
 * Both methods forward directly to Environment2 and return its result unchanged, adding no logic
 * of their own.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.barcode.core.Environment2;

public class LibraryInfo {

    public static String getVersionString() {
        return Environment2.getLineSeparator();
    }

    public static int getVersionNumber() {
        return Environment2.getProcessorCount();
    }
}
