package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

/** 
 Provides a representation of a response from the one of the delivery services (i.e. Mailgun or SendGrid).
*/
public class DeliveryServiceResponse
{
	/** 
	 Provides email delivery id as response from the service 
	*/
	private String id;
	public final String getId()
	{
		return id;
	}
	final void setId(String value)
	{
		id = value;
	}
	/** 
	 Provides a collection of error messages if exists 
	*/
	private g<String> errorMessages = new i<String>();
	public final g<String> getErrorMessages()
	{
		return errorMessages;
	}
	
	/** 
	 Gets whether the operation completed successfully 
	 
	 @return True if there are no error messages
	*/
	public boolean isSuccessful()
	{
		return getErrorMessages() == null || getErrorMessages().size() == 0;
	}
}
