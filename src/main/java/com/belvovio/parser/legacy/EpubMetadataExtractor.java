/*
 * Reads EPUB metadata, plain or complex, through EpubArchive and turns any runtime failure while
 * reading into UnsupportedDocumentFormatException.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;
import java.util.Enumeration;

public final class EpubMetadataExtractor extends ComplexMetadataExtractor
{
    @Override
    protected Enumeration<MetadataCollection> extractComplexMetadataFromStream(InputStream stream, LoadOptions loadOptions)
    {
        try
        {
            return new EpubMetadataEnumerator(EpubArchive.readComplexMetadata(stream));
        }
        catch (RuntimeException e)
        {
            // The original exception is not kept as a cause, so callers see only the format error.
            throw new UnsupportedDocumentFormatException();
        }
    }

    @Override
    MetadataCollection createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
    {
        try
        {
            return EpubArchive.readMetadata(stream);
        }
        catch (RuntimeException e)
        {
            // Same conversion as for complex metadata.
            throw new UnsupportedDocumentFormatException();
        }
    }
    
    @Override
    protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
    {
        return createMetadata(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }
}
