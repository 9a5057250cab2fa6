/*
 * Resolves URIs and opens external resources by delegating to one XmlUrlResolver, and turns
 * certain failures into null results instead of exceptions.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Uri;
import com.belvovio.parser.internal.drawing5.ms.System.Xml.XmlUrlResolver;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.internal.streams.SeekableStream;

import java.io.InputStream;

public class ExternalResourceResolver implements IExternalResourceResolver {
    private final XmlUrlResolver m_xmlUrlResolver = new XmlUrlResolver();

    @Override
    public String resolveUri(String baseUri, String relativeUri) {
        try {
            // Any RuntimeException raised while building the base Uri or resolving is swallowed
            // and reported as null, so callers must check for null.
            return m_xmlUrlResolver.resolve(new Uri(baseUri), relativeUri).toString();
        }
        catch (RuntimeException e) {
            return null;
        }
    }

    @Override
    public InputStream getEntity(String absoluteUri) {
        // When the entity call returns null, this returns null.
        SeekableStream stream = getEntityInternal(absoluteUri);
        return stream == null ? null : stream.toInputStream();
    }

    SeekableStream getEntityInternal(String absoluteUri) {
        try {
            // Asks the resolver for a SeekableStream; only UnsupportedOperationException is mapped
            // to null, and other exceptions propagate.
            return ObjectCasts.castTo(m_xmlUrlResolver.getEntity(new Uri(absoluteUri), "", ObjectCasts.typeOf(SeekableStream.class)), SeekableStream.class);
        }
        catch (UnsupportedOperationException e) {
            return null;
        }
    }
}
