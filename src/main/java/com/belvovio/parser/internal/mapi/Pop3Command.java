package com.belvovio.parser.internal.mapi;

/**
 * Base class for POP3 commands.
 */
abstract class Pop3Command extends ClientContext
{
	/**
	 * Initializes new instance of the <see cref="Pop3Command"/> class.
	 * @param name - name of the command.
	 * @param context - context, in which the command will be executed.
	 */
	public Pop3Command(String name, SessionBase context)
	{
		super(name, context);
	}

	/**
	 * Initializes new instance of the <see cref="Pop3Command"/> class.
	 * @param name - name of the command.
	 * @param context - context, in which the command will be executed.
	 */
	public Pop3Command(String name, IConnection context)
	{
		super(name, context);
	}

	/**
	 * Initializes new instance of the <see cref="Pop3Command"/> class.
	 * @param name - name of the command.
	 * @param context - context, in which the command will be executed.
	 */
	public Pop3Command(String name, EmailClient context)
	{
		super(name, context);
	}

	/**
	 * Initializes new instance of the <see cref="Pop3Command"/> class.
	 * @param name - name of the command.
	 * @param context - context, in which the command will be executed.
	 */
	public Pop3Command(String name, Pop3Command context)
	{
		super(name, context);
	}

	/**
	 * Returns the connection to use.
	 */
	public com.belvovio.parser.internal.mapi.Pop3StateHolder getConnection()
	{
		return (com.belvovio.parser.internal.mapi.Pop3StateHolder)
			super.getRequest();
	}

	/**
	 * Returns session to use.
	 */
	public com.belvovio.parser.internal.mapi.Pop3Session getSession()
	{
		return (com.belvovio.parser.internal.mapi.Pop3Session)
			super.getPool();
	}

	/**
	 * Returns the session.
	 */
	@Override
	public com.belvovio.parser.internal.mapi.MailOptions getPool()
	{
		return getSession();
	}

	/**
	 * Returns the connection.
	 */
	@Override
	public com.belvovio.parser.internal.mapi.SessionBase getRequest()
	{
		return getConnection();
	}

}
