/*
 * Abstract handler for mail-server validation events: subclasses implement invoke, while
 * beginInvoke and endInvoke route that same invoke through a_2, linked by the o value that
 * beginInvoke returns.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

public abstract class MailServerValidatingEventHandler extends t
{

	public abstract void invoke(Object sender, MailServerValidatingEventArgs e);

	public final o beginInvoke(final Object sender, final MailServerValidatingEventArgs e, c callback, Object object)
	{

		// The anonymous b captures sender and e, so its a() forwards them to this handler's
		// invoke; callback and object go to b.
		return a_2.a(new b(this, callback, object)
		{
			@Override
			public void a()
			{
				MailServerValidatingEventHandler.this.invoke(sender, e);
			}
		});

	}

	public final void endInvoke(o result)
	{
		a_2.a(this, result);
	}
}
