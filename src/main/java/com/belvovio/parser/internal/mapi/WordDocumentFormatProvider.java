/*
 * Provides the Word document format as this provider's format.
 */
package com.belvovio.parser.internal.mapi;

class WordDocumentFormatProvider extends DocumentFormatProvider {

    @Override
    public OleDocumentFormat getFormat() {
        return OleDocumentFormat.getMicrosoftOfficeWordDocument();
    }
}
