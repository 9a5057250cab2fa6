package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.util.text.TextEncoding;
import com.belvovio.parser.internal.common.api.core.util.text.TextBuilder;
import com.belvovio.parser.internal.common.api.core.util.lang.Converter;
import com.belvovio.parser.internal.common.api.core.util.lang.StringHelper;
import com.belvovio.parser.internal.common.api.core.util.helpers.TypeHelper;
import com.belvovio.parser.internal.common.api.core.util.helpers.PropertyNameSet;
import com.belvovio.parser.internal.common.api.core.util.diagnostics.Debug;
import com.belvovio.parser.internal.common.api.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.common.api.core.system.collections.generic.KeyValuePair;
import com.belvovio.parser.internal.common.api.core.system.DateTime;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *
 *  Contains methods for OAuth token management 
 *  
 *
 */
public class TokenProvider implements ITokenProvider {

    /// <summary>
    /// Cache providers so that access tokens can be cached and reused
    /// </summary>
    private static final Dictionary<String, TokenProvider> providers = new Dictionary<String, TokenProvider>();
    private final Object accessTokenLock = new Object();
    private OAuthToken cachedAccessToken;
    /**
     *
     *  The request URL endpoint.
     *  
     * 
     */
    private final String requestUrl;

    /**
     *
     *  {@link TokenProvider} client id value.
     *  
     * 
     */
    private final String clientId;

    /**
     *
     *  Client password.
     *  
     * 
     */
    private final String clientSecret;

    /**
     *
     *  Application refresh token.
     *  
     * 
     */
    private final String refreshToken;

    /**
     *
     *  Obtains a value indicating whether the authorization header is set to basic
     *  
     * 
     */
    private boolean useBasicAuthorization;

    /**
     *
     *  Obtains the login name that will be used for basic authorization
     *  
     * 
     */
    private String login;

    /**
     *
     *  Obtains the password that will be used for basic authorization
     *  
     * 
     */
    private String password;

    /**
     *
     *  Obtains the extra parameters key value pairs to be added.
     *  
     * 
     */
    private KeyValuePair<String,String> extraParameters[];

    /**
     *
     *  Gets a 
     *  TokenProvider
     *  instance from the cache or creates a new
     *  one that is then added to the cache.
     *  
     *  The request URL endpoint.
     *  The client Id string.
     *  The client secret string.
     *  The refresh token string.
     *  A {@link TokenProvider} instance.
     *  
     * @param requestUrl The request URL endpoint.
     * @param clientId The client Id string.
     * @param clientSecret The client secret string.
     * @param refreshToken The refresh token string.
     * @return A {@link TokenProvider} instance.
     * 
     */
    public static TokenProvider getInstance(String requestUrl, String clientId, String clientSecret, String refreshToken) {
        TokenProvider provider = null;
        synchronized (providers) {
            final String key = StringHelper.toLower(StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {requestUrl, clientId, clientSecret, refreshToken}));
            if (!providers.containsKey(key)) {
                provider = new TokenProvider(requestUrl, clientId, clientSecret, refreshToken);
                providers.addItem(key, provider);
            }
            provider = providers.get_Item(key);
        }

        return provider;
    }

    /**
     *
     *  Initializes a new instance of TokenProvider
     *  class.
     *  
     *  The request URL endpoint.
     *  The client Id string.
     *  The client secret string.
     *  The refresh token string.
     *  
     * @param requestUrl The request URL endpoint.
     * @param clientId The client Id string.
     * @param clientSecret The client secret string.
     * @param refreshToken The refresh token string.
     * 
     */
    TokenProvider(String requestUrl, String clientId, String clientSecret, String refreshToken) {
        this.requestUrl = requestUrl;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.refreshToken = refreshToken;
        this.useBasicAuthorization = false;
    }

    @Override
    public void dispose() {
    }

    /**
     *
     *  Obtains a value indicating whether the authorization header is set to basic
     *  
     * 
     */
    public boolean getUseBasicAuthorization() {
        return useBasicAuthorization;
    }

    /**
     *
     *  Obtains a value indicating whether the authorization header is set to basic
     *  
     * 
     */
    public void setUseBasicAuthorization(boolean value) {
        useBasicAuthorization = value;
    }

    /**
     *
     *  Obtains the login name that will be used for basic authorization
     *  
     * 
     */
    public String getLogin() {
        return login;
    }

    /**
     *
     *  Obtains the login name that will be used for basic authorization
     *  
     * 
     */
    public void setLogin(String value) {
        login = value;
    }

    /**
     *
     *  Obtains the password that will be used for basic authorization
     *  
     * 
     */
    public String getPassword() {
        return password;
    }

    /**
     *
     *  Obtains the password that will be used for basic authorization
     *  
     * 
     */
    public void setPassword(String value) {
        password = value;
    }

    /**
     *
     *  Get the request URL endpoint.
     *  
     *  The request URL endpoint.
     *  
     * 
     */
    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     *
     *  Obtains the extra parameters key value pairs to be added.
     *  
     * 
     */
    public KeyValuePair<String,String>[] getExtraParameters() {
        return extraParameters;
    }

    /**
     *
     *  Client Id
     *  
     * 
     */
    public String getClientId() {
        return clientId;
    }

    /**
     *
     *  Client Secret
     *  
     * 
     */
    public String getClientSecret() {
        return clientSecret;
    }

    /**
     *
     *  Refresh Token
     *  
     * 
     */
    public String getRefreshToken() {
        return refreshToken;
    }

    /**
     *
     *  Get a valid access token.
     *  
     *  An instance of {@link OAuthToken} class
     *  
     * 
     */
    @Override
    public OAuthToken getAccessToken() {
        return getAccessToken(false);
    }

    /**
     *
     *  Get a valid access token.
     *  
     * @param ignoreExistingToken if set to true [ignore existing token].
     * @return An instance of {@link OAuthToken} class
     * 
     */
    @Override
    public OAuthToken getAccessToken(boolean ignoreExistingToken) {
        synchronized (accessTokenLock) {
            if (ignoreExistingToken || (cachedAccessToken == null) || DateTime.lessThan(cachedAccessToken.getExpiration(), DateTime.getNow().addSeconds(5.0))) {
                try {
                    cachedAccessToken = fetchAccessToken();
                } catch (IOException ex) {
                    throw new RuntimeException(ex);
                }

            }

            return cachedAccessToken;
        }
    }

    /**
     *
     *  Fetches a fresh access token.
     *  
     *  A new instance of {@link OAuthToken} class.
     *  
     * 
     */
    OAuthToken fetchAccessToken() throws java.io.IOException {
        String access = null;
        String refresh = null;
        int expires = 0;
        final DateTime createDate = DateTime.DEFAULT.copy();
        TextBuilder sb = new TextBuilder(StringDecoder.a(new byte[] {}));
        // Add the refresh token, the client id and client secret to the request
        sb.appendFormat(StringDecoder.a(new byte[] {}), HttpHelper.urlEncode(getRefreshToken()));
        sb.appendFormat(StringDecoder.a(new byte[] {}), HttpHelper.urlEncode(getClientId()));
        sb.appendFormat(StringDecoder.a(new byte[] {}), HttpHelper.urlEncode(getClientSecret()));
        // Add other extra params if any
        if (this.extraParameters != null) {
            for (KeyValuePair<String,String> param : extraParameters) {
                sb.appendFormat(StringDecoder.a(new byte[] {}), param.getKey(), HttpHelper.urlEncode((String) param.getValue()));
            }
        }
        String content = sb.toString();
        // Encode the request body
        byte[] postDataBytes = TextEncoding.getDefault().getBytes(content);
        // Set up the request
        URL url = new URL(this.getRequestUrl());
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        HttpHelper.prepareConnection(conn);
        conn.setRequestMethod(StringDecoder.a(new byte[] {}));
        conn.setRequestProperty(StringDecoder.a(new byte[] {}), StringDecoder.a(new byte[] {}));
        if (this.getUseBasicAuthorization()) {
            final String auth = StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {this.getLogin(), this.getPassword()});
            final String encoded = Converter.toBase64String(TextEncoding.getDefault().getBytes(auth));
            conn.setRequestProperty(StringDecoder.a(new byte[] {}), StringHelper.concat(new String[] {}));
        }

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestProperty(StringDecoder.a(new byte[] {}), "" + postDataBytes.length);
        String result = null;
        if (postDataBytes.length > 0) {
            java.io.OutputStream outputStream = conn.getOutputStream();
            outputStream.write(postDataBytes);
        }

        try {
            result = readStream(conn.getInputStream());
        } catch (IOException ex) {
            throw new RuntimeException(readStream(conn.getErrorStream()));
        } finally {
            conn.disconnect();
        }

        result = StringHelper.replace(result, "{", "");
        result = StringHelper.replace(result, "}", "");
        result = StringHelper.replace(result, "\"", "");
        result = StringHelper.replace(result, "\n", "");
        result = StringHelper.replace(result, "\r", "");
        final String[] tokens = StringHelper.split(result, new String[] {","}, 0);
        {
            String[] tokenArray = tokens;
            for (int tokenIndex = 0; tokenIndex < tokenArray.length; tokenIndex++) {
                String tokenPair = tokenArray[tokenIndex];
                String[] pair = StringHelper.splitByChar(tokenPair, ':');
                final String pairIndex0 = StringHelper.trim(pair[0]);
                final String pairIndex1 = StringHelper.trim(pair[1]);
                final String key = StringHelper.toLower(pairIndex0);
                final String value;
                value = HttpHelper.unescape(pairIndex1);
                switch (tokenFieldLookup.indexOf(key)) {
                    case 0:
                    access = value;
                    break;
                    case 1:
                    refresh = value;
                    break;
                    case 2:
                    expires = Converter.toInt32(value);
                    DateTime.getNow().addSeconds(expires).copyTo(createDate);
                    break;
                }
            }
        }
        Debug.writeLine("");
        Debug.writeLine(StringDecoder.a(new byte[] {}));
        Debug.writeLine(StringDecoder.a(new byte[] {}));
        Debug.writeLine(StringDecoder.a(new byte[] {}));
        // Token values are not written to the debug output
        Debug.writeLine(StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {"***"}));
        Debug.writeLine(StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {"***"}));
        Debug.writeLine(StringHelper.format(StringDecoder.a(new byte[] {}), new Object[] {TypeHelper.intToString(expires)}));
        Debug.writeLine(StringDecoder.a(new byte[] {}));
        Debug.writeLine("");
        return new OAuthToken(access, createDate.copy());
    }

    /**
     *
     *  Reads the whole stream as text and closes it.
     *  
     * 
     */
    private String readStream(java.io.InputStream stream) throws java.io.IOException {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            StringBuilder builder = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            reader.close();
            return builder.toString();
        } finally {
            stream.close();
        }
    }

    /**
     *
     *  Lookup table for token data fields
     *  
     * 
     */
    private static final PropertyNameSet tokenFieldLookup = new PropertyNameSet(StringDecoder.a(new byte[] {}), StringDecoder.a(new byte[] {}), StringDecoder.a(new byte[] {}));

    /**
     *
     *  Contains methods for OAuth token management for Google applications
     *  
     * 
     */
    public static class Google {
        /**
         *
         *  The token request URL endpoint for Google applications.
         *  
         * 
         */
        static final String googleTokenUrl = StringDecoder.a(new byte[] {});

        /**
		 *
		 *  Get an initialized instance of {@link TokenProvider} class for Google applications.
		 *
		 * @param clientId The client Id string.
		 * @param clientSecret The client secret string.
		 * @param refreshToken The refresh token string.
		 * @return An instance of {@link TokenProvider} for Google applications.
		 *
		 */
		public static TokenProvider getInstance(String clientId, String clientSecret, String refreshToken) {
			return TokenProvider.getInstance(googleTokenUrl, clientId, clientSecret, refreshToken);
		}
    }

    /**
     *
     *  Contains methods for OAuth token management for Microsoft applications
     *  
     * 
     */
    public static class Outlook {
        /**
         *
         *  The token request URL endpoint for Outlook applications.
         *  
         * 
         */
        static final String outlookTokenUrl = StringDecoder.a(new byte[] {});

        /**
         *
         *  Get an initialized instance of {@link TokenProvider} class for Outlook applications.
         *  
         *  The client Id string.
         *  The client secret string.
         *  The refresh token string.
         *  An instance of {@link TokenProvider} for Outlook applications.
         *  
         * @param clientId The client Id string.
         * @param clientSecret The client secret string.
         * @param refreshToken The refresh token string.
         * @return An instance of {@link TokenProvider} for Outlook applications.
         * 
         */
        public static TokenProvider getInstance(String clientId, String clientSecret, String refreshToken) {
            return TokenProvider.getInstance(outlookTokenUrl, clientId, clientSecret, refreshToken);
        }
    }

}
