/*
 * Callback run before items during iteration; subclasses supply invoke. beginInvoke wraps a call
 * to invoke with the given item in a b object, together with callback and state, hands it to a_2.a
 * and returns the resulting handle. That handle is later passed to endInvoke to finish the call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/**
 * <p>Class for callback event handlers for iteration of items.</p>
 */
public abstract class BeforeItemCallback extends t
{
    public abstract void invoke(ItemCallbackArgs args);

    public final o beginInvoke(final ItemCallbackArgs item, c callback, Object state)
	{
        return a_2.a(new b(this, callback, state) {
            @Override
            public void a() {
                BeforeItemCallback.this.invoke(item);
            }
        });
    }

    public final void endInvoke(o iar)
	{
        a_2.a(this, iar);
    }
}
