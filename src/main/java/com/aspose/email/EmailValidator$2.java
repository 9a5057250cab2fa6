package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;

/** 
 This event occurs when domain is validated. This allows to change its behavior.
*/
class EmailValidator$2 extends l<DomainValidatingEventHandler>
{
	final EmailValidator validator;

	EmailValidator$2(EmailValidator validator)
	{
		this.validator = validator;
		this.validator.domainValidatingHandler = new DomainValidatingEventInvoker(this);
	}
}
