package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 Represents the method that will handle item moved events.
 
*/
public abstract class ItemMovedEventHandler extends t
{
	/** 
	 Handles an item moved to another folder.
	*/
	public abstract void invoke(Object sender, ItemMovedEventArgs e);

	public final o beginInvoke(final Object sender, final ItemMovedEventArgs e, c callback, Object state)
	{
		return a_2.a(new b(this, callback, state)
		{
			@Override
			public void a()
			{
				ItemMovedEventHandler.this.invoke(sender, e);
			}
		});
	}

	public final void endInvoke(o result)
	{
		a_2.a(this, result);
	}

}
