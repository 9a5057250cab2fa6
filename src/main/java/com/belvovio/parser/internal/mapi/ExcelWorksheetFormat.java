/*
 * Format descriptor whose getFormat always returns the worksheet entry of OleDocumentFormat.
 */
package com.belvovio.parser.internal.mapi;

class ExcelWorksheetFormat extends OleFormatDescriptor {

    @Override
    public OleDocumentFormat getFormat() {
        return OleDocumentFormat.getMicrosoftOfficeExcelWorksheet();
    }
}
