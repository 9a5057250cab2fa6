/*
 * Format descriptor whose getFormat always returns the presentation format constant from
 * OleDocumentFormat.
 */
package com.belvovio.parser.internal.mapi;

class PowerPointFormat extends DocumentFormatDescriptor {
    @Override
    public OleDocumentFormat getFormat() {
        return OleDocumentFormat.getMicrosoftPowerPointPresentation();
    }
}
