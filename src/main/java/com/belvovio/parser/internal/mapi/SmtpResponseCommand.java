package com.belvovio.parser.internal.mapi;

class SmtpResponseCommand extends SmtpCommand
{
	/**
	* Initializes a new instance of the {@link SmtpResponseCommand} class.
	* 
	* @param context The context.
	*/
	public SmtpResponseCommand(ClientContext context)
	{
		super(StringDecoder.decode(new byte[]{}), context);
	}
	
	@Override
	public void onAfterExecute()
	{
		super.onAfterExecute();
		
		switch (getStatusCode())
		{
			case 220:
				break;
			default:
				if (getStatusCode() < 400)
					throw new SmtpException("The server committed a protocol violation.", getResponseText());

				throw new SmtpException(getStatusCode(), getResponseText(), true);
		}
	}
}
