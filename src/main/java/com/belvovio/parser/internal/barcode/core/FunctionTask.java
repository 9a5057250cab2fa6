/*
 * Base for tasks that map an input to an output. schedule runs apply inside a TaskAction and
 * stores the return value through setResult. runAndGet runs the task through TaskScheduler.run and
 * then reads the stored result.
 */
package com.belvovio.parser.internal.barcode.core;

import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskAction;
import com.belvovio.parser.internal.barcode.shared.common.internal.tasks.TaskScheduler;

public abstract class FunctionTask<TInput, TOutput> extends AbstractRunnable {
    public abstract TOutput apply(TInput input);

    public FunctionTask() {
    }

    public final AsyncResult2 schedule(final TInput input, final ActionTask continuation, final Object asyncState) {
        return TaskScheduler.start(new TaskAction(this, continuation, asyncState) {
            @Override
            public void execute() {
                FunctionTask.this.setResult(FunctionTask.this.apply(input));
            }
        });
    }

    public final TOutput runAndGet(AsyncResult2 asyncResult) {
        // getResult is read only after TaskScheduler.run returns, so the value comes from that
        // run. The cast to TOutput is unchecked.
        TaskScheduler.run(this, asyncResult);
        return (TOutput)getResult();
    }
}
