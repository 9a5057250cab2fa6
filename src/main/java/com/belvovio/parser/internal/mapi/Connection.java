/*
 * Represents a connection identified by an id, a type value and an owning SessionOwner, with a
 * disposed flag guarded by a private lock. Each getter throws AsposeException once the flag is
 * set, and toString and equals go through those getters. dispose does nothing when the connection
 * is already disposed and throws for the owner's main connection. Otherwise it sets the flag and
 * asks the owner to dispose the connection by its id.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;

class Connection implements IConnection {

    private final int connectionId; 
    private final int type; 
    private final SessionOwner owner; 
    private final Object disposeLock = new Object(); 

    private volatile boolean disposed;

    public final int getType() {
        if (isDisposed()) throw new AsposeException("Object has been disposed.");
        return this.type;
    }

    @Override
    public final int getConnectionId() {
        if (isDisposed()) throw new AsposeException("Object has been disposed.");
        return this.connectionId;
    }

    public final SessionOwner getOwner() {
        if (isDisposed()) throw new AsposeException("Object has been disposed.");
        return this.owner;
    }

    public Connection(final SessionOwner owner, int connectionId, int value) {
        this.connectionId = connectionId;
        this.type = value;
        this.owner = owner;
    }

    @Override
    public final boolean isDisposed() {
        synchronized (disposeLock) {
            return this.disposed;
        }
    }

    /**
     * This setter is package-private; SessionBase.dispose uses it to mark the connection disposed
     * without going through the owner.
     */
    final void setDisposed(boolean value) {
        synchronized (disposeLock) {
            this.disposed = value;
        }
    }

    @Override
    public final void dispose() {
        if (this.isDisposed())
            return;

        // The owner's main connection cannot be disposed by this method; only setDisposed can mark
        // it disposed.
        if (this.owner.getMainConnectionId() == this.getConnectionId())
            throw new AsposeException("Main connection can not be disposed manually.");

        this.setDisposed(true);
        this.owner.disposeConnections(new int[]{this.getConnectionId()});
    }

    @Override
    public String toString() {
        // A type of -1 selects the format that shows only the id; any other type is shown together
        // with the id.
        return this.getType() == -1 ? StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ Integer.valueOf(this.getConnectionId())}) : StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{ Integer.valueOf(this.getConnectionId()), Integer.valueOf(this.getType())});
    }

    @Override
    public boolean equals(Object obj) {
        return isEquivalentTo(TypeHelper.asType(obj, Connection.class));
    }

    public final boolean isEquivalentTo(Connection obj) {
        // Owners are compared by reference, and the id and type by value. Because the getters are
        // used, a disposed connection on either side makes this throw instead of returning false.
        return (obj != null) && (this.getConnectionId() == obj.getConnectionId()) && (this.getType() == obj.getType()) && (this.getOwner() == obj.getOwner());
    }
}
