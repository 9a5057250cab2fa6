/*
 * Format descriptor whose getFormat always reports the Paintbrush OLE document format.
 */
package com.belvovio.parser.internal.mapi;

/**
 * MS Windows PAINTBRUSH embedded
 */
class PaintbrushFormat extends FormatDescriptor {

    @Override
    public OleDocumentFormat getFormat() {
        return OleDocumentFormat.getPaintbrush();
    }
}
