/*
 * Shared plumbing for Autodiscover service bindings: it keeps connection settings, builds each
 * outgoing EndpointRequest from them, records response headers, handles error responses and writes
 * to an optional logger. A caller builds a request with createRequest, which empties the stored
 * response headers; storeResponseHeaders or handleErrorResponse fill them again. Logging goes
 * through logMessage and logRequest, which do nothing while no logger exists; configureLogger
 * rebuilds the logger whenever the log file name or date flag changes. Credential setters replace
 * the cookie container that createRequest hands to each request.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ai.eP;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;
import com.belvovio.parser.internal.c.a.e.i.o.ai;
import com.belvovio.parser.internal.c.a.e.i.o.s;
import com.belvovio.parser.internal.c.a.e.i.y.H;
import com.belvovio.parser.internal.c.a.e.ms.schemas.exchange.services._2006.types.eM;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.a_2;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.c;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.h;
import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.p;
import com.belvovio.parser.internal.c.a.e.s.t;

/**
 * <p>Base class for Autodiscover service bindings.</p>
 */
public abstract class AutodiscoverServiceBase 
{
	/**
	 * Guards the static sessionKey so that concurrent first calls to generateSessionKey create
	 * only one key.
	 */
	private static final Object LOCK = new Object();
    /**
     * Stays 5 unless the Integer constructor receives a non-null value; no setter changes it
     * afterwards.
     */
    private int requestedServerVersion = 5;
    private String logFileName;
    private boolean useDateInLogFileName;

	/**
	 * Lock taken by getLogger, setLogger and configureLogger around each read or write of logger.
	 */
	private final Object loggerLock = new Object();
    private Logger logger;
    private p credentials;
    private boolean useDefaultCredentials;
    /**
     * Milliseconds, so the default of 15000 is 15 seconds; setTimeout rejects values below 1.
     */
    private int timeout = 15000;
    private boolean sendClientLatencies = true;
    private boolean preAuthenticate;
	private String userAgent = zbno.a(new byte[]{});
    private boolean acceptGzipEncoding = true;
    private boolean keepAlive = true;
    private String connectionGroupName;
    private String clientRequestId;
    private boolean returnClientRequestId;
    private ai cookieContainer = new ai();
	private final TimeSource timeSource;
	private eM serverInfo;
    private s webProxy;
	/**
	 * Extra request headers that createRequest copies onto every request after its fixed headers.
	 */
	private final c<String, String> httpHeaders = new a_2<String, String>();
	/**
	 * Headers of the latest response; createRequest empties it and storeResponseHeaders refills
	 * it.
	 */
	private final c<String, String> httpResponseHeaders = new a_2<String, String>();
    /**
     * Static, so one key is shared by all instances once generateSessionKey has created it.
     */
    private static byte[] sessionKey;

    SoapHeaderCallback soapHeaderCallback;

    /**
     * Its instance initializer assigns the outer soapHeaderCallback a SoapHeaderRelay wrapping
     * this object, so the callback is in place as soon as this field is initialized.
     */
    public final l<SoapHeaderCallback> OnSerializeCustomSoapHeaders = new l<SoapHeaderCallback>()
	{
        {
            soapHeaderCallback = new SoapHeaderRelay(this);
        }
    };

    /**
     * Rejects a null header set through ResponseUtils.ensure, then forwards it to
     * soapHeaderCallback when one is set.
     */
    final void dispatchSoapHeaders(final eP responseHeaders)
	{
        ResponseUtils.ensure(responseHeaders != null, zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        if (soapHeaderCallback != null)
            soapHeaderCallback.onSoapHeaders(responseHeaders);
    }

    abstract static class SoapHeaderCallback extends t
	{
        /**
         * <p>Occurs when SOAP headers are received.</p>
         */
        public abstract void onSoapHeaders(eP soapHeaders);
	}

    /**
     * Builds a request for endpoint from the current settings, in a fixed sequence:
     * pre-authentication and timeout, then applyDefaults, then content type, user agent, redirect,
     * cookies and connection options, then headers, proxy and credentials. The fixed header is
     * added only when addHeader is true. It throws AutodiscoverException for an unsupported
     * protocol, or when default credentials are off and no credentials are set.
     */
    final EndpointRequest createRequest(y endpoint, boolean addHeader, boolean allowAutoRedirect)
	{
        // Only the two protocol values y.f and y.g_3 pass; anything else fails before any request
        // object is made.
        if (!r.e(endpoint.p(), y.f) &&
                !r.e(endpoint.p(), y.g_3))
            throw new AutodiscoverException(r.a("Protocol {0} isn't supported for service requests.",
                    new Object[]{endpoint.p()}));
        EndpointRequest request = SaajSettings.createRequest(endpoint);
        request.setPreAuthenticate(getPreAuthenticate());
        request.setTimeout(getTimeout());
        request.applyDefaults();
        request.setContentType(zbno.a(new byte[]{}));
        request.setUserAgent(getUserAgent());
        request.setAllowAutoRedirect(allowAutoRedirect);
        request.setCookieContainer(getCookieContainer());
        request.setKeepAlive(keepAlive);
        request.setConnectionGroupName(connectionGroupName);
        if (addHeader)
        {
            request.addHeader(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        }
        // The client request id header is added only when the id passes this check, and the
        // return-id header sits inside that branch, so returnClientRequestId has no effect without
        // a client request id.
        if (!r.a(clientRequestId))
        {
            request.addHeader(zbno.a(new byte[]{}), clientRequestId);
            if (returnClientRequestId)
            {
                request.addHeader(zbno.a(new byte[]{}), zbno.a(new byte[]{}));
            }
        }
        if (webProxy != null)
        {
            request.setProxy(webProxy);
        }
        if (getHttpHeaders().size() > 0)
        {
            for(h current : getHttpHeaders()) 
            	request.addHeader((String) current.getKey(), (String) current.getValue());
        }
        request.setUseDefaultCredentials(getUseDefaultCredentials());
        // With default credentials on, the credentials branch is skipped entirely.
        if (!request.getUseDefaultCredentials())
        {
			if (getCredentials() == null)
				throw new AutodiscoverException("Credentials are required to make a service request.");
            request.setCredentials(getCredentials());
        }
		// Emptied for each new request so getHttpResponseHeaders does not show headers left over
		// from an earlier response.
		httpResponseHeaders.clear();
        return request;
    }

    /**
     * Replaces the stored headers with newHeaders. If a key is already stored when it is reached,
     * the new value is joined to the old one with a comma, so values "a" then "b" for one key
     * become "a,b".
     */
    final void storeResponseHeaders(final c<String, String> newHeaders) {
        httpResponseHeaders.clear();
        for (final String key : newHeaders.getKeys()) {
            String headerValue = null;
            final String existingValue[] = new String[]{headerValue};
            if (httpResponseHeaders.tryGetValue(key, existingValue)) {
                // append to the existing value, separated by a comma
                headerValue = existingValue[0];
                httpResponseHeaders.set_Item(key, r.a(new String[]{headerValue, ",", newHeaders.get_Item(key)}));
            } 
            else {
                httpResponseHeaders.addItem(key, newHeaders.get_Item(key));
            }
        }
    }

    /**
     * Passes Validation.check the condition that the status is not 500, then stores the response
     * headers and logs the formatted response. Only status 456 gets further handling: the redirect
     * URL becomes a y value when y.b accepts it, otherwise it stays null. It is then logged and
     * placed in the thrown AutodiscoverException, which carries redirectionException. Other
     * statuses return normally.
     */
    final void handleErrorResponse(EndpointResponse response, RedirectException redirectionException){
        Validation.check(response.getStatusCode() != 500, zbno.a(new byte[]{}), zbno.a(new byte[]{}));
        storeResponseHeaders(response.getHeaders());
        logMessage(ResponseUtils.formatResponse(response));
        if (response.getStatusCode() == 456) {
            String redirectUrl = response.getRedirectUrl();
            y redirectUri = null;
            if (y.b(redirectUrl, 1))
                redirectUri = new y(redirectUrl);
            logMessage(r.a(
                    zbno.a(new byte[]{}), new Object[]{redirectUri}));
            throw new AutodiscoverException(r.a("This account is locked. Visit {0} to unlock it.",
                    new Object[]{redirectUri}), redirectionException);
        }
    }

    /**
     * Allocates the 32-byte key under LOCK on first use and passes it to rng.b. Later calls return
     * the same array, not a copy, so a change made by one caller is seen by every other caller.
     */
    static byte[] generateSessionKey()
    {
		synchronized (LOCK)
		{
	        if (sessionKey == null)
	        {
	            H rng = H.bgA();
	            sessionKey = new byte[32];
	            rng.b(sessionKey);
	        }
	        return sessionKey;
		}
    }

	final void logMessage(String message)
	{
		// No logger exists until configureLogger runs, and the no-argument constructor does not
		// call it, so until then messages are dropped.
		if (getLogger() == null) 
			return;
		
		getLogger().writeLine(message);
	}

	final void logRequest(EndpointRequest httpServiceRequest)
	{
		if (getLogger() == null)
			return;
		
        // The request is formatted only when the logger accepts Trace; otherwise the formatting
        // work is skipped.
        if (getLogger().isEnabled(LogLevel.Trace))
            logMessage(ResponseUtils.formatRequest(httpServiceRequest));
	}

	/**
	 * Leaves the logger unset; a logger appears only after setLogFileName or
	 * setUseDateInLogFileName changes a value.
	 */
	protected AutodiscoverServiceBase()
	{
		timeSource = TimeSourceFactory.create();
	}

	protected AutodiscoverServiceBase(Integer requestedServerVersion)
	{
		timeSource = TimeSourceFactory.create();
        // A null argument keeps the default requested version of 5.
        if (requestedServerVersion != null)
            this.requestedServerVersion = (int)requestedServerVersion;
        configureLogger();
	}

    /**
     * Disposes the current logger and unregisters any logger of the same name before creating a
     * new one, so the new logger does not collide with a registered one.
     */
    final void configureLogger()
	{
        String logLayout = zbno.a(new byte[]{});
        
        synchronized (this.loggerLock)
		{
            // Nulling the field after disposing keeps setLogger from disposing the same logger a
            // second time.
            if (this.logger != null)
			{
                this.logger.dispose();
                this.logger = null;
            }
        }
		String loggerName = r.a(new String[]{});
		
        if (LoggerManager.containsLogger(loggerName))
            LoggerManager.removeLogger(loggerName);
        
		// When the logFileName check passes, the method creates a file-backed logger and returns.
		// Its layout is built from the product name, assembly version and logLayout. Otherwise the
		// logger writes to a NullAppender.
		if (!r.a(this.logFileName))
		{
            LogLayout logLayout_ = new LogLayout(r.a(zbno.a(new byte[]{}),
					new Object[]{ProductInfo.PRODUCT_NAME, BuildVersionInfo.ASSEMBLY_VERSION, logLayout}));
			setLogger(LoggerManager.createLogger(loggerName,
					new FileAppender(this.getLogFileName(), this.getUseDateInLogFileName(),
							logLayout_)));
			return;
		}
		setLogger(LoggerManager.createLogger(loggerName, new NullAppender()));
	}

	/**
	 * <p>Gets or sets the name of the log file.</p>
	 */
	public final String getLogFileName()
	{ 
		return logFileName; 
	}
	
	public final void setLogFileName(String value)
	{ 
		// An unchanged name returns early, so the logger is not rebuilt.
		if (r.e(logFileName, value)) 
			return;
		logFileName = value; 
		configureLogger(); 
	}

	/**
	 * <p>Gets or sets the flag of adding date to a log file name.</p>
	 */
	public final boolean getUseDateInLogFileName()
	{ 
		return useDateInLogFileName; 
	}
	
	public final void setUseDateInLogFileName(boolean value)
	{ 
		// An unchanged flag returns early; any change rebuilds the logger so the file appender
		// picks up the new setting.
		if (useDateInLogFileName == value) 
			return; 
		useDateInLogFileName = value; 
		configureLogger(); 
	}

	final Logger getLogger()
	{
	    synchronized (this.loggerLock)
	    {
	        return this.logger;
	    }
	}
	
    private void setLogger(Logger value)
	{
	    synchronized (this.loggerLock)
	    {
	        // The previous logger is disposed before it is replaced, inside the lock, so getLogger
	        // sees the disposal and the swap as one step.
	        if (this.logger != null)
	            this.logger.dispose();
	        this.logger = value;
	    }
	}

	/**
	 * <p>Gets or sets the cookie container.</p>
	 */
	public final ai getCookieContainer() 
	{
		return cookieContainer; 
	}
	
    public final void setCookieContainer(ai value)
	{
		cookieContainer = value; 
	}

    final TimeSource getTimeSource() {
        return timeSource;
    }

	/**
	 * <p>Indicates whether client latencies should be sent to the service</p>
	 */
	public final boolean getSendClientLatencies() 
	{ 
		return sendClientLatencies; 
	}
	
	public final void setSendClientLatencies(boolean value)
	{ 
		sendClientLatencies = value; 
	}

	/**
	 * <p>Gets or sets the credentials to use when connecting to the endpoint.
	 * Setting them turns off UseDefaultCredentials and resets the cookie container.</p>
	 */
	public final p getCredentials() 
	{ 
		return credentials; 
	}
	
    public final void setCredentials(p value)
	{
        this.credentials = value;
        this.useDefaultCredentials = false;
        // A fresh cookie container drops cookies gathered under earlier credentials.
        this.cookieContainer = new ai();
	}

	/**
	 * <p>Gets or sets a value that indicates whether default credentials are used when connecting to the endpoint.
	 * If setting UseDefaultCredentials = true then Credentials is set to null.</p>
	 */
	public final boolean getUseDefaultCredentials() 
	{ 
		return useDefaultCredentials; 
	}
	
	public final void setUseDefaultCredentials(boolean value)
	{
        useDefaultCredentials = value;
        // Only turning the flag on clears credentials and cookies; turning it off keeps whatever
        // credentials were set, and createRequest then requires them.
        if (value)
        {
            credentials = null;
            cookieContainer = new ai();
        }

	}

	/**
	 * <p>Gets or sets the timeout, in milliseconds, when calling the service.</p>
	 */
	public final int getTimeout() 
	{ 
		return timeout; 
	}
	
    public final void setTimeout(int value)
	{
        // Zero and negative values throw; 1 is the smallest timeout accepted.
        if (value < 1)
            throw new AsposeArgumentException("Timeout must be greater than zero.");
        timeout = value;
	}

	/**
	 * <p>Gets or set the flag whether need perform Preauthenticate.</p>
	 */
	public final boolean getPreAuthenticate() 
	{ 
		return preAuthenticate; 
	}
	
	public final void setPreAuthenticate(boolean value)
	{ 
		preAuthenticate = value; 
	}

	/**
	 * <p>Gets or sets a value indicating whether to use gzip encoding.</p>
	 */
	public final boolean getAcceptGzipEncoding() 
	{ 
		return acceptGzipEncoding; 
	}
	
	public final void setAcceptGzipEncoding(boolean value)
	{ 
		acceptGzipEncoding = value; 
	}

	/**
	 * <p>Gets the requested server version.</p>
	 */
	public final int getRequestedServerVersion()
	{ 
		return requestedServerVersion; 
	}

	/**
	 * <p>Gets or Sets the UserAgent header for HTTP protocol.</p>
	 */
	public final String getUserAgent() 
	{ 
		return userAgent; 
	}

	public final void setUserAgent(String value) 
	{ 
	    userAgent = value; 
	}

	/**
	 * <p>Gets information about the Exchange server that handles Autodiscover service requests.</p>
	 */
	public final eM getServerInfo() 
	{
	    return serverInfo;
	}

    /**
     * Package-private, so only code in this package sets the value that getServerInfo returns.
     */
    final void setServerInfo(eM value) 
	{ 
		serverInfo = value; 
	}

	/**
	 * <p>Gets or sets an proxy information for HTTP requests.</p>
	 */
	public final s getWebProxy() 
	{ 
		return webProxy; 
	}
	
    public final void setWebProxy(s value)
	{
		webProxy = value; 
	}

	/**
	 * <p>Gets or sets the keep-alive setting for HTTP requests.</p>
	 */
	public final boolean getKeepAlive() 
	{ 
		return keepAlive; 
	}
	
	public final void setKeepAlive(boolean value) 
	{ 
		keepAlive = value; 
	}

	/**
	 * <p>Gets or sets the connection group name for HTTP requests.</p>
	 */
	public final String getConnectionGroupName() 
	{ 
		return connectionGroupName; 
	}
	
	public final void setConnectionGroupName(String value) 
	{ 
		connectionGroupName = value; 
	}

	/**
	 * <p>Gets or sets the client request id.</p>
	 */
	public final String getClientRequestId() 
	{ 
		return clientRequestId; 
	}
	
	public final void setClientRequestId(String value) 
	{ 
		clientRequestId = value; 
	}

	/**
	 * <p>Gets or sets a value that determines whether the client request
	 * id is returned in an HTTP response header.</p>
	 */
	public final boolean getReturnClientRequestId() 
	{ 
		return returnClientRequestId; 
	}
	
	public final void setReturnClientRequestId(boolean value) 
	{ 
		returnClientRequestId = value; 
	}

	/**
	 * <p>Gets request custom headers.</p>
	 */
	public final c<String, String> getHttpHeaders()
	{
		// Returns the live map, so entries a caller adds are sent by every later createRequest.
		return httpHeaders;
	}

	/**
	 * <p>Gets response custom headers.</p>
	 */
	public final c<String, String> getHttpResponseHeaders()
	{
		// Returns the live map that the next createRequest empties, so a caller who wants to keep
		// these headers must copy them first.
		return httpResponseHeaders;
	}
	
}
