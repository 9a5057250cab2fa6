package com.belvovio.parser.internal.c.a.ms.System.Xml;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.ms.System.Type;
import com.belvovio.parser.internal.c.a.ms.System.Uri;

import java.nio.file.Paths;

/**
 * System.Xml.XmlResolver: XmlReader asks it for an external DTD or entity, first resolveUri on
 * the system identifier, then getEntity for a Stream.
 */
public abstract class XmlResolver {
    static final Type STREAM_TYPE = Type.getType(Stream.class);

    public abstract Object getEntity(Uri absoluteUri, String role, Type ofObjectToReturn);

    /**
     * With no absolute base, relativeUri stands alone, a relative path made absolute against the
     * current directory; else it is resolved against the base.
     */
    public Uri resolveUri(Uri baseUri, String relativeUri) {
        Uri[] uri = new Uri[1];
        if (baseUri == null || !baseUri.isAbsoluteUri()) {
            if (!Uri.tryCreate(relativeUri, 0, uri) || !uri[0].isAbsoluteUri()) {
                // Text that is no absolute URI is taken as a file path against the working
                // directory.
                Uri.tryCreate(Paths.get(relativeUri).toAbsolutePath().normalize().toString(), 1, uri);
            }
            return uri[0];
        }
        // java.net.URI resolve returns relativeUri itself when that is already absolute.
        Uri.tryCreate(java.net.URI.create(toUriText(baseUri.toString())).resolve(toUriText(relativeUri)).toString(), 1, uri);
        return uri[0];
    }

    private static String toUriText(String s) {
        // Backslashes and spaces would make java.net.URI.create throw. Other characters it rejects
        // pass through unchanged.
        return s.replace('\\', '/').replace(" ", "%20");
    }
}
