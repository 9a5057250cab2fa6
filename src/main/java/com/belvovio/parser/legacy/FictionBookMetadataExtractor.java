/*
 * Reads FictionBook metadata through FictionBookReader, after wrapping a Java input stream in the
 * compat Stream type.
 */
package com.belvovio.parser.legacy;

public final class FictionBookMetadataExtractor extends com.belvovio.parser.legacy.MetadataExtractor
{
	@Override
	MetadataCollection createMetadata(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream, com.belvovio.parser.legacy.LoadOptions options)
	{
        try 
        {
			return FictionBookReader.extractMetadata(stream);
		} catch (RuntimeException ex) {
            throw new com.belvovio.parser.legacy.UnsupportedDocumentFormatException();
		}
	}

	@Override
	protected MetadataCollection extractMetadataFromStream(java.io.InputStream inputStream, LoadOptions options)
	{
		return this.createMetadata(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream.fromJava(inputStream), options);
	}
}
