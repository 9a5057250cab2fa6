/*
 * Keeps the parts of a URI as separate strings, and each setter normalizes its part and marks the
 * builder dirty. toString joins the parts into one string. parseCurrent parses that string into a
 * Uri and caches it until a setter runs again; it also writes back the host and path in the form
 * the parser produced. The constructors reset every part through initialize, and the string
 * constructor then overwrites the parts from a parsed Uri. equals and hashCode both go through
 * parseCurrent, so they may trigger a reparse.
 */
package com.belvovio.parser.internal.c.a.s.dotnet.System;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.exceptions.UriFormatException;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;

import java.net.URI;

/**
 * Provides a builder to construct {@link URI}-based Uris with the provided
 * elements.
 */
public class UriBuilder {
    /**
     * Current value for Scheme.
     */
    private String scheme;
    /**
     * Current value for Host.
     */
    private String host;
    /**
     * Current value for Port.
     */
    private int port;
    /**
     * Current value for Path.
     */
    private String path;
    /**
     * Current value for Query.
     */
    private String query;
    /**
     * Current value for Fragment.
     */
    private String fragment;
    /**
     * Current value for UserName.
     */
    private String userName;
    /**
     * Current value for Password.
     */
    private String password;
    /**
     * Last parsed Uri, valid while not dirty.
     */
    private Uri parsedUri;
    /**
     * Whether the parts changed since the last parse.
     */
    private boolean isDirty;

    /**
     * Initializes a new instance of the {@link UriBuilder} class that creates the default URI.*/
    public UriBuilder() {
        // The empty path argument is stored as "/" by setPath, and port -1 means no port is
        // written by toString.
        initialize(Uri.DefaultScheme,
                "localhost", -1, StringHelper.Empty,
                StringHelper.Empty);
    }

    public UriBuilder(final String uriString) {
        if (uriString == null) {
            throw new ArgumentNullException("uriString");
        }

        // One-element array used as an out-parameter; tryCreate fills parsed[0] when it succeeds.
        final Uri[] parsed = {null};
        final boolean created = Uri.tryCreate(uriString, 1, parsed);
        final Uri param2 = parsed[0];
        if (created) {
            initFromParts(param2);
        } else if (StringHelper.contains(uriString, Uri.SchemeDelimiter)) {
            throw new UriFormatException();
        } else {
            initFromParts(new Uri(StringHelper.concat(new String[]{
                    Uri.DefaultScheme, Uri.SchemeDelimiter, uriString})));
        }
    }

    private void initFromParts(Uri uri) {
        initialize(uri.getScheme(), uri.getHost(), uri.getPort(),
                uri.getAbsolutePath(), StringHelper.Empty);
        // Fragment and query are assigned directly rather than through setFragment and setQuery,
        // so no '#' or '?' is added here.
        fragment = uri.getFragment();
        query = uri.getQuery();
        userName = uri.getUserInfo();
        // User info is split at its first colon: "user:pw" gives userName "user" and password
        // "pw"; "user" alone leaves the password empty.
        final int n = StringHelper.indexOf(userName, ':');
        if (n != -1) {
            password = StringHelper.substring(userName,
                    n + 1);
            userName = StringHelper.substring(userName, 0, n);
        } else {
            password = StringHelper.Empty;
        }
    }

    private void initialize(String newSchemeAndPort, String host,
                            int port, String path, String extraValue) {
        // extraValue must be null, empty, or start with '#' or '?'. Query and fragment are cleared
        // before it is applied, so at most one of them ends up set.
        isDirty = true;
        setScheme(newSchemeAndPort);
        setHost(host);
        setPort(port);
        setPath(path);
        this.query = StringHelper.Empty;
        this.fragment = StringHelper.Empty;
        setPath(path);
        this.userName = StringHelper.Empty;
        this.password = StringHelper.Empty;
        if (!StringHelper.isNullOrEmpty(extraValue)) {
            if (extraValue.charAt(0) == '#') {
                // The marker is stripped here because setFragment and setQuery add it back;
                // "#frag" is stored as "#frag".
                setFragment(StringHelper.remove(extraValue,
                        0, 1));
            } else if (extraValue.charAt(0) == '?') {
                setQuery(StringHelper.remove(extraValue,
                        0, 1));
            } else {
                throw new ArgumentException(
                        "extraValue");
            }
        }
    }

    public void setFragment(String value) {
        fragment = value;
        if (fragment == null) {
            fragment = StringHelper.Empty;
        } else if (fragment.length() > 0) {
            // The fragment is stored with a leading '#', and "%23" in the value becomes '#';
            // "a%23b" is stored as "#a#b".
            fragment = StringHelper.concat(new String[]{"#", StringHelper
                    .replace(value, "%23", "#")});
        }
        isDirty = true;
    }

    public void setHost(String value) {
        if (StringHelper.isNullOrEmpty(value)) {
            host = StringHelper.Empty;
        } else if (StringHelper.indexOf(value, ':') != -1 && value
                .charAt(0) != '[') {
            host = StringHelper.concat(new String[]{"[", value, "]"});
        } else {
            host = value;
        }
        isDirty = true;
    }

    public void setPath(String value) {
        if (value == null || value.length() == 0) {
            path = "/";
        } else {
            // Backslashes become forward slashes before escaping, so "a\\b" is escaped as "a/b".
            path = Uri.escapeString(value.replace('\\', '/'),
                    Uri.PathEscapeFlags);
        }
        isDirty = true;
    }

    public void setPort(int value) {
        // -1 is accepted as "no port"; any lower value throws.
        if (value < -1) {
            throw new ArgumentOutOfRangeException("value");
        }
        port = value;
        isDirty = true;
    }

    public void setQuery(String value) {
        if (value == null || value.length() == 0) {
            query = StringHelper.Empty;
        } else {
            query = StringHelper.concat(new String[]{"?", value});
        }
        isDirty = true;
    }

    public void setScheme(String value) {
        if (value == null) {
            value = StringHelper.Empty;
        }
        // Anything from the first colon on is dropped and the rest is lowercased, so "HTTP:"
        // becomes "http".
        final int n = StringHelper.indexOf(value, ':');
        if (n != -1) {
            value = StringHelper.substring(value, 0, n);
        }
        scheme = StringHelper.toLower(value);
        isDirty = true;
    }

    public URI toUri() {
        return Uri.toJavaUri(parseCurrent());
    }

    Uri parseCurrent() {
        // Returns the cached Uri until a setter or initialize sets isDirty again.
        if (!isDirty) {
            return parsedUri;
        }
        parsedUri = new Uri(toString());
        // Host and path are replaced with the parser's forms, so later toString calls use the
        // normalized text.
        host = parsedUri.getHost();
        path = parsedUri.getAbsolutePath();
        isDirty = false;
        return parsedUri;
    }

    @Override
    public boolean equals(java.lang.Object rparam) {
        // A null argument returns false without parsing; otherwise the argument's toString text is
        // compared against the current Uri.
        return rparam == null ? false : parseCurrent().equals(rparam.toString());
    }

    @Override
    public int hashCode() {
        return parseCurrent().hashCode();
    }

    @Override
    public String toString() {
        final TextBuilder2 sbExtraUri = new TextBuilder2();
        sbExtraUri.append(scheme);
        // The delimiter is looked up for the current scheme instead of using a fixed one.
        sbExtraUri.append(Uri.getSchemeDelimiter(scheme));
        // The password is written only together with a non-empty userName, followed by '@'.
        if (!StringHelper.areEqual(userName, StringHelper.Empty)) {
            sbExtraUri.append(userName);
            if (!StringHelper.areEqual(password,
                    StringHelper.Empty)) {
                sbExtraUri.append(StringHelper.concat(new String[]{
                        ":", password}));
            }
            sbExtraUri.append('@');
        }
        if (host.length() > 0) {
            sbExtraUri.append(host);
            // Port 0 and -1 are left out of the string; a port is written only when a host is
            // present.
            if (port > 0) {
                sbExtraUri.append(StringHelper.concat(new String[]{
                        ":", Int32.toString(port)}));
            }
        }
        // A slash is inserted only when the path does not start with one and the text built so far
        // does not end with one.
        if (!StringHelper.areEqual(path, StringHelper.Empty)
                && sbExtraUri.charAt(sbExtraUri.length() - 1) != '/'
                && path.length() > 0
                && path.charAt(0) != '/') {
            sbExtraUri.append('/');
        }
        sbExtraUri.append(path);
        // Query and fragment already carry their '?' and '#' from the setters, so they are
        // appended unchanged.
        sbExtraUri.append(query);
        sbExtraUri.append(fragment);
        return sbExtraUri.toString();
    }
}
