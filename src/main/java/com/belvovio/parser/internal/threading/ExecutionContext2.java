/*
 * Per-thread context kept in a ThreadLocal, with a suppressed flag, synchronous or pool-based
 * callback execution, and no-op undo and restore.
 */
package com.belvovio.parser.internal.threading;

import com.belvovio.parser.internal.barcode.core.TimeSpan2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;

public class ExecutionContext2
{
    private boolean suppressed;
    static ThreadLocal<ExecutionContext2> current = new ThreadLocal<>();

    public ExecutionContext2() {}

    /**
     * Makes value the calling thread's current context; the new instance itself starts
     * unsuppressed.
     */
    ExecutionContext2(ExecutionContext2 value) {
        current.set(value);
    }

    public static ExecutionContext2 getCurrent()
    {
        return current.get();
    }

    /**
     * The result is a fresh instance with suppressed false, and building it makes this context the
     * thread's current one.
     */
    public ExecutionContext2 copy()
    {
        return new ExecutionContext2(this);
    }
    
    public boolean isSuppressed()
    {
        return suppressed;
    }

    public void undo() {}

    public void restore(){}

    /**
     * Hands the callback to ThreadPoolScheduler so it runs off the calling thread, whereas invoke
     * runs it in place.
     */
    public void run(final ContextCallback callback, final Object state){
        ThreadPoolScheduler.submit2(new ObjectCallback() {
            @Override
            public void invoke(Object obj) {
                callback.invoke(obj);                        
            }
        }, state);
    }

    public void invoke(ContextCallback callback, Object state)
    {
        callback.invoke(state);
    }

    static void setCurrent(ExecutionContext2 executionContext) {
        current.set(executionContext);
    }

    protected void suppress()
    {
        suppressed = true;
    }

    /**
     * Always ends in NotImplementedException2 through executeCore.
     */
    public int execute(TimeSpan2[] t, boolean b, int c)
    {
        return executeCore(t, b, c);
    }

    // Not supported.
    protected static int executeCore(TimeSpan2[] timeSpan, boolean boo1, int integer1)
    {
        throw new NotImplementedException2();
    }
}
