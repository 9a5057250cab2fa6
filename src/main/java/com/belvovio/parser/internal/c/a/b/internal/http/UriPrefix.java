/*
 * Holds one listener URI prefix split into security flag, host, port and path. validatePrefix
 * checks the raw string's layout, and the constructor's parse assumes that layout: a host after
 * "://", a '/' after it and a trailing '/'. Two prefixes are equal when their original strings are
 * equal, and hashCode follows the same string.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.SystemException3;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

final class UriPrefix {
    private String uri;
    private String host;
    private int port;
    private String path;
    private boolean secure;
    private NameValidator[] items;
    public HttpListener listener;

    public UriPrefix(String uri) {
        this.uri = uri;
        parse(uri);
    }

    @Override
    public String toString() {
        return uri;
    }

    public NameValidator[] getItems() {
        return items;
    }

    public void setItems(NameValidator[] value) {
        items = value;
    }

    public boolean isSecure() {
        return secure;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return TypeUtils.convertInt(port, 8);
    }

    public String getPath() {
        return path;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the original prefix strings, which keeps equals consistent with hashCode.
        UriPrefix prefix = TypeUtils.castOrNull(obj, UriPrefix.class);
        return prefix != null && StringUtils.equal(uri, prefix.uri);
    }

    @Override
    public int hashCode() {
        return uri.hashCode();
    }

    private void parse(String uriPrefix) {
        // Holds the scheme's default port, which is used only when the prefix names no explicit
        // port.
        int startPos = 80;
        if (StringUtils.startsWith(uriPrefix, "https://")) {
            startPos = 443;
            secure = true;
        }
        int u = uriPrefix.length();
        int u2 = StringUtils.indexOf(uriPrefix, ':') + 3;
        if (u2 >= u) {
            throw new ArgumentException2("No host specified.");
        }
        // The search starts at the host, so the scheme's colon is not found again. In the example,
        // col is 11 and the host is host. The '/' after the port is at 16, so the port reads 8080
        // and the path becomes /app.
        int col = StringUtils.indexOfInRange(uriPrefix, ':', u2, u - u2);
        if (col > 0) {
            host = StringUtils.substring(uriPrefix, u2, col - u2);
            int pos = StringUtils.indexOfInRange(uriPrefix, '/', col, u - col);
            port = TypeUtils.unboxInt(Integer.valueOf(IntFormatter.parse(StringUtils.substring(uriPrefix, col + 1, pos - col - 1))), 9);
            path = StringUtils.substringFrom(uriPrefix, pos);
        } else {
            int slash = StringUtils.indexOfInRange(uriPrefix, '/', u2, u - u2);
            host = StringUtils.substring(uriPrefix, u2, slash - u2);
            port = startPos;
            path = StringUtils.substringFrom(uriPrefix, slash);
        }
        // Drop the trailing '/' unless the path is only "/"
        if (path.length() != 1) {
            path = StringUtils.substring(path, 0, path.length() - 1);
        }
    }

    /**
     * Rejects null, schemes other than http and https, an empty host, a missing path, a port
     * outside 1 to 65535 and a prefix not ending in '/'. Each failure throws with its own message.
     */
    public static void validatePrefix(String uriPrefix) {
        if (uriPrefix == null) {
            throw new ArgumentNullException2("uriPrefix");
        } else if (!StringUtils.startsWith(uriPrefix, "http://") && !StringUtils.startsWith(uriPrefix, "https://")) {
            throw new ArgumentException2("Only 'http' and 'https' schemes are supported.");
        } else {
            int u = uriPrefix.length();
            int pos = StringUtils.indexOf(uriPrefix, ':') + 3;
            if (pos >= u) {
                throw new ArgumentException2("No host specified.");
            }
            int pos2 = StringUtils.indexOfInRange(uriPrefix, ':', pos, u - pos);
            // A ':' straight after "://" means the host is empty.
            if (pos == pos2) {
                throw new ArgumentException2("No host specified.");
            } else if (pos2 > 0) {
                int pos3 = StringUtils.indexOfInRange(uriPrefix, '/', pos2, u - pos2);
                if (pos3 == -1) {
                    throw new ArgumentException2("No path specified.");
                }
                // Any RuntimeException raised while reading the number is reported as an invalid
                // port.
                try {
                    int port = IntFormatter.parse(StringUtils.substring(uriPrefix, pos2 + 1, pos3 - pos2 - 1));
                    if (port <= 0 || port >= 65536) {
                        throw new SystemException3();
                    }
                } catch (RuntimeException e) {
                    throw new ArgumentException2("Invalid port.");
                }
            } else if (StringUtils.indexOfInRange(uriPrefix, '/', pos, u - pos) == -1) {
                throw new ArgumentException2("No path specified.");
            }
            if (uriPrefix.charAt(uriPrefix.length() - 1) != '/') {
                throw new ArgumentException2("The prefix must end with '/'");
            }
        }
    }
}
