/*
 * Recognises EPUB by content through EpubArchive.isEpub or by file extension, reporting
 * APPLICATION/EPUB+ZIP on a match and null otherwise.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

public final class EpubMediaTypeDetector extends MediaTypeDetector
{
    @Override
    String detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions)
    {
        return EpubArchive.isEpub(stream) ? "APPLICATION/EPUB+ZIP" : null;
    }

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions)
    {
        return detectContentWithOptions(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String extension)
    {
        // Matches only the exact string .EPUB, so a lowercase extension yields null.
        return ".EPUB".equals(extension) ? "APPLICATION/EPUB+ZIP" : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType)
    {
        return "APPLICATION/EPUB+ZIP".equals(mediaType);
    }
}
