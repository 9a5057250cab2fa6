/*
 * Runs a unit of work as a scheduled task and raises three handler lists: doWork, progressChanged
 * and runWorkerCompleted. runWorkerAsync creates an OperationToken, which marks the worker busy,
 * and schedules executeWork. executeWork raises doWork with a WorkerEventArgs and passes its
 * result, any exception and its value to finishWork. finishWork posts completion through the
 * token; the posted callback clears the token field, sets completed and runs the completed
 * handler. Progress goes through the same token during a run, and cancellation is only a flag that
 * the work must read.
 */
package com.belvovio.parser.internal.events2;

import com.belvovio.parser.internal.barcode.core.AbstractRunnable;
import com.belvovio.parser.internal.barcode.core.ActionTask;
import com.belvovio.parser.internal.barcode.core.AsyncResult2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.common.platform.base.internal.tasks.TaskAction;
import com.belvovio.parser.internal.common.platform.base.internal.tasks.TaskScheduler;
import com.belvovio.parser.internal.threading.ContextCallback;
import com.belvovio.parser.internal.c.a.b.internal.util.ObservableList;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class BackgroundWorker {

    /**
     * Non-null only during a run and cleared by the posted completion callback; isBusy checks this
     * field.
     */
    private OperationToken worker;
    /**
     * volatile so that a value written on one thread is visible to reads on another.
     */
    private volatile boolean cancellationPending;
    private boolean reportsProgress = false;
    private boolean supportsCancellation = false;

    /**
     * Set when completion is delivered and cleared at the next start; reportProgress throws while
     * it is set.
     */
    private boolean completed = false;

    /**
     * Assigned by the DoWorkEvent built in the next field's initializer; because this field has no
     * initializer of its own, it keeps that value. The other two handler fields work the same way.
     */
    ProgressEventHandler doWork;
    public final ObservableList<ProgressEventHandler> doWorkEvent = new DoWorkEvent(this);
    IndexedItemEventHandler progressChanged;
    public final ObservableList<IndexedItemEventHandler> progressChangedEvent = new ProgressChangedEvent(this);
    ResultEventHandler runWorkerCompleted;
    public final ObservableList<ResultEventHandler> runWorkerCompletedEvent = new RunWorkerCompletedEvent(this);

    public boolean isCancellationPending() {
        return this.cancellationPending;
    }

    public boolean isBusy() {
        return this.worker != null;
    }

    public boolean getReportsProgress() {
        return this.reportsProgress;
    }

    public void setReportsProgress(boolean value) {
        this.reportsProgress = value;
    }

    public boolean getSupportsCancellation() {
        return this.supportsCancellation;
    }

    public void setSupportsCancellation(boolean value) {
        this.supportsCancellation = value;
    }

    /**
     * Throws unless cancellation is enabled and is ignored when idle; otherwise it only sets the
     * flag that the work must poll.
     */
    public void cancelAsync() {
        if (!this.supportsCancellation)
            throw new InvalidOperationException2("This background worker does not support cancellation.");

        if (!this.isBusy())
            return;

        this.cancellationPending = true;
    }

    public void reportProgress(int percentProgress) {
        reportProgress(percentProgress, null);
    }

    public void reportProgress(int percentProgress, Object userState) {
        if (!this.getReportsProgress())
            throw new InvalidOperationException2("This background worker does not report progress.");

        if (this.completed)
            throw new InvalidOperationException2("The background worker has ended.");

        final IndexedItemEventArgs eventArgs = new IndexedItemEventArgs(percentProgress, userState);
        // With no run active, the handler runs at once on the calling thread; otherwise the
        // arguments are posted through the token.
        if (this.worker == null) {
            this.onProgressChanged(eventArgs);
        } else {
            this.worker.post(new ContextCallback() {
                @Override
                public void invoke(Object state) {
                    IndexedItemEventArgs eventArgs = TypeUtils.cast(state, IndexedItemEventArgs.class);
                    BackgroundWorker.this.onProgressChanged(eventArgs);
                }
            }, eventArgs);
        }
    }

    public void runWorkerAsync() {
        runWorkerAsync(null);
    }

    /**
     * An exception from the work is caught, recorded as the error and forces the value to false;
     * the results then go to callback as an array of ResultEventArgs and token.
     */
    private void executeWork(Object argument, OperationToken token, ContextCallback callback) {
        Exception error = null;
        WorkerEventArgs workerEventArgs = new WorkerEventArgs(argument);
        try {
            onDoWork(workerEventArgs);
        } catch (Exception ex) {
            error = ex;
            workerEventArgs.setValue(false);
        }
        callback.invoke(new Object[]{new ResultEventArgs(workerEventArgs.getResult(), error, workerEventArgs.getValue()), token});
    }

    private void finishWork(Object state) {
        Object[] contextItems = TypeUtils.castArray(state, Object[].class);
        // The element order must match the array built in executeWork.
        ResultEventArgs resultArgs = TypeUtils.cast(contextItems[0], ResultEventArgs.class);
        OperationToken token = TypeUtils.cast(contextItems[1], OperationToken.class);
        token.postOperationCompleted(new ContextCallback() {
            @Override
            public void invoke(Object state) {
                BackgroundWorker.this.worker = null;
                BackgroundWorker.this.completed = true;
                BackgroundWorker.this.onRunWorkerCompleted(TypeUtils.cast(state, ResultEventArgs.class));
            }
        }, resultArgs);
        // Cleared right after completion is posted, so the next run starts with no pending cancel.
        this.cancellationPending = false;
    }

    public void runWorkerAsync(Object argument)
    {
        if (isBusy()) {
            throw new InvalidOperationException2("The background worker is busy.");
        }
        // The token is assigned before scheduling, so isBusy is already true when this method
        // returns and a second call throws.
        this.worker = AsyncOperationManager.create(this);
        this.completed = false;
        // startWork schedules a TaskAction that calls invokeWork with the argument, the token and
        // a callback into finishWork; no completion action or state is passed.
        new AsyncRunner() {
            @Override
            public void invokeWork(Object argument, OperationToken token, ContextCallback callback) {
                BackgroundWorker.this.executeWork(argument, token, callback);
            }
        }.startWork(argument, worker, new ContextCallback() {
            @Override
            public void invoke(Object state) {
                BackgroundWorker.this.finishWork(state);
            }
        }, null, null);
    }

    /**
     * Subclasses can override these hooks; each one does nothing when its handler is null.
     */
    protected void onDoWork(WorkerEventArgs eventArgs) {
        if (this.doWork != null)
            this.doWork.onProgress(this, eventArgs);
    }

    protected void onProgressChanged(IndexedItemEventArgs eventArgs) {
        if (this.progressChanged != null)
            this.progressChanged.onIndexedItem(this, eventArgs);
    }

    protected void onRunWorkerCompleted(ResultEventArgs eventArgs) {
        if (this.runWorkerCompleted != null)
            this.runWorkerCompleted.onResult(this, eventArgs);
    }

    /**
     * Adapts a work call to TaskScheduler: startWork wraps it in a TaskAction, and enqueue
     * schedules the runner itself with a result.
     */
    abstract static class AsyncRunner extends AbstractRunnable {
        public abstract void invokeWork(Object argument, OperationToken token, ContextCallback callback);

        public final AsyncResult2 startWork(final Object argument, final OperationToken token, final ContextCallback callback, ActionTask completionCallback, Object state) {
            return TaskScheduler.schedule(new TaskAction(this, completionCallback, state) {
                @Override
                public void execute() {
                    AsyncRunner.this.invokeWork(argument, token, callback);
                }
            });
        }

        public final void enqueue(AsyncResult2 result) {
            TaskScheduler.schedule(this, result);
        }
    }
}
