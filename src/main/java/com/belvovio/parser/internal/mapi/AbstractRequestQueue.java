package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.SocketException;
import com.belvovio.parser.internal.mapi.system.exceptions.ThreadAbortException;

/// <summary>
/// Queues outgoing and incoming operations that are processed by send and receive timers
/// </summary>
abstract class AbstractRequestQueue implements IDisposable {
    private final Object stateLock = new Object();
    protected volatile boolean disposed = false;

    protected final Object outgoingLock = new Object();
    protected volatile List<AsyncOperationBase> outgoingQueue = new List<AsyncOperationBase>();
    protected volatile List<AsyncOperationBase> incomingQueue = new List<AsyncOperationBase>();
    protected final Object incomingLock = new Object();

    private volatile Timer2 sendTimer;
    protected volatile CancellationTokenSource sendTimeout;
    private final Object sendTimerLock = new Object();
    private volatile Timer2 receiveTimer;
    protected volatile CancellationTokenSource receiveTimeout;
    private final Object receiveTimerLock = new Object();

    private final SessionBase connection;

    protected final AutoResetEvent receiveSignal = new AutoResetEvent(false);
    protected final AutoResetEvent sendSignal = new AutoResetEvent(false);

    /// <summary>
    /// Initializes a new instance of the AbstractRequestQueue class with the specified connection
    /// </summary>
    /// <param name="connection">Connection to operate on</param>
    protected AbstractRequestQueue(SessionBase connection) {
        this.connection = connection;
    }

    /// <summary>
    /// Connection to operate on
    /// </summary>
    public SessionBase getConnection() {
        return this.connection;
    }

    /// <summary>
    /// Enqueues an incoming operation
    /// </summary>
    /// <param name="operation">Operation to enqueue</param>
    protected void enqueueIncoming(AsyncOperationBase operation) {
        if (isDisposed()) {
            throw new AsposeException("Object has been disposed.");
        }

        if (operation == null) {
            return;
        }

        synchronized (this.incomingLock) {
            this.incomingQueue.addItem(operation);
        }

        startReceive();
    }

    /// <summary>
    /// Dequeues an incoming request
    /// </summary>
    /// <returns>
    /// Dequeued request
    /// </returns>
    protected final AsyncOperationBase dequeueIncoming() {
        synchronized (this.incomingLock) {
            AsyncOperationBase result = null;
            if (this.incomingQueue.size() > 0) {
                result = this.incomingQueue.get_Item(0);
                this.incomingQueue.removeAt(0);
            }

            return result;
        }
    }

    /// <summary>
    /// Dequeues an outgoing request
    /// </summary>
    /// <returns>
    /// Dequeued request
    /// </returns>
    protected final AsyncOperationBase dequeueOutgoing() {
        synchronized (this.outgoingLock) {
            AsyncOperationBase result = null;
            if (this.outgoingQueue.size() > 0) {
                result = this.outgoingQueue.get_Item(0);
                this.outgoingQueue.removeAt(0);
            }

            return result;
        }
    }

    /// <summary>
    /// Enqueues an outgoing request
    /// </summary>
    /// <param name="operation">Operation to enqueue</param>
    public final void enqueueOutgoing(AsyncOperationBase operation) {
        if (isDisposed()) {
            throw new AsposeException("Object has been disposed.");
        }

        if (operation == null) {
            throw new AsposeException("Parameter can not be null");
        }

        if (this.connection.isDisposed()) {
            throw new AsposeException("The connection was closed.");
        }

        synchronized (this.outgoingLock) {
            this.outgoingQueue.addItem(operation);
        }
        startSend();
    }

    /// <summary>
    /// Completes specified request and follows event loop rules if needed
    /// </summary>
    /// <param name="operation">Operation to complete</param>
    /// <param name="exception">Exception that arised durning operation completion</param>
    public final void completeRequest(AsyncOperationBase operation, RuntimeException exception) {
        if (operation == null) {
            return;
        }

        if (operation.getParent() != null && this.connection != null) {
            if (this.connection.isMain()) {
                this.connection.sendEvent(operation.getParent(), exception);
            }
        }

        synchronized (this.outgoingLock) {
            // If this operation wasn't completed yet
            int pair = this.outgoingQueue.indexOf(operation);
            if (pair != -1) {
                this.outgoingQueue.removeAt(pair);
            }
        }

        synchronized (this.incomingLock) {
            // If this operation wasn't completed yet
            int pair = this.incomingQueue.indexOf(operation);
            if (pair != -1) {
                this.incomingQueue.removeAt(pair);
            }
        }

        if (operation.getErrorInfo() != null || operation.isTimedOut() || operation.isCanceled()) {
            // This operation was already completed by some other way
        } else {
            if (exception != null) {
                Throwable ex = exception;
                while (ex.getCause() != null) {
                    ex = ex.getCause();
                }

                if (TypeHelper.is(ex, SocketException.class)) {
                    switch (((SocketException) ex).getErrorCode()) {
                        case 10060:
                            exception = new TimeoutException("The operation terminated. Timeout '{0}' has been reached.", operation.getTimeoutInterval());
                            break;
                        default:
                            break;
                    }
                }

                operation.setErrorInfo(exception);
                if (TypeHelper.is(exception, TimeoutException.class)) {
                    operation.setFinished(true);
                } else if (TypeHelper.is(exception, OperationCanceledException.class)) {
                    operation.setCanceled(true);
                } else if (TypeHelper.is(exception, ThreadAbortException.class)) {
                    operation.setCanceled(true);
                } else if (TypeHelper.is(exception, InterruptedException.class)) {
                    operation.setCanceled(true);
                }
            } else {
                operation.setCanceled(true);
            }
        }

        operation.signalCompletion();
    }

    /// <summary>
    /// Cancel incoming and outgoing requests
    /// </summary>
    protected final void cancelAll() {
        abortAll(null);
    }

    /// <summary>
    /// Cancel incoming and outgoing requests
    /// </summary>
    protected final void abortAll(RuntimeException exception) {
        if (this.sendTimeout != null) {
            this.sendTimeout.cancel();
        }

        if (this.receiveTimeout != null) {
            this.receiveTimeout.cancel();
        }

        failOutgoing(exception);
        failIncoming(exception);
    }

    /// <summary>
    /// Cancel outgoing requests
    /// </summary>
    protected final void failOutgoing(RuntimeException exception) {
        AsyncOperationBase[] io = null;
        synchronized (this.outgoingLock) {
            io = this.outgoingQueue.toArray(new AsyncOperationBase[0]);
            this.outgoingQueue.clear();
        }

        if (io != null) {
            for (AsyncOperationBase operation : io) {
                if (exception != null) {
                    operation.setErrorInfo(exception);
                } else {
                    operation.setCanceled(true);
                }
                operation.signalCompletion();
            }
        }
    }

    /// <summary>
    /// Cancel incoming requests
    /// </summary>
    protected final void failIncoming(RuntimeException exception) {
        AsyncOperationBase[] io = null;
        synchronized (this.incomingLock) {
            io = this.incomingQueue.toArray(new AsyncOperationBase[0]);
            this.incomingQueue.clear();
        }

        if (io != null) {
            for (AsyncOperationBase operation : io) {
                if (exception != null) {
                    operation.setErrorInfo(exception);
                } else {
                    operation.setCanceled(true);
                }
                operation.signalCompletion();
            }
        }
    }

    /// <summary>
    /// Indicates if this request queue has been disposed
    /// </summary>
    public final boolean isDisposed() {
        synchronized (this.stateLock) {
            return this.disposed;
        }
    }

    public final void setDisposed(boolean value) {
        synchronized (this.stateLock) {
            this.disposed = value;
        }
    }

    /// <summary>
    /// Disposes the object
    /// </summary>
    @Override
    public void dispose() {
        if (isDisposed()) {
            return;
        }

        setDisposed(true);
        this.sendSignal.set();
        this.receiveSignal.set();
        this.receiveSignal.close();
        this.sendSignal.close();

        BackgroundWorker.queue(new WaitCallback() {
            @Override
            public void invoke(Object state) {
                try {
                    cancelAll();
                } catch (Throwable Ignored) {
                }

                try {
                    endSend();
                } catch (Throwable Ignored2) {
                }

                try {
                    endReceive();
                } catch (Throwable Ignored3) {
                }

            }
        });
    }

    /// <summary>
    /// Starts send timer
    /// </summary>
    protected final void startSend() {
        synchronized (this.sendTimerLock) {
            if (this.sendTimer != null && this.sendTimer.getState() == 3) {
                this.sendSignal.set();
                return;
            }

            // Register the cancellation
            this.sendTimeout = new CancellationTokenSource();
            this.sendTimer = new Timer2(new VoidOneArgDelegate<Object>() {
                @Override
                public void handle(Object obj) {
                    AbstractRequestQueue.this.onSendTimer(obj);
                }
            }, TypeHelper.box(this.sendTimeout.getToken()), this.sendTimeout.getToken(), 2);
            this.sendTimer.start();
        }
    }

    /// <summary>
    /// Completes send timer
    /// </summary>
    protected final void endSend() {
        Timer2 timer;
        CancellationTokenSource timeout;
        synchronized (this.sendTimerLock) {
            // Gather instances on which we will need to operate
            timer = this.sendTimer;
            timeout = this.sendTimeout;

            // Nullify these instances before completing event loop
            this.sendTimer = null;
            this.sendTimeout = null;
        }

        // Check if timer was started
        if (timer != null) {
            if (!isDisposed()) {
                // Ensure that send signal won't block
                this.sendSignal.set();
                this.receiveSignal.set();
            }

            // Complete cancellation source
            try {
                if (timeout.getToken().canBeCanceled()) {
                    timeout.cancel();

                    // Halt the timer
                    try {
                        timer.stop();
                    } catch (Throwable Ignored) {
                    }
                }
            } catch (Throwable Ignored2) {
            }
        }
    }

    /// <summary>
    /// Clear send timer
    /// </summary>
    protected final void clearSendTimer() {
        synchronized (this.sendTimerLock) {
            this.sendTimer = null;
        }
    }

    /// <summary>
    /// Starts receive timer
    /// </summary>
    protected final void startReceive() {
        synchronized (this.receiveTimerLock) {
            if (this.receiveTimer != null && this.receiveTimer.getState() == 3) {
                this.receiveSignal.set();
                return;
            }

            // Register the cancellation
            this.receiveTimeout = new CancellationTokenSource();
            this.receiveTimer = new Timer2(new VoidOneArgDelegate<Object>() {
                @Override
                public void handle(Object obj) {
                    AbstractRequestQueue.this.onReceiveTimer(obj);
                }
            }, this.receiveTimeout.getToken(), this.receiveTimeout.getToken(), 2);
            this.receiveTimer.start();
        }
    }

    /// <summary>
    /// Completes receive timer
    /// </summary>
    protected final void endReceive() {
        Timer2 timer;
        CancellationTokenSource timeout;
        synchronized (this.receiveTimerLock) {
            // Gather instances on which we will need to operate
            timer = this.receiveTimer;
            timeout = this.receiveTimeout;

            // Nullify these instances before completing event loop
            this.receiveTimer = null;
            this.receiveTimeout = null;
        }

        // Check if timer was started
        if (timer != null) {
            if (!isDisposed()) {
                // Ensure that receive signal won't block
                this.receiveSignal.set();
                this.sendSignal.set();
            }

            // Complete cancellation source
            try {
                if (timeout.getToken().canBeCanceled()) {
                    timeout.cancel();

                    // Halt the timer
                    try {
                        timer.stop();
                    } catch (Throwable Ignored) {
                    }
                }
            } catch (Throwable Ignored2) {
            }
        }
    }

    /// <summary>
    /// Clear receive timer
    /// </summary>
    protected final void clearReceiveTimer() {
        synchronized (this.receiveTimerLock) {
            this.receiveTimer = null;
        }
    }

    /// <summary>
    /// Process send requests
    /// </summary>
    protected abstract void onSendTimer(Object obj);

    /// <summary>
    /// Process receive requests
    /// </summary>
    protected abstract void onReceiveTimer(Object obj);
}
