package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 * <p>Represents the result of parsing a bounce mail message.</p>
 */
public class BounceResult
{
	private boolean bounced;
	private int action = 0;
	private String reason;
	private String recipient;
	private String status;
	private MailMessage originalMessage;

	/**
	 * <p>Gets flag showing whether there is a bounce message.</p>
	 * @return Bounce message presence flag.
	 */
	public final boolean isBounced()
	{
		return bounced;
	}

	final void setBounced(boolean value)
	{
		bounced = value;
	}

	/**
	 * <p>Gets notification action value with general description of 
	 * reason of bounce message undelivery.</p>
	 */
	public final int getAction()
	{ 
		return action;
	}
	
	final void setAction(int value)
	{ 
		action = value;
	}

	/**
	 * <p>Gets reason of bounce message undelivery if any.</p>
	 */
	public final String getReason()
	{ 
		return reason;
	}
	
	final void setReason(String value)
	{ 
		reason = value;
	}

	/**
	 * <p>Gets address of the recipient the bounce message refers to.</p>
	 */
	public final String getRecipient()
	{ 
		return recipient; 
	}
	
	final void setRecipient(String value)
	{ 
		recipient = value;
	}

	/**
	 * <p>Gets bounce status value.</p>
	 */
	public final String getStatus() 
	{ 
		return status;
	}
	
	final void setStatus(String value)
	{
		status = value; 
	}

	/**
	 * <p>Gets the original message that was not delivered.</p>
	 * <p>The message can be not original but reformed from readable
	 * parts inside the bounce message.</p>
	 * <p>The original message cannot be extracted if the bounce mail
	 * itself was converted to some visual form, such as MHT.</p>
	 */
	public final MailMessage getOriginalMessage()
	{ 
		return originalMessage; 
	}
	
	final void setOriginalMessage(MailMessage value)
	{ 
		originalMessage = value; 
	}

	final boolean isEmpty()
	{
		return (originalMessage == null) 
			     && r.a(status) 
			     && r.a(recipient)
			     && r.a(reason)
			     && (action == 0);
	}
}
