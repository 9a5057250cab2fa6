/*
 * Sends the command name, a separator, the domain argument and the terminator in one write, then
 * judges the reply code.
 */
package com.belvovio.parser.internal.mapi;

class SmtpEhloCommand extends SmtpCommand
{
	public SmtpEhloCommand(ClientContext clientCardContext, String domain)
	{
		super(StringDecoder.decode(new byte[] {}), clientCardContext, domain);
	}

	@Override
	public void sendCommand()
	{
		CommandBuilder builder = new CommandBuilder();
		builder.append(getCommandName());
		builder.append(StringDecoder.decode(new byte[] {}));
		builder.append(getArgument());
		builder.append(terminator);
		getStream().send(builder.toBytes());
		setCommandSent(true);
	}

	public final String getDomain()
	{
		return getArgument();
	}

	@Override
	public void onAfterExecute()
	{
		super.onAfterExecute();

		// Codes 250 and 251 and the listed 4xx/5xx codes return quietly. Any other code of 400 or
		// above throws an SmtpException carrying the reply text. Anything below 400, such as 220
		// or 354, falls through to the protocol-violation exception.
		switch (getStatusCode())
		{
			case 250:
			case 251:
				return; // OK

			case 450:
			case 452:
			case 550:
			case 551:
			case 552:
			case 553:
				return;

			default:
				if (getStatusCode() >= 400)
				{
					throw new SmtpException(getStatusCode(), getResponseText(), true);
				}
		}

		throw new SmtpException("The server committed a protocol violation.", getResponseText());
	}
}
