package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.o.m;
import com.belvovio.parser.internal.c.a.e.s.u;

/**
 * Provides OAuth credentials for authentication.   
 * 
 */
public class OAuthNetworkCredential extends u implements m
{
    private String accessToken;
    private ITokenProvider tokenProvider;

    /**
     * Constructor.
     *
     * @param accessToken The access token.
     */
    public OAuthNetworkCredential(String accessToken)
    {
        this.accessToken = accessToken;
    }

    /**
     * Constructor.
     *
     * @param tokenProvider Provides an access token on demand.
     */
    public OAuthNetworkCredential(ITokenProvider tokenProvider)
    {
        this.tokenProvider = tokenProvider;
    }

    /**
     * Constructor.
     *
     * @param userName User name for giving authorization to the application, e.g. an email.
     * @param accessToken The access token.
     */
    public OAuthNetworkCredential(String userName, String accessToken)
    {
        super(userName, "");
        this.accessToken = accessToken;
    }

    /**
     * Constructor.
     *
     * @param userName User name for giving authorization to the application, e.g. an email.
     * @param tokenProvider Provides an access token on demand.
     */
    public OAuthNetworkCredential(String userName, ITokenProvider tokenProvider)
    {
        super(userName, "");
        this.tokenProvider = tokenProvider;
    }

    /**
     * Gets the access token.
    */
    public final String getAccessToken() { return this.accessToken; }

    /**
     * Gets the token provider.
    */
    public final ITokenProvider getTokenProvider() { return this.tokenProvider; }

    /**
     * Returns this credential for the supported authentication types.
     *
     * @param host A server that requires authentication.
     * @param portNumber The port on the server that requires authentication.
     * @param authenticationType A network authentication protocol.
     * @return This credential if the authentication type is supported; otherwise null.
     */
    @Override
    public final u getCredential(String host, int portNumber, String authenticationType)
    {
        if (!(r.e(authenticationType, zbcu.b(zbcu.e)) ||
                r.e(authenticationType, zbcu.b(zbcu.f))))
        {
            return null;
        }

        return this;
    }
}
