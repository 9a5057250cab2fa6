/*
 * Loads the bytes behind a resource URI. load hands the request URI to readData, which handles
 * three kinds of URI. It decodes base64 data URIs in place, downloads absolute non-file URIs over
 * HTTP through download and readFully, and reads anything else as a local path. Failures to parse
 * or download the URI yield null bytes rather than exceptions.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.Base64Converter;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.StringHelper;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.Uri;
import com.belvovio.parser.internal.vendor.engine.svg.exceptions.UriFormatException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.vendor.engine.svg.internal.io.MemoryStream2;
import com.belvovio.parser.internal.vendor.engine.svg.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.vendor.engine.svg.internal.resources.ResourceData;
import com.belvovio.parser.internal.vendor.engine.svg.internal.resources.ResourceRequest;
import com.belvovio.parser.internal.vendor.engine.svg.internal.streams.ArrayBackedStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class UriDataLoader implements ResourceLoader {
    private static byte[] readData(String str) {
        // Only text starting with data: after leading spaces and tabs is tried as base64, and the
        // payload is the third capture group. A data URI that fails the pattern, for example one
        // without base64, falls through to ordinary URI parsing below.
        if (StringHelper.startsWith(StringHelper.trimStartChars(str, ' ', '\t'), "data:")) {
            RegexSplitter regexSplitter = new RegexSplitter("data:(.*);\\s*(.*);*\\s*base64\\s*,\\s*(.*)", 66);
            RegexMatch match = regexSplitter.match(str);
            if (match.isSuccess()) {
                return Base64Converter.decode(match.getGroups().get(3).getValue());
            }
        }
        Uri uri;
        try {
            uri = new Uri(str);
        } catch (UriFormatException e) {
            return null;
        }
        if (!uri.isFile() && uri.isAbsoluteUri()) {
            try {
                MemoryStream2 data = download(uri);
                return data != null ? data.toArray() : null;
            } catch (Exception e) {
                return null;
            }
        }
        // File URIs and other absolute URIs use their local path; relative text is passed on
        // unchanged as a path.
        return ListHelper.readAllBytes(uri.isAbsoluteUri() ? uri.getLocalPath() : uri.getOriginalString());
    }

    /**
     * Follows at most one redirect (301, 302 or 303) to the Location header, forwarding any
     * Set-Cookie value as the request's Cookie header. A second redirect is not followed.
     * Malformed URLs, I/O errors and runtime exceptions all give null.
     */
    private static MemoryStream2 download(Uri uri) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(uri.getAbsoluteUri()).openConnection();
            int responseCode = connection.getResponseCode();
            boolean redirect = false;
            if (responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303)) {
                redirect = true;
            }
            if (redirect) {
                // Follow a single redirect, passing on any cookie that was set.
                String location = connection.getHeaderField("Location");
                String cookie = connection.getHeaderField("Set-Cookie");
                connection = (HttpURLConnection) new URL(location).openConnection();
                connection.setRequestProperty("Cookie", cookie);
            }
            MemoryStream2 result;
            try {
                SeekableStream stream = SeekableStream.fromJava(connection.getInputStream());
                try {
                    // An array-backed stream already holds its bytes, so they are taken directly;
                    // other streams are drained in chunks by readFully.
                    result = new MemoryStream2(stream instanceof ArrayBackedStream ? ((ArrayBackedStream) stream).toArray() : readFully(stream));
                } finally {
                    if (stream != null) {
                        stream.dispose();
                    }
                }
            } finally {
                if (connection.getInputStream() != null) {
                    connection.getInputStream().close();
                }
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return result;
        } catch (MalformedURLException e) {
            return null;
        } catch (IOException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Reads 4096-byte chunks until read returns zero or less, so it finishes only at the end of
     * the stream.
     */
    private static byte[] readFully(SeekableStream stream) {
        byte[] buffer = new byte[4096];
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        while (true) {
            int read = stream.read(buffer, 0, buffer.length);
            if (read <= 0) {
                return output.toByteArray();
            }
            output.write(buffer, 0, read);
        }
    }

    @Override
    public final ResourceData load(Object obj, ResourceRequest request) {
        // A null or empty URI gives a ResourceData with null data and does no I/O.
        return StringHelper.isNullOrEmpty(request.getUri()) ? new ResourceData(null) : new ResourceData(readData(request.getUri()));
    }
}
