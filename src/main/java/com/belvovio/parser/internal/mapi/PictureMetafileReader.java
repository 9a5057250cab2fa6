package com.belvovio.parser.internal.mapi;

/**
 * OLE document reader for Picture Metafile document.
 */
class PictureMetafileReader extends OleDocumentReader
{
    /**
     * Method to detect the current Picture Metafile format.
     * 
     * @return The OLE document format for Picture Metafile.
     */
    @Override
    public OleDocumentFormat getFormat()
    {
        return OleDocumentFormat.getPictureMetafile();
    }
}
