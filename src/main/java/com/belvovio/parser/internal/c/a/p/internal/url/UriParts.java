/*
 * Holds the scheme, host, optional port and path of a parsed URI for UriSerializer. The
 * no-argument constructor marks the value as failed with every part null, while the other
 * constructors leave failure false. The setters are private, so the fields are fixed once a
 * constructor returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.url;

import com.belvovio.parser.internal.c.a.p.internal.hostmodel.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.hostmodel.TextHost;
import com.belvovio.parser.internal.c.a.p.internal.urlcore.UrlScheme;

public class UriParts {

    private boolean failure;
    private UrlScheme scheme;
    private BrowsingContext host;
    /**
     * null means no port was given; UriSerializer then leaves out the ":port" suffix.
     */
    private Integer port = null;
    private TextHost path;

    public UriParts() {
        setFailure(true);
    }

    public UriParts(UrlScheme scheme, BrowsingContext host, Integer port) {
        // The three-argument form leaves path null.
        this(scheme, host, port, null);
    }

    public UriParts(UrlScheme scheme, BrowsingContext host, Integer port, TextHost path) {
        setScheme(scheme);
        setHost(host);
        setPort(port);
        setPath(path);
    }

    public boolean isFailure() {
        return failure;
    }

    private void setFailure(boolean failure) {
        this.failure = failure;
    }

    public UrlScheme getScheme() {
        return scheme;
    }

    private void setScheme(UrlScheme scheme) {
        this.scheme = scheme;
    }


    public BrowsingContext getHost() {
        return host;
    }

    private void setHost(BrowsingContext host) {
        this.host = host;
    }


    public Integer getPort() {
        return port;
    }

    private void setPort(Integer port) {
        this.port = port;
    }


    public TextHost getPath() {
        return path;
    }

    private void setPath(TextHost path) {
        this.path = path;
    }
}
