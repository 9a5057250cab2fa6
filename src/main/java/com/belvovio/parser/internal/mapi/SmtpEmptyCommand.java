package com.belvovio.parser.internal.mapi;

class SmtpEmptyCommand extends SmtpCommand
{
	/**
	* Initializes a new instance of the {@link SmtpEmptyCommand} class.
	* 
	* @param context The context.
	*/
	public SmtpEmptyCommand(ClientContext context)
	{
		super(StringDecoder.decode(new byte[]{}), context);
	}
	
	@Override
	public void sendCommand()
	{
		setAborted(true);
	}
}
