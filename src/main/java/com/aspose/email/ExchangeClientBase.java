package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.g;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.p;
import com.belvovio.parser.internal.c.a.e.s.z;

/// <summary>
/// Represents a base class for EWS and Exchange clients.
/// </summary>
public abstract class ExchangeClientBase implements IExchangeClientBase
{
	Object syncRoot = new Object();



	/// <summary>
	/// A client implementation that provides proxy information for internet requests.
	/// </summary>
	private z proxy;

	/// <summary>
	/// Login name and password of the client to the Exchange server.
	/// </summary>
	private p credentials;

	/// <summary>
	/// Represents the URL of Exchange Server.
	/// </summary>
	private final String mailboxUri;

	/// <summary>
	/// Represents the connection timeout to the Exchange server.
	/// </summary>
	private int timeout = 100000;

	/// <summary>
	/// The name of the log file. If null, the common log file name is used.
	/// </summary>
	private String logFileName;

	private boolean useDateInLogFileName = true;

	private final Object loggerLock = new Object();
	private static final Object staticLock = new Object();
	private Logger instanceLogger;
	private static Logger commonLogger;
	private boolean useCommonLogSettings = true;
	static String commonLogFileName;

	public static void setCommonLogFileName(String value)
	{
		commonLogFileName = value;
	}

	/// <summary>
	/// Creates new instance of <see cref="ExchangeClientBase"/>.
	/// </summary>
	/// <param name="credentials">Login name and password of the client to the Exchange server.</param>
	/// <param name="proxy">A client implementation that provides proxy information for internet requests.</param>
	/// <param name="mailboxUri">Url of the mailbox API to connect to</param>
	ExchangeClientBase(String mailboxUri, p credentials, z proxy) {
		this.credentials = credentials;
		this.proxy = proxy;
		this.mailboxUri = mailboxUri;
	}


	/// <summary>
	/// A client implementation that provides proxy information for internet requests.
	/// </summary>
	@Override
	public z getProxy() {
		synchronized (syncRoot) {
			return proxy;
		}
	}

	@Override
	public void setProxy(z value) {
		synchronized (syncRoot) {
			proxy = value;
		}
	}


	/// <summary>
	/// Login name and password of the client to the Exchange server.
	/// </summary>
	@Override
	public p getCredentials() {
		synchronized (syncRoot) {
			return credentials;
		}
	}
	@Override
	public void setCredentials(p value) {
		synchronized (syncRoot) {
			credentials = value;
		}
	}


	/// <summary>
	/// Represents the URL of Exchange Server.
	/// </summary>
	public String getMailboxUri() {
		synchronized (syncRoot) {
			return mailboxUri;
		}
	}
	public void setMailboxUri(String value) {
	}



	/// <summary>
	/// Represents the connection timeout to the Exchange server.
	/// </summary>
	@Override
	public int getTimeout() {
		synchronized (syncRoot) {
			return timeout;
		}
	}
	@Override
	public void setTimeout(int value) {
		synchronized (syncRoot) {
			timeout = value;
		}
	}

	/// <summary>
	/// Resets the current log settings.
	/// </summary>
	public final void resetLogSettings() {
		initializeLogger();
	}

	final void initializeLogger() {
		Object oldLogger;

		String objectName;
		if (b.b(this, EWSClient.class))
		{
			objectName = StringDecoder.decode(new byte[]{});
		}
		else if (b.b(this, ExchangeClient.class))
		{
			objectName = StringDecoder.decode(new byte[]{});
		}
		else if (b.b(this, ExchangeClientBase.class))
		{
			objectName = StringDecoder.decode(new byte[]{});
		}
		else
		{
			throw new AsposeException("Unexpected value is discovered: {0}", g.av(this));
		}

		String loggerPrefix = r.a(objectName, useCommonLogSettings ? StringDecoder.decode(new byte[]{}) : "");
		synchronized (staticLock) {
			synchronized (loggerLock)
			{
				if (instanceLogger != null)
				{
					instanceLogger.dispose();
					instanceLogger = null;
				}

				if (commonLogger != null && useCommonLogSettings)
				{
					return;
				}
			}

			String loggerName = r.a(new String[]{});
			if (LoggerManager.containsLogger(loggerName))
			{
				LoggerManager.removeLogger(loggerName);
			}

			if (!r.a(getLogFileName()))
			{
				LogLayout appender = new LogLayout(r.a(StringDecoder.decode(new byte[]{}), new Object[]{ProductInfo.productName, "23.5", loggerPrefix}));
				setLogger(LoggerManager.createLogger(loggerName, new FileAppender(getLogFileName(), getUseDateInLogFileName(), appender)));
			}
			else
			{
				setLogger(LoggerManager.createLogger(loggerName, new NullAppender()));
			}
		}
	}

	public final String getLogFileName()
	{
		return logFileName == null ? commonLogFileName : logFileName;
	}
	public final void setLogFileName(String value) {
		if (r.e(logFileName, value)) { return; }

		logFileName = value;
		useCommonLogSettings = false;
		initializeLogger();
	}

	public final boolean getUseDateInLogFileName()
	{
		return useDateInLogFileName;
	}
	public final void setUseDateInLogFileName(boolean value) {
		if (useDateInLogFileName == value) { return; }

		useDateInLogFileName = value;
		useCommonLogSettings = false;
		initializeLogger();
	}

	final Logger getLogger()
	{
		synchronized (loggerLock)
		{
			return useCommonLogSettings ? commonLogger : instanceLogger;
		}
	}
	private void setLogger(Logger value) {
		synchronized (loggerLock)
		{
			Logger current = useCommonLogSettings ? commonLogger : instanceLogger;
			if (current != null)
			{
				current.dispose();
			}

			if (useCommonLogSettings)
			{
				commonLogger = value;
			}
			else
			{
				instanceLogger = value;
			}
		}
	}

	protected void dispose(boolean disposing)
	{

	}


	/// <summary>
	/// Disposes Exchange and EWS client sessions.
	/// </summary>
	@Override
	public void dispose()
	{
		dispose(true);
	}

	/// <summary>
	/// Disposes Exchange and EWS client sessions.
	/// </summary>
	@Override
	public void close()
	{
		dispose();
	}



}
