package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.hs.a_2;
import com.belvovio.parser.internal.c.a.e.i.hs.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.exceptions.f;
import com.belvovio.parser.internal.c.a.e.s.io.e;
import com.belvovio.parser.internal.c.a.e.s.o;

import java.io.OutputStream;

/**
 * Implements POP3 functionality to receive email messages. A Pop3Client object
 * can be used to connect to POP3 mail servers.
 */
public final class Pop3Client extends EmailClient
{
	private AuthenticationSettings authSettings;
	private static final String constructorArgument = ByteStringDecoder.decode(new byte[] {});

	/** 
	 Starts an asynchronous process that commits the deletions marked at mail server.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginCommitDeletes(IConnection connection)
	{
		return beginCommitDeletes(connection, null, null);
	}

	public final o beginCommitDeletes(IConnection connection, c callback)
	{
		return beginCommitDeletes(connection, callback, null);
	}

	public final o beginCommitDeletes(IConnection connection, c callback, Object state)
	{
		CommitDeletesTask task = connection == null
				? new CommitDeletesTask(this)
				: new CommitDeletesTask(connection);
		return task.start(callback, state);
	}

	public final o beginCommitDeletes()
	{
		return beginCommitDeletes(null, null, null);
	}

	public final o beginCommitDeletes(c callback)
	{
		return beginCommitDeletes(null, callback, null);
	}

	public final o beginCommitDeletes(c callback, Object state)
	{
		return beginCommitDeletes(null, callback, state);
	}

	public final void endCommitDeletes(o asyncResult)
	{
		endOperation(asyncResult);
	}

	/** 
	 Commits the deletions and then waits the given time when it is positive.
	 
	 <param name="sleep">Time to wait after the commit.</param>
	*/
	public final void commitDeletes(int sleep)
	{
		commitDeletes((IConnection) null);
		if (sleep > 0)
		{
			ThreadHelper.sleep(sleep);
		}
	}

	public final void commitDeletes(IConnection connection)
	{
		endCommitDeletes(beginCommitDeletes(connection, null, null));
	}

	public final void commitDeletes()
	{
		commitDeletes((IConnection) null);
	}

	public Pop3Client()
	{
		super(constructorArgument);
	}

	/** 
	 Initializes a new instance of the 
	 class with specified host name and default port (110). 
	 
	 <param name="host">Host name.</param>
	*/
	public Pop3Client(String host)
	{
		super(constructorArgument, host, 110);
	}

	public Pop3Client(String host, short securityOptions)
	{
		super(constructorArgument, host, 110, securityOptions);
	}

	public Pop3Client(String host, int port)
	{
		super(constructorArgument, host, port);
	}

	public Pop3Client(String host, int port, int securityOptions)
	{
		super(constructorArgument, host, port, securityOptions);
	}

	public Pop3Client(String host, String username, String password)
	{
		super(constructorArgument, host, 110, username, password);
	}

	public Pop3Client(String host, String username, String password, int securityOptions)
	{
		super(constructorArgument, host, 110, username, password, securityOptions);
	}

	/**
	 * Initializes a new instance of the Pop3Client class with specified host,
	 * port, username and password.
	 * 
	 * @param host
	 *            Host name.
	 * 
	 * @param port
	 *            Port number.
	 * 
	 * @param username
	 *            Username or email address to login.
	 * 
	 * @param password
	 *            User password.
	 */
	public Pop3Client(String host, int port, String username, String password)
	{
		super(constructorArgument, host, port, username, password);
	}

	public Pop3Client(String host, int port, String username, String password, int securityOptions)
	{
		super(constructorArgument, host, port, username, password, securityOptions);
	}

	/**
	 * Initializes a new instance of the Pop3Client class with specified host
	 * and port and OAuth 2.0 authentication settings.
	 * 
	 * @param host
	 *            Host name.
	 * 
	 * @param port
	 *            Port number.
	 * 
	 * @param username
	 *            Username or email address to login.
	 * 
	 * @param authInfo
	 *            OAuth 2.0 information.
	 */
	public Pop3Client(String host, int port, String username, String authInfo, boolean useOAuth, int securityOptions)
	{
		super(constructorArgument, host, port, username, authInfo, useOAuth, securityOptions);
	}

	/**
	 * Initializes a new instance of the Pop3Client class with specified host
	 * and port and OAuth 2.0 authentication settings.
	 * 
	 * @param host
	 *            Host name.
	 * 
	 * @param port
	 *            Port number.
	 * 
	 * @param username
	 *            Username or email address to login.
	 * 
	 * @param tokenProvider
	 *            ITokenProvider interface providing OAuth 2.0 tokens.
	 */
	public Pop3Client(String host, int port, String username, ITokenProvider tokenProvider, int securityOptions)
	{
		super(constructorArgument, host, port, username, tokenProvider, securityOptions);
	}

	/**
	 * Initializes a new instance of the Pop3Client class with specified host,
	 * port, username and password.
	 * 
	 * @param host
	 *            Host name.
	 * 
	 * @param port
	 *            Port number.
	 * 
	 * @param username
	 *            Username or email address to login.
	 * 
	 * @param password
	 *            User password.
	 * 
	 * @param userCertificateValidationCallback
	 *            userCertificateValidationCallback for SSL certificate
	 *            validation.
	 */
	public Pop3Client(String host, int port, String username, String password,
			com.belvovio.parser.internal.c.a.e.i.r.c userCertificateValidationCallback)
	{
		super(constructorArgument, host, port, username, password);
		this.getSettings().setUserCertificateValidationCallback(userCertificateValidationCallback);
	}

	/**
	 * Initializes a new instance of the Pop3Client class with specified host,
	 * port, username, password and mail client security options.
	 * 
	 * @param host
	 *            Host name.
	 * 
	 * @param port
	 *            Port number.
	 * 
	 * @param username
	 *            Username or email address to login.
	 * 
	 * @param password
	 *            User password.
	 * 
	 * @param userCertificateValidationCallback
	 *            userCertificateValidationCallback for SSL certificate
	 *            validation.
	 * 
	 * @param securityOptions
	 *            Mail client security options
	 */
	public Pop3Client(String host, int port, String username, String password,
			com.belvovio.parser.internal.c.a.e.i.r.c userCertificateValidationCallback, int securityOptions)
	{
		super(constructorArgument, host, port, username, password, securityOptions);
		this.getSettings().setUserCertificateValidationCallback(userCertificateValidationCallback);
	}

	@Override
	void initAuthSettings()
	{
		this.authSettings = new AuthenticationSettings(this);
	}

	@Override
	ClientSettings getSettings()
	{
		return this.authSettings;
	}

	final AuthenticationSettings getAuthSettings()
	{
		return this.authSettings;
	}

	@Override
	public int getDefaultPort()
	{
		return 110;
	}

	/**
	 * Gets the authentication mechanisms allowed for connected POP3 server.
	 * Use this property to restrict authentication mechanisms which you are
	 * going to use.
	 */
	public final long getAllowedAuthentication()
	{
		return getAuthSettings().getAllowedAuthentication();
	}

	/**
	 * Sets the authentication mechanisms allowed for connected POP3 server.
	 * Use this property to restrict authentication mechanisms which you are
	 * going to use.
	 * 
	 * @param value
	 *            Authentication mechanisms.
	 */
	public final void setAllowedAuthentication(long value)
	{
		getAuthSettings().setAllowedAuthentication(value);
	}

	/** 
	 Gets the authentication mechanisms supported by the connected POP3 server.
	*/
	public final long getSupportedAuthentication()
	{
		return getAuthSettings().getSupportedAuthentication();
	}

	public final o beginDeleteMessage(IConnection connection, int sequenceNumber)
	{
		return beginDeleteMessage(connection, sequenceNumber, null, null);
	}

	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback)
	{
		return beginDeleteMessage(connection, sequenceNumber, callback, null);
	}

	public final o beginDeleteMessage(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		if (sequenceNumber <= 0)
		{
			throw new f(ByteStringDecoder.decode(new byte[] {}));
		}

		DeleteMessageTask task = connection == null
				? new DeleteMessageTask(this, sequenceNumber)
				: new DeleteMessageTask(connection, sequenceNumber);

		return task.start(callback, state);
	}

	/**
	 * Beginning of process that deletes specified email by UniqueId
	 * asynchronously.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 */
	public final o beginDeleteMessage(IConnection connection, String uniqueId)
	{
		return beginDeleteMessage(connection, uniqueId, null, null);
	}

	/**
	 * Beginning of process that deletes specified email by UniqueId
	 * asynchronously.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 * 
	 * @param callback
	 *            callback.
	 */
	public final o beginDeleteMessage(IConnection connection, String uniqueId, c callback)
	{
		return beginDeleteMessage(connection, uniqueId, callback, null);
	}

	/**
	 * Beginning of process that deletes specified email by UniqueId
	 * asynchronously.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 * 
	 * @param callback
	 *            callback.
	 * 
	 * @param state
	 *            state info.
	 */
	public final o beginDeleteMessage(IConnection connection, String uniqueId, c callback,
			Object state)
	{
		if (r.a(uniqueId))
			throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] {}));

		DeleteMessageTask task = connection == null
				? new DeleteMessageTask(this, uniqueId)
				: new DeleteMessageTask(connection, uniqueId);

		return task.start(callback, state);
	}

	/**
	 * Starts the process that deletes specified email.
	 * 
	 * @param sequenceNumber
	 *            Message sequence number.
	 */
	public final o beginDeleteMessage(int sequenceNumber)
	{
		return beginDeleteMessage((IConnection) null, sequenceNumber, null, null);
	}

	public final o beginDeleteMessage(int sequenceNumber, c callback)
	{
		return beginDeleteMessage((IConnection) null, sequenceNumber, callback, null);
	}

	public final o beginDeleteMessage(int sequenceNumber, c callback, Object state)
	{
		return beginDeleteMessage((IConnection) null, sequenceNumber, callback, state);
	}

	/**
	 * Starts the process that deletes specified email.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 */
	public final o beginDeleteMessage(String uniqueId)
	{
		return beginDeleteMessage((IConnection) null, uniqueId, null, null);
	}

	/**
	 * Starts the process that deletes specified email.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 * 
	 * @param callback
	 *            callback.
	 */
	public final o beginDeleteMessage(String uniqueId, c callback)
	{
		return beginDeleteMessage((IConnection) null, uniqueId, callback, null);
	}

	/**
	 * Starts the process that deletes specified email.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 * 
	 * @param callback
	 *            callback.
	 * 
	 * @param state
	 *            state info.
	 */
	public final o beginDeleteMessage(String uniqueId, c callback, Object state)
	{
		return beginDeleteMessage((IConnection) null, uniqueId, callback, state);
	}

	public final void endDeleteMessage(o asyncResult)
	{
		endOperation(asyncResult);
	}

	/**
	 * Deletes specified email from mail server.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 * 
	 * @param sequenceNumber
	 *            Message sequence number.
	 */
	public final void deleteMessage(IConnection connection, int sequenceNumber)
	{
		endDeleteMessage(beginDeleteMessage(connection, sequenceNumber, null, null));
	}

	/**
	 * Deletes specified email from mail server.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 * 
	 * @param uniqueId
	 *            Message unique identifier.
	 */
	public final void deleteMessage(IConnection connection, String uniqueId)
	{
		endDeleteMessage(beginDeleteMessage(connection, uniqueId, null, null));
	}

	/** 
	 Deletes specified email from mail server. 
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final void deleteMessage(int sequenceNumber)
	{
		deleteMessage((IConnection) null, sequenceNumber);
	}

	/** 
	 Deletes specified email from mail server. 
	 
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final void deleteMessage(String uniqueId)
	{
		deleteMessage((IConnection)null, uniqueId);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginDeleteMessages(IConnection connection)
	{
		return beginDeleteMessages(connection, null, null);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginDeleteMessages(IConnection connection, c callback)
	{
		return beginDeleteMessages(connection, callback, null);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginDeleteMessages(IConnection connection, c callback, Object state)
	{
		DeleteMessageTask task = connection == null ? new DeleteMessageTask(this) : new DeleteMessageTask(connection);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	*/
	public final o beginDeleteMessages()
	{
		return beginDeleteMessages(null, null, null);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginDeleteMessages(c callback)
	{
		return beginDeleteMessages(null, callback, null);
	}

	/** 
	 Starts an asynchronous process that deletes messages marked to be deleted at mail server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginDeleteMessages(c callback, Object state)
	{
		return beginDeleteMessages(null, callback, state);
	}

	public final void endDeleteMessages(o asyncResult)
	{
		endOperation(asyncResult);
	}

	/** 
	 Deletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection to mail server.</param>
	*/
	public final void deleteMessages(IConnection connection)
	{
		endDeleteMessages(beginDeleteMessages(connection, null, null));
	}

	/** 
	 Deletes messages marked to be deleted at mail server.
	*/
	public final void deleteMessages()
	{
		deleteMessages((IConnection) null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginFetchMessage(IConnection connection, int sequenceNumber)
	{
		return beginFetchMessage(connection, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessage(IConnection connection, int sequenceNumber, c callback)
	{
		return beginFetchMessage(connection, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessage(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		if (sequenceNumber <= 0)
		{
			throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", sequenceNumber);
		}

		FetchMessageTask task = connection == null
				? new FetchMessageTask(this, sequenceNumber)
				: new FetchMessageTask(connection, sequenceNumber);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginFetchMessage(IConnection connection, String uniqueId)
	{
		return beginFetchMessage(connection, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessage(IConnection connection, String uniqueId, c callback)
	{
		return beginFetchMessage(connection, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessage(IConnection connection, String uniqueId, c callback,
			Object state)
	{
		if (r.a(uniqueId))
		{
			throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] {}));
		}

		FetchMessageTask task = connection == null
				? new FetchMessageTask(this, uniqueId)
				: new FetchMessageTask(connection, uniqueId);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginFetchMessage(int sequenceNumber)
	{
		return beginFetchMessage((IConnection) null, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessage(int sequenceNumber, c callback)
	{
		return beginFetchMessage((IConnection) null, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessage(int sequenceNumber, c callback, Object state)
	{
		return beginFetchMessage((IConnection) null, sequenceNumber, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginFetchMessage(String uniqueId)
	{
		return beginFetchMessage((IConnection) null, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessage(String uniqueId, c callback)
	{
		return beginFetchMessage((IConnection) null, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessage(String uniqueId, c callback, Object state)
	{
		return beginFetchMessage((IConnection) null, uniqueId, callback, state);
	}

	public final MailMessage endFetchMessage(o asyncResult)
	{
		return (MailMessage) endOperation(asyncResult);
	}

	/** 
	 Fetches the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns MailMessage object.</returns>
	*/
	public final MailMessage fetchMessage(IConnection connection, String uniqueId)
	{
		return endFetchMessage(beginFetchMessage(connection, uniqueId, null, null));
	}

	/** 
	 Fetches the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns MailMessage object.</returns>
	*/
	public final MailMessage fetchMessage(IConnection connection, int sequenceNumber)
	{
		return endFetchMessage(beginFetchMessage(connection, sequenceNumber, null, null));
	}

	/** 
	 Fetches the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns MailMessage object.</returns>
	*/
	public final MailMessage fetchMessage(String uniqueId)
	{
		return fetchMessage((IConnection)null, uniqueId);
	}

	/** 
	 Fetches the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns MailMessage object.</returns>
	*/
	public final MailMessage fetchMessage(int sequenceNumber)
	{
		return fetchMessage((IConnection)null, sequenceNumber);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	*/
	public final o beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
	{
		return beginFetchMessagesBySequences((IConnection) null, sequenceNumbers, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
			c callback)
	{
		return beginFetchMessagesBySequences((IConnection) null, sequenceNumbers, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessagesBySequences(Iterable<Integer> sequenceNumbers,
			c callback, Object state)
	{
		return beginFetchMessagesBySequences((IConnection) null, sequenceNumbers, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	*/
	public final o beginFetchMessagesBySequences(IConnection connection, Iterable<Integer> sequenceNumbers)
	{
		return beginFetchMessagesBySequences(connection, sequenceNumbers, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessagesBySequences(IConnection connection,
			Iterable<Integer> sequenceNumbers, c callback)
	{
		return beginFetchMessagesBySequences(connection, sequenceNumbers, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessagesBySequences(IConnection connection,
			Iterable<Integer> sequenceNumbers, c callback, Object state)
	{
		FetchMessagesTask task = connection == null
				? new FetchMessagesTask(this, sequenceNumbers, 1)
				: new FetchMessagesTask(connection, sequenceNumbers, 1);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	*/
	public final o beginFetchMessagesByUids(Iterable<String> uids)
	{
		return beginFetchMessagesByUids((IConnection) null, uids, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessagesByUids(Iterable<String> uids, c callback)
	{
		return beginFetchMessagesByUids((IConnection) null, uids, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessagesByUids(Iterable<String> uids, c callback, Object state)
	{
		return beginFetchMessagesByUids((IConnection) null, uids, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	*/
	public final o beginFetchMessagesByUids(IConnection connection, Iterable<String> uids)
	{
		return beginFetchMessagesByUids(connection, uids, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
			c callback)
	{
		return beginFetchMessagesByUids(connection, uids, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches emails with the specified unique identifiers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginFetchMessagesByUids(IConnection connection, Iterable<String> uids,
			c callback, Object state)
	{
		FetchMessagesTask task = connection == null
				? new FetchMessagesTask(this, uids, true)
				: new FetchMessagesTask(connection, uids, true);
		return task.start(callback, state);
	}

	public final Iterable<com.aspose.email.MailMessage> endFetchMessages(o asyncResult)
	{
		return (Iterable<com.aspose.email.MailMessage>) endOperation(asyncResult);
	}

	/** 
	 Fetches emails with the specified sequence numbers.
	 
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <returns>Returns list of MailMessage objects.</returns>
	*/
	public final Iterable<com.aspose.email.MailMessage> fetchMessagesBySequences(Iterable<Integer> sequenceNumbers)
	{
		return endFetchMessages(beginFetchMessagesBySequences((IConnection) null, sequenceNumbers, null, null));
	}

	/** 
	 Fetches emails with the specified unique identifiers.
	 
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <returns>Returns list of MailMessage objects.</returns>
	*/
	public final Iterable<com.aspose.email.MailMessage> fetchMessagesByUids(Iterable<String> uids)
	{
		return endFetchMessages(beginFetchMessagesByUids((IConnection) null, uids, null, null));
	}

	/** 
	 Fetches emails with the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumbers">Sequence numbers of messages to fetch.</param>
	 <returns>Returns list of MailMessage objects.</returns>
	*/
	public final Iterable<com.aspose.email.MailMessage> fetchMessagesBySequences(IConnection connection,
			Iterable<Integer> sequenceNumbers)
	{
		return endFetchMessages(beginFetchMessagesBySequences(connection, sequenceNumbers, null, null));
	}

	/** 
	 Fetches emails with the specified unique identifiers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uids">Unique identifiers of messages to fetch.</param>
	 <returns>Returns list of MailMessage objects.</returns>
	*/
	public final Iterable<com.aspose.email.MailMessage> fetchMessagesByUids(IConnection connection,
			Iterable<String> uids)
	{
		return endFetchMessages(beginFetchMessagesByUids(connection, uids, null, null));
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginGetMailboxInfo(IConnection connection)
	{
		return beginGetMailboxInfo(connection, false, null, null);
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMailboxInfo(IConnection connection, c callback)
	{
		return beginGetMailboxInfo(connection, false, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMailboxInfo(IConnection connection, c callback, Object state)
	{
		return beginGetMailboxInfo(connection, false, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	 
	 <param name="connection">Connection object.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMailboxInfo(IConnection connection, boolean closeTransaction, c callback,
			Object state)
	{
		GetMailboxInfoTask task = connection == null ? new GetMailboxInfoTask(this, closeTransaction)
				: new GetMailboxInfoTask(connection, closeTransaction);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	*/
	public final o beginGetMailboxInfo()
	{
		return beginGetMailboxInfo((IConnection)null, false, null, null);
	}

	public final o beginGetMailboxInfo(c callback)
	{
		return beginGetMailboxInfo((IConnection)null, false, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary mailbox information.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMailboxInfo(c callback, Object state)
	{
		return beginGetMailboxInfo((IConnection)null, false, callback, state);
	}

	public final Pop3MailboxInfo endGetMailboxInfo(o asyncResult)
	{
		return (Pop3MailboxInfo) endOperation(asyncResult);
	}

	/** 
	 Gets summary mailbox information.
	 
	 <param name="connection">Connection to mail server.</param>
	 <returns>Returns Mailbox information.</returns>
	*/
	public final Pop3MailboxInfo getMailboxInfo(IConnection connection)
	{
		return getMailboxInfo(connection, false);
	}

	/** 
	 Gets summary mailbox information.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Returns Mailbox information.</returns>
	*/
	public final Pop3MailboxInfo getMailboxInfo(IConnection connection, boolean closeTransaction)
	{
		return endGetMailboxInfo(beginGetMailboxInfo(connection, closeTransaction, null, null));
	}

	/** 
	 Gets summary mailbox information.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Returns Mailbox information.</returns>
	*/
	public final Pop3MailboxInfo getMailboxInfo(boolean closeTransaction)
	{
		return getMailboxInfo((IConnection)null, closeTransaction);
	}

	/** 
	 Gets summary mailbox information.
	 
	 <returns>Returns Mailbox information.</returns>
	*/
	public final Pop3MailboxInfo getMailboxInfo()
	{
		return getMailboxInfo((IConnection)null, false);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginGetMailboxSize(IConnection connection)
	{
		return beginGetMailboxSize(connection, null, null);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMailboxSize(IConnection connection, c callback)
	{
		return beginGetMailboxSize(connection, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMailboxSize(IConnection connection, c callback, Object state)
	{
		GetMailboxInfoTask task = connection == null
				? new GetMailboxInfoTask(this, false)
				: new GetMailboxInfoTask(connection, false);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	*/
	public final o beginGetMailboxSize()
	{
		return beginGetMailboxSize((IConnection) null, null, null);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMailboxSize(c callback)
	{
		return beginGetMailboxSize((IConnection) null, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets mailbox size.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMailboxSize(c callback, Object state)
	{
		return beginGetMailboxSize((IConnection) null, callback, state);
	}

	public final long endGetMailboxSize(o asyncResult)
	{
		return ((Pop3MailboxInfo) endOperation(asyncResult)).getOccupiedSize();
	}

	/** 
	 Gets mailbox size.
	 
	 <param name="connection">Connection to mail server.</param>
	 <returns>Mailbox size in bytes.</returns>
	*/
	public final long getMailboxSize(IConnection connection)
	{
		return endGetMailboxSize(beginGetMailboxSize(connection, null, null));
	}

	/** 
	 Gets mailbox size.
	 
	 <returns>Mailbox size in bytes.</returns>
	*/
	public final long getMailboxSize()
	{
		return getMailboxSize((IConnection)null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginGetMessageCount(IConnection connection)
	{
		return beginGetMessageCount(connection, false, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageCount(IConnection connection, c callback)
	{
		return beginGetMessageCount(connection, false, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageCount(IConnection connection, c callback, Object state)
	{
		return beginGetMessageCount(connection, false, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	*/
	public final o beginGetMessageCount(IConnection connection, boolean closeTransaction)
	{
		return beginGetMessageCount(connection, closeTransaction, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageCount(IConnection connection, boolean closeTransaction,
			c callback)
	{
		return beginGetMessageCount(connection, closeTransaction, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="connection">Connection object.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageCount(IConnection connection, boolean closeTransaction,
			c callback, Object state)
	{
		GetMailboxInfoTask task = connection == null
				? new GetMailboxInfoTask(this, closeTransaction)
				: new GetMailboxInfoTask(connection, closeTransaction);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	*/
	public final o beginGetMessageCount()
	{
		return beginGetMessageCount((IConnection)null, false, null, null);
	}

	public final o beginGetMessageCount(c callback)
	{
		return beginGetMessageCount((IConnection)null, false, callback, null);
	}

	public final o beginGetMessageCount(c callback, Object state)
	{
		return beginGetMessageCount((IConnection)null, false, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	*/
	public final o beginGetMessageCount(boolean closeTransaction)
	{
		return beginGetMessageCount((IConnection)null, closeTransaction, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageCount(boolean closeTransaction, c callback)
	{
		return beginGetMessageCount((IConnection)null, closeTransaction, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message count.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageCount(boolean closeTransaction, c callback, Object state)
	{
		return beginGetMessageCount((IConnection)null, closeTransaction, callback, state);
	}

	public final int endGetMessageCount(o asyncResult)
	{
		return ((Pop3MailboxInfo) endOperation(asyncResult)).getMessageCount();
	}

	/** 
	 Gets message count.
	 
	 <param name="connection">Connection to mail server.</param>
	 <returns>Message count.</returns>
	*/
	public final int getMessageCount(IConnection connection)
	{
		return getMessageCount(connection, false);
	}

	/** 
	 Gets message count.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Message count.</returns>
	*/
	public final int getMessageCount(IConnection connection, boolean closeTransaction)
	{
		return endGetMessageCount(beginGetMessageCount(connection, closeTransaction, null, null));
	}

	/** 
	 Gets message count.
	 
	 <returns>Message count.</returns>
	*/
	public final int getMessageCount()
	{
		return getMessageCount((IConnection)null, false);
	}

	/** 
	 Gets message count.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Message count.</returns>
	*/
	public final int getMessageCount(boolean closeTransaction)
	{
		return getMessageCount((IConnection)null, closeTransaction);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, int sequenceNumber)
	{
		return beginGetMessageHeaders(connection, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, int sequenceNumber, c callback)
	{
		return beginGetMessageHeaders(connection, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		GetMessageHeadersTask task = connection == null
				? new GetMessageHeadersTask(this, sequenceNumber, 1)
				: new GetMessageHeadersTask(connection, sequenceNumber, 1);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageHeaders(int sequenceNumber)
	{
		return beginGetMessageHeaders((IConnection) null, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageHeaders(int sequenceNumber, c callback)
	{
		return beginGetMessageHeaders((IConnection) null, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageHeaders(int sequenceNumber, c callback, Object state)
	{
		return beginGetMessageHeaders((IConnection) null, sequenceNumber, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, String uniqueId)
	{
		return beginGetMessageHeaders(connection, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, String uniqueId, c callback)
	{
		return beginGetMessageHeaders(connection, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageHeaders(IConnection connection, String uniqueId, c callback,
			Object state)
	{
		GetMessageHeadersTask task = connection == null
				? new GetMessageHeadersTask(this, uniqueId, 1)
				: new GetMessageHeadersTask(connection, uniqueId, 1);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageHeaders(String uniqueId)
	{
		return beginGetMessageHeaders((IConnection) null, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageHeaders(String uniqueId, c callback)
	{
		return beginGetMessageHeaders((IConnection) null, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets message headers.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageHeaders(String uniqueId, c callback, Object state)
	{
		return beginGetMessageHeaders((IConnection) null, uniqueId, callback, state);
	}

	public final HeaderCollection endGetMessageHeaders(o asyncResult)
	{
		return (HeaderCollection) endOperation(asyncResult);
	}

	/** 
	 Gets message headers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns HeaderCollection object.</returns>
	*/
	public final HeaderCollection getMessageHeaders(IConnection connection, int sequenceNumber)
	{
		return endGetMessageHeaders(beginGetMessageHeaders(connection, sequenceNumber, null, null));
	}

	/** 
	 Gets message headers.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns HeaderCollection object.</returns>
	*/
	public final HeaderCollection getMessageHeaders(int sequenceNumber)
	{
		return getMessageHeaders((IConnection)null, sequenceNumber);
	}

	/** 
	 Gets message headers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns HeaderCollection object.</returns>
	*/
	public final HeaderCollection getMessageHeaders(IConnection connection, String uniqueId)
	{
		return endGetMessageHeaders(beginGetMessageHeaders(connection, uniqueId, null, null));
	}

	/** 
	 Gets message headers.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns HeaderCollection object.</returns>
	*/
	public final HeaderCollection getMessageHeaders(String uniqueId)
	{
		return getMessageHeaders((IConnection)null, uniqueId);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, int sequenceNumber)
	{
		return beginGetMessageSize(connection, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, int sequenceNumber, c callback)
	{
		return beginGetMessageSize(connection, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		GetMessageInfoTask task;
		int fields = 1;
		task = connection == null
				? new GetMessageInfoTask(this, sequenceNumber, fields)
				: new GetMessageInfoTask(connection, sequenceNumber, fields);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageSize(int sequenceNumber)
	{
		return beginGetMessageSize((IConnection) null, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageSize(int sequenceNumber, c callback)
	{
		return beginGetMessageSize((IConnection) null, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageSize(int sequenceNumber, c callback, Object state)
	{
		return beginGetMessageSize((IConnection) null, sequenceNumber, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, String uniqueId)
	{
		return beginGetMessageSize(connection, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, String uniqueId, c callback)
	{
		return beginGetMessageSize(connection, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageSize(IConnection connection, String uniqueId, c callback,
			Object state)
	{
		GetMessageInfoTask task;
		int fields = 1;
		task = connection == null
				? new GetMessageInfoTask(this, uniqueId, fields)
				: new GetMessageInfoTask(connection, uniqueId, fields);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageSize(String uniqueId)
	{
		return beginGetMessageSize((IConnection) null, uniqueId, null, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageSize(String uniqueId, c callback)
	{
		return beginGetMessageSize((IConnection) null, uniqueId, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets size of specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageSize(String uniqueId, c callback, Object state)
	{
		return beginGetMessageSize((IConnection) null, uniqueId, callback, state);
	}

	public final long endGetMessageSize(o asyncResult)
	{
		return ((Pop3MessageInfo) endOperation(asyncResult)).getSize();
	}

	/** 
	 Gets size of specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Message size in bytes.</returns>
	*/
	public final long getMessageSize(IConnection connection, String uniqueId)
	{
		return endGetMessageSize(beginGetMessageSize(connection, uniqueId, null, null));
	}

	/** 
	 Gets size of specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Message size in bytes.</returns>
	*/
	public final long getMessageSize(String uniqueId)
	{
		return getMessageSize((IConnection)null, uniqueId);
	}

	/** 
	 Gets size of specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Message size in bytes.</returns>
	*/
	public final long getMessageSize(IConnection connection, int sequenceNumber)
	{
		return endGetMessageSize(beginGetMessageSize(connection, sequenceNumber, null, null));
	}

	/** 
	 Gets size of specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Message size in bytes.</returns>
	*/
	public final long getMessageSize(int sequenceNumber)
	{
		return getMessageSize((IConnection)null, sequenceNumber);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageUniqueId(IConnection connection, int sequenceNumber)
	{
		return beginGetMessageUniqueId(connection, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageUniqueId(IConnection connection, int sequenceNumber, c callback)
	{
		return beginGetMessageUniqueId(connection, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageUniqueId(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		if (sequenceNumber <= 0)
		{
			throw new AsposeArgumentOutOfRangeException(ByteStringDecoder.decode(new byte[] {}));
		}

		GetMessageUniqueIdTask task = connection == null
				? new GetMessageUniqueIdTask(this, sequenceNumber)
				: new GetMessageUniqueIdTask(connection, sequenceNumber);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageUniqueId(int sequenceNumber)
	{
		return beginGetMessageUniqueId((IConnection) null, sequenceNumber, null, null);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageUniqueId(int sequenceNumber, c callback)
	{
		return beginGetMessageUniqueId((IConnection) null, sequenceNumber, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets unique identifier of email message.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageUniqueId(int sequenceNumber, c callback, Object state)
	{
		return beginGetMessageUniqueId((IConnection) null, sequenceNumber, callback, state);
	}

	public final String endGetMessageUniqueId(o asyncResult)
	{
		return (String) endOperation(asyncResult);
	}

	/** 
	 Gets unique identifier of email message.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns message unique identifier.</returns>
	*/
	public final String getMessageUniqueId(IConnection connection, int sequenceNumber)
	{
		return endGetMessageUniqueId(beginGetMessageUniqueId(connection, sequenceNumber, null, null));
	}

	/** 
	 Gets unique identifier of email message.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns message unique identifier.</returns>
	*/
	public final String getMessageUniqueId(int sequenceNumber)
	{
		return getMessageUniqueId((IConnection)null, sequenceNumber);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber, int fields)
	{
		return beginGetMessageInfo(connection, sequenceNumber, fields, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber, int fields,
			c callback)
	{
		return beginGetMessageInfo(connection, sequenceNumber, fields, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber, int fields,
			c callback, Object state)
	{
		GetMessageInfoTask task = connection == null
				? new GetMessageInfoTask(this, sequenceNumber, fields)
				: new GetMessageInfoTask(connection, sequenceNumber, fields);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber)
	{
		return beginGetMessageInfo(connection, sequenceNumber, 1, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber, c callback)
	{
		return beginGetMessageInfo(connection, sequenceNumber, 1, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, int sequenceNumber, c callback,
			Object state)
	{
		return beginGetMessageInfo(connection, sequenceNumber, 1, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber, int fields)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, fields, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber, int fields, c callback)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, fields, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber, int fields, c callback, Object state)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, fields, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, 1, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber, c callback)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, 1, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(int sequenceNumber, c callback, Object state)
	{
		return beginGetMessageInfo((IConnection) null, sequenceNumber, 1, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId, int fields)
	{
		return beginGetMessageInfo(connection, uniqueId, fields, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId, int fields,
			c callback)
	{
		return beginGetMessageInfo(connection, uniqueId, fields, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId, int fields,
			c callback, Object state)
	{
		GetMessageInfoTask task = connection == null
				? new GetMessageInfoTask(this, uniqueId, fields)
				: new GetMessageInfoTask(connection, uniqueId, fields);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId)
	{
		return beginGetMessageInfo(connection, uniqueId, 1, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId, c callback)
	{
		return beginGetMessageInfo(connection, uniqueId, 1, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(IConnection connection, String uniqueId, c callback,
			Object state)
	{
		return beginGetMessageInfo(connection, uniqueId, 1, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId, int fields)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, fields, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId, int fields, c callback)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, fields, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId, int fields, c callback, Object state)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, fields, callback, state);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, 1, null, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId, c callback)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, 1, callback, null);
	}

	/** 
	 Starts an asynchronous process that fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginGetMessageInfo(String uniqueId, c callback, Object state)
	{
		return beginGetMessageInfo((IConnection) null, uniqueId, 1, callback, state);
	}

	public final Pop3MessageInfo endGetMessageInfo(o asyncResult)
	{
		return (Pop3MessageInfo) endOperation(asyncResult);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(IConnection connection, String uniqueId, int fields)
	{
		return endGetMessageInfo(beginGetMessageInfo(connection, uniqueId, fields, null, null));
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(IConnection connection, String uniqueId)
	{
		return getMessageInfo(connection, uniqueId, 1);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(String uniqueId)
	{
		return getMessageInfo((IConnection)null, uniqueId, 1);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fields">Fields to fetch.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(String uniqueId, int fields)
	{
		return getMessageInfo((IConnection)null, uniqueId, fields);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(IConnection connection, int sequenceNumber, int fields)
	{
		return endGetMessageInfo(beginGetMessageInfo(connection, sequenceNumber, fields, null, null));
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(IConnection connection, int sequenceNumber)
	{
		return getMessageInfo(connection, sequenceNumber, 1);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(int sequenceNumber)
	{
		return getMessageInfo((IConnection)null, sequenceNumber, 1);
	}

	/** 
	 Fetches information on specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fields">Fields to fetch.</param>
	 <returns>Returns MessageInfo object.</returns>
	*/
	public final Pop3MessageInfo getMessageInfo(int sequenceNumber, int fields)
	{
		return getMessageInfo((IConnection)null, sequenceNumber, fields);
	}

	/** 
	 Asynchronously gets summary information about specified messages.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueIdLst">Unique identifiers of messages to fetch info about.</param>
	*/
	final o startListByUids(IConnection connection, Iterable<String> uniqueIdLst,
			c callback, Object state, boolean closeTransaction)
	{
		ListMessagesTask task = connection == null
				? new ListMessagesTask(this, uniqueIdLst, true)
				: new ListMessagesTask(connection, uniqueIdLst, true);
		return task.start(callback, state);
	}

	/** 
	 Asynchronously gets summary information about specified messages.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberLst">Sequence numbers of messages to fetch info about.</param>
	*/
	final o startListBySequences(IConnection connection, Iterable<Integer> sequenceNumberLst,
			c callback, Object state, int fields)
	{
		ListMessagesTask task = connection == null
				? new ListMessagesTask(this, sequenceNumberLst, 1)
				: new ListMessagesTask(connection, sequenceNumberLst, 1);
		return task.start(callback, state);
	}

	/** 
	 Asynchronously gets summary information about messages matched by MailQuery.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="fields">Message fields.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="query">Mail query.</param>
	*/
	public final o beginListMessages(IConnection connection, int fields, boolean closeTransaction,
			MailQuery query, c callback, Object state)
	{
		ListMessagesTask task = connection == null
				? new ListMessagesTask(this, query, closeTransaction, fields)
				: new ListMessagesTask(connection, query, closeTransaction, fields);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginListMessages(IConnection connection)
	{
		return beginListMessages(connection, 1, false, null, null, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginListMessages(IConnection connection, c callback)
	{
		return beginListMessages(connection, 1, false, null, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginListMessages(IConnection connection, c callback, Object state)
	{
		return beginListMessages(connection, 1, false, null, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="connection">Connection object.</param>
	 <param name="query">Mail query.</param>
	*/
	public final o beginListMessages(IConnection connection, MailQuery query)
	{
		return beginListMessages(connection, 1, false, query, null, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="connection">Connection object.</param>
	 <param name="query">Mail query.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginListMessages(IConnection connection, MailQuery query, c callback)
	{
		return beginListMessages(connection, 1, false, query, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="connection">Connection object.</param>
	 <param name="query">Mail query.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginListMessages(IConnection connection, MailQuery query, c callback,
			Object state)
	{
		return beginListMessages(connection, 1, false, query, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	*/
	public final o beginListMessages()
	{
		return beginListMessages((IConnection)null, 1, false, null, null, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginListMessages(c callback)
	{
		return beginListMessages((IConnection)null, 1, false, null, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages on server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginListMessages(c callback, Object state)
	{
		return beginListMessages((IConnection)null, 1, false, null, callback, state);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="query">Mail query.</param>
	*/
	public final o beginListMessages(MailQuery query)
	{
		return beginListMessages((IConnection)null, 1, false, query, null, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="query">Mail query.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginListMessages(MailQuery query, c callback)
	{
		return beginListMessages((IConnection)null, 1, false, query, callback, null);
	}

	/** 
	 Starts an asynchronous process that gets summary information about messages matched by MailQuery.
	 
	 <param name="query">Mail query.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginListMessages(MailQuery query, c callback, Object state)
	{
		return beginListMessages((IConnection)null, 1, false, query, callback, state);
	}

	public final Pop3MessageInfoCollection endListMessages(o asyncResult)
	{
		return (Pop3MessageInfoCollection) endOperation(asyncResult);
	}

	/** 
	 Gets summary information about specified messages.
	 
	 <param name="uniqueIdLst">Unique identifiers of messages to fetch info about.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessagesByUids(Iterable<String> uniqueIdLst)
	{
		return endListMessages(startListByUids((IConnection) null, uniqueIdLst, null, null, true));
	}

	/** 
	 Gets summary information about specified messages.
	 
	 <param name="sequenceNumberLst">Sequence numbers of messages to fetch info about.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessagesBySequences(Iterable<Integer> sequenceNumberLst)
	{
		return endListMessages(startListBySequences((IConnection) null, sequenceNumberLst, null, null, 1));
	}

	/** 
	 Gets summary information about specified messages.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueIdLst">Unique identifiers of messages to fetch info about.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessagesByUids(IConnection connection, Iterable<String> uniqueIdLst)
	{
		return endListMessages(startListByUids(connection, uniqueIdLst, null, null, true));
	}

	/** 
	 Gets summary information about specified messages.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberLst">Sequence numbers of messages to fetch info about.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessagesBySequences(IConnection connection,
			Iterable<Integer> sequenceNumberLst)
	{
		return endListMessages(startListBySequences(connection, sequenceNumberLst, null, null, 1));
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="connection">Connection to mail server.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(IConnection connection)
	{
		return listMessages(connection, 1, false, null);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(IConnection connection, boolean closeTransaction)
	{
		return listMessages(connection, 1, closeTransaction, null);
	}

	/** 
	 Gets summary information about messages matched by MailQuery.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="query">Mail query.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(IConnection connection, MailQuery query)
	{
		return listMessages(connection, 1, false, query);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="fields">Message fields.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(IConnection connection, int fields)
	{
		return listMessages(connection, fields, false, null);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="fields">Message fields.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="query">Mail query.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(IConnection connection, int fields, boolean closeTransaction,
			MailQuery query)
	{
		return endListMessages(
				beginListMessages(connection, fields, closeTransaction, query, null, null));
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages()
	{
		return listMessages((IConnection)null, 1, false, null);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(boolean closeTransaction)
	{
		return listMessages((IConnection)null, 1, closeTransaction, null);
	}

	/** 
	 Gets summary information about messages matched by MailQuery.
	 
	 <param name="query">Mail query.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(MailQuery query)
	{
		return listMessages((IConnection)null, 1, false, query);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="fields">Message fields.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(int fields)
	{
		return listMessages((IConnection)null, fields, false, null);
	}

	/** 
	 Gets summary information about messages on server.
	 
	 <param name="fields">Message fields.</param>
	 <param name="closeTransaction">Whether to close the transaction.</param>
	 <param name="query">Mail query.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection listMessages(int fields, boolean closeTransaction, MailQuery query)
	{
		return listMessages((IConnection)null, fields, closeTransaction, query);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(IConnection connection,
			Iterable<Integer> sequenceNumberList)
	{
		return beginLoadMessageInfoListBySequence(connection, sequenceNumberList, null, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(IConnection connection,
			Iterable<Integer> sequenceNumberList, c callback)
	{
		return beginLoadMessageInfoListBySequence(connection, sequenceNumberList, callback, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(IConnection connection,
			Iterable<Integer> sequenceNumberList, c callback, Object state)
	{
		LoadMessageInfoListTask task = connection == null
				? new LoadMessageInfoListTask(this, sequenceNumberList, true)
				: new LoadMessageInfoListTask(connection, sequenceNumberList, true);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(Iterable<Integer> sequenceNumberList)
	{
		return beginLoadMessageInfoListBySequence((IConnection) null, sequenceNumberList, null, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(Iterable<Integer> sequenceNumberList,
			c callback)
	{
		return beginLoadMessageInfoListBySequence((IConnection) null, sequenceNumberList, callback, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of messages from the specified sequence numbers.
	 
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginLoadMessageInfoListBySequence(Iterable<Integer> sequenceNumberList,
			c callback, Object state)
	{
		return beginLoadMessageInfoListBySequence((IConnection) null, sequenceNumberList, callback, state);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of specified message infos.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	*/
	public final o beginLoadMessageInfoList(IConnection connection,
			Iterable<Pop3MessageInfo> messageInfoList)
	{
		return beginLoadMessageInfoList(connection, messageInfoList, null, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of specified message infos.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginLoadMessageInfoList(IConnection connection, Iterable<Pop3MessageInfo> messageInfoList,
			c callback)
	{
		return beginLoadMessageInfoList(connection, messageInfoList, callback, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of specified message infos.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginLoadMessageInfoList(IConnection connection, Iterable<Pop3MessageInfo> messageInfoList,
			c callback, Object state)
	{
		LoadMessageInfoListTask task = connection == null
				? new LoadMessageInfoListTask(this, messageInfoList, 1)
				: new LoadMessageInfoListTask(connection, messageInfoList, 1);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of the specified message infos.
	 
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	*/
	public final o beginLoadMessageInfoList(Iterable<Pop3MessageInfo> messageInfoList)
	{
		return beginLoadMessageInfoList((IConnection) null, messageInfoList, null, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of the specified message infos.
	 
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginLoadMessageInfoList(Iterable<Pop3MessageInfo> messageInfoList,
			c callback)
	{
		return beginLoadMessageInfoList((IConnection) null, messageInfoList, callback, null);
	}

	/** 
	 Starts an asynchronous process that constructs indexed info of the specified message infos.
	 
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginLoadMessageInfoList(Iterable<Pop3MessageInfo> messageInfoList,
			c callback, Object state)
	{
		return beginLoadMessageInfoList((IConnection) null, messageInfoList, callback, state);
	}

	public final Pop3MessageInfoCollection endLoadMessageInfoList(o asyncResult)
	{
		return (Pop3MessageInfoCollection) endOperation(asyncResult);
	}

	/** 
	 Gets summary information about the specified sequence numbers.
	 
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection loadMessageInfoListBySequence(Iterable<Integer> sequenceNumberList)
	{
		return endLoadMessageInfoList(beginLoadMessageInfoListBySequence((IConnection) null, sequenceNumberList, null, null));
	}

	/** 
	 Gets summary information about the specified sequence numbers.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumberList">Sequence numbers of messages.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection loadMessageInfoListBySequence(IConnection connection,
			Iterable<Integer> sequenceNumberList)
	{
		return endLoadMessageInfoList(beginLoadMessageInfoListBySequence(connection, sequenceNumberList, null, null));
	}

	/** 
	 Gets summary information about the specified message infos.
	 
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection loadMessageInfoList(Iterable<Pop3MessageInfo> messageInfoList)
	{
		return endLoadMessageInfoList(beginLoadMessageInfoList((IConnection) null, messageInfoList, null, null));
	}

	/** 
	 Gets summary information about the specified message infos.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="messageInfoList">Message infos whose information should be updated.</param>
	 <returns>Returns MessageInfoCollection object.</returns>
	*/
	public final Pop3MessageInfoCollection loadMessageInfoList(IConnection connection,
			Iterable<Pop3MessageInfo> messageInfoList)
	{
		return endLoadMessageInfoList(beginLoadMessageInfoList(connection, messageInfoList, null, null));
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginNoop(IConnection connection)
	{
		return beginNoop(connection, null, null);
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginNoop(IConnection connection, c callback)
	{
		return beginNoop(connection, callback, null);
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginNoop(IConnection connection, c callback, Object state)
	{
		NoopTask task = connection == null ? new NoopTask(this) : new NoopTask(connection);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	*/
	public final o beginNoop()
	{
		return beginNoop((IConnection)null, null, null);
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginNoop(c callback)
	{
		return beginNoop((IConnection)null, callback, null);
	}

	/** 
	 Starts an asynchronous process that executes NOOP command on server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginNoop(c callback, Object state)
	{
		return beginNoop((IConnection)null, callback, state);
	}

	public final void endNoop(o asyncResult)
	{
		endOperation(asyncResult);
	}

	@Override
	public void noop(IConnection connection)
	{
		endNoop(beginNoop(connection, null, null));
	}

	@Override
	public void noop()
	{
		noop((IConnection)null);
	}

	@Override
	void runNoopCommand(AsyncTask task, int sleep)
	{
		NoopTask noopTask = new NoopTask((Pop3Task) task);
		noopTask.setDelay(sleep);

		endNoop(noopTask.begin());
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final int sequenceNumber,
			final OutputStream outputStream)
	{
		// the wrapper callback runs synchronously, so the result is read back from the array
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(connection, sequenceNumber, streamWrapper);
			}
		});
		return result[0];
	}

	o startSaveMessage(IConnection connection, int sequenceNumber, e stream)
	{
		return startSaveMessage(connection, sequenceNumber, stream, null, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final int sequenceNumber,
			final OutputStream outputStream, final c callback)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(connection, sequenceNumber, streamWrapper, callback);
			}
		});
		return result[0];
	}

	o startSaveMessage(IConnection connection, int sequenceNumber, e stream,
			c callback)
	{
		return startSaveMessage(connection, sequenceNumber, stream, callback, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final int sequenceNumber,
			final OutputStream outputStream, final c callback, final Object state)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(connection, sequenceNumber, streamWrapper, callback, state);
			}
		});
		return result[0];
	}

	o startSaveMessage(IConnection connection, int sequenceNumber, e stream,
			c callback, Object state)
	{
		if (sequenceNumber <= 0)
		{
			throw new AsposeArgumentOutOfRangeException("Unexpected value is discovered: {0}", sequenceNumber);
		}
		if (stream == null)
		{
			throw new AsposeArgumentNullException("Parameter '{0}' can not be null",
					ByteStringDecoder.decode(new byte[] {}));
		}
		SaveMessageTask task = connection == null
				? new SaveMessageTask(this, sequenceNumber, stream, false)
				: new SaveMessageTask(connection, sequenceNumber, stream, false);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final String uniqueId,
			final OutputStream outputStream)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(connection, uniqueId, streamWrapper);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(IConnection connection, String uniqueId, e stream)
	{
		return startSaveMessageByUid(connection, uniqueId, stream, null, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final String uniqueId,
			final OutputStream outputStream, final c callback)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(connection, uniqueId, streamWrapper, callback);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(IConnection connection, String uniqueId, e stream,
			c callback)
	{
		return startSaveMessageByUid(connection, uniqueId, stream, callback, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="connection">Connection object.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginSaveMessage(final IConnection connection, final String uniqueId,
			final OutputStream outputStream, final c callback, final Object state)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(connection, uniqueId, streamWrapper, callback, state);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(IConnection connection, String uniqueId, e stream,
			c callback, Object state)
	{
		if (r.a(uniqueId))
		{
			throw new AsposeArgumentException(ByteStringDecoder.decode(new byte[] {}));
		}
		if (stream == null)
		{
			throw new AsposeArgumentNullException(ByteStringDecoder.decode(new byte[] {}));
		}
		SaveMessageTask task = connection == null
				? new SaveMessageTask(this, uniqueId, stream, false)
				: new SaveMessageTask(connection, uniqueId, stream, false);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	*/
	public final o beginSaveMessage(final int sequenceNumber, final OutputStream outputStream)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(sequenceNumber, streamWrapper);
			}
		});
		return result[0];
	}

	o startSaveMessage(int sequenceNumber, e stream)
	{
		return startSaveMessage((IConnection) null, sequenceNumber, stream, null, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginSaveMessage(final int sequenceNumber, final OutputStream outputStream,
			final c callback)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(sequenceNumber, streamWrapper, callback);
			}
		});
		return result[0];
	}

	o startSaveMessage(int sequenceNumber, e stream, c callback)
	{
		return startSaveMessage((IConnection) null, sequenceNumber, stream, callback, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginSaveMessage(final int sequenceNumber, final OutputStream outputStream,
			final c callback, final Object state)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessage(sequenceNumber, streamWrapper, callback, state);
			}
		});
		return result[0];
	}

	o startSaveMessage(int sequenceNumber, e stream, c callback, Object state)
	{
		return startSaveMessage((IConnection) null, sequenceNumber, stream, callback, state);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	*/
	public final o beginSaveMessage(final String uniqueId, final OutputStream outputStream)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(uniqueId, streamWrapper);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(String uniqueId, e stream)
	{
		return startSaveMessageByUid((IConnection) null, uniqueId, stream, null, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginSaveMessage(final String uniqueId, final OutputStream outputStream,
			final c callback)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(uniqueId, streamWrapper, callback);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(String uniqueId, e stream, c callback)
	{
		return startSaveMessageByUid((IConnection)null, uniqueId, stream, callback, null);
	}

	/** 
	 Starts an asynchronous process that saves the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="outputStream">Output stream where to write email message data.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginSaveMessage(final String uniqueId, final OutputStream outputStream,
			final c callback, final Object state)
	{
		final o[] result = new o[1];
		b.a(new a_2(outputStream) {
			@Override
			public void a(e streamWrapper) {
				result[0] = startSaveMessageByUid(uniqueId, streamWrapper, callback, state);
			}
		});
		return result[0];
	}

	o startSaveMessageByUid(String uniqueId, e stream, c callback, Object state)
	{
		return startSaveMessageByUid((IConnection) null, uniqueId, stream, callback, state);
	}

	public final void endSaveMessage(o asyncResult)
	{
		endOperation(asyncResult);
	}

	/** 
	 Saves the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="messageStream">Output stream where to write email message data.</param>
	*/
	public final void saveMessage(final IConnection connection, final String uniqueId,
			final OutputStream messageStream)
	{
		b.a(new a_2(messageStream) {
			@Override
			public void a(e streamWrapper) {
				storeMessageByUid(connection, uniqueId, streamWrapper);
			}
		});
	}

	void storeMessageByUid(IConnection connection, String uniqueId, e stream)
	{
		endSaveMessage(startSaveMessageByUid(connection, uniqueId, stream, null, null));
	}

	/** 
	 Saves the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fileName">Full path to the file where to save email message data.</param>
	*/
	public final void saveMessage(IConnection connection, String uniqueId, String fileName)
	{
		com.belvovio.parser.internal.c.a.e.s.io.c streamHandle = com.belvovio.parser.internal.c.a.e.i.n.f.lO(fileName);
		try
		{
			storeMessageByUid(connection, uniqueId, streamHandle);
		}
		finally
		{
			if (streamHandle != null)
				streamHandle.dispose();
		}
	}

	/** 
	 Saves the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="messageStream">Output stream where to write email message data.</param>
	*/
	public final void saveMessage(final IConnection connection, final int sequenceNumber,
			final OutputStream messageStream)
	{
		b.a(new a_2(messageStream) {
			@Override
			public void a(e streamWrapper) {
				storeMessage(connection, sequenceNumber, streamWrapper);
			}
		});
	}

	void storeMessage(IConnection connection, int sequenceNumber, e stream)
	{
		endSaveMessage(startSaveMessage(connection, sequenceNumber, stream, null, null));
	}

	/** 
	 Saves the specified email.
	 
	 <param name="connection">Connection to mail server.</param>
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fileName">Full path to the file where to save email message data.</param>
	*/
	public final void saveMessage(IConnection connection, int sequenceNumber, String fileName)
	{
		com.belvovio.parser.internal.c.a.e.s.io.c streamHandle = com.belvovio.parser.internal.c.a.e.i.n.f.lO(fileName);
		try
		{
			storeMessage(connection, sequenceNumber, streamHandle);
		}
		finally
		{
			if (streamHandle != null)
				streamHandle.dispose();
		}
	}

	/** 
	 Saves the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="messageStream">Output stream where to write email message data.</param>
	*/
	public final void saveMessage(final String uniqueId, final OutputStream messageStream)
	{
		b.a(new a_2(messageStream) {
			@Override
			public void a(e streamWrapper) {
				storeMessageByUid(uniqueId, streamWrapper);
			}
		});
	}

	void storeMessageByUid(String uniqueId, e stream)
	{
		storeMessageByUid((IConnection)null, uniqueId, stream);
	}

	/** 
	 Saves the specified email.
	 
	 <param name="uniqueId">Message unique identifier.</param>
	 <param name="fileName">Full path to the file where to save email message data.</param>
	*/
	public final void saveMessage(String uniqueId, String fileName)
	{
		saveMessage((IConnection)null, uniqueId, fileName);
	}

	/** 
	 Saves the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="messageStream">Output stream where to write email message data.</param>
	*/
	public final void saveMessage(final int sequenceNumber, final OutputStream messageStream)
	{
		b.a(new a_2(messageStream) {
			@Override
			public void a(e streamWrapper) {
				storeMessage(sequenceNumber, streamWrapper);
			}
		});
	}

	void storeMessage(int sequenceNumber, e stream)
	{
		storeMessage((IConnection)null, sequenceNumber, stream);
	}

	/** 
	 Saves the specified email.
	 
	 <param name="sequenceNumber">Message sequence number.</param>
	 <param name="fileName">Full path to the file where to save email message data.</param>
	*/
	public final void saveMessage(int sequenceNumber, String fileName)
	{
		saveMessage((IConnection)null, sequenceNumber, fileName);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	*/
	public final o beginUndeleteMessages(IConnection connection)
	{
		return beginUndeleteMessages(connection, null, null);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginUndeleteMessages(IConnection connection, c callback)
	{
		return beginUndeleteMessages(connection, callback, null);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection object.</param>
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginUndeleteMessages(IConnection connection, c callback, Object state)
	{
		UndeleteMessagesTask task = connection == null
				? new UndeleteMessagesTask(this)
				: new UndeleteMessagesTask(connection);
		return task.start(callback, state);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	*/
	public final o beginUndeleteMessages()
	{
		return beginUndeleteMessages(null, null, null);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	*/
	public final o beginUndeleteMessages(c callback)
	{
		return beginUndeleteMessages(null, callback, null);
	}

	/** 
	 Starts an asynchronous process that undeletes messages marked to be deleted at mail server.
	 
	 <param name="callback">Passed method's name is executed when task completed.</param>
	 <param name="state">An object containing state information for this asynchronous operation.</param>
	*/
	public final o beginUndeleteMessages(c callback, Object state)
	{
		return beginUndeleteMessages(null, callback, state);
	}

	public final void endUndeleteMessages(o asyncResult)
	{
		endOperation(asyncResult);
	}

	/** 
	 Undeletes messages marked to be deleted at mail server.
	 
	 <param name="connection">Connection to mail server.</param>
	*/
	public final void undeleteMessages(IConnection connection)
	{
		endUndeleteMessages(beginUndeleteMessages(connection, null, null));
	}

	/** 
	 Undeletes messages marked to be deleted at mail server.
	*/
	public final void undeleteMessages()
	{
		undeleteMessages(null);
	}

	public final o beginValidateCredentials(IConnection connection)
	{
		return beginValidateCredentials(connection, null, null);
	}

	public final o beginValidateCredentials(IConnection connection, c callback)
	{
		return beginValidateCredentials(connection, callback, null);
	}

	/**
	 * Starts an asynchronous process that checks POP3 connection and user
	 * credentials.
	 * 
	 * @param connection
	 *            Connection object.
	 * 
	 * @param callback
	 *            Passed method's name is executed when task completed.
	 * 
	 * @param state
	 *            An object containing state information for this asynchronous
	 *            operation.
	 */
	public final o beginValidateCredentials(IConnection connection, c callback, Object state)
	{
		ValidateCredentialsTask task = connection == null
				? new ValidateCredentialsTask(this)
				: new ValidateCredentialsTask(connection);
		return task.start(callback, state);
	}

	public final o beginValidateCredentials()
	{
		return beginValidateCredentials((IConnection)null, null, null);
	}

	public final o beginValidateCredentials(c callback)
	{
		return beginValidateCredentials((IConnection)null, callback, null);
	}

	public final o beginValidateCredentials(c callback, Object state)
	{
		return beginValidateCredentials((IConnection)null, callback, state);
	}

	public final boolean endValidateCredentials(o asyncResult)
	{
		return com.belvovio.parser.internal.c.a.e.i.ht.b.d(endOperation(asyncResult), boolean.class).booleanValue();
	}

	/**
	 * Checks POP3 connection and user credentials. Returns false when the
	 * check throws an exception.
	 * 
	 * @param connection
	 *            Connection to mail server.
	 */
	public final boolean validateCredentials(IConnection connection)
	{
		try
		{
			return endValidateCredentials(beginValidateCredentials(connection, null, null));
		}
		catch (RuntimeException ex)
		{
			return false;
		}
	}

	@Override
	public boolean validateCredentials()
	{
		return validateCredentials((IConnection)null);
	}

}
