package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.net.CookieContainer;
import com.belvovio.parser.internal.mapi.system.IDisposable;

import java.io.Closeable;

public abstract class GraphClient implements IDisposable, Closeable {
    private final Object proxyLock = new Object();
    private CookieContainer proxy;

    private final Object timeoutLock = new Object();
    private int timeout = 100000;

    private final Object multipleServicesTokenProviderLock = new Object();
    private IMultipleServicesTokenProvider multipleServicesTokenProvider;

    private final Object tokenProviderLock = new Object();
    private ITokenProvider tokenProvider;

    private String resourceId;
    private final Object resourceIdLock = new Object();

    private int resource = 0;
    private final Object resourceLock = new Object();

    private String tenantId;
    private final Object tenantIdLock = new Object();

    private final ByteArrayPool byteArrayPool = ByteArrayPool.create();

    private String endpoint = StringDecoder.decode(new byte[]{});

    /**
     * Constructor of provider for libraries of application client.
     *
     * @param tokenProvider A provider of tokens.
     * @param tenantId      An identifier of a tenancy.
     */
    GraphClient(IMultipleServicesTokenProvider tokenProvider, String tenantId) {
        this.multipleServicesTokenProvider = tokenProvider;
        this.tenantId = tenantId;
    }

    /**
     * Constructor of provider for libraries of application client.
     *
     * @param tokenProvider A provider of tokens.
     * @param tenantId      An identifier of a tenancy.
     */

    GraphClient(ITokenProvider tokenProvider, String tenantId) {
        this.tokenProvider = tokenProvider;
        this.tenantId = tenantId;
    }

    /**
     * Creates a Microsoft Graph client.
     *
     * @param tokenProvider The token provider.
     * @param tenantId      The identifier of a tenancy.
     * @return A Microsoft Graph client instance.
     */
    public static IGraphClient getClient(IMultipleServicesTokenProvider tokenProvider, String tenantId) {
        return new LoaderContext(tokenProvider, tenantId);
    }

    /**
     * Creates a Microsoft Graph client.
     *
     * @param tokenProvider The token provider.
     * @return A Microsoft Graph client instance.
     */
    public static IGraphClient getClient(IMultipleServicesTokenProvider tokenProvider) {
        return new LoaderContext(tokenProvider, "");
    }

    /**
     * Creates a Microsoft Graph client.
     *
     * @param tokenProvider The token provider.
     * @param tenantId      The identifier of a tenancy.
     * @return A Microsoft Graph client instance.
     */
    public static IGraphClient getClient(ITokenProvider tokenProvider, String tenantId) {
        return new LoaderContext(tokenProvider, tenantId);
    }

    /**
     * Creates a Microsoft Graph client.
     *
     * @param tokenProvider The token provider.
     * @return A Microsoft Graph client instance.
     */
    public static IGraphClient getClient(ITokenProvider tokenProvider) {
        return new LoaderContext(tokenProvider, "");
    }

    /**
     * Gets or sets the proxy instance that provides information required to connect to the internet for requests made by the client.
     */
    public CookieContainer getProxy() {
        synchronized (proxyLock) {
            return this.proxy;
        }
    }

    public void setProxy(CookieContainer value) {
        synchronized (proxyLock) {
            this.proxy = value;
        }
    }

    /**
     * Gets or sets the number of milliseconds to wait before the request times out.
     */
    public int getTimeout() {
        synchronized (timeoutLock) {
            return this.timeout;
        }
    }

    public void setTimeout(int value) {
        synchronized (timeoutLock) {
            this.timeout = value;
        }
    }

    /**
     * Gets or sets the provider of a token that contains information for several services.
     */
    public IMultipleServicesTokenProvider getMultipleServicesTokenProvider() {
        synchronized (multipleServicesTokenProviderLock) {
            return this.multipleServicesTokenProvider;
        }
    }

    public void setMultipleServicesTokenProvider(IMultipleServicesTokenProvider value) {
        synchronized (multipleServicesTokenProviderLock) {
            this.multipleServicesTokenProvider = value;
        }
    }

    /**
     * Gets or sets the provider of a token that contains information for a single services.
     */
    public ITokenProvider getTokenProvider() {
        synchronized (tokenProviderLock) {
            return this.tokenProvider;
        }
    }

    public void setTokenProvider(ITokenProvider value) {
        synchronized (tokenProviderLock) {
            this.tokenProvider = value;
        }
    }

    /**
     * Gets or sets a tenant identifier.
     */
    public String getTenantId() {
        synchronized (tenantIdLock) {
            return this.tenantId;
        }
    }

    public void setTenantId(String value) {
        synchronized (tenantIdLock) {
            this.tenantId = value;
        }
    }

    /**
     * Gets or sets resource identifier for AuthenticationProvider.
     */
    public String getResourceId() {
        synchronized (resourceIdLock) {
            return this.resourceId;
        }
    }

    public void setResourceId(String value) {
        synchronized (resourceIdLock) {
            this.resourceId = value;
        }
    }

    /**
     * Gets or sets resource index for AuthenticationProvider.
     */
    public int getResource() {
        synchronized (resourceLock) {
            return this.resource;
        }
    }

    public void setResource(int value) {
        synchronized (resourceLock) {
            this.resource = (value == 0) ? 0 : value;
        }
    }

    /**
     * Gets or sets a target endpoint.
     */
    public String getEndpoint() {
        return this.endpoint;
    }

    public void setEndpoint(String value) {
        this.endpoint = value;
    }

    /**
     * Disposes a Microsoft Graph client object.
     */
    @Override
    public void dispose() {

    }


    @Override
    public void close() {
        dispose();
    }


}
