/*
 * Abstract handler for SyntaxValidatingEventArgs: subclasses supply invoke, beginInvoke wraps that
 * call in an anonymous b built from this handler, callback and state and returns a_2.a's o result,
 * which endInvoke passes back to a_2.a with this handler.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ev.a_2;
import com.belvovio.parser.internal.c.a.e.i.ev.b;
import com.belvovio.parser.internal.c.a.e.s.c;
import com.belvovio.parser.internal.c.a.e.s.o;
import com.belvovio.parser.internal.c.a.e.s.t;

/** 
 Represents the method that will handle the SyntaxValidating event.
 
 @see SyntaxValidatingEventArgs
*/
public abstract class SyntaxValidatingEventHandler extends t
{
    public abstract void invoke(Object sender, SyntaxValidatingEventArgs e);

    public final o beginInvoke(final Object sender, final SyntaxValidatingEventArgs e, c callback, Object state)
    {
        return a_2.a(new b(this, callback, state){
            @Override
            public void a()
            {
                // The qualified this names the enclosing handler explicitly rather than the
                // anonymous b object.
                SyntaxValidatingEventHandler.this.invoke(sender, e);
            }
        });
    }


    public final void endInvoke(o result)
    {
        a_2.a(this, result);
    }
}
