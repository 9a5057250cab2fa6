package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.o.m;
import com.belvovio.parser.internal.c.a.e.s.exceptions.J;
import com.belvovio.parser.internal.c.a.e.s.o;

/**
 * <p>Represents a mail client, which is used to access mail servers via different
 * mail protocols (POP3, IMAP and SMTP). It implements basic mail client settings like host, port,
 * user credentials, proxy and logging.</p>
 */
public abstract class CredentialsByHostClient implements com.belvovio.parser.internal.c.a.e.s.q
{
	private String logFileName;

	/**
	 * Gets a whether to use date in log file name.
	 *
	 * @return To use date in log file name.
	 */
	public boolean getUseDateInLogFileName()
	{
		return useDateInLogFileName;
	}

	/**
	 * Sets a whether to use date in log file name.
	 *
	 * @param value To use date in log file name.
	 */
	public void setUseDateInLogFileName(boolean value)
	{
		if (useDateInLogFileName == value)
			return;
		useDateInLogFileName = value;
		useStaticLogger = false;
		updateLogger();
	}

	private boolean useDateInLogFileName = true;

	protected CredentialsByHostClient()
	{
		this.initialize();
	}

	protected CredentialsByHostClient(String host, int port)
	{
		this(host, port, 256);
	}
	
	protected CredentialsByHostClient(String host, int port, int allowedEncryption)
	{
		this.initialize();
		this.setHost(host);
		this.setPort(port);
		this.setSecurityOptions(allowedEncryption);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, String password)
	{
		this(host, port, username, password, false, 256);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, String password, int allowedEncryption)
	{
		this(host, port, username, password, false, allowedEncryption);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, String password, boolean isOAuthPassword)
	{
		this(host, port, username, password, isOAuthPassword, 256);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, String password, boolean isOAuthPassword, int allowedEncryption)
	{
		this.username = username;
		if (isOAuthPassword)
			this.accessToken = password;
		else
			this.password = password;
		this.initialize();
		this.setHost(host);
		this.setPort(port);
		this.setSecurityOptions(allowedEncryption);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, ITokenProvider tokenProvider)
	{
		this(host, port, username, tokenProvider, 256);
	}
	
	protected CredentialsByHostClient(String host, int port, String username, ITokenProvider tokenProvider,
			int allowedEncryption)
	{
		this.username = username;
		this.tokenProvider = tokenProvider;
		this.initialize();
		this.setHost(host);
		this.setPort(port);
		this.setSecurityOptions(allowedEncryption);
	}

	final Object syncRoot = new Object();

	/**
	 * Initializes fields of this instance.
	 */
	void initialize()
	{
		this.resetLogSettings();
		updateCredentials();
	}

	/**
	 * Creates the logger according to the current settings.
	 */
	public void resetLogSettings()
	{
		this.updateLogger();
	}

	Logger logger;
	static final Object staticSyncRoot = new Object();
	static Logger staticLogger;
	boolean useStaticLogger = true;

	// Recreates the instance or shared logger from the current log settings.
	void updateLogger()
	{
		String mailProtocol;
		if (com.belvovio.parser.internal.c.a.e.i.hu.b.b(this, Pop3Client.class))
			mailProtocol = bdz.a(new byte[] {});
		else if (com.belvovio.parser.internal.c.a.e.i.hu.b.b(this, SmtpClient.class))
			mailProtocol = bdz.a(new byte[] {});
		else if (com.belvovio.parser.internal.c.a.e.i.hu.b.b(this, ImapClient.class))
			mailProtocol = bdz.a(new byte[] {});
		else
			throw new AsposeException("Unexpected value is discovered: {0}", g.ar(this));

		String id = com.belvovio.parser.internal.c.a.e.i.b.r.a(mailProtocol, this.useStaticLogger ? bdz.a(new byte[] {}) : "");
		synchronized (CredentialsByHostClient.staticSyncRoot)
		{
			synchronized (this.syncRoot)
			{
				if (logger != null)
				{
					logger.dispose();
					logger = null;
				}

				if (staticLogger != null)
				{
					if (this.useStaticLogger)
						return;
				}
			}

			String loggerName = com.belvovio.parser.internal.c.a.e.i.b.r.a(new String[] {});
			if (LoggerManager.containsLogger(loggerName))
			{
				LoggerManager.removeLogger(loggerName);
			}
			aqi layout;
			if (!com.belvovio.parser.internal.c.a.e.i.b.r.a(this.logFileName))
			{
				layout = new aqi(com.belvovio.parser.internal.c.a.e.i.b.r.a(bdz.a(new byte[] {}),
						new Object[] { bs.f, "18.10", id }));
				FileAppender appender = new FileAppender(this.getLogFileName(),
																								 this.getUseDateInLogFileName(),
																								 layout);

				this.setLogger(LoggerManager.createLogger(loggerName, appender));
			}
			else
				setLogger(LoggerManager.createLogger(loggerName, new NullAppender()));
		}
	}

	//region Public settings
	//region LoggerSettings
	/**
	 * Gets log file name. Log file is empty by default.
	 *
	 * @return Log file name
	 */
	public String getLogFileName()
	{
		return logFileName;
	}

	/**
	 * Sets log file name. Log file is empty by default.
	 *
	 * @param value Log file name
	 */
	public void setLogFileName(String value)
	{
		if (com.belvovio.parser.internal.c.a.e.i.b.r.e(this.logFileName, value))
			return;
		this.logFileName = value;
		this.useStaticLogger = false;
		this.updateLogger();
	}

	/**
	 * Get the current logger.
	 */
	/* internal */ Logger getLogger()
	{
		synchronized (this.syncRoot)
		{
			return this.useStaticLogger ? staticLogger : logger;
		}
	}

	/**
	 * Sets the current logger. Internal use only.
	 */
	private void setLogger(Logger value)
	{
		synchronized (this.syncRoot)
		{
			Logger currentLogger = this.useStaticLogger ? CredentialsByHostClient.staticLogger : logger;
			if (currentLogger != null)
			{
				currentLogger.dispose();
			}
			if (this.useStaticLogger)
			{
				CredentialsByHostClient.staticLogger = value;
			}
			else
			{
				logger = value;
			}
		}
	}
	/**
	 * Gets encryption protocols supported by client.
	 * 
	 * @return Supported encryption protocol.
	 */
	public int getSupportedEncryption()
	{
		return getClient().v();
	}
	/**
	 * Sets encryption protocols supported by client.
	 * 
	 * @param value Encryption protocol supported by client.
	 */
	public void setSupportedEncryption(int value)
	{
		getClient().e(value);
	}
	//endregion
	
	/**
	 * Gets CommandPipelining value.
	 * 
	 * @return CommandPipelining value.
	 */
	public PipeliningStatus getUsePipelining()
	{
		if (!getClient().e())
		{
			getClient().B();
		}
		return getClient().g();
	}
	/**
	 * Sets CommandPipelining value.
	 * 
	 * @param value CommandPipelining value.
	 */
	public void setUsePipelining(PipeliningStatus value)
	{
		if (!getClient().e())
		{
			getClient().B();
		}
		getClient().a(value);
	}
	
	/**
	 * Gets a mail server DNS name.
	 *
	 * @return Mail server DNS name.
	 */
	public String getHost()
	{
		return getClient().t();
	}
	
	/**
	 * Sets a mail server DNS name.
	 *
	 * @param value Mail server DNS name.
	 */
	public void setHost(String value)
	{
		if (value == null)
			throw new AsposeArgumentNullException(bdz.a(new byte[] {}), "The host was not specified.");
		String hostname = com.belvovio.parser.internal.c.a.e.i.b.r.b(value);
		if (com.belvovio.parser.internal.c.a.e.i.b.r.a(hostname))
			throw new AsposeArgumentException("The host was not specified.");
		getClient().a(hostname);
	}
	
	private final Object clientLock = new Object();
	private ig client;
	
	/**
	 * Gets ig object. For internal use only.
	 *
	 * @return ig instance
	 */
	ig getClient()
	{
		synchronized (this.clientLock)
		{
			return client;
		}
	}
	
	/**
	 * Sets ig object. For internal use only.
	 * @param value Client object
	 */
	void setClient(ig value)
	{
		synchronized (this.clientLock)
		{
			client = value;
		}
	}
	
	public int getDefaultPort()
	{
		throw new J();
	}
	
	/**
	 * Gets a mail server port.
	 *
	 * @return The mail server port.
	 */
	public int getPort()
	{
		return getClient().u();
	}
	
	/**
	 * Sets a mail server port.
	 *
	 * @param value The mail server port.
	 */
	public void setPort(int value)
	{
		if (value > 0 && value <= 65535)
			getClient().d(value);
		else
			throw new com.belvovio.parser.internal.c.a.e.s.exceptions.f(bdz.a(new byte[] {})
								   , "Invalid port value.");
	}
	
	/**
	 * Gets security options.
	 *
	 * @return Security options.
	 */
	public int getSecurityOptions()
	{
		return getClient().q();
	}
	
	/**
	 * Sets security options.
	 *
	 * @param value Security options.
	 */
	public void setSecurityOptions(int value)
	{
		getClient().c(value);
	}
	
	/**
	 * Gets a value indicating whether authentication via user credentials should be used.
	 *
	 * @return Logical value indicating whether authentication via user credentials should be used.
	 */
	public boolean getUseAuthentication()
	{
		return getClient().i();
	}
	
	/**
	 * Sets a value indicating whether authentication via user credentials should be used.
	 *
	 * @param value Logical value indicating whether authentication via user credentials should be used.
	 */
	public void setUseAuthentication(boolean value)
	{
		getClient().b(value);
	}
	
	/**
	 * Gets the period of connection checkup.
	 *
	 * @return The period of connection checkup.
	 */
	public int getConnectionCheckupPeriod()
	{
		return getClient().o();
	}
	
	/**
	 * Sets the period of connection checkup.
	 *
	 * @param value The period of connection checkup.
	 */
	public void setConnectionCheckupPeriod(int value)
	{
		getClient().a(value);
	}
	
	/**
	 * Gets a value indicating whether default credentials should be used when authenticating mail client on the server.
	 *
	 * @return Logical value indicating whether default credentials should be used when authenticating mail client on the server.
	 */
	public boolean getUseDefaultCredentials()
	{
		return getClient().s();
	}
	
	/**
	 * Sets a value indicating whether default credentials should be used when authenticating mail client on the server.
	 *
	 * @param value Logical value indicating whether default credentials should be used when authenticating mail client on the server.
	 */
	public void setUseDefaultCredentials(boolean value)
	{
		getClient().c(value);
	}
	
	/**
	 * Gets information about the proxy server.
	 *
	 * @deprecated This property has been renamed to <see cref="Proxy"/>.
	 * @return Information about the socks proxy server.
	 */
	@Deprecated
	public SocksProxy getSocksProxy()
	{
		return (SocksProxy)getProxy();
	}
	
	/**
	 * Sets information about the proxy server.
	 *
	 * @deprecated This property has been renamed to <see cref="Proxy"/>.
	 * @param value Information about the socks proxy server.
	 */
	@Deprecated
	public void setSocksProxy(SocksProxy value)
	{
		setProxy(value);
	}
	
	/**
	 * Gets information about the proxy server.
	 *
	 * @return Information about the socks proxy server.
	 */
	public Proxy getProxy()
	{
		return getClient().m();
	}
	
	/**
	 * Sets information about the proxy server.
	 *
	 * @param value Information about the socks proxy server.
	 */
	public void setProxy(Proxy value)
	{
		getClient().a(value);
	}
	
	/**
	 * Specifies the connect timeout value in milliseconds.
	 *
	 * @deprecated This property has been renamed to {@link #getTimeout()}
	 * @return Timeout value
	 */
	@Deprecated
	public final int getConnectionTimeout()
	{
		return getTimeout();
	}
	
	/**
	 * Specifies the connect timeout value in milliseconds.
	 *
	 * @deprecated This property has been renamed to {@link #setTimeout(int value)}
	 * @param value Timeout value
	 */
	@Deprecated
	public final void setConnectionTimeout(int value)
	{
		setTimeout(value);
	}
	
	/**
	 * Specifies the connect timeout value in milliseconds.
	 *
	 * @return Timeout value
	 */
	public final int getTimeout()
	{
		return getClient().p();
	}
	
	/**
	 * Specifies the connect timeout value in milliseconds.
	 *
	 * @param value Timeout value
	 */
	public final void setTimeout(int value)
	{
		getClient().b(value);
	}
	//endregion
	
	String password;
	
	/**
	 * Gets the password of the mail server.
	 *
	 * @return Password of mail server.
	 */
	public String getPassword()
	{
		return this.password;
	}
	
	/**
	 * Sets the password of the mail server.
	 *
	 * @param value Password of mail server.
	 */
	public void setPassword(String value)
	{
		if (value == null)
			throw new AsposeArgumentNullException(bdz.a(new byte[] {}));
		if (value.length() == 0)
			throw new AsposeArgumentException("This property cannot be set to an empty string."
				, bdz.a(new byte[] {}));
		password = value;
		accessToken = null;
		tokenProvider = null;
		this.updateCredentials();
	}
	
	String username;
	
	/**
	 * Gets the username of the mail server user.
	 *
	 * @return Username of the mail server user.
	 */
	public String getUsername()
	{
		return this.username;
	}
	
	/**
	 * Sets the username of the mail server user.
	 *
	 * @param value Username of the mail server user.
	 */
	public void setUsername(String value)
	{
		if (value == null)
			throw new AsposeArgumentNullException(bdz.a(new byte[] {}));
		if (value.length() == 0)
			throw new AsposeArgumentException("This property cannot be set to an empty string."
				, bdz.a(new byte[] {}));
		username = value;
		this.updateCredentials();
	}
	
	void updateCredentials()
	{
		if (this.username != null && this.password != null)
		{
			getClient().a(new alp(this.username, this.password));
		}
		else if (this.username != null && this.accessToken != null)
		{
			getClient().a(new OAuthNetworkCredential(this.username, this.accessToken));
		}
		else if (this.username != null && this.tokenProvider != null)
		{
			getClient().a(new OAuthNetworkCredential(this.username, this.tokenProvider));
		}
		else
		{
			getClient().a((m)null);
		}
	}
	
	/**
	 * Returns capabilities of the server mail.
	 *
	 * @return Capabilities of the server mail.
	 */
	public String[] getCapabilities()
	{
		return getClient().x();
	}
	
	/**
	 * Gets the connection state.
	 *
	 * @return Current connection state
	 */
	public int getConnectionState()
	{
		return getClient().w();
	}
	
	/**
	 * Specifies the IP endpoint to be used for client connections.
	 *
	 * @param handler BindIPEndPointDelegate object
	 */
	public void bindIPEndPoint(BindIPEndPointHandler handler)
	{
		getClient().g_3 = handler;
	}
	
	/**
	 * Cancels asynchronous client operation.
	 *
	 * @param result IAsyncResult object
	 */
	public void cancelAsyncOperation(o result)
	{
		dx tAsyncResult = com.belvovio.parser.internal.c.a.e.i.hu.b.a(result
			, dx.class);
		if (tAsyncResult != null)
		{
			tAsyncResult.b();
			return;
		}
		throw new AsposeArgumentException("Parameter is not compatible");
	}
	
	//region Common protocol commands
	
	/**
	 * Executes the NOOP command causing the server to do nothing but reply with positive response.
	 * It can be useful to keep connection open.
	 */
	public abstract void noop();

	/**
	 * Executes the NOOP command causing the server to do nothing but reply with positive response.
	 * It can be useful to keep connection open.
	 *
	 * @param connection connection to work with.
	 */
	public abstract void noop(IConnection connection);

	abstract void execute(ic cmd, int completionOptions);

	/**
	 * Creates a new connection.
	 *
	 * @return connection for use.
	 */
	public IConnection createConnection()
	{
		return this.getClient().A();
	}
	//endregion
	
	//region Events
	
	com.belvovio.parser.internal.c.a.e.s.n connectHandler;
	
	/**
	 * Occurs when the client connects to the server.
	 */
	public final com.belvovio.parser.internal.c.a.e.s.l<com.belvovio.parser.internal.c.a.e.s.n> OnConnect = new com.belvovio.parser.internal.c.a.e.s.l<com.belvovio.parser.internal.c.a.e.s.n>()
	{{
		connectHandler = new kc(this);
	}};
	
	void handleEvent(Object sender, if_ event)
	{
	}
	
	//endregion
	
	Object getAsyncResultValue(o result)
	{
		dr tResult = com.belvovio.parser.internal.c.a.e.i.hu.b.a(result, dr.class);
		if (tResult != null)
		{
			return tResult.z();
		}
		else
		{
			throw new AsposeArgumentException("Parameter is not compatible");
		}
	}
	
	//region Access Token
	/**
	 * Access token for AccessToken authentication mechanism.
	 */
	String accessToken;
	
	/**
	 * Gets access token. Access token value or null.
	 * 
	 * @return Access token value or null.
	 */
	public String getAccessToken()
	{
		return this.accessToken;
	}
	
	/**
	 * Sets access token.
	 * 
	 * @param value Access token value.
	 */
	public void setAccessToken(String value)
	{
		if (value == null)
			throw new AsposeArgumentNullException(bdz.a(new byte[] {}));
		if (value.length() == 0)
			throw new AsposeArgumentException("This property cannot be set to an empty string."
				, bdz.a(new byte[] {}));
		this.password = null;
		this.accessToken = value;
		this.tokenProvider = null;
		this.updateCredentials();
	}
	
	/**
	 * Token provider used to obtain access tokens for authentication.
	 */
	ITokenProvider tokenProvider;
	/**
	 * Gets the token provider.
	 * @return {@link ITokenProvider}
	 */
	public final ITokenProvider getTokenProvider()
	{
		return this.tokenProvider;
	}
	
	/**
	 * Sets the token provider.
	 * @param value {@link ITokenProvider}
	 */
	public final void setTokenProvider(ITokenProvider value)
	{
		if (value == null)
			throw new AsposeArgumentNullException(bdz.a(new byte[] {}));
		
		this.password = null;
		this.accessToken = null;
		this.tokenProvider = value;
		this.updateCredentials();
	}
	//endregion
	
	@Override
	public void dispose()
	{
		dispose(true);
	}
	
	protected void dispose(boolean disposing)
	{
		if (logger != null)
		{
			logger.dispose();
			logger = null;
		}
		client.dispose();
	}
	
	@Override
	protected void finalize() throws Throwable
	{
		try
		{
			dispose(false);
		}
		finally
		{
			super.finalize();
		}
	}
}
