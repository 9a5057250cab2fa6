/*
 * Assembles a URI from separately settable parts: scheme, user info, host, port, path, query and
 * fragment. Each setter normalizes its part and marks the builder modified. getCachedUri then
 * parses the toString rendering into a UriHelper, copies the parsed host and path back, and reuses
 * that result until the next change. toUri, equals and hashCode all go through this cache.
 * Constructing from a string or URI splits an existing address into the same fields.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.MalformedDataException;
import com.belvovio.parser.internal.codec.barcode.core.internal.ms.System.Text.BitStringBuilder;

import java.net.URI;

public class UriBuilder {
    private String scheme;
    private String host;
    private int port;
    private String path;
    private String query;
    private String fragment;
    private String userName;
    private String password;
    /**
     * Parsed form of the last rendering, valid only while modified is false.
     */
    private UriHelper cachedUri;
    private boolean modified;

    public UriBuilder() {
        this.init(UriHelper.DefaultScheme, "localhost", -1, StringUtils.Empty, StringUtils.Empty);
    }

    public UriBuilder(String uriString) {
        if (uriString == null) {
            throw new ArgumentNullException2("uriString");
        }
        UriHelper[] results = {null};
        boolean flag = UriHelper.tryCreate(uriString, 1, results);
        UriHelper uri = results[0];
        if (flag) {
            applyUri(uri);
        } else {
            // A string with no scheme delimiter is retried with the default scheme in front, so
            // "example.com/a" is read under that scheme. A string that has a delimiter but fails
            // to parse throws MalformedDataException.
            if (!StringUtils.contains(uriString, UriHelper.SchemeDelimiter)) {
                applyUri(new UriHelper(StringUtils.concat(new String[]{UriHelper.DefaultScheme, UriHelper.SchemeDelimiter, uriString})));
            } else {
                throw new MalformedDataException();
            }
        }
    }

    public UriBuilder(URI uri) {
        this(UriHelper.fromUri(uri));
    }

    UriBuilder(UriHelper uri) {
        this.applyUri(uri);
    }

    public UriBuilder(String scheme, String host) {
        this.init(scheme, host, -1, StringUtils.Empty, StringUtils.Empty);
    }

    public UriBuilder(String scheme, String host, int portNumber) {
        this.init(scheme, host, portNumber, StringUtils.Empty, StringUtils.Empty);
    }

    public UriBuilder(String scheme, String host, int portNumber, String pathValue) {
        this.init(scheme, host, portNumber, pathValue, StringUtils.Empty);
    }

    public UriBuilder(String scheme, String host, int portNumber, String path, String extraValue) {
        this.init(scheme, host, portNumber, path, extraValue);
    }

    private void applyUri(UriHelper uri) {
        // init resets the query, fragment and credentials, so they are set after it from the
        // parsed address.
        this.init(uri.getNamespace(), uri.getHost(), uri.getPort(), uri.getPath(), StringUtils.Empty);
        this.fragment = uri.getFragment();
        this.query = uri.getQuery();
        this.userName = uri.getUserInfo();
        // User info is split at its first colon: "bob:pw" gives user "bob" and password "pw". With
        // no colon, the password is empty.
        int colonIndex = StringUtils.indexOf(this.userName, ':');
        if (colonIndex != -1) {
            this.password = StringUtils.substringFrom(this.userName, colonIndex + 1);
            this.userName = StringUtils.substring(this.userName, 0, colonIndex);
        } else {
            this.password = StringUtils.Empty;
        }
    }

    private void init(String scheme, String host, int portNumber, String path, String extraValue) {
        this.modified = true;
        this.setScheme(scheme);
        this.setHost(host);
        this.setPort(portNumber);
        this.setPath(path);
        this.query = StringUtils.Empty;
        this.fragment = StringUtils.Empty;
        this.setPath(path);
        this.userName = StringUtils.Empty;
        this.password = StringUtils.Empty;
        // extraValue must start with '#' for a fragment or '?' for a query. Its first character is
        // dropped and the setter adds it back; any other first character throws
        // ArgumentException2.
        if (StringUtils.isNullOrEmpty(extraValue)) {
            return;
        }
        if (extraValue.charAt(0) == '#') {
            this.setFragment(StringUtils.remove(extraValue, 0, 1));
        } else {
            if (extraValue.charAt(0) == '?') {
                this.setQuery(StringUtils.remove(extraValue, 0, 1));
            } else {
                throw new ArgumentException2("extraValue");
            }
        }
    }

    public String getFragment() {
        return this.fragment;
    }

    public void setFragment(String fragment) {
        this.fragment = fragment;
        if (this.fragment == null) {
            this.fragment = StringUtils.Empty;
        } else if (this.fragment.length() > 0) {
            // Stored with a leading '#' and any "%23" unescaped, so "a%23b" becomes "#a#b". An
            // empty string stays empty.
            this.fragment = (StringUtils.concat(new String[]{"#", StringUtils.replace(fragment, "%23", "#")}));
        }
        this.modified = true;
    }

    public String getHost() {
        return this.host;
    }

    public void setHost(String value) {
        if (StringUtils.isNullOrEmpty(value)) {
            this.host = StringUtils.Empty;
        } else if (StringUtils.indexOf(value, ':') == -1 || value.charAt(0) == '[') {
            this.host = value;
        } else {
            this.host = StringUtils.concat(new String[]{"[", value, "]"});
        }
        this.modified = true;
    }

    public String getPassword() {
        return this.password;
    }

    public void setPassword(String value) {
        this.password = value == null ? StringUtils.Empty : value;
        this.modified = true;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String value) {
        if (value != null && value.length() != 0) {
            // Backslashes become slashes before escaping; a null or empty path becomes "/".
            this.path = UriHelper.escape(value.replace('\\', '/'), UriHelper.PathSafeChars);
        } else {
            this.path = "/";
        }
        this.modified = true;
    }

    public int getPort() {
        return this.port;
    }

    public void setPort(int value) {
        // -1 is the lowest accepted value. toString writes a port only when it is above zero.
        if (value < -1) {
            throw new ArgumentOutOfRangeException2("value");
        }
        this.port = value;
        this.modified = true;
    }

    public String getQuery() {
        return this.query;
    }

    public void setQuery(String value) {
        if (value != null && value.length() != 0) {
            // Stored with a leading '?'; null or empty clears the query.
            this.query = (StringUtils.concat(new String[]{"?", value}));
        } else {
            this.query = StringUtils.Empty;
        }
        this.modified = true;
    }

    public String getScheme() {
        return this.scheme;
    }

    public void setScheme(String value) {
        if (value == null) {
            value = StringUtils.Empty;
        }
        // Everything from the first colon on is dropped and the rest is lowercased, so "HTTP:"
        // becomes "http".
        int colonIndex = StringUtils.indexOf(value, ':');
        if (colonIndex != -1) {
            value = StringUtils.substring(value, 0, colonIndex);
        }
        this.scheme = (StringUtils.toLower(value));
        this.modified = true;
    }

    public URI toUri() {
        return UriHelper.toUri(this.getCachedUri());
    }

    UriHelper getCachedUri() {
        if (!this.modified) {
            return this.cachedUri;
        }
        // Host and path are replaced with their parsed forms, so after toUri, equals or hashCode
        // the getters can return different text than was set.
        this.cachedUri = new UriHelper(this.toString());
        this.host = this.cachedUri.getHost();
        this.path = this.cachedUri.getPath();
        this.modified = false;
        return this.cachedUri;
    }

    public String getUserInfo() {
        return this.userName;
    }

    public void setUserInfo(String value) {
        this.userName = value == null ? StringUtils.Empty : value;
        this.modified = true;
    }

    @Override
    public boolean equals(Object rparam) {
        // Compares the cached UriHelper with the other object's string form.
        return rparam == null ? false : this.getCachedUri().equals(rparam.toString());
    }

    @Override
    public int hashCode() {
        return this.getCachedUri().hashCode();
    }

    @Override
    public String toString() {
        BitStringBuilder builder = new BitStringBuilder();
        builder.append((this.scheme));
        // The delimiter is chosen per scheme by UriHelper.getSchemeDelimiter.
        builder.append((UriHelper.getSchemeDelimiter(this.scheme)));
        if (!StringUtils.areEqual(this.userName, StringUtils.Empty)) {
            builder.append((this.userName));
            if (!StringUtils.areEqual(this.password, StringUtils.Empty)) {
                builder.append((StringUtils.concat(new String[]{":", this.password})));
            }
            builder.append('@');
        }
        // Without a host, the port is skipped as well.
        if (this.host.length() > 0) {
            builder.append((this.host));
            if (this.port > 0) {
                builder.append(StringUtils.concat(new String[]{":", IntFormatter.toText(this.port)}));
            }
        }
        // A slash is inserted only when the path is non-empty, the text so far does not end in
        // '/', and the path does not start with one. So host "h" with path "a" renders as "h/a".
        if (!StringUtils.areEqual(this.path, StringUtils.Empty) && builder.charAt(builder.getLength() - 1) != '/' && this.path.length() > 0 && this.path.charAt(0) != '/') {
            builder.append('/');
        }

        builder.append((this.path));
        // The query and fragment already carry their '?' and '#' prefixes.
        builder.append(this.query);
        builder.append(this.fragment);
        return builder.toString();
    }
}
