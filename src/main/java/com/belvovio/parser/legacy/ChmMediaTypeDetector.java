/*
 * Recognises CHM help files, answering APPLICATION/VND.MS-HTMLHELP when ChmReader.isChmFile
 * accepts the stream or when the extension is ".CHM". An InputStream is wrapped and sent through
 * the same content check.
 */
package com.belvovio.parser.legacy;

/// Represents the media type detector for CHM content.
public final class ChmMediaTypeDetector extends MediaTypeDetector
{
    @Override
	String detectContentWithOptions(com.belvovio.parser.internal.common.ported.ms.System.IO.Stream stream, LoadOptions loadOptions)
    {
        return ChmReader.isChmFile(stream) ? "APPLICATION/VND.MS-HTMLHELP" : null;
	}

    @Override
    protected String detectByContent(java.io.InputStream input, LoadOptions loadOptions)
    {
        return this.detectContentWithOptions(com.belvovio.parser.internal.common.ported.ms.System.IO.Stream.fromInputStream(input), loadOptions);
    }

    @Override
    protected String detectByExt(String container)
    {
		// The comparison is case-sensitive, so ".chm" gives null.
		return ".CHM".equals(container) ? "APPLICATION/VND.MS-HTMLHELP" : null;
    }

	@Override
	protected boolean checkMediaType(String mediaType)
	{
		return "APPLICATION/VND.MS-HTMLHELP".equals(mediaType);
    }
}
