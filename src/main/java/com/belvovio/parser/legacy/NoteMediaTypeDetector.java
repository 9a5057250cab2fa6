/*
 * Recognizes the APPLICATION/MSONENOTE media type by trying to build the internal g object from
 * the stream. A successful build or the h exception counts as a match, and the s exception yields
 * null. Extension matching accepts only the upper-case ".ONE".
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

public final class NoteMediaTypeDetector extends MediaTypeDetector {
    @Override
    String detectByContent(com.belvovio.parser.internal.c.a.ms.System.IO.m stream, LoadOptions loadOptions) {
        try {
            new com.belvovio.parser.internal.c.a.n.g(stream.toInputStream());
            return "APPLICATION/MSONENOTE";
        } catch (com.belvovio.parser.internal.c.a.n.i.h ex) {
            return "APPLICATION/MSONENOTE";
        } catch (com.belvovio.parser.internal.c.a.n.i.s ex) {
        }

        return null;
    }

    @Override
    protected String detectByContent(InputStream stream, LoadOptions loadOptions) {
        return detectByContent(com.belvovio.parser.internal.c.a.ms.System.IO.m.A(stream), loadOptions);
    }

    @Override
    protected String detectByExt(String extension) {
        return ".ONE".equals(extension) ? "APPLICATION/MSONENOTE" : null;
    }

    @Override
    protected boolean checkMediaType(String mediaType) {
        return "APPLICATION/MSONENOTE".equals(mediaType);
    }
}
