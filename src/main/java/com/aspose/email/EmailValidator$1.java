package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;

/** 
 This event occurs when syntax is validated. This allows to change its behavior.
*/
class EmailValidator$1 extends l<SyntaxValidatingEventHandler>
{
	final EmailValidator validator;

	EmailValidator$1(EmailValidator validator)
	{
		this.validator = validator;
		this.validator.syntaxValidatingHandler = new SyntaxValidatingEventInvoker(this);
	}
}
