/*
 * Base for work that TaskRunner runs once. It holds the exception holder that receives any
 * RuntimeException from execute, the wait handle given at construction, and an opaque state
 * object; subclasses supply execute.
 */
package com.belvovio.parser.internal.core.engine.graphics.internal.tasks;

import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.core.engine.graphics.internal.ms.System.AsyncException;

public abstract class AsyncAction<T> {
    /**
     * Must be non-null when TaskRunner runs the action, because failures are stored here.
     */
    private final AsyncException exception;
    private final AsyncCallback2 waitHandle;
    private final Object state;

    protected AsyncAction(final AsyncException exception, final AsyncCallback2 waitHandle, final Object state) {
        this.exception = exception;
        this.waitHandle = waitHandle;
        this.state = state;
    }

    protected abstract void execute();

    public AsyncCallback2 getWaitHandle() {
        return waitHandle;
    }

    public Object getState() {
        return state;
    }

    public AsyncException getException() {
        return exception;
    }
}
