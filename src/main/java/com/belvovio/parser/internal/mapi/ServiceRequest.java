/*
 * Names an operation, carries an inline flag, and exposes its result as an array of
 * ServiceResponse objects. writeRequest writes one command line: the name, then a space and the
 * command text when that text is not blank, then CRLF. A finally block marks the operation aborted
 * afterwards, so isDone holds even when writing throws.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

abstract class ServiceRequest extends AsyncOperationBase
{
	private volatile boolean inline;
	private final Object inlineLock2 = new Object();
	
	protected ServiceRequest(String name, ClientContext parentContext)
	{
		this(name, false, parentContext, null);
	}
	
	protected ServiceRequest(String name, boolean inline, ClientContext parentContext)
	{
		this(name, inline, parentContext, null);
	}
	
	protected ServiceRequest(String name, boolean inline, ClientContext parentContext, String commandText)
	{
		super(name, parentContext, commandText);
		this.inline = inline;
	}
	
	protected ServiceRequest(String name, boolean inline, IConnection connection, String commandText)
	{
		super(name, connection, commandText);
		this.inline = inline;
	}
	
	public ServiceResponse[] getResponses()
	{
		return (ServiceResponse[])getResult();
	}
	
	final void setResponses(ServiceResponse[] responses)
	{
		setResult(responses);
	}
	
	public boolean isInline()
	{
		synchronized (inlineLock2)
		{
			return inline;
		}
	}
	
	/**
	 * Casts the session from getRequest, so a session of any other type makes this throw.
	 */
	public final Pop3StateHolder getResponse()
	{
		return (Pop3StateHolder)super.getRequest();
	}
	
	public ResponseMessage getResponseMessage()
	{
		return (ResponseMessage)getRequest().getOwner();
	}
	
	@Override
	public void writeRequest()
	{
		try
		{
			CommandBuilder request = new CommandBuilder();
			request.append(getName());
			String commandText = getCommandText();
			String text = commandText;
			// Null text is treated as blank, and blank text sends only the name followed by CRLF.
			if (text == null)
			{
				text = "";
			}
			
			if (!"".equals(StringHelper.trim(text)))
			{
				request.append(' ');
				// The original untrimmed text is appended, not the trimmed copy used for the
				// check.
				request.append(commandText);
			}
			request.append(crlf);
			getRequest().writeCommand(request.build());
		}
		finally
		{
			setAborted(true);
		}
	}
}
