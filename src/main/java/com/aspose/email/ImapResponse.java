package com.aspose.email;

/**
 * Represents response from IMAP client.
 * 
 */
@Deprecated
public final class ImapResponse
{
	private String commandId;
	private int result;
	private String message;

	private final com.belvovio.parser.internal.c.a.e.s.collections.specialized.a responseLines;

	ImapResponse()
	{
		this.responseLines = new com.belvovio.parser.internal.c.a.e.s.collections.specialized.a();
	}

	/**
	 * Gets id of the command in the response.
	 *
	 * @return ID of the command.
	 */
	public final String getCommandId()
	{
		return this.commandId;
	}

	/**
	 * Gets result of the response.
	 *
	 * @return Result of response.
	 */
	public final int getResult()
	{
		return this.result;
	}

	/**
	 * Gets message of the response.
	 *
	 * @return Message of the response.
	 */
	public final String getMessage()
	{
		return this.message;
	}

	/**
	 * Gets list of the response lines.
	 *
	 * @return List of the response lines.
	 */
	public final com.belvovio.parser.internal.c.a.e.s.collections.specialized.a getResponseLines()
	{
		return this.responseLines;
	}
}
