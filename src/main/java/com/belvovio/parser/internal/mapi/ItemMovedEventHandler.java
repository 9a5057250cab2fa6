/*
 * Declares a delegate for item-moved notifications, where subclasses supply invoke and the other
 * two methods run it asynchronously. beginInvoke wraps a call to this handler's invoke in an
 * AsyncDelegateTask bound to this handler, the callback and the state, then passes it to
 * AsyncExecutor. endInvoke returns the IAsyncResult from beginInvoke to AsyncExecutor.end along
 * with this handler.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.async.AsyncDelegateTask;
import com.belvovio.parser.internal.mapi.internal.async.AsyncExecutor;
import com.belvovio.parser.internal.mapi.system.AsyncCallback;
import com.belvovio.parser.internal.mapi.system.IAsyncResult;
import com.belvovio.parser.internal.mapi.system.MulticastDelegate;

public abstract class ItemMovedEventHandler extends MulticastDelegate {
    public abstract void invoke(Object sender, ItemMovedEventArgs e);

    public final IAsyncResult beginInvoke(final Object sender, final ItemMovedEventArgs e, AsyncCallback callback, Object state) {
        // The anonymous task captures sender and e as final locals, so the subclass's invoke sees
        // exactly the arguments given to beginInvoke.
        return AsyncExecutor.execute(new AsyncDelegateTask(this, callback, state) {
            @Override
            public void run() {
                ItemMovedEventHandler.this.invoke(sender, e);
            }
        });
    }

    public final void endInvoke(IAsyncResult result) {
        AsyncExecutor.end(this, result);
    }
}
