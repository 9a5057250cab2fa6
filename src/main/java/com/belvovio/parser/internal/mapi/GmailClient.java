package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.CookieContainer;

/**
 * The base class for Gmail clients.
 */
public abstract class GmailClient implements IBaseGmailClient {

    private static int defaultTimeout = 100000;
    private TokenProvider tokenProvider;
    private String accessToken;
    private CookieContainer proxy;
    private int timeout = getDefaultTimeout();
    private String defaultEmail;

    /**
     * Direct the Gmail client to use JDK http connection
     *
     * @param useJdkHTTP Whether the JDK http connection is used
     */
    public static void useJDKHTTP(boolean useJdkHTTP) {
        GmailRequest.defaultIsJdkHTTP = useJdkHTTP;
    }

    /**
     * Returns the proxy client instance with the specified valid access token
     * that you got by using the OAuth 2.0 web application flow.
     *
     * @param accessToken  Access token that used to authenticate
     * @param defaultEmail Email address of default mailbox
     * @return The proxy client instance.
     */
    public static IGmailClient getInstance(String accessToken, String defaultEmail) {
        return new GmailClientImpl(accessToken, defaultEmail);
    }

    /**
     * Returns the proxy client instance with the specified valid access token
     * that you got by using the OAuth 2.0 web application flow.
     *
     * @param accessToken  Access token that used to authenticate
     * @param proxy        The proxy settings.
     * @param defaultEmail Email address of default mailbox
     * @return The proxy client instance.
     */
    public static IGmailClient getInstance(String accessToken, CookieContainer proxy, String defaultEmail) {
        return new GmailClientImpl(accessToken, proxy, defaultEmail);
    }

    /**
     * Returns the proxy client instance with the specified client
     * identifier, client secret and refresh token. These are OAuth 2.0 data
     * that you got by using the OAuth 2.0 retrieve a refresh token flow.
     *
     * @param clientId     Client id that used to authenticate
     * @param clientSecret Client secret that used to authenticate
     * @param refreshToken Refresh Token that used to authenticate
     * @param defaultEmail Email address of default mailbox
     * @return The proxy client instance.
     */
    public static IGmailClient getInstance(String clientId, String clientSecret, String refreshToken, String defaultEmail) {
        return new GmailClientImpl(clientId, clientSecret, refreshToken, defaultEmail);
    }

    /**
     * Returns the proxy client instance with the specified client
     * identifier, client secret and refresh token. These are OAuth 2.0 data
     * that you got by using the OAuth 2.0 retrieve a refresh token flow.
     *
     * @param clientId     Client id that used to authenticate
     * @param clientSecret Client secret that used to authenticate
     * @param refreshToken Refresh Token that used to authenticate
     * @param proxy        The proxy settings.
     * @param defaultEmail Email address of default mailbox
     * @return The proxy client instance.
     */
    public static IGmailClient getInstance(String clientId, String clientSecret, String refreshToken, CookieContainer proxy, String defaultEmail) {
        return new GmailClientImpl(clientId, clientSecret, refreshToken, proxy, defaultEmail);
    }

    /**
     * Initializes the client with the specified client
     * identifier, client secret and refresh token. These are OAuth 2.0 data
     * that you got by using the OAuth 2.0 retrieve a refresh token flow.
     *
     * @param clientId     Client id that used to authenticate
     * @param clientSecret Client secret that used to authenticate
     * @param refreshToken Refresh Token that used to authenticate
     * @param defaultEmail Email address of default mailbox
     */
    GmailClient(String clientId, String clientSecret, String refreshToken, String defaultEmail) {
        this(clientId, clientSecret, refreshToken, (CookieContainer) null, defaultEmail);
    }

    /**
     * Initializes the client with the specified client
     * identifier, client secret and refresh token. These are OAuth 2.0 data
     * that you got by using the OAuth 2.0 retrieve a refresh token flow.
     *
     * @param clientId     Client id that used to authenticate
     * @param clientSecret Client secret that used to authenticate
     * @param refreshToken Refresh Token that used to authenticate
     * @param proxy        The proxy settings.
     * @param defaultEmail Email address of default mailbox
     */
    GmailClient(String clientId, String clientSecret, String refreshToken, CookieContainer proxy, String defaultEmail) {
        this.tokenProvider = TokenProvider.Google.getInstance(clientId, clientSecret, refreshToken);
        this.proxy = proxy;
        this.defaultEmail = defaultEmail;
    }

    /**
     * Initializes the client with the specified valid access token
     * that you got by using the OAuth 2.0 web application flow.
     *
     * @param accessToken  Access token that used to authenticate
     * @param defaultEmail Email address of default mailbox
     */
    GmailClient(String accessToken, String defaultEmail) {
        this(accessToken, (CookieContainer) null, defaultEmail);
    }

    /**
     * Initializes the client with the specified valid access token
     * that you got by using the OAuth 2.0 web application flow.
     *
     * @param accessToken  Access token that used to authenticate
     * @param proxy        The proxy settings.
     * @param defaultEmail Email address of default mailbox
     */
    GmailClient(String accessToken, CookieContainer proxy, String defaultEmail) {
        this.accessToken = accessToken;
        this.proxy = proxy;
        this.defaultEmail = defaultEmail;
    }

    /**
     * Refreshes the access token
     */
    @Override
    public void refreshToken() {
        if (this.tokenProvider != null) {
            this.tokenProvider.getAccessToken(true);
        }
    }

    /**
     * Email address of default mailbox
     */
    @Override
    public String getDefaultEmail() {
        return defaultEmail;
    }

    /**
     * Gets the access token that used to authenticate to the Google API.
     */
    @Override
    public String getAccessToken() {
        return (tokenProvider != null) ? this.tokenProvider.getAccessToken().getToken() : accessToken;
    }

    /**
     * Sets the access token that used to authenticate to the Google API.
     *
     * @param value The access token that used to authenticate to the Google API.
     */

    @Override
    public void setAccessToken(String value) {
        accessToken = value;
    }

    /**
     * Gets the proxy instance that provides information required to
     * connect to the internet for requests made by the client.
     */
    @Override
    public CookieContainer getProxy() {
        return proxy;
    }

    /**
     * Sets the proxy instance that provides information required to
     * connect to the internet for requests made by the client.
     *
     * @param value The proxy settings.
     */

    @Override
    public void setProxy(CookieContainer value) {
        proxy = value;
    }

    /**
     * The number of milliseconds to wait before the request times out.
     */
    @Override
    public int getTimeout() {
        return timeout;
    }

    /**
     * The number of milliseconds to wait before the request times out.
     *
     * @param value The number of milliseconds to wait before the request times out.
     */
    @Override
    public void setTimeout(int value) {
        timeout = value;
    }

    /**
     * Get the default timeout for Gmail clients.
     *
     * @return Default timeout for a Gmail client.
     */
    public static int getDefaultTimeout() {
        return defaultTimeout;
    }

    /**
     * Set the default timeout for Gmail clients created afterwards. This value can be overridden by explicitly setting the Timeout property of a Gmail client instance.
     *
     * @param value Default timeout for a Gmail client.
     */
    public static void setDefaultTimeout(int value) {
        GmailClient.defaultTimeout = value;
    }

    /**
     * Disposes the proxy client instance.
     */
    @Override
    public void dispose() {
    }

    /**
     * Closes the proxy client instance.
     */
    @Override
    public void close() {
        dispose();
    }


}
