/*
 * Static accessors for the default proxy, which read and write the value held by WebRequest, plus
 * a factory for a provider that passes each URI through unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.http;

import com.belvovio.parser.internal.barcode.core.UriHelper;

@Deprecated
public class AuthenticationFacade {
    public static WebProxy getDefaultProvider() {
        return WebRequest.getDefaultProxy();
    }

    public static void setDefaultProvider(WebProxy value) {
        WebRequest.setDefaultProxy(value);
    }

    public static WebProxy createProvider() {
        return new PassThroughProvider();
    }

    /**
     * Returns each URI as given and reports every URI as bypassed. The credentials are only stored
     * and handed back.
     */
    static class PassThroughProvider implements WebProxy {
        private Credentials credentials = null;

        public Credentials getCredentials() {
            return credentials;
        }

        public void setCredentials(Credentials value) {
            credentials = value;
        }

        public UriHelper getProxy(UriHelper uri) {
            return uri;
        }

        public boolean isBypassed(UriHelper uri) {
            return true;
        }
    }
}
