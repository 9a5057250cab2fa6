package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;

import java.util.Collection;

/**
 * Internal base class for all client contexts.
 */
abstract class ClientContext extends AsyncResultBase
{
    private final Object lockObject;
    protected boolean cancelRequested;
    EventHandler completedHandler;
    private final Event<EventHandler> completedEvent2 = new Event<EventHandler>() {
        {
            completedHandler = new MulticastEventHandler2(this);
        }
    };

    /**
     * Initializes the inner instance of the {@link ClientContext} class.
     */
    protected ClientContext(final String requestName, final IConnection connection)
    {
        super(requestName, connection);
        lockObject = new Object();
    }

    /**
     * Initializes the inner instance of the {@link ClientContext} class.
     */
    protected ClientContext(final String requestName, final SessionBase owner)
    {
        super(requestName, owner);
        lockObject = new Object();
    }

    /**
     * Initializes the inner instance of the {@link ClientContext} class.
     */
    protected ClientContext(final String requestName, final EmailClient owner)
    {
        super(requestName, owner);
        lockObject = new Object();
    }

    /**
     * Initializes the inner instance of the {@link ClientContext} class.
     */
    protected ClientContext(final String requestName, final ClientContext owner)
    {
        super(requestName, owner);
        lockObject = new Object();
    }

    /**
     * Executes the operation.
     */
    abstract void execute();

    /**
     * Adds a handler that is invoked when the operation is canceled.
     */
    public void addCompletedHandler(final EventHandler handler) {
        synchronized (lockObject) {
            completedEvent2.add(handler);
        }
    }

    /**
     * Gets a value indicating whether cancel requested.
     */
    final boolean isCancelRequested()
    {
        return cancelRequested;
    }

    /**
     * Sets a value indicating whether cancel requested.
     */
    final void setCancelRequested(final boolean value)
    {
        cancelRequested = value;
    }

    /**
     * Cancels a client command.
     */
    @Override
    public void cancel()
    {
        if (isCanceled())
        {
            return;
        }
        setCanceled(true);
        synchronized (lockObject) {
            completedHandler.invoke(this, new EventArgs());
        }
        this.getRequest().sendEventDefault(this);
    }

    /**
     * Returns whether the sequence contains at least one element.
     */
    protected boolean hasItems (final Iterable<?> owner) {
        if (owner instanceof Collection<?>) {
            return ((Collection<?>)owner).size() > 0;
        }
        else if (owner.iterator().hasNext()) {
            return true;
        }
        else {
            return false;
        }

    }
}
