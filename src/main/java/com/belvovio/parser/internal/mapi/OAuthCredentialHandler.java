/*
 * Handles OAuth credentials: it accepts only an OAuthNetworkCredential and builds an authenticator
 * value from it. The token text is formed from the user name and a token, then encoded in the
 * default text encoding and Base64. An explicit access token is preferred, and the token provider
 * is asked only when that token is null or empty. A second value built the same way from
 * Formatter.DEFAULT_TOKEN goes along with it. getFlag reports MessageFlag.Flag2 for this handler.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.NetworkCredential;

class OAuthCredentialHandler extends CredentialFlagSource {
    @Override
    public boolean acceptsCredential(NetworkCredential credential) {
        return TypeHelper.isType(credential, OAuthNetworkCredential.class);
    }

    private String createAuthToken(String user, String token) {
        // The user name and token are passed as the format arguments, in that order.
        String oauth2Key = StringHelper.format("", new Object[] { user, token });
        return ValueConverter.encodeBase64(TextEncoding.getDefaultEncoding().getBytes(oauth2Key));
    }

    private String createAuthTokenFromProvider(String user, ITokenProvider provider) {
        // Calls getAccessToken(true) on each use, so every authenticator built through this path
        // asks the provider again.
        return createAuthToken(user, provider.getAccessToken(true).getToken());
    }

    @Override
    public NamedValue createAuthenticator(String uriPrefix, NetworkCredential credential, Object context) {
        OAuthNetworkCredential oauth2 = TypeHelper.asType(credential, OAuthNetworkCredential.class);
        // Any credential of another type gives null rather than an exception.
        if (oauth2 == null) {
            return null;
        }
        String authToken = !StringHelper.isNullOrEmpty(oauth2.getAccessToken())?
                createAuthToken(oauth2.getUserName(), oauth2.getAccessToken()):
                createAuthTokenFromProvider(oauth2.getUserName(), oauth2.getTokenProvider());
        String userHash = createAuthToken(oauth2.getUserName(), Formatter.DEFAULT_TOKEN);
        // The result holds the access token value, the flag true and the value built from the user
        // name with the default token.
        return new NamedValue(authToken, true, userHash);
    }

    @Override
    public MessageFlag getFlag() {
        return MessageFlag.Flag2;
    }
}
