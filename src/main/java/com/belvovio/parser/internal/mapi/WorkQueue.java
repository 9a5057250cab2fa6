/*
 * Runs client requests one at a time on a single background Timer2 thread. enqueue adds top-level
 * items to a locked list and sets an auto-reset signal; processQueue takes items from the front,
 * executes them, records how they ended and signals completion. Items with a parent bypass the
 * list and run on the caller's thread. complete and cancelAll let other threads finish or cancel
 * items, and the current field lets cancelAll reach the running item. dispose sets the disposed
 * flag, wakes the worker so its loop can exit, and cancels what remains.
 */
package com.belvovio.parser.internal.mapi;

import java.util.Iterator;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;
import com.belvovio.parser.internal.mapi.system.exceptions.SocketException;
import com.belvovio.parser.internal.mapi.system.exceptions.ThreadAbortException;
import com.belvovio.parser.internal.threading2.AutoResetEvent;
import com.belvovio.parser.internal.threading2.BackgroundWorker;
import com.belvovio.parser.internal.threading2.WaitCallback;

class WorkQueue implements IDisposable
{
    /**
     * Guards items; complete also clears current under this lock, so the removal and the current
     * check happen together.
     */
    private final Object itemsLock = new Object();

    private final List<ClientContext> items = new List<ClientContext>();

    private final Timer2 worker;

    private volatile boolean disposed;

    private final Object disposedLock = new Object();

    private final SessionBase owner;

    /**
     * Starts unset; enqueue sets it, and the worker waits on it when the list is empty.
     */
    private final AutoResetEvent signal = new AutoResetEvent(false);

    /**
     * The item the worker has taken and is running, or null; complete and cancelAll read it from
     * other threads, hence its own lock.
     */
    private ClientContext current;

    private final Object currentLock = new Object();

    private ClientContext getCurrent()
    {
        synchronized (this.currentLock)
        {
            return this.current;
        }
    }

    private void setCurrent(ClientContext value)
    {
        synchronized (this.currentLock)
        {
            this.current = value;
        }
    }

    public final boolean isDisposed()
    {
        synchronized (disposedLock)
        {
            return this.disposed;
        }
    }

    public final void setDisposed(boolean value)
    {
        synchronized (disposedLock)
        {
            this.disposed = value;
        }
    }

    public final SessionBase getOwner()
    {
        return owner;
    }

    public WorkQueue(SessionBase owner)
    {
        worker = new Timer2(new ActionCallback()
            {
                @Override
                public void run()
                {
                    processQueue();
                }
            });
        worker.start();
        this.owner = owner;
    }

    public final ClientContext enqueue(ClientContext item)
    {
        if (isDisposed())
        {
            // Enqueuing after dispose throws, because the worker loop has stopped and would never
            // run the item.
            throw new AsposeException("Object has been disposed.");
        }

        // Nested items run synchronously instead of being queued.
        if (item.getParent() != null)
        {
            // For nested items, checkState runs before and after execute, and signalCompletion in
            // finally releases waiters even when execute or a check throws; the item is never
            // added to the list.
            try
            {
                item.checkState();
                item.execute();
                item.checkState();
            }
            finally
            {
                item.signalCompletion();
            }

            return item;
        }
        else
        {
            synchronized (itemsLock)
            {
                // An item already pending cannot be queued twice; a second enqueue of it throws.
                if (items.indexOf(item) > -1)
                    throw new AsposeException("An item is already exists in the collection.");
                items.addItem(item);
            }

            // Set after the lock is released; it wakes the worker if it is waiting on an empty
            // list.
            signal.set();
            return item;
        }
    }

    public final void complete(final ClientContext item, RuntimeException error)
    {
        if (item == null)
        {
            return;
        }

        synchronized (itemsLock)
        {
            // The worker may already have taken the item off the list; clearing current here keeps
            // cancelAll from cancelling an item that has completed.
            items.removeItem(item);
            if (item == getCurrent())
                setCurrent(null);
        }

        // An item that already has an error, has timed out or was canceled keeps its state and
        // only has its waiters signalled.
        if (item.getErrorInfo() == null && !item.isTimedOut() && !item.isCanceled())
        {
            if (error != null)
            {
                // The innermost cause is checked so that a socket error wrapped in other
                // exceptions is still recognised; a root socket exception with code 10060 becomes
                // a TimeoutException carrying the item's timeout interval.
                Throwable temp = error;
                while (temp.getCause() != null)
                    temp = temp.getCause();

                if (TypeHelper.isInstanceOf(temp, SocketException.class))
                {
                    SocketException se = (SocketException) temp;
                    switch (se.getErrorCode())
                    {
                        // socket error 10060: the connection timed out
                        case 10060:
                            error =
                                new TimeoutException("The operation terminated. Timeout '{0}' has been reached.",
                                    item.getTimeoutInterval());
                            break;
                    }
                }

                item.setErrorInfo(error);
                // A timeout marks the item finished, while cancellation, thread abort or
                // interruption mark it canceled; any other error is only recorded as error info.
                if (TypeHelper.isInstanceOf(error, TimeoutException.class))
                {
                    item.setFinished(true);
                }
                else if (TypeHelper.isInstanceOf(error, OperationCanceledException.class))
                {
                    item.setCanceled(true);
                }
                else if (TypeHelper.isInstanceOf(error, ThreadAbortException.class))
                {
                    item.setCanceled(true);
                }
                else if (TypeHelper.isInstanceOf(error, InterruptedException.class))
                {
                    item.setCanceled(true);
                }
            }
            else
            {
                // Calling complete with no error on an item with no prior state counts as a
                // cancellation.
                item.setCanceled(true);
            }
        }

        // Signalled in every case, including when the item's state was already set.
        item.signalCompletion();
    }

    public final void cancelAll()
    {
        synchronized (itemsLock)
        {
            // Pending items are canceled and signalled under the lock and the list is then
            // emptied, so the worker cannot pick any of them up.
            Iterator<ClientContext> it = this.items.iterator();
            ClientContext item;
            while (it.hasNext())
            {
                item = it.next();
                item.setCanceled(true);
                item.signalCompletion();
            }
            items.clear();
        }

        // The running item is detached and then canceled outside itemsLock; only it receives
        // cancel(), while queued items just get the canceled flag.
        ClientContext item = this.getCurrent();
        this.setCurrent(null);

        if (item != null)
            item.cancel();
    }

    private void processQueue()
    {
        while (!isDisposed())
        {
            // current is cleared at the start of each pass so it never names an item that has
            // already finished.
            setCurrent(null);
            // The one-element array lets the anonymous callback below capture the item, since Java
            // requires captured locals to be final.
            final ClientContext[] item = new ClientContext[] { null };
            synchronized (this.itemsLock)
            {
                if (items.size() > 0)
                {
                    item[0] = items.get_Item(0);
                    setCurrent(item[0]);
                    items.removeAt(0);
                }
                else
                {
                    // The reset happens under the same lock enqueue uses to add, so any item added
                    // later is followed by a set, and waitOne below cannot miss it.
                    signal.reset();
                }
            }

            if (item[0] == null)
            {
                signal.waitOne();
            }
            else
            {
                // Items disposed of, canceled or timed out while queued are skipped: they are
                // neither executed nor given the callback or completion signal here.
                if (isDisposed() || item[0].isCanceled() || item[0].isTimedOut())
                {
                    continue;
                }

                try
                {
                    item[0].execute();
                }
                catch (ThreadAbortException error)
                {
                    // A thread abort or a timeout disposes the whole owning session as well as
                    // marking the item, whereas a plain cancellation affects only this item.
                    item[0].setCanceled(true);
                    getOwner().dispose();
                }
                catch (TimeoutException error)
                {
                    item[0].setFinished(true);
                    getOwner().dispose();
                }
                catch (OperationCanceledException error)
                {
                    item[0].setCanceled(true);
                }
                catch (RuntimeException ex)
                {
                    // Other runtime errors are stored on the item. Only a root socket error with
                    // code 10060 disposes the owner and ends the worker loop by returning, after
                    // the finally block has run.
                    item[0].setErrorInfo(ex);
                    Throwable temp = ex;
                    while (temp.getCause() != null)
                    {
                        temp = temp.getCause();
                    }
                    if (TypeHelper.isInstanceOf(temp, SocketException.class))
                    {
                        SocketException se = (SocketException) temp;
                        switch (se.getErrorCode())
                        {
                            case 10060:
                                getOwner().dispose();
                                return;
                        }
                    }
                }
                finally
                {
                    if (item[0].getCallback() != null)
                    {
                        // The callback runs on a background worker, so a slow callback does not
                        // hold up the queue; exceptions it throws are dropped.
                        BackgroundWorker.queue(new WaitCallback()
                            {
                                @Override
                                public void invoke(Object state)
                                {
                                    try
                                    {
                                        item[0].getCallback().invoke(item[0]);
                                    }
                                    catch (RuntimeException ex)
                                    {
                                    }
                                }
                            });
                    }
                    // Completion is signalled right after the callback is queued, so waiters may
                    // resume before the callback has run.
                    item[0].signalCompletion();
                }
            }
        }
    }

    @Override
    public void dispose()
    {
        // Order matters: marking disposed stops the loop and enqueue, setting the signal wakes a
        // waiting worker before the signal is closed, and then the pending and current items are
        // canceled.
        this.setDisposed(true);
        signal.set();
        signal.close();
        this.cancelAll();
    }
}
