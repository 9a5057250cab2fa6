/*
 * Answers resource requests by resolving the requested URI against a fixed base URI, fetching that
 * entity through the resolver and reading the whole stream into a byte array wrapped in
 * ResourceData. It returns null when there is no resolver, when the URI does not resolve or when
 * no stream comes back.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.SeekableStream;

class ExternalResourceLoader implements com.belvovio.parser.internal.svg2.ResourceLoader {

    private final IExternalResourceResolver resolver;

    private final String baseUri;

    public ExternalResourceLoader(IExternalResourceResolver resolver, String baseUri) {
        this.resolver = resolver;
        this.baseUri = baseUri;
    }

    @Override
    public final com.belvovio.parser.internal.c.a.s.internal.resources.ResourceData loadResource(
            Object sender,
            com.belvovio.parser.internal.c.a.s.internal.resources.ResourceRequest evt) {
        // With no resolver there is no way to fetch external data, so every request yields null.
        if (resolver == null) {
            return null;
        }

        String resolvedUri = resolver.resolveUri(baseUri, evt.getUri());
        if (resolvedUri != null) {
            SeekableStream stream = SeekableStream.fromJava(resolver.getEntity(resolvedUri));
            if (stream != null) {
                byte[] imageBytes = readAllBytes(stream);
                return new com.belvovio.parser.internal.c.a.s.internal.resources.ResourceData(imageBytes);
            }
        }

        return null;
    }

    /**
     * Copies the stream in 32 KB chunks until read returns zero or less; a 70 000-byte entity
     * takes three chunked reads (32768, 32768, 4464) before the read that ends the loop.
     */
    private byte[] readAllBytes(SeekableStream stream) {
        byte[] buffer = new byte[32768];
        MemoryStream2 outStream = new MemoryStream2();
        try {
            int bytesRead;
            while ((bytesRead = stream.read(buffer, 0, buffer.length)) > 0) {
                outStream.write(buffer, 0, bytesRead);
            }
            return outStream.toArray();
        } finally {
            if (outStream != null) {
                outStream.dispose();
            }
        }
    }
}
