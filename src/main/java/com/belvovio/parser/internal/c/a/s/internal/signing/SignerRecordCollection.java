/*
 * An add-only list of SignerInfoRecord values behind the ICollection interface. Size, copy-out and
 * iteration all delegate to an inner ArrayList, and CmsSignatureBuilder appends one record per
 * signature.
 */
package com.belvovio.parser.internal.c.a.s.internal.signing;

import com.belvovio.parser.internal.drawing5.Collections.ArrayList;
import com.belvovio.parser.internal.drawing5.Collections.ICollection;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public final class SignerRecordCollection implements ICollection {
    private ArrayList items = new ArrayList();

    @Override // com.belvovio.parser.internal.drawing5.Collections.ICollection
    public int size() {
        return this.items.size();
    }

    @Override // com.belvovio.parser.internal.drawing5.Collections.ICollection
    public boolean isSynchronized() {
        // Reports itself as unsynchronized; callers that need locking can use getSyncRoot, which
        // returns the inner list's root.
        return false;
    }

    @Override // com.belvovio.parser.internal.drawing5.Collections.ICollection
    public Object getSyncRoot() {
        return this.items.getSyncRoot();
    }

    public void add(SignerInfoRecord signerInfoRecord) {
        this.items.addItem(signerInfoRecord);
    }

    @Override // com.belvovio.parser.internal.drawing5.Collections.ICollection
    public void copyTo(ArrayHelper2 array, int index) {
        if (array == null) {
            throw new ArgumentNullException("array");
        }
        // The index must point inside the target array, so an empty target throws even when this
        // collection is empty.
        if (index < 0 || index >= array.getLength()) {
            throw new ArgumentOutOfRangeException("index");
        }
        this.items.copyTo(array, index);
    }

    @Override // com.belvovio.parser.internal.drawing5.Collections.ICollection
    public LayoutRecordBase iterator() {
        // Iteration is delegated to a LayoutRecordBase built over the inner list.
        return new LayoutRecordBase(this.items);
    }
}
