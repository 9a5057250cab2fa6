/*
 * Abstract command base: subclasses implement canExecute and an execute that returns an ICommand,
 * and close calls dispose. The resultHolder initializer sets cancellation to an EventInvoker
 * wrapping that holder.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.l;
import com.belvovio.parser.internal.c.a.e.s.n;
import com.belvovio.parser.internal.c.a.e.s.q;

import java.io.Closeable;

public abstract class ICommand implements q, Closeable
{
    n cancellation;
    final l<n> resultHolder = new l<n>()
    {
        {
            cancellation = new EventInvoker(this);
        }
    };
    
    public abstract boolean canExecute();
    public abstract ICommand execute();
    
    @Override
    public void close()
    {
        dispose();
    }
    
}
