/*
 * Adapts a boolean-returning invoke(T) to an asynchronous begin/end pair. beginInvoke wraps a call
 * of invoke in a DelegateInvocation handed to DelegateInvoker, and its run stores the boolean
 * through setResult. endInvoke passes the AsyncResult back to DelegateInvoker.endInvoke and only
 * then reads getResult as a boolean, so the result slot inherited from CameraData links the two
 * calls.
 */
package com.belvovio.parser.internal.c.a.n.internal.unsigned;

import com.belvovio.parser.internal.core.compat.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.core.compat.net.internal.delegates.DelegateInvocation;
import com.belvovio.parser.internal.core.compat.net.internal.delegates.DelegateInvoker;

public abstract class AnnotationFilter<T> extends CameraData {
    public abstract boolean invoke(T obj);

    public final AsyncResult beginInvoke(final T obj, NullHandler callback, Object object) {
        return DelegateInvoker.beginInvoke(new DelegateInvocation(this, callback, object) {
            @Override
            public void run() {
                AnnotationFilter.this.setResult(AnnotationFilter.this.invoke((T) obj));
            }
        });
    }

    public final boolean endInvoke(AsyncResult iar) {
        DelegateInvoker.endInvoke(this, iar);
        return ElementCaster.cast(getResult(), boolean.class);
    }
}
