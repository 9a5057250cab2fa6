/*
 * Resolves relative URIs against a base and opens URI content as streams. resolveDataStream
 * decodes data: URIs itself, as base64 or as percent-encoded bytes. It hands other URIs, including
 * data: URIs without a comma, to an XmlResolver, and getEntity wraps the result as an InputStream.
 * URIs that cannot be parsed and unsupported schemes give null rather than an exception.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Uri;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlResolver;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Resolves URIs and loads their content as streams.
 */
@Deprecated
public class HtmlExternalResolver implements IHtmlExternalResolver {

    private final XmlResolver xmlResolver;


    public HtmlExternalResolver() {
        this.xmlResolver = new XmlResolver();
    }

    @Override
    public String resolveUri(String baseUri, String relativeUri) {
        // Any RuntimeException from parsing or combining the URIs yields null.
        try {
            if (baseUri != null) {
                return new Uri(new Uri(baseUri), relativeUri).toString();
            }

            return new Uri(relativeUri).toString();
        }
        catch (RuntimeException ignored) {
        }

        return null;
    }

    @Override
    public InputStream getEntity(String absoluteUri) {
        SeekableStream stream = resolveDataStream(absoluteUri);
        return stream != null ? stream.toInputStream() : null;
    }

    SeekableStream resolveDataStream(String absoluteUri) {
        // The scheme match ignores case and needs the URI to be longer than the prefix;
        // absoluteUri must not be null, since length() is called first.
        if (absoluteUri.length() > "data:".length()
                && "data:".equals(StringHelper.toLower(StringHelper.substring(absoluteUri, 0, "data:".length())))) {
            int curr = "data:".length();
            // Skips the media type up to the first ',' or ';'.
            while (curr < absoluteUri.length() && absoluteUri.charAt(curr) != ',' && absoluteUri.charAt(curr) != ';') {
                curr++;
            }
            boolean base64 = false;
            while (curr < absoluteUri.length() && absoluteUri.charAt(curr) == ';') {
                // Each ';' parameter is trimmed of characters at or below a space and lowercased,
                // so '; Base64 ' also turns on base64 decoding. Other parameters, such as a
                // charset, are ignored.
                for (curr++; curr < absoluteUri.length() && absoluteUri.charAt(curr) <= ' '; curr++) {
                }
                int itemStart = curr;
                while (curr < absoluteUri.length() && absoluteUri.charAt(curr) != ',' && absoluteUri.charAt(curr) != ';') {
                    curr++;
                }
                int l = curr;
                while (itemStart < l && absoluteUri.charAt(l - 1) <= ' ') {
                    l--;
                }
                String item = StringHelper.toLower(StringHelper.substring(absoluteUri, itemStart, l - itemStart));
                if ("base64".equals(item)) {
                    base64 = true;
                }
            }

            // Without a comma there is no payload, and the URI falls through to the XmlResolver.
            if (curr < absoluteUri.length() && absoluteUri.charAt(curr) == ',') {
                curr++;
                if (base64) {
                    return new MemoryStream(EnumValueConverter.fromBase64String(StringHelper.substringFrom(absoluteUri, curr)));
                }
                try {
                    // Percent escapes give raw bytes; other characters, '+' included, are kept and
                    // written as UTF-8.
                    return new MemoryStream(DataUriParser.percentDecode(StringHelper.substringFrom(absoluteUri, curr)));
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            }
        }

        try {
            // Results that are not a SeekableStream, and schemes that raise
            // UnsupportedOperationException, give null.
            Object output = xmlResolver.getEntity(new Uri(absoluteUri), "", ObjectCasts.typeOf(SeekableStream.class));
            return output instanceof SeekableStream ? (SeekableStream)output : null;
        } catch (UnsupportedOperationException e) {
        }

        return null;
    }
}
