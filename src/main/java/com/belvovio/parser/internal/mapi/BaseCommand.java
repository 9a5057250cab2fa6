/*
 * Base for commands whose execute runs executeCore with the executable flag cleared, so a call to
 * execute made during executeCore throws, and sets the flag again afterwards even on failure. A
 * change of the flag notifies listeners through canExecuteChangedHandler, which the
 * CanExecuteChangedEvent constructor fills with a dispatcher while this object's fields are
 * initialized.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.Event;
import com.belvovio.parser.internal.mapi.system.EventArgs;
import com.belvovio.parser.internal.mapi.system.EventHandler;
import com.belvovio.parser.internal.mapi.system.IDisposable;
import com.belvovio.parser.internal.mapi.system.exceptions.InvalidOperationException;

abstract class BaseCommand extends ICommand implements IDisposable {
    private boolean canExecute = true;

    private final Object lock = new Object();

    EventHandler canExecuteChangedHandler;
    private final Event<EventHandler> canExecuteChangedEvent = new CanExecuteChangedEvent(this);

    EventHandler executedHandler;
    public final Event<EventHandler> canExecuteChanged = new ExecutedEvent(this);

    protected final void raiseCanExecuteChanged() {
        if (this.canExecuteChangedHandler != null) {
            this.canExecuteChangedHandler.invoke(this, new EventArgs());
        }
    }

    @Override
    public boolean canExecute() {
        return this.canExecute;
    }

    protected final void setCanExecute(boolean value) {
        // Returns before locking when the value is unchanged, so listeners hear only real changes.
        if (this.canExecute == value) {
            return;
        }

        synchronized (lock) {
            this.canExecute = value;
            raiseCanExecuteChanged();
        }
    }

    @Override
    public final ICommand execute() {
        if (!canExecute()) {
            throw new InvalidOperationException(StringDecoder.decode(new byte[] {}));
        }

        try {
            // Restored in finally, so a failing executeCore still leaves the command executable.
            setCanExecute(false);
            executeCore();
        } finally {
            setCanExecute(true);
        }
        return this;
    }

    protected abstract void executeCore();

    @Override
    public void dispose() {
    }
}
