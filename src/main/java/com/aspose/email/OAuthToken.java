package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.g;

import java.util.Date;

/**
 * Represents an OAuth token.
 */
public class OAuthToken
{
    private final String token;
    private final int tokenType;
    private final g expiration = new g();

    /**
     * Constructor.
     *
     * @param accessToken The access token.
     */
    public OAuthToken(String accessToken)
    {
        this(accessToken, 1, g.dRg.bAZ());
    }

    /**
     * Constructor.
     *
     * @param accessToken The access token.
     * @param expirationDate The expiration date of the token.
     */
    public OAuthToken(String accessToken, Date expirationDate)
    {
        this(accessToken, g.f(expirationDate));
    }

    OAuthToken(String accessToken, g expirationDate)
    {
        this(accessToken, 0, expirationDate.bAZ());
    }

    /**
     * Constructor.
     *
     * @param accessToken The access token.
     * @param tokenType The access token type.
     * @param expirationDate The expiration date of the token.
     */
    public OAuthToken(String accessToken, int tokenType, Date expirationDate)
    {
        this(accessToken, tokenType, g.f(expirationDate));
    }

    OAuthToken(String accessToken, int tokenType, g expirationDate)
    {
        if (r.a(accessToken))
        {
            throw new AsposeArgumentException(zbno.a(new byte[]{}));
        }

        this.tokenType = tokenType;
        this.token = accessToken;
        expirationDate.F(this.expiration);
    }


    /**
     * Gets the type of access token.
     */
    public final int getTokenType()
    {
        return tokenType;
    }

    /**
    * Gets the access token.
    */
    public final String getToken()
    {
        return this.token;
    }

    /**
    * Gets the expiration date of the token.
    */
    public final Date getExpirationDate()
    {
        return g.E(this.getExpiration());
    }

    /**
    * Gets the internal representation of the expiration date of the token.
    */
    g getExpiration()
    {
        return this.expiration;
    }

    /**
    * Gets value indicating if this token has already expired.
    */
    public final boolean getExpired()
    {
        return g.c(g.bAM().bAY(), getExpiration().bAY());
    }

    /// <summary>
    /// Compares two OAuthToken objects. The result specifies whether the token and token type of the two
    /// objects are equal.
    /// </summary>
    /// <param name="obj">The OAuthToken to compare to the current OAuthToken.</param>
    @Override
    public boolean equals(Object obj)
    {
        OAuthToken token = (OAuthToken)b.a(obj, OAuthToken.class);
        if (token == null)
        {
            return false;
        }

        return r.e(getToken(), token.getToken()) && getTokenType() == token.getTokenType();
    }

    /// <summary>
    /// Returns the hash code for this instance.
    /// </summary>
    /// <returns>The hash code of the string representation.</returns>
    @Override
    public int hashCode()
    {
        return toString().hashCode();
    }

    /**
    * Returns a string representation of the this object.
     *
     * @return a string representation of this object.
    */
    @Override
    public String toString()
    {
        return r.a(zbno.a(new byte[]{}), new Object[]{b.sp(tokenType), token, b.a(expiration)});
    }
}
