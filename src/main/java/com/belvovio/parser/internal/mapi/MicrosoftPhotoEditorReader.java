package com.belvovio.parser.internal.mapi;

/**
 * OLE document reader for Microsoft Photo Editor document.
 */
class MicrosoftPhotoEditorReader extends OleDocumentReader
{
    /**
     * Method to detect the current Microsoft Photo Editor format.
     * 
     * @return The OLE document format for Microsoft Photo Editor.
     */
    @Override
    public OleDocumentFormat getFormat()
    {
        return OleDocumentFormat.getMicrosoftPhotoEditor();
    }
}
