/*
 * Base for handlers whose invoke returns a boolean for a MapiMessage, with an asynchronous form of
 * the call. beginInvoke runs invoke inside an AsyncTask started by AsyncInvoker and stores the
 * boolean with pushResult on this handler. endInvoke passes the AsyncResult to
 * AsyncInvoker.endInvoke and then reads that stored value with peekResult, so endInvoke belongs
 * after beginInvoke on the same instance.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.helpers.threading.AsyncInvoker;
import com.belvovio.parser.internal.core.mail.runtime.helpers.threading.AsyncTask;
import com.belvovio.parser.internal.core.mail.runtime.helpers.util.TypeHelper;
import com.belvovio.parser.internal.core.mail.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.core.mail.runtime.system.AsyncResult;
import com.belvovio.parser.internal.core.mail.runtime.system.EventHandlerBase;

abstract public class MessageAcceptanceCallback extends EventHandlerBase {

    public abstract boolean invoke(MapiMessage messageFromEvent);

    public final AsyncResult beginInvoke(final MapiMessage messageFromEvent, final AsyncCallback callback,
            final Object asyncState) {
        return AsyncInvoker.beginInvoke(new AsyncTask(this, callback, asyncState) {
            @Override
            public void execute() {
                MessageAcceptanceCallback.this.pushResult(MessageAcceptanceCallback.this.invoke(messageFromEvent));
            }
        });
    }

    public final boolean endInvoke(AsyncResult asyncResult) {
        AsyncInvoker.endInvoke(this, asyncResult);
        return TypeHelper.cast(peekResult(), boolean.class).booleanValue(); 
    }
}
