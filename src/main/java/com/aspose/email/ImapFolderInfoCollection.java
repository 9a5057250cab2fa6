/*
 * Adds folders one at a time, refusing nulls. add and removeAt both lock on a private object,
 * which getSyncRoot returns so that callers can share the same lock.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;

public final class ImapFolderInfoCollection extends ImapFolderInfoCollectionBase implements b<ImapFolderInfo>
        , d<ImapFolderInfo>
        , g<ImapFolderInfo> {
    public ImapFolderInfoCollection() {
        super();
    }

    public ImapFolderInfoCollection(ImapFolderInfo... folders) {
        super();
        this.addRange(com.belvovio.parser.internal.c.a.e.s.b.f(folders));
    }

    public final void addRange(d<ImapFolderInfo> folders) {

        // A null argument does nothing. Each element goes through add, so a null element throws
        // partway through, and the elements before it stay added.
        if (folders != null) {
            for (ImapFolderInfo folder : folders) {
                this.add(folder);
            }
        }
    }

    public final void add(ImapFolderInfo item) {
        if (item == null) {
            throw new AsposeArgumentNullException(zbno.a(new byte[]{}));
        }

        synchronized (this.getSyncRoot()) {
            this.addItemInternal(item);
        }
    }

    private void addItemInternal(ImapFolderInfo value) {
        super.addItem(value);
    }

    private void removeAtInternal(int index) {
        super.removeAt(index);
    }

    @Override
    public final void removeAt(int index) {
        // The index is checked against size() before the lock is taken, so only indexes from 0 to
        // size()-1 pass.
        if (index < 0 || index >= this.size()) {
            throw new AsposeArgumentOutOfRangeException("Parameter '{0}' is out of range", zbno.a(new byte[]{}));
        }

        synchronized (this.getSyncRoot()) {
            this.removeAtInternal(index);
        }
    }

    /**
     * This is a private lock object, so outside code can lock on it only through getSyncRoot.
     */
    private final Object syncLock = new Object();

    @Override
    public final Object getSyncRoot() {
        return syncLock;
    }
}
