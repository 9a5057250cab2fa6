package com.belvovio.parser.internal.mapi;

/**
* Used for ceating status command.
*/
class ConnectionStatusTask extends ConnectionTask
{
	/**
	* Initializes a new instance of the {@link ConnectionStatusTask} class.
	* 
	* @param connection The connection.
	*/
	public ConnectionStatusTask(IConnection connection)
	{
		super(StringDecoder.decode(new byte[]{}), connection);
	}
	
	/**
	* Initializes a new instance of the {@link ConnectionStatusTask} class.
	*
	* @param client The client
	*/
	public ConnectionStatusTask(EmailClient client)
	{
		super(StringDecoder.decode(new byte[]{}), client);
	}
	
	@Override
	void process()
	{
		try
		{
			new ConnectionStatusChecker(this).execute();
		}
		catch (java.lang.RuntimeException e)
		{
		}
		setResult(getConnection().isConnected());
	}

}
