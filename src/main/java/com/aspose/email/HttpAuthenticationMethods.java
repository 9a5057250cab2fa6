package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.j;

/**
 * Represents the authentication methods that should be supported by the proxy server.
 */
public final class HttpAuthenticationMethods extends j
{
    /**
     * Proxy server does not require authentication.
     */
    public static final byte NoAuthentication = 1;
    /**
     * HTTP Basic authentication.
     */
    public static final byte Basic = 2;

    static
    {
        j.register(new j.c(HttpAuthenticationMethods.class, Byte.class) {
            {
                addConstant(StringDecoder.decode(new byte[] {  }), 1L);
                addConstant(StringDecoder.decode(new byte[] {  }), 2L);
            }
        });
    }

    private HttpAuthenticationMethods()
    {
    }

}
