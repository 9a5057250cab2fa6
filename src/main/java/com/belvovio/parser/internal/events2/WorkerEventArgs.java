/*
 * Arguments for the work step: they carry the argument given to runWorkerAsync and a result set by
 * the handler, which executeWork places in the completion arguments.
 */
package com.belvovio.parser.internal.events2;

public class WorkerEventArgs extends BooleanEventArgs {

    private Object argument;
    private Object result;

    public WorkerEventArgs(Object argument)
    {
        this.argument = argument;
    }

    public Object getArgument()
    {
        return this.argument;
    }

    public Object getResult()
    {
        return this.result;
    }

    public void setResult(Object value)
    {
        this.result = value;
    }
}
