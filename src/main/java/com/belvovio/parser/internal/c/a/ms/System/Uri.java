package com.belvovio.parser.internal.c.a.ms.System;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;

/**
 * System.Uri over java.net.URI. As in .NET, an absolute file path (/dir/file, C:\dir\file or
 * \\server\share\file) is an absolute file: URI.
 */
public class Uri {

    private final URI uri;

    private Uri(URI uri) {
        this.uri = uri;
    }

    /**
     * Uri.TryCreate: uriKind is 0 RelativeOrAbsolute, 1 Absolute or 2 Relative; result[0] gets
     * the URI, or null when uriString is not one of that kind.
     */
    public static boolean tryCreate(String uriString, int uriKind, Uri[] result) {
        // Cleared first, so result[0] is null on every false return.
        result[0] = null;
        if (uriString == null) {
            return false;
        }
        Uri created = create(uriString);
        if (created == null || (uriKind == 1 && !created.isAbsoluteUri()) || (uriKind == 2 && created.isAbsoluteUri())) {
            return false;
        }
        result[0] = created;
        return true;
    }

    private static Uri create(String s) {
        // Backslashes become slashes for the path checks below only.
        String path = s.replace('\\', '/');
        try {
            // A UNC path needs the original text to start with two backslashes, so //host/x falls
            // through to the generic parse. For example, \\server\share\f gives host server and
            // path /share/f.
            if (path.startsWith("//") && s.startsWith("\\\\")) {
                int share = path.indexOf('/', 2);
                return new Uri(new URI("file", share < 0 ? path.substring(2) : path.substring(2, share),
                        share < 0 ? "/" : path.substring(share), null));
            }
            if (path.startsWith("/") && !path.startsWith("//")) {
                return new Uri(new URI("file", "", path, null));
            }
            if (path.length() >= 3 && Character.isLetter(path.charAt(0)) && path.charAt(1) == ':' && path.charAt(2) == '/') {
                return new Uri(new URI("file", "", "/" + path, null));
            }
            // Everything else is parsed as written. A backslash is not a legal URI character here,
            // so dir\file gives null.
            return new Uri(new URI(s));
        } catch (URISyntaxException e) {
            return null;
        }
    }

    private void requireAbsolute() {
        if (!uri.isAbsolute()) {
            throw new InvalidOperationException("This operation is not supported for a relative URI.");
        }
    }

    public boolean isAbsoluteUri() {
        return uri.isAbsolute();
    }

    public boolean isFile() {
        requireAbsolute();
        return "file".equalsIgnoreCase(uri.getScheme());
    }

    public String getScheme() {
        requireAbsolute();
        // The ROOT locale keeps the case change independent of the default locale.
        return uri.getScheme().toLowerCase(java.util.Locale.ROOT);
    }

    public String getHost() {
        requireAbsolute();
        String host = uri.getHost();
        return host == null ? "" : host;
    }

    /**
     * Uri.AbsolutePath: the escaped path.
     */
    public String getAbsolutePath() {
        requireAbsolute();
        String path = uri.getRawPath();
        // The raw path keeps escapes such as %20; an empty path reads as "/".
        return path == null || path.length() == 0 ? "/" : path;
    }

    /**
     * Uri.Segments: the path cut after each '/', so "/a/b/c.txt" gives "/", "a/", "b/", "c.txt".
     */
    public String[] getSegments() {
        String path = getAbsolutePath();
        ArrayList<String> segments = new ArrayList<String>();
        int start = 0;
        for (int i = 0; i < path.length(); i++) {
            if (path.charAt(i) == '/') {
                segments.add(path.substring(start, i + 1));
                start = i + 1;
            }
        }
        // The last piece has no trailing slash. A path ending in '/' adds nothing more here.
        if (start < path.length()) {
            segments.add(path.substring(start));
        }
        return segments.toArray(new String[0]);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Uri && ((Uri) obj).uri.equals(uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    @Override
    public String toString() {
        return uri.toString();
    }
}
