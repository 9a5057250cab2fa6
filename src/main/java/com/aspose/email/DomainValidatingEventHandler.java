/*
 * Base for event handlers whose subclasses implement invoke; beginInvoke hands an anonymous b that
 * calls invoke with the captured sender and args to a_2.a, and endInvoke passes the returned o
 * back to a_2.a.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 Represents the method that will handle an event that is raised while validating email address domain. 
*/

public abstract class DomainValidatingEventHandler extends t
{
	public abstract void invoke(Object sender, DomainValidatingEventArgs e);	
	
	public final o beginInvoke(final Object sender, final DomainValidatingEventArgs e, c callback, Object state)
	{
		return a_2.a(new b(this, callback, state)
		{
            @Override
            public void a()
            {
            	// The qualified this is needed because a plain this here would be the anonymous b,
            	// not the handler.
            	DomainValidatingEventHandler.this.invoke(sender, e);
            }			
        });
    }

    public final void endInvoke(o result)
    {
    	a_2.a(this, result);    	        	
    }
}
