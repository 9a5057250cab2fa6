package com.belvovio.parser.legacy;

/**
 * Email connection info 
 */
public final class EmailConnectionInfo
{
	private int connectionType;

	private String host;

	private int port;

	private String mailboxUri;

	private String userName;

	private String password;

	private String domain;

	/**
	 * Private, so every instance comes from a factory that fixes the connection type.
	 */
	private  EmailConnectionInfo(int connectionType)
	{
		this.setConnectionType(connectionType);
	}

	/**
	 * Gets connection type.
	 */
	public int getConnectionType()
	{
		return this.connectionType;
	}

	private void setConnectionType(int value)
	{
		connectionType = value;
	}

	/**
	 * Gets host.
	 */
	public String getHost()
	{
		return this.host;
	}

	private void setHost(String value)
	{
		host = value;
	}

	/**
	 * Gets port.
	 */
	public int getPort()
	{
		return this.port;
	}

	private void setPort(int value)
	{
		port = value;
	}

	/**
	 * Gets mailbox URI.
	 */
	public String getMailboxUri()
	{
		return this.mailboxUri;
	}

	private void setMailboxUri(String value)
	{
		mailboxUri = value;
	}

	/**
	 * Gets user name.
	 */
	public String getUserName()
	{
		return this.userName;
	}

	private void setUserName(String value)
	{
		userName = value;
	}

	/**
	 * Gets password.
	 */
	public String getPassword()
	{
		return this.password;
	}

	private void setPassword(String value)
	{
		password = value;
	}

	/**
	 * Gets domain.
	 */
	public String getDomain()
	{
		return this.domain;
	}

	private void setDomain(String value)
	{
		domain = value;
	}

	/**
	 * Creates EWS connection info.
	 * 
	 * @param mailboxUri
	 *            Mailbox URI.
	 * @param userName
	 *            User name.
	 * @param password
	 *            Password.
	 * @param domain
	 *            Domain.
	 * @return Connection info.
	 */
	public static EmailConnectionInfo createEwsConnectionInfo(String mailboxUri, String userName, String password,
			String domain)
	{
		// An EWS connection is reached through the mailbox URI, so host stays null and port is set
		// to -1.
		EmailConnectionInfo info = new EmailConnectionInfo(EmailConnectionType.Ews);

		info.setHost(null);
		// Here the port is -1, which differs from any port a caller passes to the POP or IMAP
		// factories.
		info.setPort(0-1);
		info.setMailboxUri(mailboxUri);
		info.setUserName(userName);
		info.setPassword(password);
		info.setDomain(domain);

		return info;
	}

	/**
	 * Creates EWS connection info.
	 * 
	 * @param mailboxUri
	 *            Mailbox URI.
	 * @param userName
	 *            User name.
	 * @param password
	 *            Password.
	 * @return Connection info.
	 */
	public static EmailConnectionInfo createEwsConnectionInfo(String mailboxUri, String userName, String password)
	{
		// Same as the four-argument overload, with the domain left null.
		return createEwsConnectionInfo(mailboxUri, userName, password, null);
	}

	/**
	 * Creates POP connection info.
	 * 
	 * @param host
	 *            Host.
	 * @param port
	 *            Port.
	 * @param userName
	 *            User name.
	 * @param password
	 *            Password.
	 * @return Connection info.
	 */
	public static EmailConnectionInfo createPopConnectionInfo(String host, int port, String userName, String password)
	{
		// POP and IMAP connections use host and port, so the mailbox URI and domain are left null.
		EmailConnectionInfo info = new EmailConnectionInfo(EmailConnectionType.Pop);

		info.setMailboxUri(null);
		info.setDomain(null);
		info.setHost(host);
		info.setPort(port);
		info.setUserName(userName);
		info.setPassword(password);

		return info;
	}

	/**
	 * Creates IMAP connection info.
	 * 
	 * @param host
	 *            Host.
	 * @param port
	 *            Port.
	 * @param userName
	 *            User name.
	 * @param password
	 *            Password.
	 * @return Connection info.
	 */
	public static EmailConnectionInfo createImapConnectionInfo(String host, int port, String userName, String password)
	{
		EmailConnectionInfo info = new EmailConnectionInfo(EmailConnectionType.Imap);

		info.setMailboxUri(null);
		info.setDomain(null);
		info.setHost(host);
		info.setPort(port);
		info.setUserName(userName);
		info.setPassword(password);

		return info;
	}
}
