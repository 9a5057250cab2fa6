/*
 * Recognises FictionBook documents either by content, through FictionBookReader.isFictionBook, or
 * by file extension, and reports one upper-case media type string for both.
 */
package com.belvovio.parser.legacy;

public final class FictionBookMediaTypeDetector extends com.belvovio.parser.legacy.MediaTypeDetector
{
	static final String MEDIA_TYPE = "APPLICATION/X-FICTIONBOOK+XML";
	
	@Override
	String detectContentWithOptions(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream stream, LoadOptions options)
    {
        return FictionBookReader.isFictionBook(stream) ? MEDIA_TYPE : null;
    }
	
	@Override
	protected String detectByContent(java.io.InputStream stream, LoadOptions options)
	{
        return this.detectContentWithOptions(com.belvovio.parser.internal.core.compat.ms.System.IO.Stream.fromJava(stream), options);
	}
	
	@Override
	protected String detectByExt(String ext)
	{
        // The comparison is exact and case-sensitive: ".FB2" matches, ".fb2" does not.
        if (".FB2".equals(ext))
        {
            return MEDIA_TYPE;
        }

        return null;		
	}
	
	@Override
	protected boolean checkMediaType(String mediaType)
	{
        // Only the exact MEDIA_TYPE string is accepted, with no case folding.
        return MEDIA_TYPE.equals(mediaType);		
	}
}
