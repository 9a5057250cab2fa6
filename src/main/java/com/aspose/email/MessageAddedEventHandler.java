/*
 * Base for handlers that receive a sender and MessageAddedEventArgs. beginInvoke runs invoke
 * through AsyncInvoker inside an AsyncTask built with the callback and state, capturing sender and
 * e for the later call. endInvoke hands the AsyncResult back to AsyncInvoker.endInvoke and, unlike
 * MessageAcceptanceCallback, yields no value.
 */
package com.aspose.email;

import com.belvovio.parser.internal.core.mail.runtime.helpers.threading.AsyncInvoker;
import com.belvovio.parser.internal.core.mail.runtime.helpers.threading.AsyncTask;
import com.belvovio.parser.internal.core.mail.runtime.system.AsyncCallback;
import com.belvovio.parser.internal.core.mail.runtime.system.AsyncResult;
import com.belvovio.parser.internal.core.mail.runtime.system.EventHandlerBase;

abstract public class MessageAddedEventHandler extends EventHandlerBase {

    public abstract void invoke(Object sender, MessageAddedEventArgs e);

    public final AsyncResult beginInvoke(final Object sender, final MessageAddedEventArgs e, final AsyncCallback callback,
            final Object asyncState) {
        return AsyncInvoker.beginInvoke(new AsyncTask(this,   callback, asyncState) {
            @Override
            public void execute() {
                MessageAddedEventHandler.this.invoke(sender, e);
            }
        });
    }

    public final void endInvoke(AsyncResult asyncResult) {
        AsyncInvoker.endInvoke(this, asyncResult);
    }
}
