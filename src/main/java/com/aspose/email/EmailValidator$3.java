package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;

/** 
 This event occurs when mail server is validated. This allows to change its behavior.
*/
class EmailValidator$3 extends l<MailServerValidatingEventHandler>
{
	final EmailValidator validator;

	EmailValidator$3(EmailValidator validator)
	{
		this.validator = validator;
		this.validator.mailServerValidatingHandler = new MailServerValidatingEventInvoker(this);
	}
}
